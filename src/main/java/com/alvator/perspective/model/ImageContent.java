/*
 * Describes an image content item: horizontal and vertical placement strings, both defaulting to
 * Center, plus an optional Script, on top of the shared Content state. Position changes raise
 * change notifications. The script is given the script tag name on assignment, is loaded and
 * disposed with the item, and is deep-copied with it.
 */
package com.alvator.perspective.model;

import com.alvator.icons.PerspectiveIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import javax.swing.Icon;

public class ImageContent extends Content implements IBean
{
    public static final String LEFT   = "Left";
    public static final String RIGHT  = "Right";
    public static final String CENTER = "Center";
    public static final String TOP    = "Top";
    public static final String BOTTOM = "Bottom";
    public static final String FILL   = "Fill";

	public static boolean isHidden(String methodName)
	{
		return false;
	}

    // IBean implementation.

    public String getTagName()
    {
        return "image";
    }

    public void loaded()
    {
        super.loaded();
    if (m_Script != null)
        m_Script.loaded();
    }

    public void dispose()
    {
    if (m_Script != null)
    {
        if (m_Script != null)
        m_Script.dispose();
        m_Script = null;
    }
    }

    /**
     * Only non-null positions become x-position and y-position attributes, set before the base
     * class adds its own.
     */
    public void copyAttrs(Element out)
    {
        if (m_XPosition != null)
            out.setAttribute("x-position", m_XPosition);
        if (m_YPosition != null)
            out.setAttribute("y-position", m_YPosition);
        super.copyAttrs(out);
    }

    /**
     * Only the two positions are copied here; this method does not touch the script.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        ImageContent copy = (ImageContent) super.shallowCopy();

        copy.m_XPosition = m_XPosition;
        copy.m_YPosition = m_YPosition;

        return copy;
    }

    public String getType()
    {
        return "Image";
    }

    public Icon getIcon()
    {
        return PerspectiveIcons.IMAGE;
    }

    public Script getScript()
    {
        return m_Script;
    }


    /**
     * A non-null script gets its tag name set to script; null just clears the field.
     */
    public void setScript(Script script)
    {
        m_Script = script;

        if (m_Script != null)
            m_Script.setTagName("script");
    }

    public String getXPosition()
    {
        return m_XPosition;
    }

    /**
     * Each setter fires notifyChanged with a key naming the class and property, here
     * ImageContent.XPosition.
     */
    public void setXPosition(String xPosition)
    {
        m_XPosition = xPosition;
        notifyChanged("ImageContent.XPosition");
    }

    public String getYPosition()
    {
        return m_YPosition;
    }

    public void setYPosition(String yPosition)
    {
        m_YPosition = yPosition;
        notifyChanged("ImageContent.YPosition");
    }

    protected String m_XPosition = CENTER;

    protected String m_YPosition = CENTER;

    protected Script m_Script;

	public ImageContent deepCopy()
	{
		ImageContent copy;

        copy = new ImageContent();
        copyInto(copy);
        return copy;
	}

    /**
     * Unlike shallowCopy, this also copies the script, as an independent deep copy; a null script
     * is skipped.
     */
    protected void copyInto
    (
        ImageContent copy
    )
    {
        super.copyInto(copy);
        copy.m_XPosition = m_XPosition;
        copy.m_YPosition = m_YPosition;

        if (m_Script != null)
            copy.m_Script = m_Script.deepCopy();
    }

}
