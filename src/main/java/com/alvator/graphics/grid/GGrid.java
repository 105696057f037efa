package com.alvator.graphics.grid;

import com.alvator.graphics.GlyphOrientation;
import com.alvator.graphics.WritingMode;
import com.alvator.graphics.font.IFontMeasurer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text laid out in a grid of equal boxes, as on manuscript paper. The boxes fill the rectangle as
 * whole rows and columns and the grid is centred in it. Coordinates and sizes are in the units of
 * the output (twips for report elements); the font is an AWT font of the same units and the
 * measurer reports in them too.
 * <p>
 * Characters advance by box in the writing mode. In grid mode 2 (all) every character takes one
 * box; in grid mode 1 (ideograph) a run of non-ideographic characters is set at its natural width
 * across as many boxes as it needs. In vertical modes each character takes a box, upright or
 * turned a quarter clockwise according to the glyph orientation.
 */
public class GGrid
{
    public GGrid()
    {
    }

    public void setRectangle(Rectangle rc)
    {
        m_Rectangle = rc == null ? new Rectangle() : new Rectangle(rc);
    }

    public void setBoxSize(Dimension size)
    {
        m_BoxSize = new Dimension(size);
    }

    public Dimension getBoxSize()
    {
        return m_BoxSize;
    }

    /**
     * The colour of the thin lines ruling every box; null draws none.
     */
    public void setConstructionColor(Color color)
    {
        m_ConstructionColor = color;
    }

    public void setFont(Font font, IFontMeasurer fm)
    {
        m_Font = font;
        m_FontMeasurer = fm;
    }

    public IFontMeasurer getFontMeasurer()
    {
        return m_FontMeasurer;
    }

    public void setFontColor(Color color)
    {
        m_FontColor = color;
    }

    public void setFontUnderline(boolean underline)
    {
        m_FontUnderline = underline;
    }

    public void setFontStrikethrough(boolean strikethrough)
    {
        m_FontStrikethrough = strikethrough;
    }

    public void setGlyphOrientation(GlyphOrientation orientation)
    {
        m_GlyphOrientation = orientation;
    }

    /**
     * 1 for ideograph grid mode, 2 for all characters.
     */
    public void setGridMode(int mode)
    {
        m_GridMode = mode;
    }

    public void setString(String s)
    {
        m_String = s;
    }

    public String getText()
    {
        return m_String == null ? "" : m_String;
    }

    public void setWritingMode(WritingMode mode)
    {
        m_WritingMode = mode;
    }

    /**
     * Moves every character from the box centre by (x, y).
     */
    public void setCharacterOffset(int x, int y)
    {
        m_CharacterOffsetX = x;
        m_CharacterOffsetY = y;
    }

    /**
     * The box lines: colour (null draws none), horizontal lines at the top and bottom of the
     * rows, vertical sides, and the side height as a percentage of the box height.
     */
    public void setBoxDrawing(Color color, boolean top, boolean sides, boolean bottom, int height)
    {
        m_BoxColor = color;
        m_BoxTop = top;
        m_BoxSides = sides;
        m_BoxBottom = bottom;
        m_BoxHeight = height;
    }

    /**
     * Works out the rows, columns and the grid bounds. Boxes with a size below 1 are taken as 1.
     */
    public void calculate()
    {
        if (m_BoxSize.width < 1)
        {
            m_BoxSize.width = 1;
        }
        if (m_BoxSize.height < 1)
        {
            m_BoxSize.height = 1;
        }
        m_Columns = Math.max(0, m_Rectangle.width / m_BoxSize.width);
        m_Rows = Math.max(0, m_Rectangle.height / m_BoxSize.height);
        m_XOffset = m_Rectangle.width - m_Columns * m_BoxSize.width;
        m_YOffset = m_Rectangle.height - m_Rows * m_BoxSize.height;
        m_Left = m_Rectangle.x + m_XOffset / 2;
        m_Top = m_Rectangle.y + m_YOffset / 2;
        m_Right = m_Left + m_Columns * m_BoxSize.width;
        m_Bottom = m_Top + m_Rows * m_BoxSize.height;
    }

    public int getBoxRows()
    {
        return m_Rows;
    }

    public int getBoxColumns()
    {
        return m_Columns;
    }

    public int getBoxCount()
    {
        return m_Rows * m_Columns;
    }

    /**
     * The width left over beside the boxes; half of it lies on each side.
     */
    public int getXOffset()
    {
        return m_XOffset;
    }

    /**
     * The height left over above and below the boxes; half of it lies on each side.
     */
    public int getYOffset()
    {
        return m_YOffset;
    }

