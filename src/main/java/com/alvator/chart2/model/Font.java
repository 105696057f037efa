/*
 * Describes a font by family, weight, style, colour and size. Size is stored in size units, twenty
 * per point. The class converts from a java.awt.Font in its constructor and to one in getAWTFont.
 * loaded treats small sizes as points and scales them to units. copyAttrs, shallowCopy and
 * deepCopy each copy the five properties, and none of them copies the loaded flag. Weight and
 * style are recognised only as the exact strings "bold" and "italic".
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Font implements IBean
{
	private static Logger m_Log = Logger.getLogger(Font.class);

	protected static void logError(String msg)
	{
		m_Log.error(msg);
	}

	protected static void logError(String msg, Throwable t)
	{
		m_Log.error(msg, t);
	}

	protected static void logInfo(String msg)
	{
		m_Log.info(msg);
	}

	/**
	 * Determines whether the named method is hidden.
	 * @param property the property name.
	 * @return true if the method is to be hidden, otherwise false.
	 */
	public static boolean isHidden(String property)
	{
		return false;
	}

    /**
     * Preset AWT fonts, all SansSerif plain, at 10 or 12 points.
     */
    public static final java.awt.Font TICK_FONT =
        new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10);
    public static final java.awt.Font LABEL_FONT =
        new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12);
    public static final java.awt.Font LEGEND_FONT =
        new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10);
    public static final java.awt.Font TITLE_FONT =
        new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12);
    public static final java.awt.Font VALUE_FONT =
        new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10);

	public Font()
	{
	}

    public Font(java.awt.Font font)
    {
        m_FontFamily = font.getName();
        // Only bold and italic are recorded. Any other case leaves null, which copyAttrs leaves
        // out.
        m_FontWeight = font.isBold() ? WEIGHT_BOLD : null;
        m_FontStyle = font.isItalic() ? STYLE_ITALIC : null;
        // Points to units, for example 12 pt becomes 240.
        m_FontSize = font.getSize() * FONT_SIZE_UNIT;
        // The colour is set to "Black" whatever the source font was.
        m_FontColor = "Black";
    }

	public String getTagName()
	{
		return "font";
	}

	// Explicitly implements the IBean interface
	/**
	 * Callback method invoked after
	 * the bean has been loaded.
	 */
	public void loaded()
	{
		// For example, a size of 12 read as points becomes 240 units, while 240 stays 240 because
		// it is not under 60.
		m_IsLoaded = true;
        // small values are taken as points and converted to size units
        if (m_FontSize < FONT_POINT_SIZE_LIMIT)
        m_FontSize *= FONT_SIZE_UNIT;
	}

	/**
	 * The bean uninitializer.
	 * Called before the bean is discarded.
	 * Frees up expensive resources.
	 */
	public void dispose()
	{
	}


	public void copyAttrs(Element out)
	{
		if (m_FontFamily != null)
			out.setAttribute("font-family", m_FontFamily);
		if (m_FontWeight != null)
			out.setAttribute("font-weight", m_FontWeight);
		if (m_FontStyle != null)
			out.setAttribute("font-style", m_FontStyle);
		if (m_FontColor != null)
			out.setAttribute("font-color", m_FontColor);
		// The size is always written, even 0, unlike the string attributes.
		out.setAttribute("font-size", Integer.toString(m_FontSize));
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		// newInstance keeps the runtime subclass and needs a public no-arg constructor.
		Font copy = (Font) this.getClass().newInstance();
		copy.m_FontFamily = m_FontFamily;
		copy.m_FontWeight = m_FontWeight;
		copy.m_FontStyle = m_FontStyle;
		copy.m_FontColor = m_FontColor;
		copy.m_FontSize = m_FontSize;
		return copy;
	}

// Start custom
    public java.awt.Font getAWTFont()
    {
        // The constant is the receiver, so a null weight or style just gives false. The match is
        // case-sensitive, so "Bold" is not bold.
        boolean bold = WEIGHT_BOLD.equals(m_FontWeight);
        boolean italic = STYLE_ITALIC.equals(m_FontStyle);
        Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        map.put(TextAttribute.FAMILY, m_FontFamily);
        // Float division keeps fractions: 240 units gives 12.0 points and 250 gives 12.5.
        map.put(TextAttribute.SIZE, new Float((float) m_FontSize / FONT_SIZE_UNIT));
        map.put(TextAttribute.WEIGHT, (bold) ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        // Italic maps to the oblique posture constant.
        map.put(TextAttribute.POSTURE, (italic) ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);

        return new java.awt.Font(map);
    }
	protected static final String WEIGHT_BOLD = "bold";
	protected static final String STYLE_ITALIC = "italic";

	/**
	 * Twenty size units per point; FontSAX uses the same factor for "pt" values.
	 */
	protected static final int FONT_SIZE_UNIT = 20;
	/**
	 * Sizes below this are taken as points; 60 units equals 3 points.
	 */
	protected static final int FONT_POINT_SIZE_LIMIT = 60;

/// End custom

	public String getFontFamily()
	{
		return m_FontFamily;
	}

	public void setFontFamily(String fontFamily)
	{
		m_FontFamily = fontFamily;
	}

	public String getFontWeight()
	{
		return m_FontWeight;
	}

	public void setFontWeight(String fontWeight)
	{
		m_FontWeight = fontWeight;
	}

	public String getFontStyle()
	{
		return m_FontStyle;
	}

	public void setFontStyle(String fontStyle)
	{
		m_FontStyle = fontStyle;
	}

	public String getFontColor()
	{
		return m_FontColor;
	}

	public void setFontColor(String fontColor)
	{
		m_FontColor = fontColor;
	}

	public int getFontSize()
	{
		return m_FontSize;
	}

	public void setFontSize(int fontSize)
	{
		// The value is stored as given, with no unit conversion; loaded does that.
		m_FontSize = fontSize;
	}

protected String	m_FontFamily;
	protected String	m_FontWeight;
	protected String	m_FontStyle;
	protected String	m_FontColor;
	protected int	m_FontSize;
	protected boolean	m_IsLoaded;

	public Font deepCopy()
	{
		// The copy is always a plain Font, and its loaded flag stays false.
		Font copy = new Font();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(Font copy)
	{
		copy.m_FontFamily = m_FontFamily;
		copy.m_FontWeight = m_FontWeight;
		copy.m_FontStyle = m_FontStyle;
		copy.m_FontColor = m_FontColor;
		copy.m_FontSize = m_FontSize;
	}

}
