/*
 * Buffers a report's page events and replays them to the next listener only when the report ends.
 * Sequences and their pages are kept in arrival order, then forwarded as start, pages and end for
 * each sequence, between one startReport and one endReport. addPage needs a sequence started
 * first. After the replay the listener drops its buffer and downstream reference.
 */
package com.alvator.report2.logical;

import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreePageListener implements PageListener {

    public TreePageListener(PageListener next) {
        m_Next = next;
    }

    public void startReport(PageSource psrc) throws RenderException {
        m_PageSequences.clear();
    }

    public void startPageSequence(PageSequence ps) throws RenderException {
        m_CurrentPageSequence = new PageSequenceEntry(ps);
        m_PageSequences.add(m_CurrentPageSequence);
    }

    public void addPage(Page p) throws RenderException {
        m_CurrentPageSequence.pages.add(p);
    }

    public void endPageSequence(PageSequence ps) throws RenderException {
        m_CurrentPageSequence = null;
    }

    /**
     * The report start is forwarded here rather than in startReport, so the next listener receives
     * pages only after the whole tree is built.
     */
    public void endReport(PageSource psrc) throws RenderException {
        m_Next.startReport(psrc);
        Iterator it = m_PageSequences.iterator();
        while (it.hasNext()) {
            PageSequenceEntry ps = (PageSequenceEntry)it.next();
            m_Next.startPageSequence(ps.ps);
            Iterator it2 = ps.pages.iterator();
            while (it2.hasNext()) {
                m_Next.addPage((Page)it2.next());
            }
            m_Next.endPageSequence(ps.ps);
        }
        m_Next.endReport(psrc);
        m_Next = null;
        m_PageSequences = null;
        m_CurrentPageSequence = null;
    }

    private class PageSequenceEntry {
        public PageSequenceEntry(PageSequence ps) {
            this.ps = ps;
        }
        public PageSequence ps;
        public List<Page> pages = new ArrayList<Page>();
    }

    private PageListener m_Next;

    private List<PageSequenceEntry> m_PageSequences =
            new ArrayList<PageSequenceEntry>();
    private PageSequenceEntry m_CurrentPageSequence;
}
