/*
 * Adapts a CubeTable model to the ICubeWrapper interface used by the cube wizard. Dimensions and
 * the row and column axes arrive as SortNode arrays and are stored as CubeLevel objects inside
 * hierarchies, rows and columns; reading them back builds fresh SortNode copies, so edits to
 * returned nodes never reach the table. Totals, collapse and title settings pass straight through
 * to the table. The two schemas and the read-only flag live only in this wrapper, and text, fill
 * colour, input and dirty tracking are not kept at all.
 */
package com.alvator.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.report2.raw.model.CubeColumn;
import com.alvator.report2.raw.model.CubeHierarchy;
import com.alvator.report2.raw.model.CubeLevel;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.CubeRow;
import com.alvator.report2.raw.model.CubeTable;

import java.awt.Color;

public class CubeTableWrapper implements ICubeWrapper
{
  private CubeTable m_CubeTable;
  /**
   * Held only by the wrapper; neither schema is written into the cube table.
   */
  private DataSchema m_Schema;
  private DataSchema m_CachedSchema;
  /**
   * Fixed at construction; nothing in this class changes it.
   */
  private boolean m_IsReadOnly;

  public CubeTableWrapper(final CubeTable ct, boolean readOnly)
  {
    m_CubeTable = ct;
    m_IsReadOnly = readOnly;
  }

  public CubeTable getCubeTable()
  {
    return m_CubeTable;
  }

  /**
   * Always false: a plain cube table carries no identifier.
   */
  public boolean hasIdentifier()
  {
    return false;
  }

  public boolean isReadOnly()
  {
    return m_IsReadOnly;
  }

  public DataSchema getCachedSchema()
  {
    return m_CachedSchema;
  }

  public void setCachedSchema(DataSchema cubeSchema)
  {
    m_CachedSchema = cubeSchema;
  }

  /**
   * Does nothing, since every setter below writes straight into the cube table.
   */
  public void setDirty()
  {
  }

  public DataSchema getDataSchema()
  {
    return m_Schema;
  }

  public void setDataSchema(DataSchema schema)
  {
    m_Schema = schema;
  }

  /**
   * Text is not stored: this returns null and setText discards its argument.
   */
  public String getText()
  {
    return null;
  }

  public void setText(String text)
  {
  }

  /**
   * Fill colour is not stored either: this returns null and setFillColor ignores the value.
   */
  public Color getFillColor()
  {
    return null;
  }

  public void setFillColor(Color background)
  {
  }

  public void removeAllDimensions()
  {
    m_CubeTable.removeAllHierarchys();
  }

  /**
   * Appends a new hierarchy after any existing ones, with one level per path node in path order;
   * names are not checked for duplicates. For example, a path of Year then Month gives a hierarchy
   * whose level 0 is Year and level 1 is Month.
   */
  public void addDimension(String name, SortNode[] path)
  {
    CubeHierarchy h = new CubeHierarchy();
    h.setName(name);
    for (int i = 0; i < path.length; i++)
    {
      CubeLevel level = asCubeLevel(path[i]);
      h.addLevel(level);
    }
    m_CubeTable.addHierarchy(h);
  }

  public int getDimensionCount()
  {
    return m_CubeTable.getHierarchyCount();
  }

  /**
   * Rebuilds a DimensionNode on each call from the stored hierarchy, so changing the returned
   * nodes does not change the table; use removeAllDimensions and addDimension to change a
   * dimension.
   */
  public DimensionNode getDimension(int i)
  {
    CubeHierarchy h = m_CubeTable.getHierarchy(i);
    SortNode[] sns = new SortNode[h.getLevelCount()];
    for (int j = 0; j < sns.length; j++)
    {
      sns[j] = asSortNode(h.getLevel(j));
    }
    return new DimensionNode(h.getName(), sns);
  }

  public InOutGO getInput()
  {
    return null;
  }

  public SortNode[] getCubeRows()
  {
    CubeRow row = m_CubeTable.getRow();
    // A table with no row yet yields an empty array, so callers can loop without a null check.
    if (row == null)
    {
      return new SortNode[0];
    }
    int count = row.getItemCount();
    SortNode[] ret = new SortNode[count];
    for (int i = 0; i < count; i++)
    {
      ret[i] = asSortNode(row.getItem(i));
    }
    return ret;
  }

  public SortNode[] getCubeColumns()
  {
    CubeColumn col = m_CubeTable.getColumn();
    if (col == null)
    {
      return new SortNode[0];
    }
    int count = col.getItemCount();
    SortNode[] ret = new SortNode[count];
    for (int i = 0; i < count; i++)
    {
      ret[i] = asSortNode(col.getItem(i));
    }
    return ret;
  }

  /**
   * Replaces the whole row axis: it creates the row if missing, otherwise clears it first so old
   * levels are not kept after the new ones. Each node is stored as a new CubeLevel copy.
   */
  public void setCubeRows(SortNode[] rowDimensions)
  {
    CubeRow row = m_CubeTable.getRow();
    if (row == null)
    {
      row = new CubeRow();
      m_CubeTable.setRow(row);
    }
    else
    {
      row.removeAllItems();
    }
    for (int i = 0; i < rowDimensions.length; i++)
    {
      final CubeLevel level = asCubeLevel(rowDimensions[i]);
      row.addItem(level);
    }
  }

