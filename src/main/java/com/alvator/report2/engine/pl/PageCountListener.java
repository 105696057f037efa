/*
 * Buffers sequences and their pages so each page can learn its number and the total before the
 * next listener sees it. startReport goes through at once, but sequences are replayed only when a
 * sequence that resets the count starts or when the report ends. At that point the buffered pages
 * are numbered consecutively from 1, all given the run's size as page count, and forwarded with
 * their sequence start and end calls. The throbber, if present, is updated on each buffered page
 * and again on each replayed page.
 */
package com.alvator.report2.engine.pl;

import com.alvator.arch.Elixir;
import com.alvator.arch.IThrobber;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageCountListener implements PageListener {
  public PageCountListener(PageListener next) {
    m_Next = next;
    m_Throbber = Elixir.get(IThrobber.class);
  }

  public void startReport(PageSource psrc) throws RenderException {
    m_Next.startReport(psrc);
  }

  public void startPageSequence(PageSequence ps) throws RenderException {
    // The flush runs before the new sequence is registered, so it closes only the previous run.
    if (ps.isResetPageCount()) {
      flushPriorPages();
    }
    m_Current = new PS(ps);
    m_PageSequences.add(m_Current);
  }

  public void addPage(Page p) throws RenderException {
    if (m_Throbber != null) {
      m_Throbber.updateThrobber();
    }
    // Needs startPageSequence first, since m_Current is null outside a sequence.
    m_Current.pages.add(p);
    m_Pages.add(p);
  }

  public void endPageSequence(PageSequence ps) throws RenderException {
    m_Current = null;
  }

  public void endReport(PageSource psrc) throws RenderException {
    flushPriorPages();
    m_Next.endReport(psrc);
    if (m_Throbber != null) {
      m_Throbber.resetThrobber();
    }
    m_Next = null;
    m_Current = null;
    m_Pages = null;
    m_PageSequences = null;
  }

  private void flushPriorPages() {
    setPageCounts();
    for (Iterator<PS> it = m_PageSequences.iterator(); it.hasNext();) {
      PS ps = it.next();
      m_Next.startPageSequence(ps.ps);
      for (Iterator<Page> it2 = ps.pages.iterator(); it2.hasNext();) {
        Page p = it2.next();
        if (m_Throbber != null) {
          m_Throbber.updateThrobber();
        }
        m_Next.addPage(p);
      }
      m_Next.endPageSequence(ps.ps);
    }
    m_PageSequences.clear();
  }

  /**
   * Example: two buffered sequences of 2 and 3 pages get numbers 1 to 5 and count 5, and both
   * sequences cache 5. m_Pages is cleared here, while m_PageSequences keeps its pages for the
   * replay.
   */
  private void setPageCounts() {
    int pageNumber = 1;
    int pageCount = m_Pages.size();
    for (Iterator<Page> it = m_Pages.iterator(); it.hasNext();) {
      Page p = it.next();
      p.setPageNumber(pageNumber++);
      p.setPageCount(pageCount);
    }
    m_Pages.clear();
    for (Iterator<PS> it = m_PageSequences.iterator(); it.hasNext();) {
      PS ps = it.next();
      ps.ps.setCachedPageCount(pageCount);
    }
  }

  private PageListener m_Next;
  private IThrobber m_Throbber;

  private List<PS> m_PageSequences = new ArrayList<PS>();
  private List<Page> m_Pages = new ArrayList<Page>();
  private PS m_Current;

  /**
   * Pairs a sequence with the pages buffered for it, in arrival order.
   */
  private class PS {
    public PageSequence ps;

    public PS(PageSequence ps) {
      this.ps = ps;
    }
    
    public List<Page> pages = new ArrayList<Page>();
  }

}
