package com.alvator.report2.logical;

import com.alvator.report2.RenderConstants;
import com.alvator.report2.RenderException;
import com.alvator.report2.raw.model.PageFooter;
import com.alvator.report2.raw.model.PageHeader;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.Section;

import org.apache.log4j.Logger;

/**
 * Most Basic paginator. This does not taken columns into account. The
 * MultiColumnPaginator overrides this class and does.
 */

public class Paginator implements IPaginator, RenderConstants
{

  ///////////////////////
  //   Fields
  ///////////////////////

  /**
   * Layout filling columns down, then across.
   */
  public static final int DOWN_THEN_ACROSS = 10;
  /**
   * Layout filling columns across, then down.
   */
  public static final int ACROSS_THEN_DOWN = 11;

  protected Section m_Section;
  protected boolean m_Progress;
  protected PageSetup m_PageSetup;

  protected int m_Layout;
  protected int m_Y;
  protected int m_Page;
  protected int m_DeadHeight;

  protected boolean m_AtTop;


  //////////////////////
  //  Constructor
  //////////////////////

  /**
   * Constructor class.
   *
   * @param s Section to paginate
   * @param progress pagination
   *
   * @exception RenderException render Exception
   */
  public Paginator(Section s, boolean progress) throws RenderException
  {
    m_Section = s;
    // Progress logging is fixed at construction and needs DEBUG enabled at that time.
    m_Progress = progress && m_Log.isDebugEnabled();

    // ALWAYS use currently active RenderStack
    RenderStack rs = RenderStack.current();

    String psName = m_Section.getPageSetup();
    // The page setup is looked up through the current thread's RenderStack, so one must be
    // installed first. If none is found, construction fails.
    m_PageSetup = rs.getPageSetup(psName);
    if (m_PageSetup == null)
    {
      throw new RenderException("Section Page Setup " + psName + " not found");
    }
    m_Layout = m_PageSetup.isAcrossThenDown() ? ACROSS_THEN_DOWN :
        DOWN_THEN_ACROSS;
    m_Y = 0;
    setAtTop(true);
    if (m_Progress)
    {
      m_Log.debug("Starting page 1");
    }
  }


  //////////////////////
  //  Methods
  //////////////////////

  /**
   * Returns the layout style.
   *
   * @return Returns DOWN_THEN_ACROSS or ACROSS_THEN_DOWN
   */
  public int getLayout()
  {
    return m_Layout;
  }


  /**
   * returns the page header height.
   *
   * @return the height
   */
  public int getPageHeaderHeight()
  {
    if (m_Section.isShowPageHeader())
    {
      PageHeader ph = m_Section.getPageHeader();
      if (ph != null)
        return ph.isVisible() ? ph.getHeight() : 0;
    }
    return 0;
  }


  /**
   * returns the page Footer height.
   *
   * @return the height
   */
  public int getPageFooterHeight()
  {
    if (m_Section.isShowPageFooter())
    {
      PageFooter pf = m_Section.getPageFooter();
      if (pf != null)
        return pf.isVisible() ? pf.getHeight() : 0;
    }
    return 0;
  }


  /**
   * Clears some resources held by this instance.
   */
  public void dispose()
  {
    m_Section = null;
    m_PageSetup = null;
    m_Section = null;
  }


  /**
   * Get the page number.
   *
   * @return Returns page number
   */
  public int getPageNumber()
  {
    // m_Page is zero-based, so the first page reports 1.
    return m_Page + 1;
  }


  /**
   * Adds the height used so far to the dead height and resets m_Y to 0.
   */
  public void initAvailableHeight()
  {
    // For example, m_Y 150 and dead height 0 become dead height 150 and m_Y 0, so the available
    // height is unchanged. Dead height is cleared only by newPage.
    m_DeadHeight += m_Y;
    m_Y = 0;
  }


