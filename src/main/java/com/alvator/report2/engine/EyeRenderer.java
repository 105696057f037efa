/*
 * Renders logical report pages into an Eye, drawing each horizontal slice of a page as its own
 * output page by walking the watermark, header, body and footer and handing every logical element
 * to the renderer the factory returns for its tag name. startReport must run first, because it
 * creates the Eye, fills its print attributes and defines the string resource that shows the total
 * page count. Each rendered page records its page number. When a page sequence resets numbering,
 * and again at the end of the report, that number is written into the total string. Origin shifts
 * are made and undone in matching pairs, so each chunk draws relative to its own top-left corner.
 */
package com.alvator.report2.engine;

import com.alvator.glint.Color;
import com.alvator.glint.Eye;
import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Pen;
import com.alvator.glint.PrintAttributes;
import com.alvator.glint.TOC;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.print.attributes.PrintAttribute;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.Detail;
import com.alvator.report2.logical.model.GroupFooter;
import com.alvator.report2.logical.model.ITOCElement;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.ReportFooter;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.physical.glint.ImageRenderer;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;

/**
 * Renderer that renders to the Eye output format.
 */
public class EyeRenderer extends com.alvator.report2.physical.PhysicalRenderer implements GraphicsCodes {
	/**
	 * Output document created by initEye during startReport; it is null before then.
	 */
	protected Eye m_Eye;
	protected PageSequence m_CurrentPS;
	/**
	 * Page number of the most recently rendered page; writePageTotal publishes it as the total.
	 */
	protected int m_PageCount;
	/**
	 * String resource that page expressions show as the total page count; a new one is defined at
	 * each page-count reset, and it stays null if totals were disabled before startReport.
	 */
	protected IGlint.StringId m_TotalId;
	protected boolean m_ShareImages;
	protected boolean m_DisableTotalId;

	/**
	 * The flag is only stored here and is passed to the Eye when startReport creates it.
	 */
	public EyeRenderer(boolean shareImages) {
		super(GlintPipeline.FACTORY);
		m_ShareImages = shareImages;
	}

	/**
	 * Disable automatic total page count on page expressions
	 */
	public void disableTotalId() {
		m_DisableTotalId = true;
	}

	public void disposeCache() {
		super.disposeCache();
	}

	public void startReport(PageSource psrc) throws RenderException {
		try {
			initEye(psrc.getLogicalReport(), m_ShareImages);
			PrintAttributes attrs = new PrintAttributes();
			RenderDetails rd = psrc.getRenderDetails();
			// A parameter is copied as its raw key and value, and only when PrintAttribute.create
			// gives a non-null attribute for it; all other parameters are dropped.
			for (Iterator<Parameter> it = rd.getParameterIterator(); it.hasNext();) {
				Parameter p = it.next();
				PrintAttribute pa = PrintAttribute.create(p.getKey(), p.getValue());
				if(pa != null) {
					attrs.put(p.getKey(), p.getValue());
				}
			}
			m_Eye.setPrintAttributes(attrs);
		} catch (IOException ex) {
			throw new RenderException("Unable to initialize: " + ex, ex);
		}
		// The total string must exist before super.startReport, since page rendering passes
		// m_TotalId to every context.
		if (!m_DisableTotalId) {
			m_TotalId = m_Eye.getResourceManager().defineString();
		}
		super.startReport(psrc);
	}

	@Override
	public void startPageSequence(PageSequence ps) throws RenderException {
		// The first sequence has nothing to close because m_CurrentPS is still null; a later
		// sequence that resets the count first fills in the running total, then starts a fresh
		// string for its own pages.
		if (m_CurrentPS != null && ps.isResetPageCount() && !m_DisableTotalId) {
			// to display the total page count on first pages when a
			// "reset page count" appears later in the document
			writePageTotal();
			m_TotalId = m_Eye.getResourceManager().defineString();
		}
		m_CurrentPS = ps;
		super.startPageSequence(ps);
	}

