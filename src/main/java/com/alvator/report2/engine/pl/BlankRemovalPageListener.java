/*
 * Passes every call to the next listener except blank pages, as judged by RenderUtil, which are
 * dropped unless the current sequence asks to keep them.
 */
package com.alvator.report2.engine.pl;

import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

public class BlankRemovalPageListener implements PageListener {
  public BlankRemovalPageListener(PageListener next) {
    m_Next = next;
  }

  public void startReport(PageSource psrc) throws RenderException {
    m_Next.startReport(psrc);
  }

  public void startPageSequence(PageSequence ps) throws RenderException {
    m_Next.startPageSequence(ps);
    // The flag is read per sequence, so each sequence's setting applies only to its own pages.
    m_KeepBlanks = ps.isKeepBlankPages();
  }

  public void addPage(Page p) throws RenderException {
    if (m_KeepBlanks || !RenderUtil.isBlank(p)) {
      m_Next.addPage(p);
    }
  }

  public void endPageSequence(PageSequence ps) throws RenderException {
    m_Next.endPageSequence(ps);
  }

  public void endReport(PageSource psrc) throws RenderException {
    m_Next.endReport(psrc);
    m_Next = null;
  }

  private PageListener m_Next;
  private boolean m_KeepBlanks;
}
