package com.alvator.report2.logical;

import com.alvator.js.JavaScriptEngine;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.GroupFooter;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.ReportFooter;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionFooter;
import com.alvator.report2.raw.model.SectionHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The <code>PagedSectionRenderer</code> class renders sections with paging.
 */

public class PagedSectionRenderer extends StreamedSectionRenderer
{

  /////////////////////
  //  Fields
  /////////////////////

  /**
   * Minimum body height (=Usable height-Header height-Footer height)
   */
  public static final int MINIMUM_BODY_HEIGHT = 200;

  private boolean m_ShowPaginatorProgress = true;
  private boolean m_RepeatHeadersNeedRendering;

  /**
   * Parts waiting to be paginated together. A GroupFooter is kept even at zero height; other
   * zero-height parts are never added.
   */
  protected List<BodyPart> m_KeepWithNextList;
  /**
   * Sum of the heights of the parts in m_KeepWithNextList. It reads 0 only while
   * renderRepeatGroupHeaders runs, and is reset to 0 on each flush.
   */
  protected int m_KeepWithNextHeight;

  private static final Logger m_Log =
      Logger.getLogger(PagedSectionRenderer.class);

  protected MultiColumnPaginator m_Paginator;


  /////////////////////
  //  Constructor
  /////////////////////

  /**
   * Constructs a new PagedSectionRenderer for the given Logical Report.
   *
   * @param report The logical report.
   */
  public PagedSectionRenderer(LogicalReport report)
  {
    super(report);
    m_KeepWithNextList = new ArrayList<BodyPart>();
  }


  /////////////////////
  //  Methods
  /////////////////////

  /**
   * Decide whether or not to show paginator progress when it is debug
   * enabled. If set to false paginator progress on particular pages is
   * not shown in the log file. The default is true.
   *
   * @param b true if progress is desired (only in DEBUG mode)
   */
  public void setShowPaginatorProgress(boolean b)
  {
    m_ShowPaginatorProgress = b;
  }


  /**
   * Initialize paginator.
   *
   * @return true if successful
   */
  protected boolean setupPaginator()
  {

    m_Paginator = new MultiColumnPaginator(m_Section, m_ShowPaginatorProgress);
    JavaScriptEngine jse = JavaScriptEngine.getInstance();
    // Exposed to scripts as "Paginator". dispose() undeclares it.
    jse.declareBean("Paginator", m_Paginator);

    // Check that the page header and footer leave enough room for the
    // body and report the error if they don't.
    if (m_Paginator.getBodyHeight() <= MINIMUM_BODY_HEIGHT)
    {
      m_Log.error("Page header and footer leave insufficient space " +
          "to render report");
      return false;
    }
    return true;

  }


  /**
   * Returns the paginator for this renderer.
   *
   * @return the paginator
   */
  public IPaginator getPaginator()
  {
    return m_Paginator;
  }


  /**
   * Free any resources used by this renderer. In particular, the
   * paginator is undeclared from the JavaScript engine and disposed.
   */
  public void dispose()
  {
    // A second dispose() call only reaches super.dispose(), since the paginator is already null.
    if (m_Paginator != null)
    {
      JavaScriptEngine jse = JavaScriptEngine.getInstance();
      jse.undeclareBean("Paginator");
      m_Paginator.dispose();
      m_Paginator = null;
    }
    super.dispose();
  }


  /**
   * Renders the section header.
   *
   * @return boolean if visited
   * @exception RenderException if rendering failed
   */
  public boolean renderSectionHeader() throws RenderException
  {
    boolean ret = super.renderSectionHeader();
    // The height used by the section header becomes dead height and the body Y position restarts
    // at 0.
    m_Paginator.initAvailableHeight();
    startSection();
    return ret;
  }


