/*
 * Turns a report Grid into a bitmap on the slide. The constructor builds a drawable GGrid through
 * the PDF renderer's buildGrid. It paints that grid into an ARGB image one twentieth the size of
 * the grid's bounds, then adds the image to the slide over the full unscaled bounds, offset by the
 * renderer's current position.
 */
package com.alvator.report2.physical.ppt;

import com.alvator.graphics.grid.GGrid;
import com.alvator.opc.ppt.Slide;
import com.alvator.report2.logical.model.Grid;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class GridRenderer
{
	public GridRenderer(PPTRenderer renderer, Slide s, Grid grid) throws IOException
	{
		m_Renderer = renderer;
		m_Slide = s;
		m_Grid = grid;

		int xoff = m_Renderer.getXOffset();
		int yoff = m_Renderer.getYOffset();

		int left   = m_Grid.getLeft();
		int top    = m_Grid.getTop();
		int width  = m_Grid.getWidth();
		int height = m_Grid.getHeight();

        GGrid ggrid = buildGrid();
        
		// rasterize the grid into a bitmap at 1/20 scale
		BufferedImage im = new BufferedImage(width/20, height/20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = im.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Scaling before translating moves the grid's own top-left corner to pixel 0,0; for
		// example, a point at left+200 maps to pixel 10.
		g2.scale(1/20d, 1/20d);
		g2.translate(-left, -top);

		ggrid.draw(g2);
		
		g2.dispose();

		Rectangle rect = new Rectangle(left + xoff, top + yoff, width, height);
		m_Slide.addImage(rect, im);
	}
	/**
	 * Reuses the PDF renderer's static builder, so both outputs build the GGrid from the Grid in
	 * the same way.
	 */
	private GGrid buildGrid()
	{
		return com.alvator.report2.physical.pdf.GridRenderer.buildGrid(m_Grid);
	}
	private final PPTRenderer m_Renderer;
	private final Slide m_Slide;
	private final Grid m_Grid;
}