	public void addPage(Page p) throws RenderException {
		int hCount = p.getPageSetup().getHorizontalPageCount();
		// Slices are numbered from 0, and the background is always filled.
		for (int h = 0; h < hCount; h++) {
			renderPage(p, h, true);
		}
	}

	public void endReport(PageSource psrc) throws RenderException {
		// The last total is written before the TOC tree is attached and the Eye is closed, because
		// close ends the output.
		if (m_CurrentPS != null && !m_DisableTotalId) {
			writePageTotal();
		}
		m_Eye.setTick(getRootTOC());
		super.endReport(psrc);
		try {
			m_Eye.close();
		} catch (IOException ex) {
			throw new RenderException("Error closing: " + ex, ex);
		}
	}

	public String getMimeType() {
		return "application/x-glint";
	}

	public Eye getEye() {
		return m_Eye;
	}

	/**
	 * hidx is zero-based, while the context takes a one-based slice number, so hidx 0 becomes 1;
	 * an IOException from building the context is rethrown as a RenderException.
	 */
	public void renderPage(Page page, int hidx, boolean fillBackground) {
		try {
			GlintRenderContext cxt = new GlintRenderContext(this, hidx + 1, page, m_Eye, m_Cache, fillBackground);
			renderPage(cxt, page);
			cxt.dispose();
		} catch (IOException ex) {
			throw new RenderException("Can't render page: " + ex, ex);
		}
	}

	public void renderPage(Page page, int hidx, IGlint glint) {
		renderPage(page, hidx, glint, true);
	}

	public void renderPage(Page page, int hidx, IGlint glint, boolean fillBackground) {
		GlintRenderContext cxt = new GlintRenderContext(this, hidx + 1, page, glint, m_Cache, fillBackground);
		renderPage(cxt, page);
		cxt.dispose();
	}

	@Override
	public BufferedImage renderPageToImage(Page page, int hidx, int dpi, int type) {
		// After the image render, imageId is cleared on every cached image item, so the shared
		// cache keeps no id from that render.
		BufferedImage ret = super.renderPageToImage(page, hidx, dpi, type);
		for (Object obj : m_Cache.values()) {
			if (obj instanceof ImageRenderer.CacheItem) {
				((ImageRenderer.CacheItem) obj).imageId = null;
			}
		}
		return ret;
	}

	@Override
	public void renderPage(Page page, int hidx, Graphics g) {
		// g must be a Graphics2D, or the cast throws ClassCastException.
		GlintGraphics2D iglint = new GlintGraphics2D((Graphics2D) g);
		renderPage(page, hidx, iglint);
	}

	/**
	 * The order matters: the watermark is drawn first so it lies beneath, the clip is set in page
	 * coordinates, the origin then moves to the margin and below the header, and each shift is
	 * undone in reverse before the clip is popped.
	 */
	public void renderPage(GlintRenderContext cxt, Page page) {
		cxt.setTotalId(m_TotalId);
		m_PageCount = page.getPageNumber();
		int headerHeight = 0;
		IGlint g = cxt.getGlint();
		PageSetup ps = page.getPageSetup();
		int left = ps.getLeft();
		int top = ps.getTop();
		// The printable area is the page size minus both margins; for example, width 600 with left
		// 40 and right 40 gives 520.
		int width = ps.getWidth() - ps.getLeft() - ps.getRight();
		int height = ps.getHeight() - ps.getTop() - ps.getBottom();
		// render watermark
		Page watermark = page.getWatermark();
		if (watermark != null) {
			renderPage(cxt, watermark);
		}
		// Only the x position of the clip includes the slice's horizontal shift, because the clip
		// is pushed before the origin moves to the margin.
		g.pushClip(left + cxt.getHShift(), top, width, height);
		if (left != 0 || top != 0) {
			g.offsetOrigin(left, top);
		}
		PageHeader header = page.getPageHeader();
		if (header != null) {
			renderChunk2(cxt, header);
			headerHeight = header.getHeight();
			g.offsetOrigin(0, headerHeight);
		}
		Body body = page.getBody();
		if (body != null) {
			GlintTranslator t = new GlintTranslator(cxt);
			renderBody(cxt, body, t);
			// revert takes the origin back to the top of the body, whatever height the parts added
			// up to.
			t.revert();
		}
		// restore the origin
		g.offsetOrigin(0, -headerHeight);
		PageFooter footer = page.getPageFooter();
		if (footer != null) {
			// move way down
			int footerHeight = footer.getHeight();
			// The footer sits at the bottom of the printable area; for example, height 1000, top
			// 50, bottom 50 and footer 100 give 800, counted from the top margin.
			int startOfFooter = ps.getHeight() - ps.getTop() - ps.getBottom() - footerHeight;
			g.offsetOrigin(0, startOfFooter);
			renderChunk2(cxt, footer);
			g.offsetOrigin(0, -startOfFooter);
		}
		// restore the origin
		g.offsetOrigin(-left, -top);
		g.popClip();
	}