  /**
   * Renders the section footer.
   *
   * @return boolean if visited
   * @exception RenderException if rendering failed
   */
  public boolean renderSectionFooter() throws RenderException
  {
    // Group headers still pending from a page break are emitted before the section closes.
    if (m_RepeatHeadersNeedRendering)
      renderRepeatGroupHeaders();

    endSection();
    SectionFooter sf;
    boolean ret = false;

    SectionHeader sh = m_Section.getSectionHeader();
    boolean shShown = m_Section.isShowSectionHeader() && sh != null
        && sh.isVisible();
    if (m_Section.isShowSectionFooter())
    {
      sf = m_Section.getSectionFooter();
      if (sf != null && sf.isVisible())
      {
        // Set TOC flag like section header
        if (sh != null)
          sf.setTableOfContents(sh.isTableOfContents());

        ret = renderChunk(sf, sf);
      }
    }
    else if (shShown)
    {
      // With the section footer hidden but the header shown, a zero-height shrinkable footer is
      // added in its place, carrying the header's TOC flag.
      assert (sh != null);
      ReportFooter lgf = new ReportFooter();
      sf = new SectionFooter();
      sf.setCaption("Section Footer");
      sf.setShrinkable(true);
      lgf.setRaw(sf);
      lgf.setTableOfContents(sh.isTableOfContents());

      lgf.setHeight(0);
      m_LogicalRenderContext.addBodyPart(lgf);
      ret = true;
    }
    // Pending keep-with-next parts are flushed before the last page footer is rendered.
    flushKeepWithNext(0);
    renderLastPageFooter();
    // Remove section bindings
    m_ScriptEngine.popJSScope();
    return ret;
  }


  /**
   * To be called at the start of a section.
   */
  protected void startSection()
  {
    if (m_Paginator.hasColumns())
      startOfColumns();
  }


  /**
   * To be called at the end of a section.
   */
  protected void endSection()
  {
    if (m_Paginator.hasColumns())
      endOfColumns();
  }


  /**
   * Renders the detail row if one has been read in, and resets
   * the section if break processing has occurred.
   *
   * @param section the section
   * @return boolean if visited
   * @exception RenderException if rendering failed
   */
  public boolean renderDetail(Section section) throws RenderException
  {
    if (m_RepeatHeadersNeedRendering)
    {
      renderRepeatGroupHeaders();
    }

    boolean ret = super.renderDetail(section);
    // in across-then-down layout each rendered detail moves on to the
    // next column, or to a new row of columns
    if (ret && m_Paginator.isAcrossThenDown())
    {
      if (m_Paginator.hasMoreColumns())
      {
        m_Paginator.newColumn();
        startOfColumn();
      }
      else
      {
        endOfColumns();
        startOfColumns();
      }
    }
    return ret;
  }


  /**
   * Renders the page footer in this class.
   *
   * @exception RenderException if rendering failed
   */
  protected void renderLastPageFooter() throws RenderException
  {
    if (m_Section.isShowPageFooter())
      renderPageFooter();
  }


  /**
   * Renders a page break with option to reset the page count (which is
   * done after a master-detail break).
   *
   * @param resetPageCount resets the page count
   * @exception RenderException if rendering failed
   */
  public void pageBreak(boolean resetPageCount) throws RenderException
  {
    // A column break is made only in down-then-across layout, inside the column states, and while
    // columns remain. Otherwise a full page break follows. Across-then-down column moves are
    // handled in renderDetail.
    if (showingColumns() && m_Paginator.hasMoreColumns() &&
        m_Paginator.getLayout() == Paginator.DOWN_THEN_ACROSS)
    {
      m_Paginator.newColumn();
      startOfColumn();
    }
    else
    {
      // The old page is closed, with its columns and footer, before the paginator advances its
      // page counter.
      endOfPage();
      m_Paginator.newPage(resetPageCount);
      if (resetPageCount)
      {
        // Both branches start a page. Resetting the count only adds startOfPageSequence before it.
        startOfPageSequence(resetPageCount);
        startOfPage();
      }
      else
        startOfPage();
    }
  }


