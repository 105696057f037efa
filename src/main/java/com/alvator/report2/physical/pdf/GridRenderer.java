/*
 * Draws a Grid element as a GGrid of text boxes and, for PDF output with a URL, adds a clickable
 * link over it. buildGrid derives the box size from the font metrics and the line-grid
 * progression, then copies font, colours, orientation, writing mode and border settings onto the
 * GGrid. render draws the grid at 1/20 scale and then scales back.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.graphics.GlyphOrientation;
import com.alvator.graphics.WritingMode;
import com.alvator.graphics.font.AWTFontMeasurerFactory;
import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.graphics.grid.GGrid;
import com.alvator.report2.logical.model.Grid;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.GraphicalRenderContext;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

public class GridRenderer extends BasicPhysicalRenderer
{
	public void render(PhysicalRenderContext cxt, LogicalElement e)
	{
		Grid grid = (Grid)e;
		GraphicalRenderContext gcxt = (GraphicalRenderContext)cxt;
		GGrid ggrid = buildGrid(grid);

		// grid coordinates are 20x the graphics units, so scale down while drawing

		Graphics2D g2 = (Graphics2D)gcxt.getGraphics();

		g2.scale(0.05, 0.05);
		ggrid.draw(g2);
		// Scaling by 20 undoes the earlier 0.05, so later drawing on the shared Graphics2D is not
		// shrunk.
		g2.scale(20, 20);
		
		String url = grid.getURL();

		if (StringUtil.notEmpty(url) && (cxt instanceof PDFRenderContext))
		{
			PDFRenderContext pcxt = (PDFRenderContext)cxt;
			PdfContentByte cb = pcxt.getDirectContent();
			PdfAction action = new PdfAction(url);

			int x = grid.getLeft();
			int y = grid.getTop();
			int w = grid.getWidth();
			int h = grid.getHeight();
			// Coordinates are divided by 20 with integer division before transform, so x=1010
			// becomes 50. The lower-left corner uses the bottom edge y + h, and the upper-right
			// corner uses the top edge y.
			Point2D llpt = pcxt.transform(x / 20, (y + h) / 20);
			Point2D urpt = pcxt.transform((x + w) / 20, y / 20);

			cb.setAction(action,
				(float)llpt.getX(), 
				(float)llpt.getY(),
				(float)urpt.getX(),
				(float)urpt.getY());			
		}
	}
	
	public static GGrid buildGrid(Grid grid)
	{
		int x = grid.getLeft();
		int y = grid.getTop();
		int w = grid.getWidth();
		int h = grid.getHeight();

		String progression = grid.getLineGridProgression();

		Font font = new Font(
			grid.getFontName(),
			grid.isFontBold(),
			grid.isFontItalic(),
			grid.getFontSize());

		IFontMeasurerFactory fmf = new AWTFontMeasurerFactory();
		IFontMeasurer fm = fmf.getInstance(font);
		Rectangle rc = new Rectangle(x, y, w, h);
		
		// By default the box width is ascent plus descent and the box height is the font line
		// height.
		int boxWidth = (int)(fm.getAscent() + fm.getDescent());
		int boxHeight = (int)fm.getHeight();

		// Text-Height keeps the default, Line-Height sets the box width to the line height, and
		// Box-Count divides the rectangle. Anything else is read as a box width in grid units.
		if (TEXT_HEIGHT.equals(progression))
		{
			// boxWidth set above
		}
		else if (LINE_HEIGHT.equals(progression))
		{
			boxWidth = (int)fm.getHeight();
		}
		else if (progression.startsWith(BOX_COUNT))
		{
			int count = 1;
			// For "Box-Count 4 3" on a 2000 by 900 rectangle, the first number gives boxWidth 500
			// and the second gives boxHeight 300. A count of zero or less is logged and treated as
			// 1. A count that does not parse leaves that dimension unchanged.
			String boxCount = progression.substring(BOX_COUNT.length()).trim();
			String [] dim = boxCount.split("\\s+");
								
			for (int i = 0; i < dim.length; i++)
			{
				try
				{
					count = Integer.parseInt(dim[0].trim());

					if (count <= 0)
					{
						m_Log.warn("Box-Count <=0 : " + count);
						count = 1;
					}
					
					boxWidth = rc.width / count;
				}
				catch (NumberFormatException ex)
				{
					m_Log.warn("Bad Box-Count: " + progression);
				}
			}
			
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
			// A plain number is used directly as the box width; if it does not parse, the width
			// falls back to ascent plus descent.
			try
			{
				boxWidth = Integer.parseInt(progression.trim());
			}
			catch (NumberFormatException ex)
			{
				m_Log.warn("Bad LineGridProgression: " + progression);
				boxWidth = (int)(fm.getAscent() + fm.getDescent());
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
		// grid mode: 1 for ideograph, 2 otherwise
		ggrid.setGridMode(
			grid.getLineGridMode().equals("Ideograph")
				? 1
				: 2);
		ggrid.setRectangle(rc);
		ggrid.setString(grid.getText());
		ggrid.setWritingMode(WritingMode.get(grid.getWritingMode()));
		ggrid.setCharacterOffset(grid.getCharacterOffsetX(), grid.getCharacterOffsetY());
		ggrid.setBoxDrawing(
			StandardColor.lookup(grid.getBoxBorderColor()),
			grid.isBoxBorderTop(),
			grid.isBoxBorderSide(),
			grid.isBoxBorderBottom(),
			grid.getBoxBorderHeight());
		
		return ggrid;
	}
	
	public static final String TEXT_HEIGHT = "Text-Height";
	public static final String LINE_HEIGHT = "Line-Height";
	public static final String BOX_COUNT = "Box-Count";		
		
	private static final Logger m_Log =
		Logger.getLogger(GridRenderer.class);
}
