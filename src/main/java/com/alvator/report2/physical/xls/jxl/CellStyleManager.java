/*
 * Caches jxl cell formats so that cells with the same look share one format object. A CellStyle is
 * assembled from optional border, font and background parts, each giving a text key; getCellFormat
 * joins those keys and builds a format only for a key it has not seen yet. Building starts from
 * the font part, whose WritableFont comes from the render context's font manager, then applies
 * border and background. Entries live as long as the manager and are never removed.
 */
package com.alvator.report2.physical.xls.jxl;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.font.Font;
import com.alvator.report2.physical.xls.XLSRenderContext;

import java.util.HashMap;
import java.util.Map;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.format.Pattern;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

import org.apache.log4j.Logger;

public class CellStyleManager
{
    public CellStyleManager(XLSRenderContext cxt)
    {
        m_Context = cxt;
    }

    /**
     * Counts distinct formats built so far, one per distinct style key.
     */
    public int getStyleCount()
    {
        return m_Styles.size();
    }

    public CellFormat getCellFormat(CellStyle cs) throws WriteException
    {
        // Styles match by key, not identity, so separately built CellStyle objects with equal
        // parts reuse one format.
        String key = cs.getKey();
        CellFormat ret = m_Styles.get(key);
        if (ret == null)
        {
            ret = cs.buildCellFormat(m_Context);
            m_Styles.put(key, ret);
        }
        return ret;
    }

    public static class CellStyle
    {
        public MyBorder border;
        public MyFont font;
        public MyBackground background;

        public String getKey()
        {
            StringBuffer sb = new StringBuffer();
            // Absent parts are written as "null", so a style with no parts has the key
            // "null|null|null".
            sb.append(border != null ? border.getKey() : "null");
            sb.append("|");
            sb.append(font != null ? font.getKey() : "null");
            sb.append("|");
            sb.append(background != null ? background.getKey() : "null");
            return sb.toString();
        }

        public CellFormat buildCellFormat(XLSRenderContext cxt) throws WriteException
        {
            WritableCellFormat cs = null;
            // The font part creates the base format with wrapping and alignment; without it jxl
            // defaults apply, and border and background go on top either way.
            if (font != null)
                cs = font.buildStyle(cxt);
            else
                cs = new WritableCellFormat();

            if (border != null)
                border.setStyle(cs);
            if (background != null)
                background.setStyle(cs);

            return cs;
        }
    }

    /**
     * Side flags default to true, so a border whose flags are never set is drawn on all four
     * sides.
     */
    public static class MyBorder
    {
        public MyBorder(String borderStyle, int borderWidth, Colour borderColor)
        {
            this.borderStyle = borderStyle;
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        public String getKey()
        {
            // Side flags are part of the key, so one line style on different sides gives different
            // formats.
            return borderStyle + "," + borderWidth + "," + borderColor + "," + left + "," + top + "," + right + ","
                   + bottom;
        }

        public void setStyle(WritableCellFormat cellstyle) throws WriteException
        {
            // The line style is worked out once and applied to each side whose flag is set.
            BorderLineStyle style = getBorderStyle();

            if (bottom)
                cellstyle.setBorder(Border.BOTTOM, style, borderColor);

            if (left)
                cellstyle.setBorder(Border.LEFT, style, borderColor);

            if (right)
                cellstyle.setBorder(Border.RIGHT, style, borderColor);

            if (top)
                cellstyle.setBorder(Border.TOP, style, borderColor);
        }

        /**
         * For solid lines the width picks the weight: under 20 hair, 20 to 35 thin, 36 to 80
         * medium, above that thick, so 30 gives THIN and 50 gives MEDIUM. Names with no mapping
         * log a warning and draw no line.
         */
        protected BorderLineStyle getBorderStyle()
        {
            BorderStyle style = BorderStyle.get(borderStyle);
            if (BorderStyle.SOLID == style)
            {
                if (borderWidth < 20)
                {
                    return BorderLineStyle.HAIR;
                }
                else if (borderWidth <= 35)
                {
                    return BorderLineStyle.THIN;
                }
                else if (borderWidth <= 80)
                {
                    return BorderLineStyle.MEDIUM;
                }
                return BorderLineStyle.THICK;
            }
            else if (BorderStyle.NONE == style)
            {
                return BorderLineStyle.NONE;
            }
            else if (BorderStyle.DASHED == style)
            {
                return BorderLineStyle.DASHED;
            }
            else if (BorderStyle.DOTTED == style)
            {
                return BorderLineStyle.DOTTED;
            }
            else if (BorderStyle.DOUBLE == style)
            {
                return BorderLineStyle.DOUBLE;
            }
            else if (BorderStyle.DOTDASH == style)
            {
                return BorderLineStyle.DASH_DOT;
            }
            else if (BorderStyle.DOTDOTDASH == style)
            {
                return BorderLineStyle.DASH_DOT_DOT;
            }

            m_Log.warn("Border style not supported: " + borderStyle);
            return BorderLineStyle.NONE;
        }

        public String borderStyle;
        public int borderWidth;
        public Colour borderColor;

        public boolean left = true;
        public boolean top = true;
        public boolean right = true;
        public boolean bottom = true;
    }

