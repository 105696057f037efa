/*
 * Renders paginated logical report pages into one RTF document held in a GlintRTF object.
 * startReport creates that object; addPage then takes each page, adding page setup and document
 * info from the first page before drawing each horizontal slice through renderPage; close writes
 * the accumulated RTF out. renderPage draws the watermark, header, body and footer by moving the
 * drawing origin, and each element is drawn by a renderer looked up by tag name.
 */
package com.alvator.report2.physical.rtf;

import com.alvator.glint.Color;
import com.alvator.glint.ColorManager;
import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.engine.RTFPipeline2;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.physical.PhysicalRenderer;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.rtf.GlintRTF;
import com.alvator.rtf.InfoGroup;
import com.alvator.rtf.RTFPageSetup;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RTFRenderer
	extends PhysicalRenderer
	implements GraphicsCodes
{
    public RTFRenderer(OutputStream os)
    {
        super(RTFPipeline2.FACTORY);

        m_OutputStream = os;
    }

    /**
     * Must follow startReport, which creates m_Glint. The writer uses the platform default charset
     * and is flushed but not closed, so the caller still owns the stream; the Glint object is
     * disposed only after its output is written.
     */
    public void close()
	throws IOException
    {
        OutputStreamWriter w = new OutputStreamWriter(m_OutputStream);
        m_Glint.writeTo(w);
        w.flush();
        m_Glint.dispose();
    }

    public void startReport(PageSource psrc)
	throws RenderException
    {
		RenderDetails rd = psrc.getRenderDetails();
		// Only the exact, case-sensitive value "Yes" turns Word 2003 mode on; a missing or any
		// other value leaves it off.
		boolean word2003 = "Yes".equals(rd.getParameterValue("Word2003"));
        m_Glint = new GlintRTF(word2003);
        super.startReport(psrc);
        m_Caption = psrc.getLogicalReport().getCaption();
    }

    public void addPage(Page page)
    {
        PageSetup ps = page.getPageSetup();
        // Paper size, margins and the info group are global to the RTF document, so they come from
        // the first page only. If that page has a horizontal count of zero, m_PageCount stays 0
        // and the next page adds them again.
        if (m_PageCount == 0) {
            RTFPageSetup rtfps = new RTFPageSetup();
            rtfps.setPaper(ps.getWidth(), ps.getHeight(),
						   ps.getOrientation());
            rtfps.setMargins(ps.getLeft(),
							 ps.getTop(),
							 ps.getRight(),
							 ps.getBottom());
            m_Glint.addGlobal(rtfps);

            InfoGroup info = new InfoGroup();
            info.setTitle(m_Caption);
            info.setAuthor("Elixir Report");
            m_Glint.addGlobal(info);
        }

        // perform horizontal paging if necessary
        int hCount = ps.getHorizontalPageCount();
        // Each horizontal slice gets its own context with a 1-based index and counts as one page,
        // e.g. a count of 3 renders the page three times and adds 3 to m_PageCount; all contexts
        // share m_Cache.
        for (int h = 0; h < hCount; h++) {
            GlintRenderContext cxt =
                new GlintRenderContext(this, h + 1, page, m_Glint, m_Cache, false);
            renderPage(cxt, page);
            cxt.dispose();
            m_PageCount++;
        }
    }

	public String getMimeType()
	{
		return "application/rtf";
	}

    /**
     * Every origin offset made here is undone before returning, and the clip is pushed first and
     * popped last, so the caller's state is unchanged. The watermark recurses with the same
     * context before the margin offset, so it applies its own clip and margins.
     */
    public void renderPage(GlintRenderContext cxt, Page page)
    {
        int headerHeight = 0;

        IGlint g = cxt.getGlint();
        PageSetup ps = page.getPageSetup();

        // offset to margins
        int left   = ps.getLeft();
        int top    = ps.getTop();
        int width  = ps.getWidth() - ps.getLeft() - ps.getRight();
        int height = ps.getHeight() - ps.getTop() - ps.getBottom();
        g.pushClip(left + cxt.getHShift(), top, width, height);

        // render the page watermark
        Page watermark = page.getWatermark();
        if (watermark != null) {
            renderPage(cxt, watermark);
        }

        // offset to top of report area for each page
        g.offsetOrigin(left, top);

        // render the page header
        PageHeader header = page.getPageHeader();
        if (header != null) {
            renderChunk2(cxt, header);
            headerHeight = header.getHeight();
            g.offsetOrigin(0, headerHeight);
        }

        // render the body and move down
        Body body = page.getBody();
        GlintTranslator t = new GlintTranslator(cxt);
        renderBody(cxt, body, t);
        t.revert();
        // The translator has already undone the body moves, so removing the header height puts the
        // origin back at the top margin.
        g.offsetOrigin(0, -headerHeight);

        // render the page footer
        PageFooter footer = page.getPageFooter();
        if (footer != null) {
            int footerHeight = footer.getHeight();
            // The footer sits at the bottom of the printable area: height 15840, top and bottom
            // margins 1440 and footer height 720 put it 12240 below the top margin.
            int startOfFooter =
                ps.getHeight() - ps.getTop() - ps.getBottom() - footerHeight;
            g.offsetOrigin(0, startOfFooter);
            renderChunk2(cxt, footer);
            g.offsetOrigin(0, -startOfFooter);
        }

        // remove margin offset
        g.offsetOrigin(-left, -top);
        g.popClip();
    }

    /**
     * Body parts stack vertically: after each non-column part the origin moves down by its height
     * plus its space after, through t so the caller can revert it.
     */
    protected void renderBody(GlintRenderContext cxt, Body body,
		GlintTranslator t)
    {
        Iterator it = body.getBodyPartIterator();
        while (it.hasNext()) {
            BodyPart c = (BodyPart)it.next();
            if (c instanceof Columns) {
                renderColumns(cxt, (Columns)c, t);
            }
            else {
                renderChunk2(cxt, c);
				int height = c.getHeight();
				int spaceAfter = c.getSpaceAfter();
				t.translate(0, height + spaceAfter);
            }
        }
    }

    /**
     * Columns share a private translator: each starts at the same top, the next one width plus
     * space after to the right. Afterwards that translator is reverted and t moves down by the
     * tallest column, e.g. columns ending at 300 and 500 move it 500.
     */
    protected void renderColumns(GlintRenderContext cxt, Columns columns,
		GlintTranslator t)
    {
		int maxHeight = 0;

		GlintTranslator t2 = new GlintTranslator(cxt);

		Iterator it = columns.getColumnIterator();
		while (it.hasNext()) {
			Column col = (Column)it.next();
			renderColumn(cxt, col, t2);
			maxHeight = Math.max(maxHeight, t2.getY());
			if (it.hasNext()) {
				int width = col.getWidth();
				int spaceAfter = col.getSpaceAfter();
				t2.revertY();
				t2.translate(width + spaceAfter, 0);
			}
		}
		t2.revert();
		t.translate(0, maxHeight);

	}

	protected void renderColumn(GlintRenderContext cxt, Column column,
		GlintTranslator t)
	{
		Iterator it = column.getBodyPartIterator();
		while (it.hasNext()) {
			BodyPart bp = (BodyPart)it.next();
            renderChunk2(cxt, bp);
			int height = bp.getHeight();
			int spaceAfter = bp.getSpaceAfter();
			t.translate(0, height + spaceAfter);
        }
    }
	/**
	 * Sums every offset it applies to the context's glint so revert can undo them in one call:
	 * translate(0, 200) twice then revert applies offsetOrigin(0, -400). revertY undoes only the
	 * vertical total, which getY reports.
	 */
	protected static class GlintTranslator
	{
        private GlintRenderContext m_Context;
        private int m_X;
        private int m_Y;

        public GlintTranslator(GlintRenderContext cxt)
        {
            m_Context = cxt;
        }

        public void translate(int x, int y)
		{
            m_X += x;
            m_Y += y;
            m_Context.getGlint().offsetOrigin(x, y);
        }

        public void revert()
		{
            m_Context.getGlint().offsetOrigin(-m_X, -m_Y);
            m_X = 0;
            m_Y = 0;
        }

        public void revertY()
		{
            m_Context.getGlint().offsetOrigin(0, -m_Y);
            m_Y = 0;
        }

        public int getY()
		{
            return m_Y;
        }
    }

    protected void renderChunk2(GlintRenderContext cxt,
		LogicalElementHolder chunk)
    {
        // A non-empty background colour is painted as a rectangle of the chunk's full size at the
        // current origin with pen id 0, before the elements, so they draw over it.
        String backgroundColor = chunk.getBackgroundColor();
        if (StringUtil.notEmpty(backgroundColor)) {
			Color c = ColorManager.lookup(backgroundColor);
            IGlint g = cxt.getGlint();
            IGlint.ColorId fill = g.defineColor(c);
            IGlint.PenId pen = new IGlint.PenId(0);
            g.drawRect(pen, fill, 0, 0, chunk.getWidth(), chunk.getHeight());
        }

        Iterator it = chunk.getLogicalElementIterator();
        while (it.hasNext()) {
            LogicalElement e = (LogicalElement)it.next();
            render2(cxt, e);
        }
    }

    /**
     * Elements whose tag has no renderer are skipped; a RenderException from one element is logged
     * and the remaining elements still render.
     */
    protected void render2(GlintRenderContext cxt, LogicalElement e)
    {
        String name = e.getTagName();
        try {
			IPhysicalRenderer r = m_PhysicalRendererFactory.getRenderer(name);
            if (r != null) {
				r.render(cxt, e);
            }
        }
        catch (RenderException ex) {
            m_Log.error(ex.toString());
        }
    }

    protected Map<String, Object> m_Cache = new HashMap<>();
    protected OutputStream m_OutputStream;
    protected GlintRTF m_Glint;
    protected int m_PageCount;
	protected String m_Caption;
}
// End of RTFRenderer.java
