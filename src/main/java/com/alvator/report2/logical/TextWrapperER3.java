/*
 * Wraps text into positioned lines inside a rectangle and can turn the result by quarter turns.
 * The constructor splits the text at line breaks, setOrientation may follow, and doLayout must run
 * before the getters report a layout. Each branch of doLayout first lays the lines out unrotated:
 * LineBreaker cuts each source line to the width, and the pieces are stacked downward while their
 * boxes are unioned. For 90, 180 and 270 degrees a rotate method then maps every box through an
 * AffineTransform.
 */
package com.alvator.report2.logical;

import com.alvator.graphics.VerticalAlignment;
import com.alvator.graphics.font.IFontMeasurer;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextWrapperER3 implements ITextWrapper {

    public TextWrapperER3(Rectangle rc, String text, IFontMeasurer fm,
            boolean canGrow, boolean canShrink, int firstLineIndent,
            VerticalAlignment valign) {

        m_Rect = rc;
        m_FontMeasurer = fm;
        m_CanGrow = canGrow;
        m_CanShrink = canShrink;
        m_FirstLineIndent = firstLineIndent;
        m_VerticalAlignment = valign;

        m_LineArray = splitIntoLines(text);
    }

    /**
     * Normalizes into 0..359, so -90 becomes 270 and 450 becomes 90; doLayout then picks its
     * branch by quarter.
     */
    public void setOrientation(int degreesClockwise) {
        m_Orientation = degreesClockwise;
        while (m_Orientation >= 360) { m_Orientation -= 360; }
        while (m_Orientation < 0)    { m_Orientation += 360; }
    }

    public void doLayout() {
        if (m_Orientation < 90) {
            wrapLayout0(m_LineArray);
        } else if (m_Orientation < 180) {
            // Width and height are swapped in place so wrapping runs along the side that becomes
            // vertical after the turn. Growing is off so the stacked lines cannot exceed the real
            // width, and both are restored before rotating.
            invert(m_Rect);
            boolean canGrow = m_CanGrow;
            m_CanGrow = false;
            wrapLayout0(m_LineArray);
            m_CanGrow = canGrow;
            invert(m_Rect);
            rotate90();            
        } else if (m_Orientation < 270) {
            wrapLayout0(m_LineArray);
            rotate180();            
        } else {
            // Same swap as the 90-degree branch, followed by the opposite turn.
            invert(m_Rect);
            boolean canGrow = m_CanGrow;
            m_CanGrow = false;
            wrapLayout0(m_LineArray);
            m_CanGrow = canGrow;
            invert(m_Rect);
            rotate270();            
        }
    }

    public int getLineCount() {
        return m_Lines.size();
    }

    /**
     * Sets m_Height to the stacked height and m_NextChar to the source characters placed, counting
     * each line break as one. Without growing, a line is placed only while y + ascent <= height.
     * With height 30, line height 12 and ascent 9, lines go at y 0 and 12; the third, at 24, would
     * reach 33, so layout stops with m_Height 24.
     */
    protected void wrapLayout0(String[] lines) {
        int width = m_Rect.width;

        int y = 0;
        m_NextChar = 0;

        // Measurer metrics are divided by 20, the scale LineBreaker undoes by multiplying the
        // width by 20.
        int lineHeight = getLineHeight();
        int lineAscent = getAscent();
        int textHeight = lineAscent + getDescent();
        
        for (int line = 0; line < lines.length; line++) {
            boolean firstLine = true;
            int len = lines[line].length();
            int trimLen = lines[line].trim().length();
            int start = 0;

            // just add an empty line and continue
            if (len == 0 || trimLen == 0) {
                // Blank or whitespace-only lines still take a line height; overflow here uses
                // break, so m_Height is still set after the loop.
                if (!m_CanGrow && y + lineAscent > m_Rect.height) {
                    break;
                }

                int localX = m_Rect.x;
                int localWidth = width;
                // firstLine is always true on this path, so only a positive indent affects a blank
                // line.
                if (firstLine && m_FirstLineIndent > 0) {
                    localX += m_FirstLineIndent;
                    localWidth -= m_FirstLineIndent;
                } else if (!firstLine && m_FirstLineIndent < 0) {
                    localX -= m_FirstLineIndent;
                    localWidth += m_FirstLineIndent;
                }
        
                Text t = new Text();
                t.line = "";
                t.rc.x = localX;
                t.rc.y = y + m_Rect.y;
                t.rc.width = localWidth;
                t.rc.height = textHeight;
        
                addLine(t);

                y += lineHeight;

                // A break is counted only between lines, as splitIntoLines drops a trailing one.
                m_NextChar += len;
                if (line < lines.length - 1) {
                    m_NextChar ++;
                }

                continue;
            }

            LineBreaker measurer = new LineBreaker(lines[line]);

            while (measurer.getPosition() < len) {
                // m_NextChar gains the offset reached within this line, so it points at the first
                // character left out.
                if (!m_CanGrow && y + lineAscent > m_Rect.height) {
                    m_NextChar += measurer.getPosition();
                    m_Height = y;
                    return;
                }

                int localX = m_Rect.x;
                int localWidth = width;
                // A positive indent moves only the first piece of a source line. A negative one is
                // a hanging indent that moves every later piece right by its size. Either one
                // narrows the wrap width by the same amount.
                if (firstLine && m_FirstLineIndent > 0) {
                    localX += m_FirstLineIndent;
                    localWidth -= m_FirstLineIndent;
                } else if (!firstLine && m_FirstLineIndent < 0) {
                    localX -= m_FirstLineIndent;
                    localWidth += m_FirstLineIndent;
                }

                measurer.nextLayout(localWidth);
                int stop = measurer.getPosition();

                Text t = new Text();
                // Cut from the original line, which has the same length as the breaker's tab-free
                // copy, so positions match.
                t.line = lines[line].substring(start, stop);

                t.rc.x = localX;
                t.rc.y = y + m_Rect.y;
                t.rc.width = localWidth;
                t.rc.height = textHeight;

                addLine(t);

                y += lineHeight;

                start = stop;
                firstLine = false;
            }

            m_NextChar += len;

            // There was a newline there.
            if (line < lines.length - 1) {
                m_NextChar ++;
            }
        }

        m_Height = y;
    }

    /**
     * The union is in unrotated coordinates; the rotate methods read its size to place the turned
     * block.
     */
    protected void addLine(Text t) {
        if (m_BoundingBox == null) {
            m_BoundingBox = new Rectangle(t.rc);            
        } else {
            m_BoundingBox = m_BoundingBox.union(t.rc);
        }
        m_Lines.add(t);
    }

    /**
     * Changes the Rectangle passed to the constructor itself until it is swapped back.
     */
    protected void invert(Rectangle rc) {
        int tmp = rc.width;
        rc.width = rc.height;
        rc.height = tmp;
    }

    protected void dump(String s, Text t) {
        System.out.println(s + ": " + t.rc.x + "," + t.rc.y + "," + t.rc.width + "," + t.rc.height);
    }

    /**
     * Maps (x, y), relative to the rectangle corner, to (offset - y, x), so lines become columns
     * running leftward from x = offset. For width 100 and block height 40, top alignment starts at
     * the right edge. CENTER gives offset 100 - 30 = 70, spanning x 30 to 70, and BOTTOM gives 40,
     * spanning 0 to 40.
     */
    protected void rotate90() {
        if (m_BoundingBox != null) {
            float offset = m_Rect.width;
            if (m_VerticalAlignment == VerticalAlignment.CENTER) {
                offset = m_Rect.width - ((m_Rect.width - m_BoundingBox.height) / 2);
            }
            if (m_VerticalAlignment == VerticalAlignment.BOTTOM) {
                offset = m_BoundingBox.height;
            }
    
            AffineTransform at = new AffineTransform();
            at.translate(offset, 0);
            at.rotate(Math.PI / 2);
    
            transformLines(at);
        }
    }

    protected void rotate180() {
        // no lines were laid out, so there is nothing to rotate
        if (m_BoundingBox == null) {
            return;
        }
        // Boxes map to (width - x, yoffset - y); with shrinking the block flips within its own
        // height, otherwise within the rectangle's.
        int yoffset = m_CanShrink ? m_BoundingBox.height :  m_Rect.height;

        AffineTransform at = new AffineTransform();
        at.translate(m_Rect.width, yoffset);
        at.rotate(Math.PI);

        transformLines(at);
    }
    
    /**
     * Maps (x, y) to (xoffset + y, yoffset - x), so lines read upward and stack rightward from
     * xoffset. CENTER and BOTTOM shift the block right by half or all of the width its height
     * leaves free.
     */
    protected void rotate270() {
        if (m_BoundingBox != null) {
            float xoffset = 0; 
            float yoffset = m_CanShrink ? m_BoundingBox.width : m_Rect.height;
            if (m_VerticalAlignment == VerticalAlignment.CENTER) {
                xoffset = (m_Rect.width - m_BoundingBox.height) / 2;
            }
            if (m_VerticalAlignment == VerticalAlignment.BOTTOM) {
                xoffset = m_Rect.width - m_BoundingBox.height;
            }
    
            AffineTransform at = new AffineTransform();
            at.translate(xoffset, yoffset);
            at.rotate(-Math.PI / 2);
    
            transformLines(at);
        }
    }
    
    /**
     * Shifts each box to rectangle-relative coordinates, transforms it, takes the integer bounds
     * and shifts back, so the rotate offsets are measured from the rectangle's corner.
     */
    protected void transformLines(AffineTransform at) {
        Iterator it = m_Lines.iterator();
        while (it.hasNext()) {
            Text t = (Text)it.next();
            t.rc.x = t.rc.x - m_Rect.x;
            t.rc.y = t.rc.y - m_Rect.y;

            Shape s2 = at.createTransformedShape(t.rc);

            t.rc = s2.getBounds();
            t.rc.x += m_Rect.x;
            t.rc.y += m_Rect.y;
        }
    }

    public Iterator getLines() {
        return m_Lines.iterator();
    }

    /**
     * For a rectangle 50 high, a layout of 36 reports 36 with shrinking, else 50; a layout of 70
     * reports 70 with growing, else 50.
     */
    public int getHeight() {
        if (m_Height < m_Rect.height) {
            return m_CanShrink ? m_Height : m_Rect.height;
        } else if (m_Height > m_Rect.height) {
            return m_CanGrow ? m_Height : m_Rect.height;
        }
        return m_Height;
    }

    public int getLineHeight() {
        return (int)m_FontMeasurer.getHeight() / 20;
    }

    public int getAscent() {
        return (int)m_FontMeasurer.getAscent() / 20;
    }

    public int getDescent() {
        return (int)m_FontMeasurer.getDescent() / 20;
    }

    public int getLeading() {
        return (int)m_FontMeasurer.getLeading() / 20;
    }

    public int getNextChar() {
        return m_NextChar;
    }

    /**
     * Splits on \n or \r, taking a \r\n or \n\r pair as one break, while \n\n leaves an empty line
     * between. A trailing break adds nothing and empty text gives one empty line, so "a\r\nb\n\nc"
     * yields a, b, empty, c.
     */
    protected String[] splitIntoLines(String text) {
        List<String> lines = new ArrayList<String>();
        int start = 0;
        int len = text.length();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (ch ==  '\n' || ch == '\r') {
                lines.add(text.substring(start, i));
                if (i + 1 < len) {
                    char ch2 = text.charAt(i + 1);
                    if ((ch2 ==  '\n' || ch2 == '\r') && ch != ch2) {
                        i++;
                    }
                }
                start = i + 1;
            }
        }

        if (start < len) {
            lines.add(text.substring(start, len));
        }

        if (lines.size() == 0) {
            lines.add("");
        }

        String ret[] = new String[lines.size()];
        lines.toArray(ret);

        return ret;
    }

    private List<Text> m_Lines = new ArrayList<Text>();

    private int m_Height;

    private Rectangle m_Rect;
    IFontMeasurer m_FontMeasurer;
    private boolean m_CanGrow;
    private boolean m_CanShrink;
    private int m_FirstLineIndent;
    private VerticalAlignment m_VerticalAlignment;
    private Rectangle m_BoundingBox;
    private int m_NextChar;
    private int m_Orientation;
    private String[] m_LineArray;

    private class LineBreaker {
        public LineBreaker(String line) {
            // Tabs become spaces of the same length, so they count as break points without
            // shifting positions.
            m_Line = line.replace('\t', ' ');
        }

        public int getPosition() {
            return m_Position;
        }

        /**
         * Grows the substring from the position one character at a time while its width stays
         * below width * 20. If the rest fits, the position moves to the end. Otherwise it moves
         * just past the last recorded space, or else back to the longest prefix that fit. A single
         * too-wide character is kept, so a positive width still advances. If "ab c" fits but "ab
         * cd" does not, the space at 2 is recorded and the piece is "ab ".
         */
        public void nextLayout(int width) {
            width *= 20;

            int startPos = m_Position;
            int currPos = startPos;
            int stopPos = m_Line.length();
            int lastSpace = -1;

            while (currPos <= stopPos) {
                String s = m_Line.substring(startPos, currPos);

                int w = (int)m_FontMeasurer.getWidth(s);

                if (w < width) {
                    if (currPos == stopPos) {
                        break;
                    }
                    // A space is recorded once the text before it fits, so the character at
                    // currPos, not yet in the measured text, can be the break point.
                    if (m_Line.charAt(currPos) == ' ') {
                        lastSpace = currPos;
                    }
                    currPos++;
                } else {
                    if (lastSpace >= 0) {
                        currPos = lastSpace + 1;
                    } else if (currPos - 1 != startPos) {
                        currPos--;
                    }
                    
                    break;
                }
            }

            m_Position = currPos;
        }

        private String m_Line;
        private int m_Position;
    }
}
