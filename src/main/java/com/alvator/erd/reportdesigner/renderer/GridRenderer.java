/*
 * Draws a grid element as a lattice of character boxes with its text, through GGrid. The box size
 * starts from the element's font metrics and is changed by the line grid progression: Text-Height
 * keeps the default, Line-Height makes the width equal the line height, Box-Count divides the
 * rectangle into a given number of columns and optionally rows, and any other value is read as an
 * explicit box width. The text is the control source text, with slash-u escapes decoded for
 * literals.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.graphics.GRectangle;
import com.alvator.graphics.GlyphOrientation;
import com.alvator.graphics.WritingMode;
import com.alvator.graphics.font.AWTFontMeasurerFactory;
import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.grid.GGrid;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Grid;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.ui.StandardColor;
import com.alvator.util.CharUtil;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.apache.log4j.Logger;

public class GridRenderer extends UiElementRenderer
{
	public static final String TEXT_HEIGHT = "Text-Height";
	
	public static final String LINE_HEIGHT = "Line-Height";
	
	public static final String BOX_COUNT = "Box-Count";
    
    /**
     * Does the actual work of rendering the content.
     */
    protected void drawContent(RenderContext cxt, RawElement e,
            GRectangle grc)
    {
        Grid grid = (Grid) e;
        String progression = grid.getLineGridProgression();
		com.alvator.graphics.font.Font font = new com.alvator.graphics.font.Font(
				grid.getFontName(), grid.isFontBold(), grid.isFontItalic(),
				grid.getFontSize());
    	AWTFontMeasurerFactory fmf = new AWTFontMeasurerFactory();
		IFontMeasurer fm = fmf.getInstance(font);
		Rectangle rc = grc.getChildRect();
		// Default box: width is ascent plus descent, height is the full line height; ascent 10,
		// descent 3 and height 15 give 13 by 15.
		int boxWidth = (int) (fm.getAscent() + fm.getDescent());
		int boxHeight = (int) fm.getHeight();
		if (!TEXT_HEIGHT.equals(progression))
		{
			if (LINE_HEIGHT.equals(progression))
			{
				boxWidth = (int) fm.getHeight();
			}
			else if (progression.startsWith(BOX_COUNT))
			{
				int count = 1;
				// "Box-Count 4 3" on a 100 by 60 rectangle gives boxes 25 wide and 20 high; a
				// single number changes only the width.
				String boxCount = progression.substring(BOX_COUNT.length()).trim();
				String[] dim = boxCount.split("\\s+");
				for (int i = 0; i < dim.length; i++)
				{
					try
					{
						count = Integer.parseInt(dim[0].trim());
					}
					catch (NumberFormatException ex)
					{
						m_Log.warn("Bad Box-Count: " + progression);
						continue;
					}
					// A count of zero or less becomes 1, which avoids division by zero and makes
					// one box span the whole rectangle.
					if (count <= 0)
					{
						m_Log.warn("Box-Count <=0 : " + count);
						count = 1;
					}
					boxWidth = (rc.width / count);
				}
				// An optional second number sets the row count and so the box height.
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
						boxHeight = (rc.height / count);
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
					// A plain integer is taken as the box width; anything unparsable falls back to
					// the default width.
					boxWidth = Integer.parseInt(progression.trim());
				}
				catch (NumberFormatException ex)
				{
					m_Log.warn("Bad LineGridProgression: " + progression);
					boxWidth = (int) (fm.getAscent() + fm.getDescent());
				}
			}
		}
		GGrid ggrid = new GGrid();
		ggrid.setBoxSize(new Dimension(boxWidth, boxHeight));
		ggrid.setConstructionColor(
				StandardColor.lookup("ERD-Construction-Line"));
		ggrid.setFont(Font.getAWTFont20(font), fm);
		ggrid.setFontColor(StandardColor.lookup(grid.getFontColor()));
		ggrid.setFontUnderline(grid.isFontUnderline());
		ggrid.setFontStrikethrough(grid.isFontStrikethrough());
		ggrid.setGlyphOrientation(
				GlyphOrientation.get(grid.getGlyphOrientation()));
		// "Ideograph" selects grid mode 1 and every other value mode 2.
		ggrid.setGridMode(grid.getLineGridMode().equals("Ideograph") ? 
				1 : 2);
		ggrid.setRectangle(rc);
		ggrid.setString(getData(grid));
		ggrid.setWritingMode(WritingMode.get(grid.getWritingMode()));
		ggrid.setCharacterOffset(grid.getCharacterOffsetX(),
				grid.getCharacterOffsetY());
		ggrid.setBoxDrawing(StandardColor.lookup(grid.getBoxBorderColor()),
				grid.isBoxBorderTop(), grid.isBoxBorderSide(),
				grid.isBoxBorderBottom(), grid.getBoxBorderHeight());
		ggrid.draw(cxt.getGraphics());
	}
	
	/**
	 * Literal control sources have their slash-u escapes decoded; if decoding throws, the raw text
	 * is used, and other source types return their text unchanged.
	 */
	protected String getData(Grid grid)
	{
		ControlSource src = grid.getControlSource();
		String type = src.getType();
		if ("Literal".equals(type))
		{
			try
			{
				return CharUtil.decodeSlashU(src.getText());
			}
			catch (Exception ex)
			{
				return src.getText();
			}
		}
		return src.getText();
	}
	
	private static final Logger m_Log = Logger.getLogger(GridRenderer.class);
}
