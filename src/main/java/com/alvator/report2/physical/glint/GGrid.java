/*
 * Draws a grid element into a Glint stream. draw defines the font and font colour, runs the layout
 * calculation, draws construction lines and box lines, and then, unless the font colour is NONE,
 * draws the cell text for the chosen writing mode. The overridden drawing methods cast the grid
 * context to the private Glint context to reach the output. Layout fields such as the bounds and
 * box size come from the superclass and are valid only after calculate has run.
 */
package com.alvator.report2.physical.glint;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Pen;
import com.alvator.graphics.WritingMode;
import com.alvator.graphics.grid.GridRenderContext;
import com.alvator.ui.StandardColor;

import java.awt.Point;

/**
 * Extended to render in Glint.
 */
public class GGrid extends com.alvator.graphics.grid.GGrid {
     
    /**
     * Draw this element into Glint
     * @param g - the Glint output
     */
    public void draw(IGlint g) {

        // Establish font (4 = underline, 8 = strikethrough)
        int style = m_Font.getStyle();
        if (m_FontUnderline) style |= Font.UNDERLINE;
        if (m_FontStrikethrough) style |= Font.STRIKETHROUGH;
        
        Font font = Font.newInstance(
                        m_Font.getName(),
                        style,
                        m_Font.getSize()
        );

        // The font and colour ids are kept in fields so drawCenteredString can refer to them when
        // it writes text later in this draw call.
        m_FontId = g.defineFont(font);
        
        // Establish the font color
        m_FontColorId = g.defineColor(Color.newInstance(m_FontColor));
        
        // Create the Glint grid-specific context
        GlintGridRenderContext cxt = new GlintGridRenderContext(g);

        // Do the layout calculations
        calculate();

        // Render the construction lines
        drawConstructionLines(cxt);

        // Render the box lines
        drawBoxLines(cxt);

        // If not drawing values then were done
        if (m_FontColor == StandardColor.NONE) {
            // Construction and box lines have already been drawn at this point; only the text is
            // skipped.
            return;
        }

        // Render values depending on writing mode
        if (m_WritingMode == WritingMode.LR_TB) {
            // A writing mode matching none of the four branches draws no text.
            renderBoxesLRTB(cxt);
        } else if (m_WritingMode == WritingMode.RL_TB) {
            renderBoxesRLTB(cxt);
        } else if (m_WritingMode == WritingMode.TB_RL) {
            renderBoxesTBRL(cxt);
        } else if (m_WritingMode == WritingMode.TB_LR) {
            renderBoxesTBLR(cxt);
        }
    }


    /**
     * This draws the construction lines
     *
     * @param cxt - context
     */
    protected void drawConstructionLines(GridRenderContext cxt)
    {
        // A null colour means no construction lines. Otherwise lines are drawn every box width and
        // height, ends included: with left 0, right 300 and width 100, verticals fall at 0, 100,
        // 200 and 300, drawn with a pen of width 1.
        if (m_ConstructionColor != null) {
           IGlint g = ((GlintGridRenderContext) cxt).getGlint();
           Color color =  Color.newInstance(m_ConstructionColor); 
           IGlint.PenId pen = g.definePen(Pen.newInstance(color, 1));
            
            for (int x = m_Left; x <= m_Right; x += m_BoxSize.width) {
                g.drawLine(pen, x, m_Top, x, m_Bottom);
            }

            for (int y = m_Top; y <= m_Bottom; y += m_BoxSize.height) {
                g.drawLine(pen, m_Left, y, m_Right, y);
            }
        }
    }

