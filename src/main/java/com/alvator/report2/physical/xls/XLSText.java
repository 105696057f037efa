/*
 * Writes the text of a logical rectangle into one cell of a jxl sheet, merging the cells the
 * rectangle covers. render builds the cell style from the rectangle's border and background
 * through createCellStyle, adds font and alignment from the first Text through adjustCellStyle,
 * and gets a shared CellFormat from the render context. The joined, substituted text becomes a
 * numeric cell when getNumber parses all of it, otherwise a text cell. getNumber shares one static
 * NumberFormat and locks it while parsing.
 */
package com.alvator.report2.physical.xls;

import com.alvator.report2.font.FontUtil;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.physical.xls.jxl.CellStyleManager;
import com.alvator.report2.physical.xls.jxl.ColorManager;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Iterator;

import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WriteException;

import org.apache.log4j.Logger;

public class XLSText extends XLSElement
{
    /**
     * Constructor
     * 
     * @param rc
     *            A rectangle representing the logical element
     */
    public XLSText(Rectangle rc)
    {
        // The bounds come from the rectangle, which is kept so render and toString can walk its
        // logical elements.
        super(rc.getLeft(), rc.getTop(), rc.getWidth(), rc.getHeight());
        m_Rectangle = rc;
    }

    @Override
    public void render(XLSRenderContext cxt) throws WriteException
    {
        cxt.mergeCells(this);
        int colNo = cxt.getColumn(m_Left);
        int rowNo = cxt.getRow(m_Top);

        CellStyleManager.CellStyle cellStyle = createCellStyle(m_Rectangle);

        StringBuffer sb = new StringBuffer();
        boolean adjusted = false;
        String hyperlinkUrl = null;

        Iterator<LogicalElement> it = m_Rectangle.getLogicalElementIterator();
        while (it.hasNext())
        {
            LogicalElement obj = it.next();
            if (obj instanceof Text)
            {
                Text txt = (Text) obj;
                // Only the first Text sets font, colour and alignment; later Text elements add
                // their text only.
                if (!adjusted)
                {
                    adjustCellStyle(cellStyle, txt);
                    adjusted = true;
                }

                sb.append(txt.getText());
                // A line break is added whenever any element follows, so the cell shows one line
                // per text.
                if (it.hasNext())
                {
                    sb.append("\n");
                }

                // The first non-null URL is kept; it becomes a hyperlink only if it matches the
                // final cell text.
                if (hyperlinkUrl == null)
                {
                    hyperlinkUrl = txt.getURL();
                }
            }
        }

        CellFormat cf = cxt.getCellFormat(cellStyle);
        // Substitution runs before the number test, so a substituted value can end up as a numeric
        // cell.
        String text = cxt.substitute(sb.toString());
        if (cxt.isForceNumbersAsText())
        {
            Label label = new Label(colNo, rowNo, text);
            label.setCellFormat(cf);
            cxt.addCell(label);
        }
        else if (text.startsWith("'"))
        {
            // A leading apostrophe keeps a number as text; the apostrophe itself is dropped
            String remainder = text.substring(1);
            Number value = getNumber(remainder);
            // If the rest is not a number the apostrophe stays: "'007" is written as the label
            // 007, while "'abc" stays "'abc".
            if (value != null)
            {
                text = remainder;
            }
            Label label = new Label(colNo, rowNo, text);
            label.setCellFormat(cf);
            cxt.addCell(label);
        }
        else
        {
            // Parsing follows the default locale; in an English locale "1,234.5" becomes the
            // number 1234.5, while "12 kg" stays a label.
            Number value = getNumber(text);
            if (value != null)
            {
                jxl.write.Number no = new jxl.write.Number(colNo, rowNo, value.doubleValue());
                no.setCellFormat(cf);
                cxt.addCell(no);
            }
            else
            {
                Label label = new Label(colNo, rowNo, text);
                label.setCellFormat(cf);
                cxt.addCell(label);
            }
        }
        // Both sides are trimmed, so surrounding spaces don't prevent the link; any other text
        // leaves the cell unlinked.
        if (StringUtil.notEmpty(hyperlinkUrl) && hyperlinkUrl.trim().equals(text.trim()))
        {
            cxt.addHyperlink(colNo, rowNo, hyperlinkUrl);
        }
    }

