/*
 * Caches jxl WritableFonts so formats with the same font, colour and underline share one object;
 * getFont builds a font on first request.
 */
package com.alvator.report2.physical.xls.jxl;

import com.alvator.graphics.font.Font;

import java.util.HashMap;
import java.util.Map;

import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.WritableFont;
import jxl.write.WriteException;

public class FontManager
{
    public int getFontCount()
    {
        return m_Fonts.size();
    }

    public WritableFont getFont(Font font, Colour color, boolean underline) throws WriteException
    {
        // The key relies on the text form of the font and colour.
        String key = font + "|" + color + "|" + underline;
        WritableFont ret = m_Fonts.get(key);
        if (ret == null)
        {
            ret = new WritableFont(WritableFont.createFont(font.getName()));

            // Integer division by 20: a size of 210 gives 10 points.
            ret.setPointSize(font.getSize() / 20);
            ret.setItalic(font.isItalic());

            if (font.isBold())
                ret.setBoldStyle(WritableFont.BOLD);
            else
                ret.setBoldStyle(WritableFont.NO_BOLD);

            ret.setColour(color);

            if (underline)
            {
                ret.setUnderlineStyle(UnderlineStyle.SINGLE);
            }

            m_Fonts.put(key, ret);
        }
        return ret;
    }

    private Map<String, WritableFont> m_Fonts = new HashMap<String, WritableFont>();
}
