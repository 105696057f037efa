package com.alvator.report2.logical;

import com.alvator.report2.RenderException;
import com.alvator.report2.raw.model.Section;

import org.apache.log4j.Logger;

/**
 * Record current position on output page, and indicate when a page-break is needed.
 */
public class MultiColumnPaginator
  extends Paginator
{
  protected int m_Column = 0;     // starting from zero

  /**
   * m_TopY is where the current set of columns starts. m_MaxColY is the deepest Y reached by any
   * column left so far.
   */
  protected int m_MaxColY;
  protected int m_TopY;

  public MultiColumnPaginator(Section s, boolean progress)
    throws RenderException
  {
    super(s, progress);
  }

  @Override
  public void logState()
  {
    m_Log.debug("m_Y="+m_Y+" m_Page="+m_Page+" m_Column="+m_Column+" atTop="+isAtTop()+" m_DeadHeight="+m_DeadHeight);
  }

  @Override
  public boolean hasColumns()
  {
    return m_PageSetup.getColumnCount() > 1;
  }


  @Override
  public boolean hasMoreColumns()
  {
    return (m_Column+1) < m_PageSetup.getColumnCount();
  }

  public boolean isAcrossThenDown()
  {
    return hasColumns() && (m_Layout == 11);
  }

  /*
   * Indicate that one is about to start outputing a multi-column body,
   * so all of this will need to return to this Y value after the last column.
   */
  public void startOfColumns()
  {
    m_Column = 0;
    m_TopY = m_Y;
    m_MaxColY = m_Y;
  }

  /*
   * Indicate that a new column needs to be started,
   * by resetting the Y value to the top of the columns
   * and incrementing the column count.
   */
  @Override
  public void newColumn()
  {
    m_Column++;
    // Record this column's depth before rewinding, so the body can continue below the tallest
    // column. From top 100 with columns ending at 300 and 250, it continues at 300.
    m_MaxColY = Math.max(m_MaxColY, m_Y);
    m_Y = m_TopY;
    setAtTop(true);
  }

  /*
   * Indicate that the multi-column body is ending,
   * so next section can start after this one.
   *
   * Normally m_Y == m_MaxColY, but not necessarily.
   */
  public void endOfColumns()
  {
    // The last column is included here because newColumn records only the columns it leaves.
    m_Y = Math.max(m_MaxColY, m_Y);
  }

  @Override
  public void newPage(boolean restartCumulativeTotal)
  {
    super.newPage(restartCumulativeTotal);

    // On a new page, columns restart from the top in the first column.
    m_TopY = 0;
    m_MaxColY = 0;
    m_Column = 0;
  }

  public int getHorizontalPageCount()
  {
    return m_PageSetup.getHorizontalPageCount();
  }

  @Override
  public int getColumnNumber()
  {
    // One-based, unlike m_Column.
    return m_Column+1;
  }

  private static Logger m_Log = Logger.getLogger(MultiColumnPaginator.class);
}