    /**
     * Returns a string representation of this text
     */
    @Override
    public String toString()
    {
        StrBuffer sb = new StrBuffer();
        sb.append("Text[");
        Iterator<LogicalElement> it = m_Rectangle.getLogicalElementIterator();
        while (it.hasNext())
        {
            LogicalElement obj = it.next();
            if (obj instanceof Text)
            {
                Text txt = (Text) obj;
                sb.append(txt.getText());
                if (it.hasNext())
                {
                    sb.append("\n");
                }
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Parses the whole (trimmed) string as a number, or returns null if it is not one
     */
    public static Number getNumber(String s)
    {
        // Surrounding whitespace is ignored, and blank input returns null before parsing.
        String buffer = s.trim();

        if (buffer.length() == 0)
        {
            return null;
        }

        try
        {
            ParsePosition pos = new ParsePosition(0);
            Number ret;

            // The format is static and NumberFormat is not thread-safe, so parsing and the
            // position check share the lock.
            synchronized (m_NumberFormat)
            {
                ret = m_NumberFormat.parse(buffer, pos);
                // parse stops at the first character it can't use, so "12abc" reads 12 with index
                // 2 of 5 and is rejected; a failed parse leaves index 0 and is rejected the same
                // way.
                if (pos.getIndex() < buffer.length())
                {
                    return null;
                }
            }

            return ret;
        }
        catch (NumberFormatException ex)
        {
            m_Log.warn("NumberFormatException in getNumber(\"" + buffer + "\")");
            return null;
        }
    }

    public static CellStyleManager.CellStyle createCellStyle(Rectangle rc)
    {
        CellStyleManager.CellStyle cs = new CellStyleManager.CellStyle();

        String borderStyle = rc.getBorderStyle();
        // No border for a missing or "Transparent" style; otherwise the four side flags are copied
        // from the rectangle.
        if (borderStyle != null && !"Transparent".equals(borderStyle))
        {
            Colour borderColor = ColorManager.lookup(rc.getBorderColor());
            cs.border = new CellStyleManager.MyBorder(rc.getBorderStyle(), rc.getBorderWidth(), borderColor);
            cs.border.top = rc.isBorderTop();
            cs.border.left = rc.isBorderLeft();
            cs.border.bottom = rc.isBorderBottom();
            cs.border.right = rc.isBorderRight();
        }

        // An empty colour name gives null here, which leaves the cell without a background fill.
        Colour backgroundColor = ColorManager.lookup(rc.getBackgroundColor());
        if (backgroundColor != null)
        {
            cs.background = new CellStyleManager.MyBackground(backgroundColor);
        }

        return cs;
    }

    private static void adjustCellStyle(CellStyleManager.CellStyle cellstyle, Text textObject)
    {
        // An empty colour name falls back to black.
        Colour color = ColorManager.lookup(textObject.getFontColor());
        if (color == null)
        {
            color = Colour.BLACK;
        }

        RawModelElement raw = textObject.getRaw();
        // Vertical alignment comes from the raw Field; other raw elements align to the top.
        String valign = (raw instanceof Field) ? ((Field) raw).getVerticalAlign() : "Top";

        cellstyle.font = new CellStyleManager.MyFont(FontUtil.getFont(textObject),
                                    textObject.isFontUnderline(),
                                    color,
                                    textObject.getTextAlign(),
                                    valign);
    }

    private Rectangle m_Rectangle;
    /**
     * Uses the default locale, which decides the decimal and grouping characters getNumber
     * accepts.
     */
    private static NumberFormat m_NumberFormat = NumberFormat.getInstance();

    private static final Logger m_Log = Logger.getLogger(XLSText.class);
}