  /**
   * Make sure that the given height is available on the current page,
   * breaking the page if neccessary.
   *
   * @param height the height needed
   */
  public void ensureHeightAvailable(int height)
  {
    // Because this goes through pageBreak, it may move to the next column rather than to a new
    // page.
    if (!m_Paginator.canFit(height))
      pageBreak(false);
  }


  /**
   * Performs all operations necessary for starting a new  page.
   *
   * @exception RenderException if rendering failed
   */
  public void startOfPage() throws RenderException
  {
    super.startOfPage();
    if (m_Section.isShowPageHeader())
      renderPageHeader();
    if (showingColumns() && m_Paginator.hasColumns())
      startOfColumns();

    // Set on every new page, so that the next detail, group header or section footer first repeats
    // the group headers.
    m_RepeatHeadersNeedRendering = true;
  }


  /**
   * Performs all operations necessary for ending the current page.
   *
   * @exception RenderException if rendering failed
   */
  public void endOfPage() throws RenderException
  {
    if (showingColumns() && m_Paginator.hasColumns())
      endOfColumns();
    if (m_Section.isShowPageFooter())
      renderPageFooter();
  }


  /**
   * Performs all operations necessary for starting columns.
   *
   */
  public void startOfColumns()
  {
    // The context starts the column set and its first column before the paginator is told.
    m_LogicalRenderContext.startColumns();
    m_LogicalRenderContext.addColumn();
    m_Paginator.startOfColumns();
  }


  /**
   * Performs all operations necessary for starting a new column.
   *
   */
  public void startOfColumn()
  {
    m_LogicalRenderContext.addColumn();
  }


  /**
   * Performs all operations necessary for ending columns.
   *
   */
  public void endOfColumns()
  {
    m_LogicalRenderContext.endColumns();
    m_Paginator.endOfColumns();
  }


  /**
   * Renders group header.
   *
   * @param group the group
   * @param isRepeat is repeating header
   * @exception RenderException if rendering failed
   */
  public void renderGroupHeader(Group group,
                                boolean isRepeat) throws RenderException
  {
    if (group.isGroupHeaderVisible())
    {
      GroupHeader gh = group.getGroupHeader();
      if (gh != null && gh.isVisible())
      {
        if (isRepeat)
        {
          int height = gh.getHeight();
          // A repeated header that doesn't fit is dropped with a warning instead of forcing a page
          // break.
          if (!m_Paginator.canFit(height))
          {
            m_Log.warn("Repeating group header (" + group.getGroupOn() +
                ") ignored: too big for the page");
            return;
          }
        }
        else if (m_RepeatHeadersNeedRendering)
          renderRepeatGroupHeaders();
        super.renderGroupHeader(group, isRepeat);
      }
    }
  }


  /**
   * Repeats group headers on new page.
   */
  protected void renderRepeatGroupHeaders()
  {
    if (m_RepeatHeadersNeedRendering)
    {
      // The flag is cleared before the headers are repeated, so any renderGroupHeader or
      // renderDetail call reached from repeatGroupHeaders returns here at once instead of
      // repeating the headers again.
      m_RepeatHeadersNeedRendering = false;

      // the keep-with-next height is set aside while the group headers
      // are repeated, and restored afterwards

      int temp = m_KeepWithNextHeight;
      m_KeepWithNextHeight = 0;

      m_DataSink.repeatGroupHeaders();

      m_KeepWithNextHeight = temp;
    }
  }


  /**
   * Return the cumulative height of all repeat group headers to be
   * output on the current page.
   *
   * @return the total height of the repeating group headers
   */
  public int getRepeatGroupHeadersHeight()
  {
    return m_DataSink.getRepeatGroupHeadersHeight();
  }


