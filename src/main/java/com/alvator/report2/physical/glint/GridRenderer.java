/*
 * Builds a GGrid from a logical Grid element and draws it on the glint held by the render context.
 * buildGrid sets the box size first. It starts from the font metrics of the grid's font, then lets
 * the line-grid progression string override the box width, and with Box-Count also the box height.
 * After that it copies the rectangle, text, font styling, colors, orientation, writing mode,
 * character offset and box-border settings onto the GGrid. render only works with a
 * GlintRenderContext, because it casts the context before drawing.
 */
package com.alvator.report2.physical.glint;

import com.alvator.glint.GlintRenderContext;
import com.alvator.graphics.GlyphOrientation;
import com.alvator.graphics.WritingMode;
import com.alvator.graphics.font.AWTFontMeasurerFactory;
import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.report2.logical.model.Grid;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.ui.StandardColor;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.apache.log4j.Logger;

public class GridRenderer extends BasicPhysicalRenderer
{
    @Override
    public void render(PhysicalRenderContext cxt, LogicalElement e)
    {
        // Both casts assume the dispatcher pairs this renderer with a Grid element and a glint
        // context; any other pairing throws ClassCastException.
        Grid grid = (Grid)e;
        GlintRenderContext gcxt = (GlintRenderContext)cxt;
        GGrid ggrid = buildGrid(grid);
        ggrid.draw(gcxt.getGlint());
    }

    /**
     * Public and static so a GGrid can be built and inspected without a render context.
     */
    public static GGrid buildGrid(Grid grid)
    {
        int x = grid.getLeft();
        int y = grid.getTop();
        int w = grid.getWidth();
        int h = grid.getHeight();

        String progression = grid.getLineGridProgression();
        Font font = new Font(grid.getFontName(), grid.isFontBold(),
                             grid.isFontItalic(), grid.getFontSize());
        AWTFontMeasurerFactory fmf = new AWTFontMeasurerFactory();
        IFontMeasurer fm = fmf.getInstance(font);
        Rectangle rc = new Rectangle(x, y, w, h);

        // Default box: the width is ascent plus descent and the height is the measurer's height;
        // Text-Height keeps both of these values.
        int boxWidth = (int)(fm.getAscent() + fm.getDescent());
        int boxHeight = (int)fm.getHeight();

        //Box-Count 4 5 => boxWidth = w / 4; boxHeight = h / 5;
        if (!TEXT_HEIGHT.equals(progression))
        {
            if (LINE_HEIGHT.equals(progression))
            {
                // Line-Height changes only the width, setting it to the measurer's height, so the
                // box becomes square on that height.
                boxWidth = (int)(fm.getHeight());
            }
            else
            {
                // Box-Count divides the rectangle by counts: "Box-Count 4 5" on a 2000 by 1000
                // rectangle gives dim {"4","5"}, so boxWidth = 2000/4 = 500 and boxHeight = 1000/5
                // = 200.
                if (progression.startsWith(BOX_COUNT))
                {
                    int count = 1;
                    String boxCount = progression.substring(BOX_COUNT.length()).trim();
                    String dim[] = boxCount.split("\\s+");
                    for (int i = 0; i < dim.length; i++)
                    {
                        try
                        {
                            count = Integer.parseInt(dim[0].trim());
                            // A zero or negative count is replaced by 1, which avoids division by
                            // zero and makes the box span the whole side.
                            if (count <= 0)
                            {
                                m_Log.warn("Box-Count <=0 : " + count);
                                count = 1;
                            }
                            boxWidth = rc.width / count;
                        }
                        catch (NumberFormatException ex)
                        {
                            // On a parse failure boxWidth keeps its earlier value, the font-based
                            // default.
                            m_Log.warn("Bad Box-Count: " + progression);
                        }
                    }
                    // The second count is optional; without it boxHeight stays the font height.
                    if (dim.length > 1)
                    {
                        count = 1;
                        try
                        {
                            count = Integer.parseInt(dim[1].trim());
                            if (count <= 0)
                            {
                                m_Log.warn("Box-Count <=0 : " + count);
                                count = 1;
                            }
                            boxHeight = rc.height / count;
                        }
                        catch (NumberFormatException ex)
                        {
                            m_Log.warn("Bad Box-Count: " + progression);
                        }
                    }
                }
                else
                {
                    try
                    {
                        // Any other string is read as an explicit box width, for example "300"
                        // gives width 300 with the font-based height.
                        boxWidth = Integer.parseInt(progression.trim());
                    }
                    catch (NumberFormatException ex)
                    {
                        m_Log.warn("Bad LineGridProgression: " + progression);
                        // Falls back to the same ascent-plus-descent width used as the default
                        // above.
                        boxWidth = (int)(fm.getAscent() + fm.getDescent());
                    }
                }
            }
        }

        GGrid ggrid = new GGrid();
        ggrid.setBoxSize(new Dimension(boxWidth, boxHeight));
        ggrid.setConstructionColor(null);
        ggrid.setFont(Font.getAWTFont20(font), fm);
        ggrid.setFontColor(StandardColor.lookup(grid.getFontColor()));
        ggrid.setFontUnderline(grid.isFontUnderline());
        ggrid.setFontStrikethrough(grid.isFontStrikethrough());
        ggrid.setGlyphOrientation(GlyphOrientation.get(grid.getGlyphOrientation()));
        // 1 = ideograph grid, 2 = alphanumeric grid
        ggrid.setGridMode(grid.getLineGridMode().equals("Ideograph") ? 1 : 2);
        ggrid.setRectangle(rc);
        ggrid.setString(grid.getText());
        ggrid.setWritingMode(WritingMode.get(grid.getWritingMode()));

        ggrid.setCharacterOffset(grid.getCharacterOffsetX(), grid.getCharacterOffsetY());
        // The border color, which of top, side and bottom to draw, and the border height all come
        // from the element.
        ggrid.setBoxDrawing(StandardColor.lookup(grid.getBoxBorderColor()),
                            grid.isBoxBorderTop(),
                            grid.isBoxBorderSide(),
                            grid.isBoxBorderBottom(),
                            grid.getBoxBorderHeight());
        return ggrid;
    }

    private static final Logger m_Log = Logger.getLogger(GridRenderer.class);
    /**
     * Text-Height and Line-Height must match the whole string, while Box-Count is only a prefix
     * followed by the counts.
     */
    public static final String TEXT_HEIGHT = "Text-Height";
    public static final String LINE_HEIGHT = "Line-Height";
    public static final String BOX_COUNT = "Box-Count";
}
