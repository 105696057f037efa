/*
 * Collects pages into an Eye but creates the renderer only at the first page sequence, reading the
 * render details from the page source saved by startReport. Each page is passed on one horizontal
 * slice at a time, with its height adjusted first when output is not paged. endReport finishes
 * rendering, stores the Eye into the wrapped result and drops both references, so one listener
 * serves one report.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;

/**
 * Renders the pages into an Eye that is handed to the result.
 */
public class GlintModelPageListener implements PageListener {
	private boolean m_Initialised;
	private PageSource m_PageSource;
	private Result m_Result;
	private EyeRenderer m_Renderer;
	private boolean m_Paged;
	private boolean m_FillBackground;

	public GlintModelPageListener(Result result) {
		m_Result = result;
	}

	public void startReport(PageSource psrc) throws RenderException {
		m_PageSource = psrc;
	}

	private void init() throws RenderException {
		m_Initialised = true;
		RenderDetails rd = m_PageSource.getRenderDetails();
		m_Paged = GlintStreamPageListener.isPaged(rd);
		m_FillBackground = GlintStreamPageListener.isFillBackground(rd);
		boolean shareImages = true;
		// Images are always shared here.
		m_Renderer = new EyeRenderer(true);
		m_Renderer.startReport(m_PageSource);
	}

	public void startPageSequence(PageSequence ps) throws RenderException {
		if (!m_Initialised) {
			init();
		}
		m_Renderer.startPageSequence(ps);
	}

	/**
	 * The renderer exists only after startPageSequence has run init, so a page must not arrive
	 * before it.
	 */
	public void addPage(Page p) throws RenderException {
		if (!m_Paged) {
			GlintStreamPageListener.adjustHeight(p);
		}
		PageSetup ps = p.getPageSetup();
		int hCount = ps.getHorizontalPageCount();
		for (int h = 0; h < hCount; h++) {
			m_Renderer.renderPage(p, h, m_FillBackground);
		}
	}

	public void endPageSequence(PageSequence ps) throws RenderException {
	}

	public void endReport(PageSource psrc) throws RenderException {
		m_Renderer.endReport(psrc);
		// m_Result must be a ResultWrapper holding a GlintResult, or the casts throw
		// ClassCastException.
		GlintResult r = (GlintResult)((ResultWrapper)m_Result).result;
		r.setResult(m_Renderer.getEye());
		m_Result = null;
		m_Renderer = null;
	}
}