  /**
   * Returns the available height on the current page.
   *
   * @return Returns the available height
   */
  public int getAvailableHeight()
  {
    // Note: the 'usable height' is nothing to do with the 'vertical offset'.
    // It is the space on a page that is physically writable (paper height -
    // paper top margin - paper bottom margin)
    int availableHeight = getUsableHeight();
    // For example, usable 1000, dead 150, Y 200 and footer 50 leave 600.
    availableHeight -= m_DeadHeight;
    availableHeight -= m_Y;
    availableHeight -= getPageFooterHeight();
    return availableHeight;
  }


  /**
   * Returns the height available to the body of the page.
   *
   * @return Returns the height remaining on the page for the body,
   * discounting anything taken up by page headers and footers.
   */
  public int getBodyHeight()
  {
    int height = getUsableHeight();
    height -= getPageHeaderHeight();
    height -= getPageFooterHeight();
    return height;
  }


  /**
   * logs the state.
   */
  public void logState()
  {
    m_Log.debug("m_Y=" + m_Y + " m_Page=" + m_Page + " atTop=" + isAtTop() +
        " m_DeadHeight=" + m_DeadHeight);
  }


  /**
   * Determine if, at the current Y position, the given height can fit
   * on the page after the bottom margin and page footer, if any.
   *
   * @param height the proposed height
   * @return true if the height can be added
   */
  public boolean canFit(int height)
  {
    int availableHeight = getAvailableHeight();
    // An exact fit counts: a height equal to the available height fits.
    return availableHeight >= height;
  }


  /**
   * Add the specified height to the current Y position.
   *
   * @param height the height to add
   */
  public void add(int height)
  {
    m_Y += height;
    // Any add, even of 0, leaves the top-of-page state.
    setAtTop(false);
  }


  /**
   * check if this is a multi-column paginator.
   *
   * @return Returns true if this is a multi-column paginator
   */
  public boolean hasColumns()
  {
    return false;
  }


  /**
   * Next column ?.
   *
   * @return true if there are more columns
   */
  public boolean hasMoreColumns()
  {
    return false;
  }


  /**
   * Always 1 for single column display.
   *
   * @return return 1 for single column
   */
  public int getColumnNumber()
  {
    return 1;
  }


  /**
   * Starts a new column.
   */
  public void newColumn()
  {
    // Callers must check hasMoreColumns() first; here it is always false.
    throw new RuntimeException("Paginator doesn't support multiple columns");
  }


  /**
   * Get the current X position.
   *
   * @return Returns 0 for single column documents
   */
  public int getX()
  {
    return 0;
  }


  /**
   * Starts a new page.
   *
   * @param resetPageCount reset the page count?
   */
  public void newPage(boolean resetPageCount)
  {
    m_Y = 0;
    setAtTop(true);
    if (resetPageCount)
    {
      // After a reset, the next page reports page number 1.
      m_Page = 0;
    }
    else
    {
      m_Page++;
    }
    m_DeadHeight = 0;
    if (m_Progress)
    {
      m_Log.debug("Starting page " + (m_Page + 1));
    }
  }


  /**
   * determine if the current Y position is at the top of the page.
   *
   * @return Returns true if Y-position is at top of page
   */
  public boolean isAtTop()
  {
    return m_AtTop;
  }


  /**
   * Set the 'atTop' flag.
   *
   * @param atTop Is the position at top?
   */
  public void setAtTop(boolean atTop)
  {
    m_AtTop = atTop;
  }


  /**
   * removes the blank page.
   */
  public void removeBlankPage()
  {
    m_Page--;
  }


  /**
   * Get the usable height, removing the top and bottom margins.
   *
   * @return the usable height of a page
   */
  public int getUsableHeight()
  {
    // For example, height 1100 with top and bottom margins of 50 gives 1000.
    return m_PageSetup.getHeight() - m_PageSetup.getTop() -
        m_PageSetup.getBottom();
  }


  /**
   * get Usable width of the page.
   *
   * @return Returns Usable width
   */
  public int getUsableWidth()
  {
    return m_PageSetup.getWidth() -
        m_PageSetup.getLeft() - m_PageSetup.getRight();
  }


  /**
   * Get the Section corresponding to this Paginator.
   *
   * @return the Section
   */
  public Section getSection()
  {
    return m_Section;
  }


  private static Logger m_Log = Logger.getLogger(Paginator.class);

}