	/**
	 * Called by startReport to create the eye.
	 * @param logical the logical report
	 * @param shareImages true if images are to be shared
	 */
	protected void initEye(LogicalReport logical, boolean shareImages) throws IOException {
		m_Eye = new Eye(logical.getCaption(), shareImages);
	}

	/**
	 * Parts stack downward, each moving the origin by its height plus spaceAfter; with a first
	 * part of height 30 and spaceAfter 5, the next part starts at y 35.
	 */
	protected void renderBody(GlintRenderContext cxt, Body body, GlintTranslator t) {
		for (Iterator<BodyPart> it = body.getBodyPartIterator(); it.hasNext(); ) {
			BodyPart c = it.next();
			if (c instanceof Columns) {
				renderColumns(cxt, (Columns)c, t);
			} else {
				renderChunk2(cxt, c);
				int height = c.getHeight();
				int spaceAfter = c.getSpaceAfter();
				t.translate(0, height + spaceAfter);
			}
		}
	}

	/**
	 * Every column starts at the same top, and after each column but the last, y goes back to that
	 * top and x moves right by the column width plus spaceAfter. The outer translator then
	 * advances by the tallest column; columns ending at 120 and 80 move it down 120.
	 */
	protected void renderColumns(GlintRenderContext cxt, Columns columns, GlintTranslator t) {
		int maxHeight = 0;
		GlintTranslator t2 = new GlintTranslator(cxt);
		for (Iterator<Column> it = columns.getColumnIterator(); it.hasNext(); ) {
			Column col = it.next();
			renderColumn(cxt, col, t2);
			// This is read before revertY clears y, so it captures the column's full height
			// including spacing.
			maxHeight = Math.max(maxHeight, t2.getY());
			if (it.hasNext()) {
				int width = col.getWidth();
				int spaceAfter = col.getSpaceAfter();
				t2.revertY();
				t2.translate(width + spaceAfter, 0);
			}
		}
		// This undoes the x moves and the last column's y before the outer translator moves,
		// leaving the origin where the columns began.
		t2.revert();
		t.translate(0, maxHeight);
	}

	protected void renderColumn(GlintRenderContext cxt, Column column, GlintTranslator t) {
		for (Iterator<BodyPart> it = column.getBodyPartIterator(); it.hasNext(); ) {
			BodyPart bp = it.next();
			renderChunk2(cxt, bp);
			int height = bp.getHeight();
			int spaceAfter = bp.getSpaceAfter();
			t.translate(0, height + spaceAfter);
		}
	}