    /**
     * This draws the box lines
     *
     * @param cxt - context
     *
     */
    protected void drawBoxLines(GridRenderContext cxt)
    {
        if (m_BoxColor != null) {
           IGlint g = ((GlintGridRenderContext) cxt).getGlint();
           Color color =  Color.newInstance(m_BoxColor); 
           // Box lines use a pen of width 20, much heavier than the construction lines.
           IGlint.PenId pen = g.definePen(Pen.newInstance(color, 20));
            
            // Horizontal lines
            if (m_BoxTop || m_BoxBottom) {
                int start = m_Top;
                int stop = m_Bottom;
                
                // With only m_BoxBottom set, the first line at the top is skipped; with only
                // m_BoxTop set, the last line at the bottom is dropped. For top 0, bottom 300 and
                // height 100, bottom-only draws at 100, 200 and 300.
                if (!m_BoxTop)
                    start += m_BoxSize.height;
                else if (!m_BoxBottom)
                    stop -= m_BoxSize.height;
                    
                for (int y = start; y <= stop; y += m_BoxSize.height) {
                    g.drawLine(pen, m_Left, y, m_Right, y);    
                }
            }

            // Vertical lines
            if (m_BoxSides && m_BoxHeight > 0) {
                // m_BoxHeight is a percentage of the box height, and 100 or more draws full-height
                // vertical lines.
                if (m_BoxHeight >= 100) {
                    // Boxes are full height
                    for (int x = m_Left; x <= m_Right; x += m_BoxSize.width) {
                        g.drawLine(pen, x, m_Top, x, m_Bottom);
                    }
                } else {
                    // Draw box sides
                    int height = m_BoxHeight * m_BoxSize.height / 100;
                    for (int y = m_Top + m_BoxSize.height; y <= m_Bottom; y += m_BoxSize.height) {
                        int top = y - height;
                        
                        for (int x = m_Left; x <= m_Right; x += m_BoxSize.width) {
                            g.drawLine(pen, x, top, x, y);
                        }
                    }
                }
            }
        }
    }

    /**
     * This draws a centered string, rotating if neccessary
     *
     * @param cxt - context
     * @param pt - point
     * @param s - string
     * @param angle - angle
     *
     */
    protected void drawCenteredString(
                    GridRenderContext cxt,
                    Point           pt,
                    String          s,
                    double          angle
    ) {
        IGlint g = ((GlintGridRenderContext) cxt).getGlint();
        // Half the ascent is added along the text's vertical axis so the glyphs sit centred on the
        // point instead of on their baseline.
        int y = (int) m_FontMeasurer.getAscent() / 2;

        // The angle is compared exactly. -NINETY_DEGREES draws at 90 with the offsets moved onto
        // the other axis, and every other non-zero angle draws at 270 with the vertical offsets
        // subtracted.
        if (angle == 0) {
            g.drawText(
                    m_FontId,
                    m_FontColorId,
                    pt.x + m_CharacterOffsetX,
                    pt.y + y + m_CharacterOffsetY,
                    GraphicsCodes.ALIGN_CENTER,
                    s
            );
        } else if (angle == -NINETY_DEGREES) {
            g.drawRotatedText(
                    m_FontId,
                    m_FontColorId,
                    pt.x + y + m_CharacterOffsetY,
                    pt.y + m_CharacterOffsetX,
                    GraphicsCodes.ALIGN_CENTER,
                    90,
                    s
            );
        } else {    // What about 180 degrees?
            g.drawRotatedText(
                    m_FontId,
                    m_FontColorId,
                    pt.x - y - m_CharacterOffsetY,
                    pt.y + m_CharacterOffsetX,
                    GraphicsCodes.ALIGN_CENTER,
                    270,
                    s
            );
        }        
    }

    /**
     * Private class representing the render context 
     */
    private static class GlintGridRenderContext extends GridRenderContext {
        
        /**
         * Constructor
         *
         * @param g - graphics context
         *
         */
        public GlintGridRenderContext(IGlint g)
        {
            m_Glint = g;
        }

        /**
         * getGlint
         */
        public IGlint getGlint() {
            return m_Glint;
        }
        
        private IGlint m_Glint;
    }

    /**
     * Set again on each draw call, from the grid's current font and colour.
     */
    protected IGlint.FontId     m_FontId;
    protected IGlint.ColorId    m_FontColorId;
}