  public void setCubeColumns(SortNode[] columnDimensions)
  {
    CubeColumn col = m_CubeTable.getColumn();

    if (col == null)
    {
      col = new CubeColumn();
      m_CubeTable.setColumn(col);
    }
    else
    {
      col.removeAllItems();
    }
    for (int i = 0; i < columnDimensions.length; i++)
    {
      final CubeLevel level = asCubeLevel(columnDimensions[i]);
      col.addItem(level);
    }
  }

  public void removeAllMeasures()
  {
    m_CubeTable.removeAllMeasures();
  }

  /**
   * A CubeMeasure is added as the same object; any other IMeasure is copied into a new CubeMeasure
   * from its name, function and pattern only.
   */
  public void addMeasure(IMeasure m)
  {
    if (m instanceof CubeMeasure)
    {
      m_CubeTable.addMeasure((CubeMeasure) m);
    }
    else
    {
      m_CubeTable.addMeasure(new CubeMeasure(m.getName(), m.getFunction(), m.getPattern()));
    }
  }

  public int getMeasureCount()
  {
    return m_CubeTable.getMeasureCount();
  }

  public IMeasure getMeasure(int i)
  {
    return m_CubeTable.getMeasure(i);
  }

  public void setCollapseRows(boolean b)
  {
    m_CubeTable.setCollapseRows(b);
  }

  public boolean isCollapseRows()
  {
    return m_CubeTable.isCollapseRows();
  }

  public void setCollapseColumns(boolean b)
  {
    m_CubeTable.setCollapseColumns(b);
  }

  public boolean isCollapseColumns()
  {
    return m_CubeTable.isCollapseColumns();
  }

  /**
   * The capability checks here and isShowUITitles always answer true for a cube table.
   */
  public boolean canControlTotals()
  {
    return true;
  }

  public boolean canShowRowHeaderLabels()
  {
    return true;
  }

  public void setShowRowHeaderLabels(boolean b)
  {
    m_CubeTable.setShowRowHeaderLabels(b);
  }

  public boolean isShowRowHeaderLabels()
  {
    return m_CubeTable.isShowRowHeaderLabels();
  }

  public void setKeepRowTotals(boolean b)
  {
    m_CubeTable.setKeepRowTotals(b);
  }

  public boolean isKeepRowTotals()
  {
    return m_CubeTable.isKeepRowTotals();
  }

  public void setKeepColumnTotals(boolean b)
  {
    m_CubeTable.setKeepColumnTotals(b);
  }

  public boolean isKeepColumnTotals()
  {
    return m_CubeTable.isKeepColumnTotals();
  }

  public void setShowColumnTotalsAfterDetails(boolean b)
  {
    m_CubeTable.setShowColumnTotalsAfterDetails(b);
  }

  public boolean isShowColumnTotalsAfterDetails()
  {
    return m_CubeTable.isShowColumnTotalsAfterDetails();
  }

  public void setShowRowTotalsAfterDetails(boolean b)
  {
    m_CubeTable.setShowRowTotalsAfterDetails(b);
  }

  public boolean isShowRowTotalsAfterDetails()
  {
    return m_CubeTable.isShowRowTotalsAfterDetails();
  }

  /**
   * Expects the row to exist, as created by setCubeRows; if getRow returns null, this and
   * getRowTitle throw a NullPointerException, and the column title methods depend on
   * setCubeColumns in the same way.
   */
  public void setRowTitle(String title)
  {
    m_CubeTable.getRow().setTitle(title);
  }

  public void setColumnTitle(String title)
  {
    m_CubeTable.getColumn().setTitle(title);
  }

  public String getRowTitle()
  {
    return m_CubeTable.getRow().getTitle();
  }

  public String getColumnTitle()
  {
    return m_CubeTable.getColumn().getTitle();
  }

  /**
   * Copies seven properties into a new level; only the totals flag is inverted, so a node with
   * isShowTotals true gives setHideTotals(false).
   */
  public static CubeLevel asCubeLevel(SortNode sn)
  {
    CubeLevel level = new CubeLevel(sn.getName());
    level.setSort(sn.getSortOrder());
    level.setGroupOn(sn.getGroupOn());
    level.setGroupData(sn.getGroupData());
    level.setDerivedField(sn.getDerivedField());
    level.setHideTotals(!sn.isShowTotals());
    level.setTotalTitle(sn.getTotalTitle());
    return level;
  }

  /**
   * Mirror of asCubeLevel, copying the same seven properties back and inverting the hide flag
   * again, so a level converted there and back keeps its name, sort, grouping, derived field,
   * title and totals setting.
   */
  public static SortNode asSortNode(CubeLevel level)
  {
    SortNode sn = new SortNode();
    sn.setName(level.getName());
    sn.setSortOrder(level.getSort());
    sn.setGroupOn(level.getGroupOn());
    sn.setGroupData(level.getGroupData());
    sn.setDerivedField(level.getDerivedField());
    sn.setTotalTitle(level.getTotalTitle());
    sn.setShowTotals(!level.isHideTotals());
    sn.setTotalTitle(level.getTotalTitle());
    return sn;
  }

  public String getColumnTotalsTitle()
  {
    return m_CubeTable.getColumnTotalsTitle();
  }

  public void setColumnTotalsTitle(String columnTotalsTitle)
  {
    m_CubeTable.setColumnTotalsTitle(columnTotalsTitle);
  }

  public String getRowTotalsTitle()
  {
    return m_CubeTable.getRowTotalsTitle();
  }

  public void setRowTotalsTitle(String rowTotalsTitle)
  {
    m_CubeTable.setRowTotalsTitle(rowTotalsTitle);
  }

  public boolean isShowUITitles()
  {
    return true;
  }

}
