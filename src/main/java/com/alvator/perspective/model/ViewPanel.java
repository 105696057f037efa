/*
 * A Panel subtype for view panels that adds one string property, the initial content. Setting it
 * notifies the panel's holder with the InitialContent facet name, if a holder is set. copyAttrs
 * writes the property, and shallowCopy and copyInto carry it over, so copies keep it. The tag name
 * and icon are fixed for the class.
 */
package com.alvator.perspective.model;

import com.alvator.icons.PerspectiveIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import javax.swing.Icon;

public class ViewPanel extends Panel implements IBean
{
    //========== Utility =======================================

    public static boolean isHidden(String methodName)
    {
        return false;
    }

    public ViewPanel()
    {
    }
    @Override//IBean
    public String getTagName()
    {
        return "view";
    }
    @Override//IBean
    public void loaded()
    {
        super.loaded();
    }
    @Override//IBean
    public void dispose()
    {
    }
    //===================================
    //========== JDOM ===========================================
    //===================================
    @Override
    public void copyAttrs(Element out)
    {
        // initial-content is written only when it is set, before Panel adds its attributes.
        if (m_InitialContent != null)
            out.setAttribute("initial-content", m_InitialContent);

        super.copyAttrs(out);
    }
    @Override
    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        ViewPanel clone = (ViewPanel) super.shallowCopy();
        clone.m_InitialContent = m_InitialContent;
        return  clone;
    }
    //==================================
    //========== Methods ===============
    //==================================
    @Override
    public Icon getIcon()
    {
        return PerspectiveIcons.PANEL_VIEW;
    }

    /**
     * Get initial content.
     * @return the initial content
     */
    public String getInitialContent()
    {
        return m_InitialContent;
    }

    /**
     * Set initial content.
     * @param initialContent the initial content
     */
    public void setInitialContent(String initialContent)
    {
        m_InitialContent = initialContent;

        // Without a holder the new value is stored with no notice; the field is assigned first, so
        // a holder that reads it back gets the new value.
        if (m_Holder != null)
        {
            m_Holder.panelChanged(FACET_INITIAL_CONTENT);
        }
    }

    /**
     * Facet name reported when the initial content changes.
     */
    public static final String FACET_INITIAL_CONTENT = "InitialContent";

    /**
     * Initial content.
     */
    protected String m_InitialContent;

    public ViewPanel deepCopy()
    {
        // Creates a ViewPanel, lets Panel copy its part, then copies the string.
        ViewPanel copy = new ViewPanel();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(ViewPanel copy)
    {
        super.copyInto(copy);
        copy.m_InitialContent = m_InitialContent;
    }
}
