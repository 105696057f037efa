/*
 * Parses a font element's attributes into a Font. font-size may be a plain integer or an integer
 * followed by "pt". A "pt" value is multiplied by Font.FONT_SIZE_UNIT here, while a plain number
 * is stored as-is and left for Font.loaded to scale if it is small. A size that cannot be parsed
 * is logged and stored as 0.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class FontSAX extends BasicSAXDelegate
{

    public FontSAX()
    {
        this("font");
    }

    public FontSAX(String tag)
    {
        m_Tag = tag;
        setFont(new Font());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setFont(Font obj)
    {
        m_Font = obj;
    }

    public Object getObject()
    {
        return m_Font;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if(!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else
            super.doStart(localName, atts);
    }

    protected void initAttributes(Attributes atts)
    {
        m_Font.setFontFamily(atts.getValue("font-family"));
        m_Font.setFontWeight(atts.getValue("font-weight"));
        m_Font.setFontStyle(atts.getValue("font-style"));
        m_Font.setFontColor(atts.getValue("font-color"));

        String fontSize = atts.getValue("font-size");
        // With no font-size attribute the size is never set and stays at the int default 0.
        if(fontSize != null)
        {
            int size = 0;
            try
            {
                // A plain "12" is stored as 12 units; Font.loaded later turns it into 240.
                size = Integer.parseInt(fontSize);
            } catch(NumberFormatException ex)
            {
                if(fontSize.endsWith("pt"))
                {
                    // "14pt" and "14 pt" both become "14", which then gives 280 units.
                    fontSize = fontSize.substring(0, fontSize.length() - 2);
                    fontSize = fontSize.trim();
                    try
                    {
                        size = Integer.parseInt(fontSize) * Font.FONT_SIZE_UNIT;
                    } catch(NumberFormatException ex2)
                    {
                        // The log shows the original attribute text, not the trimmed number.
                        m_Log.error("Can't process FontSize : " + atts.getValue("font-size"));
                    }
                }
                else
                {
                    m_Log.error("Can't process FontSize : " + fontSize);
                }
            }
            // This runs even after a parse failure, so a bad size is stored as 0.
            m_Font.setFontSize(size);
        }

        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }

    protected Font m_Font;
    private String m_Tag;
}
