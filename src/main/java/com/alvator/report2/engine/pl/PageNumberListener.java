package com.alvator.report2.engine.pl;

import com.alvator.arch.Elixir;
import com.alvator.arch.IThrobber;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

/**
 * 
 * Pages from each page sequence are numbered sequentially
 * starting at the beginning of the report.  For paginated documents which contain
 * logical sub-documents (e.g., a book  w/ title, intro, contents),
 * page numbers may need to start fresh at certain points (e.g., main contents might be numbered 1, 2, 3).
 * In FO's, page sequences have a reset-page-count spec.
 */
public class PageNumberListener implements PageListener {

	/**
	 * The throbber is looked up once here and may be null, so every use below checks for null.
	 */
	public PageNumberListener(PageListener next) {
		m_Next = next;
		m_Throbber = Elixir.get(IThrobber.class);
	}
	
	public void startReport(PageSource psrc) throws RenderException {
		m_PageNo = 1;
		m_Next.startReport(psrc);
	}

	public void startPageSequence(PageSequence ps) throws RenderException {
		// The reset happens before forwarding, so listeners further down see the sequence with the
		// counter already back at 1.
		if (ps.isResetPageCount()) { m_PageNo = 1; }		
		m_Next.startPageSequence(ps);
	}
	
	public void addPage(Page p) throws RenderException {
		// Post-increment: the page takes the current number and the counter moves on, so the first
		// page after a start or reset is 1.
		p.setPageNumber(m_PageNo++);
        if (m_Throbber != null) { m_Throbber.updateThrobber(); }
		m_Next.addPage(p);
	}
		
	public void endPageSequence(PageSequence ps) throws RenderException {
		// This is the last number handed out. After pages 1, 2, 3 the counter is 4, so 3 is
		// cached. It equals this sequence's own page count only if numbering restarted at its
		// start.
		ps.setCachedPageCount(m_PageNo-1);
		m_Next.endPageSequence(ps);
	}

	public void endReport(PageSource psrc) throws RenderException {
		m_Next.endReport(psrc);
        if (m_Throbber != null) { m_Throbber.resetThrobber(); }
		// Once the references are dropped, a later startReport on this instance fails on the null
		// m_Next.
		m_Next = null;
        m_Throbber = null;
	}
	
	private PageListener m_Next;
    private IThrobber m_Throbber;
	private int m_PageNo;
}