    /**
     * The box (x = column, y = row) at a position in writing order: rows left to right or right
     * to left, or columns top to bottom taken right to left or left to right.
     */
    public Point getBox(int pos)
    {
        int cols = Math.max(1, m_Columns);
        int rows = Math.max(1, m_Rows);
        if (m_WritingMode == WritingMode.RL_TB)
        {
            return new Point(cols - 1 - pos % cols, pos / cols);
        }
        if (m_WritingMode == WritingMode.TB_RL)
        {
            return new Point(cols - 1 - pos / rows, pos % rows);
        }
        if (m_WritingMode == WritingMode.TB_LR)
        {
            return new Point(pos / rows, pos % rows);
        }
        return new Point(pos % cols, pos / cols);
    }

    /**
     * Splits the text into strips. Line breaks ("\n", "\r\n" or "\r") become NEWLINE strips. In
     * ideograph mode runs of non-ideographic, non-space characters become RUN strips; every other
     * character is a CHARACTER strip of its own.
     */
    public Strip[] buildStrips()
    {
        String s = getText();
        List<Strip> strips = new ArrayList<Strip>();
        StringBuilder run = new StringBuilder();
        int len = s.length();
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            boolean runChar = m_GridMode == 1 && ch != ' ' && ch != '\n' && ch != '\r' && !isIdeograph(ch);
            if (runChar)
            {
                run.append(ch);
                continue;
            }
            if (run.length() > 0)
            {
                strips.add(new Strip(run.toString(), Strip.RUN));
                run.setLength(0);
            }
            if (ch == '\r')
            {
                if (i + 1 < len && s.charAt(i + 1) == '\n')
                {
                    i++;
                }
                strips.add(new Strip("\n", Strip.NEWLINE));
            }
            else if (ch == '\n')
            {
                strips.add(new Strip("\n", Strip.NEWLINE));
            }
            else
            {
                strips.add(new Strip(String.valueOf(ch), Strip.CHARACTER));
            }
        }
        if (run.length() > 0)
        {
            strips.add(new Strip(run.toString(), Strip.RUN));
        }
        return strips.toArray(new Strip[strips.size()]);
    }

    /**
     * Draws the grid on a Graphics2D: construction lines, box lines, then the characters (unless
     * the font colour is missing or fully transparent). The graphics state is restored.
     */
    public void draw(Graphics2D g)
    {
        Paint paint = g.getPaint();
        Stroke stroke = g.getStroke();
        Font font = g.getFont();
        try
        {
            GridRenderContext cxt = new GridRenderContext(g);
            calculate();
            drawConstructionLines(cxt);
            drawBoxLines(cxt);
            if (m_FontColor == null || m_FontColor.getAlpha() == 0)
            {
                return;
            }
            if (m_WritingMode == WritingMode.LR_TB)
            {
                renderBoxesLRTB(cxt);
            }
            else if (m_WritingMode == WritingMode.RL_TB)
            {
                renderBoxesRLTB(cxt);
            }
            else if (m_WritingMode == WritingMode.TB_RL)
            {
                renderBoxesTBRL(cxt);
            }
            else if (m_WritingMode == WritingMode.TB_LR)
            {
                renderBoxesTBLR(cxt);
            }
        }
        finally
        {
            g.setPaint(paint);
            g.setStroke(stroke);
            g.setFont(font);
        }
    }

    //----- Rendering steps, overridden by output-specific grids -----

    /**
     * Rules every box edge with a thin line in the construction colour.
     */
    protected void drawConstructionLines(GridRenderContext cxt)
    {
        if (m_ConstructionColor == null)
        {
            return;
        }
        Graphics2D g = cxt.getGraphics();
        g.setColor(m_ConstructionColor);
        g.setStroke(new BasicStroke(1));
        for (int x = m_Left; x <= m_Right; x += m_BoxSize.width)
        {
            g.drawLine(x, m_Top, x, m_Bottom);
        }
        for (int y = m_Top; y <= m_Bottom; y += m_BoxSize.height)
        {
            g.drawLine(m_Left, y, m_Right, y);
        }
    }

    /**
     * Draws the box lines, 20 units wide: the row lines asked for, and the vertical sides at the
     * given percentage of the box height, rising from each row's bottom line.
     */
    protected void drawBoxLines(GridRenderContext cxt)
    {
        if (m_BoxColor == null)
        {
            return;
        }
        Graphics2D g = cxt.getGraphics();
        g.setColor(m_BoxColor);
        g.setStroke(new BasicStroke(20));
        if (m_BoxTop || m_BoxBottom)
        {
            int start = m_Top;
            int stop = m_Bottom;
            if (!m_BoxTop)
            {
                start += m_BoxSize.height;
            }
            else if (!m_BoxBottom)
            {
                stop -= m_BoxSize.height;
            }
            for (int y = start; y <= stop; y += m_BoxSize.height)
            {
                g.drawLine(m_Left, y, m_Right, y);
            }
        }
        if (m_BoxSides && m_BoxHeight > 0)
        {
            if (m_BoxHeight >= 100)
            {
                for (int x = m_Left; x <= m_Right; x += m_BoxSize.width)
                {
                    g.drawLine(x, m_Top, x, m_Bottom);
                }
            }
            else
            {
                int height = m_BoxHeight * m_BoxSize.height / 100;
                for (int y = m_Top + m_BoxSize.height; y <= m_Bottom; y += m_BoxSize.height)
                {
                    for (int x = m_Left; x <= m_Right; x += m_BoxSize.width)
                    {
                        g.drawLine(x, y - height, x, y);
                    }
                }
            }
        }
    }

    /**
     * Draws s centred on pt (half the ascent below it vertically), turned by angle radians
     * (clockwise on screen for a positive angle), moved by the character offset.
     */
    protected void drawCenteredString(GridRenderContext cxt, Point pt, String s, double angle)
    {
        Graphics2D g = cxt.getGraphics();
        g.setFont(getDrawingFont());
        g.setColor(m_FontColor);
        int y = (int)m_FontMeasurer.getAscent() / 2;
        float width = m_FontMeasurer.getWidth(s);
        if (angle == 0)
        {
            g.drawString(s, pt.x - width / 2f + m_CharacterOffsetX, (float)(pt.y + y + m_CharacterOffsetY));
            return;
        }
        AffineTransform at = g.getTransform();
        if (angle < 0)
        {
            g.translate(pt.x + y + m_CharacterOffsetY, pt.y + m_CharacterOffsetX);
        }
        else
        {
            g.translate(pt.x - y - m_CharacterOffsetY, pt.y + m_CharacterOffsetX);
        }
        g.rotate(angle);
        g.drawString(s, -width / 2f, 0f);
        g.setTransform(at);
    }

    protected void renderBoxesLRTB(GridRenderContext cxt)
    {
        renderRows(cxt, false);
    }

    protected void renderBoxesRLTB(GridRenderContext cxt)
    {
        renderRows(cxt, true);
    }

    protected void renderBoxesTBRL(GridRenderContext cxt)
    {
        renderColumns(cxt);
    }

    protected void renderBoxesTBLR(GridRenderContext cxt)
    {
        renderColumns(cxt);
    }

    //----- Internal Implementation Methods -----

    /**
     * Places the strips along rows. A run wider than one box spans the boxes its width needs; if
     * it does not fit in the rest of the row it is broken there and continues on the next row.
     */
    private void renderRows(GridRenderContext cxt, boolean rightToLeft)
    {
        int cols = m_Columns;
        int count = getBoxCount();
        if (cols <= 0 || count <= 0)
        {
            return;
        }
        List<Strip> strips = new ArrayList<Strip>();
        for (Strip s : buildStrips())
        {
            strips.add(s);
        }
        int pos = 0;
        boolean atWrap = false;
        for (int i = 0; i < strips.size() && pos < count; i++)
        {
            Strip strip = strips.get(i);
            if (strip.getType() == Strip.NEWLINE)
            {
                if (!atWrap)
                {
                    pos = (pos / cols + 1) * cols;
                }
                atWrap = false;
                continue;
            }
            String s = strip.getString();
            int col = pos % cols;
            int row = pos / cols;
            int boxes = 1;
            if (strip.getType() == Strip.RUN)
            {
                boxes = (int)(m_FontMeasurer.getWidth(s) / m_BoxSize.width) + 1;
            }
            int avail = cols - col;
            if (boxes > avail)
            {
                String[] pair = breakString(s, avail * m_BoxSize.width);
                if (pair[0].length() == 0)
                {
                    if (col == 0)
                    {
                        // not even one character fits a whole row: place it anyway
                        pair[0] = s.substring(0, 1);
                        pair[1] = s.substring(1);
                    }
                    else
                    {
                        // continue on the next row
                        pos += avail;
                        atWrap = true;
                        i--;
                        continue;
                    }
                }
                s = pair[0];
                boxes = avail;
                if (pair[1].length() > 0)
                {
                    strips.add(i + 1, new Strip(pair[1], Strip.RUN));
                }
            }
            int first = rightToLeft ? cols - col - boxes : col;
            int cx = m_Left + first * m_BoxSize.width + boxes * m_BoxSize.width / 2;
            int cy = m_Top + row * m_BoxSize.height + m_BoxSize.height / 2;
            if (!" ".equals(s))
            {
                drawCenteredString(cxt, new Point(cx, cy), s, 0);
            }
            pos += boxes;
            atWrap = pos % cols == 0;
        }
    }

    /**
     * Places one character per box down the columns, turning the non-upright ones a quarter
     * clockwise.
     */
    private void renderColumns(GridRenderContext cxt)
    {
        int rows = m_Rows;
        int count = getBoxCount();
        if (rows <= 0 || count <= 0)
        {
            return;
        }
        String text = getText();
        int pos = 0;
        boolean atWrap = false;
        int len = text.length();
        for (int i = 0; i < len && pos < count; i++)
        {
            char ch = text.charAt(i);
            if (ch == '\r' || ch == '\n')
            {
                if (ch == '\r' && i + 1 < len && text.charAt(i + 1) == '\n')
                {
                    i++;
                }
                if (!atWrap)
                {
                    pos = (pos / rows + 1) * rows;
                }
                atWrap = false;
                continue;
            }
            if (ch != ' ')
            {
                Point box = getBox(pos);
                int cx = m_Left + box.x * m_BoxSize.width + m_BoxSize.width / 2;
                int cy = m_Top + box.y * m_BoxSize.height + m_BoxSize.height / 2;
                boolean upright = m_GlyphOrientation == GlyphOrientation.UPRIGHT
                    || (m_GlyphOrientation != GlyphOrientation.INLINE && isIdeograph(ch));
                drawCenteredString(cxt, new Point(cx, cy), String.valueOf(ch), upright ? 0 : NINETY_DEGREES);
            }
            pos++;
            atWrap = pos % rows == 0;
        }
    }

    /**
     * Returns {head, tail}: head is the longest prefix no wider than width.
     */
    private String[] breakString(String s, int width)
    {
        int n = 0;
        while (n < s.length() && m_FontMeasurer.getWidth(s, 0, n + 1) <= width)
        {
            n++;
        }
        return new String[] { s.substring(0, n), s.substring(n) };
    }

    private Font getDrawingFont()
    {
        if (!m_FontUnderline && !m_FontStrikethrough)
        {
            return m_Font;
        }
        Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        if (m_FontUnderline)
        {
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (m_FontStrikethrough)
        {
            map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        return m_Font.deriveFont(map);
    }

    /**
     * True for characters set upright on the grid: CJK ideographs, kana, hangul, bopomofo, CJK
     * symbols and full-width forms.
     */
    private static boolean isIdeograph(char ch)
    {
        if (Character.isIdeographic(ch))
        {
            return true;
        }
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block == Character.UnicodeBlock.HIRAGANA
            || block == Character.UnicodeBlock.KATAKANA
            || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
            || block == Character.UnicodeBlock.HANGUL_SYLLABLES
            || block == Character.UnicodeBlock.HANGUL_JAMO
            || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
            || block == Character.UnicodeBlock.BOPOMOFO
            || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || block == Character.UnicodeBlock.CJK_COMPATIBILITY
            || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    //----- Fields -----

    /** A quarter turn in radians. */
    protected static final double NINETY_DEGREES = Math.PI / 2;

    protected Rectangle m_Rectangle = new Rectangle();
    protected Dimension m_BoxSize = new Dimension(1, 1);
    protected Color m_ConstructionColor;
    protected Font m_Font;
    protected IFontMeasurer m_FontMeasurer;
    protected Color m_FontColor;
    protected boolean m_FontUnderline;
    protected boolean m_FontStrikethrough;
    protected GlyphOrientation m_GlyphOrientation = GlyphOrientation.AUTO;
    protected int m_GridMode = 2;
    protected String m_String;
    protected WritingMode m_WritingMode;
    protected int m_CharacterOffsetX;
    protected int m_CharacterOffsetY;
    protected Color m_BoxColor;
    protected boolean m_BoxTop;
    protected boolean m_BoxSides;
    protected boolean m_BoxBottom;
    protected int m_BoxHeight;

    // calculated by calculate()
    protected int m_Rows;
    protected int m_Columns;
    protected int m_XOffset;
    protected int m_YOffset;
    protected int m_Left;
    protected int m_Top;
    protected int m_Right;
    protected int m_Bottom;
}
