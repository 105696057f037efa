/*
 * Lays out body parts onto pages for paged rendering. It follows the paginator of whichever
 * section renderer is on top of the scope stack. Each added body part is either held back as
 * keep-with-next by the section renderer or paginated. Pagination splits a part at an explicit
 * page break, places it by vertical alignment when it fits, and otherwise moves it to the next
 * page or splits it across pages, recursing on the remainder. Page breaks, height checks and
 * repeated group headers are delegated to the current section renderer.
 */
package com.alvator.report2.logical;

import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.Result;
import com.alvator.report2.engine.pl.FilterPageListener;
import com.alvator.report2.logical.layout.SectionSplitter;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.PageBreak;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.util.StringUtil;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class PagedLogicalRenderContext
    extends LogicalRenderContext
{
  protected IPaginator m_Paginator;

  public PagedLogicalRenderContext(PageListener pl, Result result)
  {
    super(getPL(pl, result), result);
  }

  /**
   * Static because it runs inside the super() call. When the result carries a non-empty
   * "Result.Filter" feature, the listener is wrapped in a filter; a NumberFormatException while
   * parsing it is logged and the unwrapped listener is kept.
   */
  private static PageListener getPL(PageListener pl, Result result) {
    if (result != null) {
      String filter = result.getFeature("Result.Filter");
      if (StringUtil.notEmpty(filter)) {
        try {
          pl = new FilterPageListener(pl, filter);
        } catch (NumberFormatException ex) {
          m_Log.error("Can't parse page filter: " + ex);
        }
      }
    }
    return pl;
  }

  @Override
  public void pushScope(StreamedSectionRenderer r) {
    assert (r instanceof PagedSectionRenderer);
    // The paginator is switched before the base class pushes the renderer, so both point at the
    // same section.
    m_Paginator = r.getPaginator();

    super.pushScope(r);
  }

  @Override
  public void popScope()
  {
    super.popScope();
    // After popping, the paginator follows the enclosing section renderer, or becomes null at the
    // outermost level.
    if (m_SectionRenderer != null) {
      m_Paginator = m_SectionRenderer.getPaginator();
    } else {
      m_Paginator = null;
    }
  }

  @Override
  public void setPageHeader(PageHeader ph) {
    super.setPageHeader(ph);
    // The header's height is consumed on the page before the available body height is recomputed.
    m_Paginator.add(ph.getHeight());
    m_Paginator.initAvailableHeight();
  }


  @Override
  public BodyPart addBodyPart(BodyPart bp) {
    // Checked before every body part is placed.
    testRenderExpiry();

    try {
      // Keep-with-next parts are held back only when shorter than the page body. For example, with
      // a body height of 700, a 50-high part is deferred, while a 700-high part is paginated at
      // once.
      if (bp.isKeepWithNext() && (bp.getHeight() < m_Paginator.getBodyHeight())) {
        ((PagedSectionRenderer)m_SectionRenderer).addKeepWithNext(bp);
      } else {
        paginate(bp);
      }
    } catch (RenderException ex) {
      // Pagination errors are logged, not thrown; the part is still recorded below.
      m_Log.error("Can't paginate "+bp.getTagName() + " : "+ex, ex);
    }

    // The map keeps only the most recent body part's raw-to-logical pair.
    m_RawToLogical.clear();
    m_RawToLogical.put(bp.getRaw(), bp);

    return bp;
  }

  @Override
  protected void pageBreak(boolean resetPageCount)
    throws RenderException
  {
    m_SectionRenderer.pageBreak(resetPageCount);
  }

  @Override
  protected void ensureHeightAvailable(int height)
  {
    m_SectionRenderer.ensureHeightAvailable(height);
  }

  protected void paginate(BodyPart bp)
    throws RenderException
  {
    int height = bp.getHeight();
    ((PagedSectionRenderer)m_SectionRenderer).flushKeepWithNext(height);

    // Captured before anything is placed; the no-room branch uses it.
    boolean atTop = m_Paginator.isAtTop();

    PageBreak pageBreak = getExplicitPageBreak(bp);
    if (pageBreak != null) {
      // The break element itself is dropped. The part is split at the break's top, and the page
      // count is reset if the break asks for it. The lower half is paginated again, so later
      // breaks in it are handled one at a time.
      bp.getLogicalElementList().remove(pageBreak);
      SectionSplitter ss = new SectionSplitter(bp, pageBreak.getTop(), true);
      paginate(ss.getAbove());
      pageBreak(pageBreak.isResetPageCount());
      BodyPart below = ss.getBelow();
      // Group headers are repeated only when something remains below the split.
      if (below.getHeight() > 0) {
        m_SectionRenderer.renderRepeatGroupHeaders();
      }

      paginate(below);
    } else if (m_Paginator.canFit(height)) {
      String valign = bp.getVerticalAlign();
      // Top alignment and the default branch behave the same. If the space after does not fit, a
      // page break takes its place.
      if ("Top".equals(valign)) {
        doAddBodyPart(bp);
        m_Paginator.add(height);
        int spaceAfter = bp.getSpaceAfter();
        if (spaceAfter != 0) {
          if (m_Paginator.canFit(spaceAfter)) {
            m_Paginator.add(spaceAfter);
          } else {
            pageBreak(false);
          }
        }
      } else if ("Bottom".equals(valign)) {
        // Bottom alignment pushes the part down by all the unused space, then ends the page. For
        // example, with 300 available and a part 100 high, both the paginator and the contents
        // move down 200.
        int avail = m_Paginator.getAvailableHeight();
        m_Paginator.add(avail - height);
        shiftContents(bp, avail - height);
        doAddBodyPart(bp);
        pageBreak(false);
      } else if ("Center".equals(valign)) {
        int avail = m_Paginator.getAvailableHeight();
        // Integer halving: with 300 available and a part 100 high, the part moves down 100. Only
        // the offset and the part's own height are consumed, so the space below it stays
        // available.
        int offset = (avail-height)/2;
        m_Paginator.add(offset);
        shiftContents(bp, offset);
        doAddBodyPart(bp);
        m_Paginator.add(height);
      } else {
        doAddBodyPart(bp);
        m_Paginator.add(height);
        int spaceAfter = bp.getSpaceAfter();
        if (spaceAfter != 0) {
          if (m_Paginator.canFit(spaceAfter)) {
            m_Paginator.add(spaceAfter);
          } else {
            pageBreak(false);
          }
        }
      }
    } else {  // Not room on current page...
      // A keep-together part that is not at the top and would fit on a fresh page starts a new
      // page and is retried. For example, a body of 700 with 50 of repeated headers leaves 650, so
      // a 600-high part moves. Parts already at the top fall through to splitting.
      if (!atTop && bp.isKeepTogether() && height < availableHeightOnNextPage()) {   // keepTogether means we restart the page
        pageBreak(false);
        m_SectionRenderer.renderRepeatGroupHeaders();
        paginate(bp);
      } else {
        // True when even a fresh page, less repeated headers, is too short for the part.
        boolean forceSplit = height >= availableHeightOnNextPage();
        SectionSplitter ss = new SectionSplitter(bp, m_Paginator.getAvailableHeight(), forceSplit);
        // The upper piece is added directly, without going through pagination again; only the
        // lower piece is paginated recursively.
        doAddBodyPart(ss.getAbove());
        pageBreak(false);
        BodyPart below = ss.getBelow();
        if (below.getHeight() > 0) {
          m_SectionRenderer.renderRepeatGroupHeaders();
        }

        paginate(below);
      }
    }
  }

  /**
   * Returns the first page break directly inside the part; deeper nested elements are not
   * searched.
   */
  protected PageBreak getExplicitPageBreak(BodyPart e)
  {
    Iterator it = e.getLogicalElementIterator();
    while (it.hasNext()) {
      LogicalElement c = (LogicalElement)it.next();
      if (c instanceof PageBreak) {
        return (PageBreak)c;
      }
    }
    return null;
  }

  /**
   * Moves every descendant down by height, recursing into holders. The body part itself grows by
   * the same amount so the shifted contents stay inside it.
   */
  protected void shiftContents(ILogicalElementHolder e, int height)
  {
    if (e instanceof BodyPart) {
      ((BodyPart)e).setHeight(e.getHeight()+height);
    }

    Iterator it = e.getLogicalElementIterator();
    while (it.hasNext()) {
      LogicalElement child = (LogicalElement)it.next();
      child.setTop(child.getTop()+height);
      if (child instanceof ILogicalElementHolder) {
        shiftContents((ILogicalElementHolder)child, height);
      }
    }
  }

  /**
   * Page body height less the repeated group headers' height, for example 700 - 50 = 650.
   */
  protected int availableHeightOnNextPage() {
    int height = m_Paginator.getBodyHeight();
    int repeatingHeadersHeight = m_SectionRenderer.getRepeatGroupHeadersHeight();
    return height-repeatingHeadersHeight;
  }


  private static final Logger m_Log = Logger.getLogger(PagedLogicalRenderContext.class);
}
