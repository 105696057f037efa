/*
 * Forwards only the pages whose 1-based position in the whole report falls within a page range
 * parsed by IntRange. A sequence's start is held back until its first shown page, and its end is
 * forwarded only if that start was, so sequences with no shown pages vanish. Table-of-contents
 * headers and footers on skipped pages are recorded as stripped copies. These copies are inserted
 * at the front of the next shown page's body, so TOC entries from skipped pages still reach the
 * output.
 */
package com.alvator.report2.engine.pl;

import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.GroupFooter;
import com.alvator.report2.logical.model.GroupHeader;
import com.alvator.report2.logical.model.ITOCElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.ReportFooter;
import com.alvator.report2.logical.model.ReportHeader;
import com.alvator.util.IntRange;

import java.util.Iterator;
import java.util.Stack;

public class FilterPageListener implements PageListener {
  public FilterPageListener(PageListener next, String range) {
    m_Next = next;
    m_IntRange = new IntRange(range);
  }

  public void startReport(PageSource psrc) throws RenderException {
    m_PageCount = 0;
    m_Next.startReport(psrc);
  }

  public void startPageSequence(PageSequence ps) throws RenderException {
    m_CurrentPS = ps;
  }

  public void addPage(Page p) throws RenderException {
    // Counting before the test makes the first page number 1. The count runs across sequences and
    // resets only in startReport.
    m_PageCount++;
    if (isShowPage()) {
      if (m_CurrentPS != null) {
        m_Next.startPageSequence(m_CurrentPS);
        m_CurrentPS = null;
      }
      flushSkippedTOC(p);
      m_Next.addPage(p);
    }
    else {
      addSkippedTOC(p);
    }
  }

  public void endPageSequence(PageSequence ps) throws RenderException {
    // A non-null m_CurrentPS means no page of this sequence was shown, so its start was never
    // forwarded and neither is its end.
    if (m_CurrentPS == null) {
      m_Next.endPageSequence(ps);
    }
    else {
      m_CurrentPS = null;
    }
  }

  public void endReport(PageSource psrc) throws RenderException {
    m_Next.endReport(psrc);
    m_Next = null;
    m_IntRange = null;
    m_CurrentPS = null;
    m_SkippedTOC = null;
  }

  protected boolean isShowPage() {
    return m_IntRange.contains(m_PageCount);
  }

  private void addSkippedTOC(Page p) {
    Body body = p.getBody();
    for (Iterator it = body.getBodyPartIterator(); it.hasNext(); ) {
      addSkippedTOC((BodyPart) it.next());
    }
  }

  /**
   * A header pushes a copy. A footer whose top entry is a recorded header cancels it by popping,
   * since the pair opened and closed within skipped pages. Otherwise the footer copy is pushed so
   * the closing still reaches the output.
   */
  private void addSkippedTOC(BodyPart bp) {
    if (isSignificantHeader(bp)) {
      m_SkippedTOC.push(buildFix(bp));
    }
    else if (isSignificantFooter(bp)) {
      if (m_SkippedTOC.size() > 0) {
        BodyPart toc = m_SkippedTOC.peek();
        if (isHeader(toc)) {
          m_SkippedTOC.pop();
        }
        else {
          m_SkippedTOC.push(buildFix(bp));
        }
      }
      else {
        m_SkippedTOC.push(buildFix(bp));
      }
    }
  }

  /**
   * Popping and inserting each part at index 0 restores push order. Example: with A pushed and
   * then B, B goes to index 0 and A goes in front of it, giving A, B ahead of the page's own
   * parts.
   */
  private void flushSkippedTOC(Page p) {
    Body body = p.getBody();
    while (m_SkippedTOC.size() > 0) {
      body.addBodyPart(0, m_SkippedTOC.pop());
    }
  }

  private boolean isHeader(BodyPart bp) {
    return bp instanceof ReportHeader || bp instanceof GroupHeader;
  }

  /**
   * Only report or group headers that pass RenderUtil.isValidTOC and are flagged as table of
   * contents count.
   */
  private boolean isSignificantHeader(BodyPart bp) {
    if (bp instanceof ReportHeader || bp instanceof GroupHeader) {
      if (!RenderUtil.isValidTOC(bp)) {
        return false;
      }
      if (!((ITOCElement) bp).isTableOfContents()) {
        return false;
      }
      return true;
    }
    return false;
  }

  private boolean isSignificantFooter(BodyPart bp) {
    if (RenderUtil.isValidTOC(bp)) {
      if (bp instanceof ReportFooter) {
        return ((ReportFooter) bp).isTableOfContents();
      }
      if (bp instanceof GroupFooter) {
        return ((GroupFooter) bp).isTableOfContents();
      }
    }
    return false;
  }

  /**
   * Copies carry only the TOC settings, not content: headers keep the flag, title and level, and
   * footers keep just the flag. Callers pass only the four types tested here, so null is never
   * pushed.
   */
  private BodyPart buildFix(BodyPart bp) {
    if (bp instanceof ReportHeader) {
      ITOCElement toc = (ITOCElement) bp;
      ReportHeader ret = new ReportHeader();
      ret.setTableOfContents(toc.isTableOfContents());
      ret.setTOCTitle(toc.getTOCTitle());
      ret.setTOCLevel(toc.getTOCLevel());
      return ret;
    }
    if (bp instanceof GroupHeader) {
      ITOCElement toc = (ITOCElement) bp;
      GroupHeader ret = new GroupHeader();
      ret.setTableOfContents(toc.isTableOfContents());
      ret.setTOCTitle(toc.getTOCTitle());
      ret.setTOCLevel(toc.getTOCLevel());
      return ret;
    }
    if (bp instanceof GroupFooter) {
      GroupFooter toc = (GroupFooter) bp;
      GroupFooter ret = new GroupFooter();
      ret.setTableOfContents(toc.isTableOfContents());
      return ret;
    }
    if (bp instanceof ReportFooter) {
      ReportFooter toc = (ReportFooter) bp;
      ReportFooter ret = new ReportFooter();
      ret.setTableOfContents(toc.isTableOfContents());
      return ret;
    }
    return null;
  }

  protected IntRange m_IntRange;
  protected PageListener m_Next;
  protected PageSequence m_CurrentPS;
  protected int m_PageCount;
  /**
   * Recorded TOC copies waiting for the next shown page; flushSkippedTOC empties it.
   */
  protected Stack<BodyPart> m_SkippedTOC = new Stack<BodyPart>();
}