  /**
   * This method fetches the list of accumulated keep-with-next items
   * and calls the paginator to handle the parts in the list.
   *
   * @param extraHeight the extra height to account for the bottom margin
   * @exception RenderException if rendering failed
   */
  public void flushKeepWithNext(int extraHeight) throws RenderException
  {
    if (!m_KeepWithNextList.isEmpty())
    {
      m_Log.debug("flushing keep with next " + m_KeepWithNextList.size() +
          " items");

      boolean atTop = m_Paginator.isAtTop();
      // extraHeight is added to the pending height. renderSectionFooter passes 0.
      int totalHeight = extraHeight + m_KeepWithNextHeight;
      boolean canFit = m_Paginator.canFit(totalHeight);

      // A break happens only when not already at the top. A group taller than an empty page is
      // paginated where it stands. For example, with 600 available at the top and 700 pending, no
      // break is made.
      if (!atTop && !canFit)
      {
        m_Log.debug("flush is adding a page break");
        // Need to make a page break, and render repeating group
        // headers (if any).
        pageBreak(false);
        renderRepeatGroupHeaders();
      }

      // Make a copy and clear the master list

      List<BodyPart> temp = new ArrayList<BodyPart>();
      temp.addAll(m_KeepWithNextList);

      // The list is cleared before paginating, so any addKeepWithNext call made during pagination
      // starts a fresh list rather than changing the copy being iterated.
      m_KeepWithNextList.clear();
      m_KeepWithNextHeight = 0; // (addKeepWithNext() adds to this)

      // Now paginate each element of the list

      Iterator it = temp.iterator();
      while (it.hasNext())
      {
        BodyPart bp = (BodyPart) it.next();
        m_Log.debug("paginating " + bp.getTagName() + " " + bp);
        try
        {
          // The render context must be a PagedLogicalRenderContext here, otherwise a
          // ClassCastException is thrown.
          PagedLogicalRenderContext lrc = (PagedLogicalRenderContext)
              m_LogicalRenderContext;
          lrc.paginate(bp);
        }
        catch (RenderException ex)
        {
          m_Log.error("Can't render keep-with-next: " + bp.getTagName() +
              " : " + ex);
          throw ex;
        }
      }
    }
  }


  /**
   * Add a BodyPart to the keep-with-next list.
   *
   * @param bp a non-blank body-part to keep with next
   * @exception RenderException if the body part has already been kept
   */
  public void addKeepWithNext(BodyPart bp) throws RenderException
  {
    // Zero-height parts other than GroupFooter are dropped without error. Duplicates are detected
    // with List.contains, so equals() decides.
    int height = bp.getHeight();
    // Kludge for GroupFooter: need to keep with next, even if its height
    // is 0.
    if (height > 0 || bp instanceof GroupFooter)
    {
      if (m_KeepWithNextList.contains(bp))
        throw new RenderException("BodyPart " + bp.getTagName() +
            " already kept");
      m_KeepWithNextList.add(bp);
      m_KeepWithNextHeight += height;
    }
  }


  /**
   * Used to determine whether a group header, known only by its
   * GroupHeader, is a part of the keep-with-next list.
   *
   * @param gh the group header
   * @return boolean if on list
   */
  public boolean isOnKeepList(GroupHeader gh)
  {
    Iterator it = m_KeepWithNextList.iterator();
    while (it.hasNext())
    {
      BodyPart bp = (BodyPart) it.next();
      // Compares by identity, not equals(), against the raw model of each kept part.
      if (bp.getRaw() == gh)
        return true;
    }
    return false;
  }


  /////////////////////
  //  Implementation methods
  /////////////////////

  /**
   * Returns whether we are currently inside a section that defines
   * columns.
   *
   * @return true if showing columns
   */
  private boolean showingColumns()
  {
    // Only states 3, 4 and 5 count.
    int state = m_DataSink.getState();
    // states strictly between 2 and 6 are the ones laid out in columns
    return state > 2 &&
        state < 6;
  }

}
