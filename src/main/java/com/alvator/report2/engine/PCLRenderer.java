/*
 * Turns laid-out report pages into PCL output. startReport reads the offset and duplex parameters,
 * opens a PCLStream on the output and writes the start sequence. Each renderPage call then draws
 * one page through a GlintPCL, and close writes the end sequence and flushes. Drawing works by
 * moving the GlintPCL origin to the margins, header, body parts, columns and footer, and undoing
 * each move afterwards; GlintTranslator records these moves so they can be reverted. Elements are
 * drawn by renderers looked up by tag name, and raw PCL can be inserted around them or in their
 * place.
 */
package com.alvator.report2.engine;

import com.alvator.glint.Color;
import com.alvator.glint.ColorManager;
import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PCLRenderer extends com.alvator.report2.physical.PhysicalRenderer implements GraphicsCodes
{
	public PCLRenderer(OutputStream os) throws RenderException
	{
		super(PCLPipeline.FACTORY);
		
		m_OutputStream = os;
		
		// The configuration is static, so it is loaded by the first renderer built and reused by
		// every later one; a load failure becomes a RenderException.
		if (m_Config == null)
		{
			try { m_Config = new PCLConfig(); }
			catch (Throwable ex) { throw new RenderException("Error loading PCLConfig", ex); }
		}
	}
	
	/**
	 * Must follow startReport, which creates m_PCLStream and m_Glint.
	 */
	public void close() throws IOException
	{
		GlintPCL.endOutput(m_PCLStream);
		m_Glint.flush();
	}
	
	public void startReport(PageSource psrc) throws RenderException
	{
		m_OffsetX = 0;
		m_OffsetY = 0;
		
		//0 = single sided, 1 = two sided long edge, 2 = two sided short edge
		int sides = 0;
		
		RenderDetails rd = psrc.getRenderDetails();
		// Offsets are whole numbers parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException; an absent or empty value leaves the offset at 0.
		String x = rd.getParameterValue("OffsetX");
		String y = rd.getParameterValue("OffsetY");
		String sidesString = rd.getParameterValue("Sides");
		
		if (StringUtil.notEmpty(x))
		{
			m_OffsetX = Integer.parseInt(x);
		}
		
		if (StringUtil.notEmpty(y))
		{
			m_OffsetY = Integer.parseInt(y);
		}
		
		// Any value other than the two two-sided names, including none, keeps single-sided output.
		if ("TwoSidedLongEdge".equals(sidesString))
		{
			sides = 1;
		}
		else if ("TwoSidedShortEdge".equals(sidesString))
		{
			sides = 2;
		}
		
		m_PCLStream = new PCLStream(m_OutputStream);
		// The start sequence is written before the GlintPCL is built, so it precedes all page
		// output.
		GlintPCL.startOutput(m_PCLStream);
		m_Glint = new GlintPCL(m_Config, m_PCLStream, sides);
		
		super.startReport(psrc);
	}
	
	public String getMimeType()
	{
		return "application/vnd.hp-pcl";
	}
	
	public void renderPage(Page page, int hidx)
	{
		// hidx is zero-based, while the context is given the one-based page number, e.g. hidx 0
		// gives page 1.
		GlintRenderContext cxt = new GlintRenderContext(this, hidx + 1, page, m_Glint, m_Cache, false);
		
		// The fine-adjustment offsets are reapplied on every page.
		m_Glint.setPCLOffset(m_OffsetX, m_OffsetY);
		
		renderPage(cxt, page);
		cxt.dispose();
	}
	
	/**
	 * Every origin move here is matched by an opposite move, so the origin is back where it
	 * started when the method returns, and the clip pushed at the start is popped at the end.
	 */
	public void renderPage(GlintRenderContext cxt, Page page)
	{
		int headerHeight = 0;
		
		IGlint g = cxt.getGlint();
		
		PageSetup ps = page.getPageSetup();
		
		int left = ps.getLeft();
		int top = ps.getTop();
		int width = ps.getWidth() - ps.getLeft() - ps.getRight();
		int height = ps.getHeight() - ps.getTop() - ps.getBottom();
		
		// The clip is the printable area inside the margins; only its x includes the context's
		// horizontal shift, and the origin moves below do not.
		g.pushClip(left+cxt.getHShift(), top, width, height);
		
		Page watermark = page.getWatermark();
		
		if (watermark != null)
		{
			// The watermark is drawn first, with the same context and before the origin moves to
			// the margins, so page content is drawn over it; it pushes and pops its own clip.
			renderPage(cxt, watermark);
		}
		
		g.offsetOrigin(left, top);
		
		PageHeader header = page.getPageHeader();
		
		if (header != null)
		{
			renderChunk2(cxt, header);
			
			headerHeight = header.getHeight();
			
			// The body starts below the header, so its origin moves down by the header height.
			g.offsetOrigin(0, headerHeight);
		}
		
		Body body = page.getBody();
		
		GlintTranslator t = new GlintTranslator(cxt);
		
		renderBody(cxt, body, t);
		
		// revert undoes every move the body made, leaving the origin at the top of the body area.
		t.revert();
		
		g.offsetOrigin(0, -headerHeight);
		
		PageFooter footer = page.getPageFooter();
		
		if (footer != null)
		{
			int footerHeight = footer.getHeight();
			// The footer sits at the bottom of the printable area, measured from the top margin:
			// with height 16838, top and bottom 1440 and footer 500, it starts 16838 - 2880 - 500
			// = 13458 down.
			int startOfFooter = ps.getHeight() - ps.getTop() - ps.getBottom() - footerHeight;
			
			g.offsetOrigin(0, startOfFooter);
			
			renderChunk2(cxt, footer);
			
			g.offsetOrigin(0, -startOfFooter);
		}
		
		g.offsetOrigin(-left, -top);
		
		g.popClip();
	}
	
	/**
	 * Stacks body parts downward, moving the origin by t after each one so the next part is drawn
	 * below it.
	 */
	protected void renderBody(GlintRenderContext cxt, Body body, GlintTranslator t)
	{
		for (BodyPart c: body.getBodyPartList())
		{
			if (c instanceof Columns)
			{
				renderColumns(cxt, (Columns) c, t);
			}
			else
			{
				renderChunk2(cxt, c);
				
				int height = c.getHeight();
				int spaceAfter = c.getSpaceAfter();
				
				// The step includes the part's space after, e.g. height 600 and spaceAfter 120
				// moves down 720.
				t.translate(0, height + spaceAfter);
			}
		}
	}
	
	/**
	 * Draws the columns side by side, each starting at the same top, then moves t down by the
	 * tallest column. Example: column one (width 3000, spaceAfter 200) stacks to 1000, column two
	 * to 1500. After column one, y returns to the top and x moves 3200; column two reaches 1500,
	 * so t moves down 1500.
	 */
	protected void renderColumns(GlintRenderContext cxt, Columns columns, GlintTranslator t)
	{
		int maxHeight = 0;
		
		GlintTranslator t2 = new GlintTranslator(cxt);
		
		for (Iterator<Column> it = columns.getColumnIterator(); it.hasNext();)
		{
			Column col = it.next();
			
			renderColumn(cxt, col, t2);
			
			// getY includes the space after each part in the column, so that space counts towards
			// the tallest height.
			maxHeight = Math.max(maxHeight, t2.getY());
			
			// No move follows the last column, so its width and space after are not added; revert
			// on the next line undoes all moves of t2.
			if (it.hasNext())
			{
				int width = col.getWidth();
				int spaceAfter = col.getSpaceAfter();
				
				t2.revertY();
				
				t2.translate(width + spaceAfter, 0);
			}
		}
		
		t2.revert();
		
		t.translate(0, maxHeight);
	}
	
	protected void renderColumn(GlintRenderContext cxt, Column column, GlintTranslator t)
	{
		for (BodyPart bp: column.getBodyPartList())
		{
			renderChunk2(cxt, bp);
			
			int height = bp.getHeight();
			int spaceAfter = bp.getSpaceAfter();
			
			t.translate(0, height + spaceAfter);
		}
	}
	
	/**
	 * Draws one block of elements at the current origin. A background colour, when set, is a
	 * rectangle of the block's width and height drawn first, so the elements appear on top of it.
	 */
	protected void renderChunk2(GlintRenderContext cxt, LogicalElementHolder chunk)
	{
		String backgroundColor = chunk.getBackgroundColor();
		
		if (StringUtil.notEmpty(backgroundColor))
		{
			Color c = ColorManager.lookup(backgroundColor);
			
			IGlint g = cxt.getGlint();
			
			IGlint.ColorId fill = g.defineColor(c);
			// The rectangle is drawn with pen id 0 and filled with the colour defined on the line
			// above.
			IGlint.PenId pen = new IGlint.PenId(0);
			
			g.drawRect(pen, fill, 0, 0, chunk.getWidth(), chunk.getHeight());
		}
		
		for (LogicalElement e: chunk.getLogicalElementList())
		{
			render2(cxt, e);
		}
	}
	
	/**
	 * Raw PCL from PCL.InsertBefore and PCL.InsertAfter is written around the element.
	 * PCL.InsertInstead replaces the element's normal rendering. A tag with no registered renderer
	 * draws nothing.
	 */
	protected void render2(GlintRenderContext cxt, LogicalElement e)
	{
		String name = e.getTagName();
		
		try
		{
			Object before = e.getProperty("PCL.InsertBefore");
			
			if (before != null)
			{
				passThrough(before);
			}
			
			Object instead = e.getProperty("PCL.InsertInstead");
			
			if (instead != null)
			{
				passThrough(instead);
			}
			else
			{
				IPhysicalRenderer r = m_PhysicalRendererFactory.getRenderer(name);
				
				if (r != null)
				{
					r.render(cxt, e);
				}
			}
			
			Object after = e.getProperty("PCL.InsertAfter");
			
			if (after != null)
			{
				passThrough(after);
			}
		}
		catch (RenderException ex)
		{
			// A RenderException from one element is printed and rendering goes on with the next
			// element.
			System.out.println(ex.toString());
		}
	}
	
	//writes raw PCL supplied as a String or byte array straight to the stream
	private void passThrough(Object obj)
	{
		// Values of any other type are ignored.
		if (obj instanceof String)
		{
			m_PCLStream.add((String) obj);
		}
		else if (obj instanceof byte[])
		{
			m_PCLStream.add((byte[]) obj);
		}
	}
	
	//output stream to write PCL to
	protected OutputStream m_OutputStream;
	
	//what we use to generate PCL
	protected GlintPCL m_Glint;
	
	/**
	 * Created in startReport and shared by the GlintPCL and passThrough, so inserted raw PCL lands
	 * in order with the drawn output.
	 */
	protected PCLStream m_PCLStream;
	
	//cache shared with each render context
	protected Map<String, Object> m_Cache = new HashMap<String, Object>();
	
	//a translator for adjusting the origin
	protected static class GlintTranslator
	{
		//constructs a GlintTranslator for the specified rendering context
		public GlintTranslator(GlintRenderContext cxt)
		{
			m_Context = cxt;
		}
		
		//context this translates
		private GlintRenderContext m_Context;
		
		//adjusts the translation by the specified amount
		public void translate(int x, int y)
		{
			m_X += x;
			m_Y += y;
			
			m_Context.getGlint().offsetOrigin(x, y);
		}
		
		//reverts the translation to the state when this object was constructed
		public void revert()
		{
			m_Context.getGlint().offsetOrigin(-m_X, -m_Y);
			
			m_X = 0;
			m_Y = 0;
		}
		
		//reverts the y portion of the translation
		public void revertY()
		{
			m_Context.getGlint().offsetOrigin(0, -m_Y);
			
			m_Y = 0;
		}
		
		//gets the current y translation
		public int getY()
		{
			return m_Y;
		}
		
		/**
		 * Running totals of every translate since construction or the last revert, used to undo
		 * exactly that much.
		 */
		private int m_X, m_Y;
	}
	
	//offset values for fine adjustment of page rendering
	private int m_OffsetX, m_OffsetY;
	
	/**
	 * Static and loaded lazily in the constructor; see there.
	 */
	private static PCLConfig m_Config;
}