    public static class MyFont
    {
        public MyFont(Font font, boolean fontUnderline, Colour fontColor, String alignment, String valignment)
        {
            this.font = font;
            this.fontUnderline = fontUnderline;
            this.fontColor = fontColor;
            this.alignment = alignment;
            this.valignment = valignment;
        }

        /**
         * Fonts come from the context's font manager, so equal fonts are shared across formats as
         * well.
         */
        public WritableCellFormat buildStyle(XLSRenderContext cxt) throws WriteException
        {
            WritableFont wfont = cxt.getFontManager().getFont(font, fontColor, fontUnderline);
            WritableCellFormat style = new WritableCellFormat(wfont);
            // Wrapping is always on, so the line breaks that XLSText joins in show as separate
            // lines.
            style.setWrap(true);

            // alignment must not be null; only Left, Center, Right and Justify are mapped, and
            // other values keep the jxl default.
            if (alignment.equals("Left"))
            {
                style.setAlignment(Alignment.LEFT);
            }
            else if (alignment.equals("Center"))
            {
                style.setAlignment(Alignment.CENTRE);
            }
            else if (alignment.equals("Right"))
            {
                style.setAlignment(Alignment.RIGHT);
            }
            else if (alignment.equals("Justify"))
            {
                style.setAlignment(Alignment.JUSTIFY);
            }

            if ("Center".equals(valignment))
            {
                style.setVerticalAlignment(VerticalAlignment.CENTRE);
            }
            else if ("Bottom".equals(valignment))
            {
                style.setVerticalAlignment(VerticalAlignment.BOTTOM);
            }
            else
            {
                // Anything but Center or Bottom, null included, aligns to the top.
                style.setVerticalAlignment(VerticalAlignment.TOP);
            }

            return style;
        }

        public String getKey()
        {
            // Both alignments are in the key, so one font with different alignment gives separate
            // formats.
            return font + "," + fontUnderline + "," + fontColor + "," + alignment + "," + valignment;
        }

        public Font font;
        public boolean fontUnderline;
        public Colour fontColor;
        public String alignment;
        public String valignment;
    }

    public static class MyBackground
    {
        public MyBackground(Colour backgroundColor)
        {
            this.backgroundColor = backgroundColor;
        }

        public String getKey()
        {
            // Keyed by the colour's numeric value, so Colour objects with the same value share
            // formats.
            return Integer.toString(backgroundColor.getValue());
        }

        public void setStyle(WritableCellFormat cellstyle) throws WriteException
        {
            // A solid pattern makes the colour cover the whole cell.
            cellstyle.setBackground(backgroundColor, Pattern.SOLID);
        }

        public Colour backgroundColor;
    }

    private XLSRenderContext m_Context;
    /**
     * Keyed by CellStyle.getKey() and filled only by getCellFormat.
     */
    private Map<String, CellFormat> m_Styles = new HashMap<String, CellFormat>();

    private static final Logger m_Log = Logger.getLogger(CellStyle.class);
}
