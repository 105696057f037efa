/*
 * Collects the page stream into a LogicalReport, reusing the page source's report when it has one,
 * and forwards nothing. When the report ends it numbers pages from 1, restarting at each sequence
 * flagged to reset the count. Every page gets the size of its numbering run as its page count.
 */
package com.alvator.report2.engine.pl;

import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogicalReportPageListener implements PageListener {
  public LogicalReport getLogicalReport() {
    return m_Logical;
  }

  public void startReport(PageSource psrc) throws RenderException {
    m_Logical = psrc.getLogicalReport();
    if (m_Logical == null) {
      m_Logical = new LogicalReport();
    }
  }

  public void startPageSequence(PageSequence ps) throws RenderException {
    m_Logical.addPageSequence(ps);
    m_CurrentPageSequence = ps;
  }

  public void addPage(Page p) throws RenderException {
    // Requires startPageSequence first; pages go to the sequence started most recently.
    m_CurrentPageSequence.addPage(p);
  }

  public void endPageSequence(PageSequence ps) throws RenderException {
    m_CurrentPageSequence = null;
  }

  public void endReport(PageSource psrc) throws RenderException {
    buildPageCounts();
  }

  /**
   * Example: with sequences of 3 and 2 pages where the second resets, the first run gets numbers 1
   * to 3 and count 3, and the second gets 1 to 2 and count 2. A reset on the first sequence
   * flushes an empty run, which changes nothing.
   */
  private void buildPageCounts() throws RenderException {
    List chunk = new ArrayList();
    int pageNo = 1;
    for (Iterator it = m_Logical.getPageSequenceIterator(); it.hasNext();) {
      PageSequence seq = (PageSequence) it.next();
      if (seq.isResetPageCount()) {
        setCount(chunk);
        chunk.clear();
        pageNo = 1;
      }
      List pages = seq.getPageList();
      chunk.addAll(pages);
      int count = pages.size();
      for (int i = 0; i < count; i++) {
        Page page = (Page) pages.get(i);
        page.setPageNumber(pageNo);
        pageNo++;
      }
    }
    setCount(chunk);
  }

  private void setCount(List chunk) {
    int sz = chunk.size();
    for (Iterator it = chunk.iterator(); it.hasNext();) {
      Page page = (Page) it.next();
      page.setPageCount(sz);
    }
  }

  private LogicalReport m_Logical;
  private PageSequence m_CurrentPageSequence;
}