	/**
	 * The TOC entry is pushed before any drawing, so it records this chunk's offset.
	 */
	protected void renderChunk2(GlintRenderContext cxt, LogicalElementHolder chunk) {
		if (chunk instanceof ITOCElement && RenderUtil.isValidTOC(chunk)) {
			pushTOC(cxt, (ITOCElement)chunk);
		}
		String url = chunk.getURL();
		boolean hasURL = StringUtil.notEmpty(url);
		String background = chunk.getBackgroundColor();
		boolean hasBackground = StringUtil.notEmpty(background);
		// A chunk with a URL but no background still gets a rectangle, filled with Color.NONE and
		// drawn with no pen, which gives the link its area.
		if (hasBackground || hasURL) {
			int width = chunk.getWidth();
			int height = chunk.getHeight();
			IGlint g = cxt.getGlint();
			IGlint.PenId none = g.definePen(Pen.NONE);
			IGlint.ColorId fill = null;
			if (hasBackground) {
				fill = g.defineColor(Color.newInstance(StandardColor.lookup(background)));
			} else {
				fill = g.defineColor(Color.NONE);
			}
			if (hasURL) {
				g.setURL(url, chunk.getURLDescription());
			}
			g.drawRect(none, fill, 0, 0, width, height);
			if (hasURL) {
				g.resetURL();
			}
		}
		for (Iterator<LogicalElement> it = chunk.getLogicalElementIterator(); it.hasNext(); ) {
			LogicalElement e = it.next();
			render2(cxt, e);
		}
		// Only Detail, GroupFooter and ReportFooter TOC entries close after their own content; any
		// other TOC chunk stays open until a later pushTOC pops it.
		if (RenderUtil.isValidTOC(chunk) && m_TOCLevel > 0) {
			if (chunk instanceof Detail) {
				if (((Detail)chunk).isTableOfContents()) {
					popTOC(); 
				}
			} else if (chunk instanceof GroupFooter) {
				if (((GroupFooter)chunk).isTableOfContents()) {
					popTOC(); 
				}
			} else if (chunk instanceof ReportFooter) {
				if (((ReportFooter)chunk).isTableOfContents()) {
					popTOC(); 
				}
			}
		}
	}

	/**
	 * Tags with no renderer are skipped silently, and a RenderException is printed while the next
	 * element still renders.
	 */
	protected void render2(GlintRenderContext cxt, LogicalElement e) {
		String name = e.getTagName();
		try {
			IPhysicalRenderer r = m_PhysicalRendererFactory.getRenderer(name);
			if (r != null) {
				r.render(cxt, e);
			}
		} catch (RenderException ex) {
			System.out.println(ex.toString());
		}
	}

	public int getByteCount() {
		return m_Eye.getByteCount();
	}

	/**
	 * Stores the last page number as a decimal string, for example 12 becomes "12", and does
	 * nothing when no total string exists.
	 */
	protected void writePageTotal() {
		if (m_TotalId != null) {
			m_Eye.getResourceManager().setString(m_TotalId, String.valueOf(m_PageCount));
		}
	}

	/**
	 * The loop pops until the level equals the element's TOC level, so a sibling closes the
	 * previous entry; with m_TOCLevel 3 and an element at level 1, two pops happen and the new
	 * entry makes the level 2.
	 */
	protected void pushTOC(PhysicalRenderContext cxt, ITOCElement itoc) {
		if (itoc.isTableOfContents()) {
			while (m_TOCLevel > itoc.getTOCLevel()) {
				popTOC();
			}
			String title = itoc.getTOCTitle();
			Page page = cxt.getPage();
			Point offset = cxt.getOffset();
			m_CurrentTOC = new TOC(m_CurrentTOC, title, page.getPageNumber(), offset.x, offset.y);
			m_TOCLevel++;
		}
	}

	/**
	 * m_X and m_Y hold the sum of all translate calls since the last revert, so the origin shift
	 * can be undone exactly; moves of zero skip the glint call, and revertY keeps the x shift.
	 */
	protected static class GlintTranslator {
		private GlintRenderContext m_Context;
		private int m_X;
		private int m_Y;

		public GlintTranslator(GlintRenderContext cxt) {
			m_Context = cxt;
		}

		public void translate(int x, int y) {
			m_X += x;
			m_Y += y;
			if (x != 0 || y != 0) {
				m_Context.getGlint().offsetOrigin(x, y);
			}
		}

		public void revert() {
			if (m_X != 0 || m_Y != 0) {
				m_Context.getGlint().offsetOrigin(-m_X, -m_Y);
			}
			m_X = 0;
			m_Y = 0;
		}

		public void revertY() {
			if (m_Y != 0) {
				m_Context.getGlint().offsetOrigin(0, -m_Y);
			}
			m_Y = 0;
		}

		public int getY() {
			return m_Y;
		}
	}
}
