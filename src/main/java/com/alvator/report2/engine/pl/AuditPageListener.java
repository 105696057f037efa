/*
 * Wraps another page listener, passing every call on to it while reporting progress through the
 * error handler obtained from Elixir and counting forwarded pages. After the report ends it stores
 * that count as page-count in the result's job info and clears the progress message.
 */
package com.alvator.report2.engine.pl;

import com.alvator.arch.Elixir;
import com.alvator.arch.IErrorHandler;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.engine.Result;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

import org.apache.log4j.Logger;

public class AuditPageListener implements PageListener {
  public AuditPageListener(PageListener next, Result result) {
    m_Next = next;
    m_Result = result;
    m_ErrorHandler = Elixir.get(IErrorHandler.class);
  }

  public void startReport(PageSource psrc) throws RenderException {
    m_ErrorHandler.setProgress("Report Started");
    m_Next.startReport(psrc);
  }

  public void startPageSequence(PageSequence ps) throws RenderException {
    // The start message appears only while no page has been forwarded yet.
    if (m_PageCount == 0) {
      m_ErrorHandler.setProgress("Rendering Started");
    }
    m_Next.startPageSequence(ps);
  }

  public void addPage(Page p) throws RenderException {
    // The progress message names the page even if the interrupt check below then drops it. Dropped
    // pages are not counted, so page-count reflects only the pages that were forwarded.
    m_ErrorHandler.setProgress("Rendering Page " + (m_PageCount + 1));
    if (Thread.currentThread().isInterrupted()) {
      Logger.getLogger(AuditPageListener.class).warn("Interrupt detected in addPage");
      return; // the page is dropped
    }
    m_Next.addPage(p);
    m_PageCount++;
  }

  public void endPageSequence(PageSequence ps) throws RenderException {
    m_Next.endPageSequence(ps);
  }

  public void endReport(PageSource psrc) throws RenderException {
    m_ErrorHandler.setProgress("Rendering Complete");
    m_Next.endReport(psrc);
    m_ErrorHandler.setProgress("Report Complete");
    // A null result skips recording the count.
    if (m_Result != null) {
      m_Result.getJobInfo().setInteger("page-count", m_PageCount);
    }
    m_ErrorHandler.setProgress(null);
    m_Next = null;
    m_Result = null;
    m_ErrorHandler = null;
  }

  private PageListener m_Next;
  private Result m_Result;
  private int m_PageCount;
  private IErrorHandler m_ErrorHandler;
}
