/*
 * Adapts a CubeTable model to the ICubeWrapper interface, so cube editing code can read and change
 * it as dimensions, row and column SortNodes, and measures. Dimensions map to CubeHierarchy
 * objects and row and column lists map to CubeRow and CubeColumn items. Each SortNode entry
 * becomes a fresh CubeLevel, and each level read back becomes a fresh SortNode, with the
 * show-totals flag inverted to the level's hide-totals flag. Flags, titles and measures pass
 * straight through to the CubeTable. The data schema and cached schema live only in this wrapper,
 * and text, fill color, row header labels and setDirty do nothing.
 */
package com.alvator.perspective.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.perspective.model.CubeColumn;
import com.alvator.perspective.model.CubeHierarchy;
import com.alvator.perspective.model.CubeLevel;
import com.alvator.perspective.model.CubeMeasure;
import com.alvator.perspective.model.CubeRow;
import com.alvator.perspective.model.CubeTable;

import java.awt.Color;

/**
 * The CubeTable is shared by reference, so every setter here changes the caller's table directly.
 */
public class CubeTableWrapper implements ICubeWrapper {
  
  //== Constructor
  public CubeTableWrapper(CubeTable cubeTable, boolean readOnly) {
    m_CubeTable = cubeTable;
    // Stored only so that isReadOnly can report it.
    m_IsReadOnly = readOnly;
  }
  
  public CubeTable getCubeTable() {
    return m_CubeTable;
  }
  
  public boolean hasIdentifier() {
    return false;
  }
  
  @Override
  public boolean isReadOnly() {
    return m_IsReadOnly;
  }
  
  @Override
  public boolean canShowRowHeaderLabels() {
    return false;
  }

  @Override
  public void setShowRowHeaderLabels(boolean b) {
    // Do nothing.
  }
  
  @Override
  public boolean isShowRowHeaderLabels() {
    return false;
  }
  
  @Override
  public DataSchema getCachedSchema() {
    return m_CachedSchema;
  }

  @Override
  public void setCachedSchema(DataSchema cubeSchema) {
    m_CachedSchema = cubeSchema;
  }
  
  @Override
  public void setDirty() {
    
  }

  @Override
  public DataSchema getDataSchema() {
    return m_Schema;
  }

  @Override
  public void setDataSchema(DataSchema schema) {
    m_Schema = schema;
  }

  @Override
  public String getText() {
    return null;
  }

  @Override
  public void setText(String text) {
    // Do nothing.
  }

  @Override
  public Color getFillColor() {
    return null;
  }

  @Override
  public void setFillColor(Color background) {
    // Do nothing.
  }

  @Override
  public void removeAllDimensions() {
    m_CubeTable.removeAllHierarchys();
  }

  @Override
  public void addDimension(String name, SortNode[] path) {
    // Each name becomes a new hierarchy whose levels follow the order of path. An existing
    // hierarchy with the same name is not looked up, so it is not replaced.
    final CubeHierarchy h = new CubeHierarchy();
    h.setName(name);
    for (int i = 0; i < path.length; i++) {
      final CubeLevel level = asCubeLevel(path[i]);
      h.addLevel(level);
    }
    
    m_CubeTable.addHierarchy(h);
  }
  
  @Override
  public int getDimensionCount() {
    return m_CubeTable.getHierarchyCount();
  }
  
  @Override
  public DimensionNode getDimension(int i) {
    final CubeHierarchy h = m_CubeTable.getHierarchy(i);
    // The nodes are built fresh on each call, so setting fields on the returned DimensionNode's
    // SortNodes does not change the stored levels.
    final SortNode[] sns = new SortNode[h.getLevelCount()];
    
    for (int j = 0; j <sns.length; j++) {
      sns[j] = asSortNode(h.getLevel(j));
    }
    
    return new DimensionNode(h.getName(), sns);
  }

  @Override
  public InOutGO getInput() {
    return null;
  }

  @Override
  public SortNode[] getCubeRows() {
    final CubeRow row = m_CubeTable.getRow();
    if (row == null) {
      // A table with no CubeRow reads as an empty array rather than null.
      return new SortNode[0];
    }
    final int count = row.getItemCount();
    final SortNode[] ret = new SortNode[count];
    
    for (int i = 0; i < count; i++) {
      final CubeLevel level = row.getItem(i);
      ret[i] = sortNode(level);
    }
    
    return ret;
  }

  /**
   * Produces the same fields as asSortNode, and getCubeRows and getCubeColumns use it for the same
   * level-to-node conversion.
   */
  public static SortNode sortNode(CubeLevel level) {
    final SortNode ret = new SortNode();
    ret.setName(level.getName());
    ret.setSortOrder(level.getSort());
    ret.setGroupOn(level.getGroupOn());
    ret.setGroupData(level.getGroupData());
    ret.setDerivedField(level.getDerivedField());
    // CubeLevel stores hide-totals while SortNode stores show-totals, so the flag is inverted in
    // both directions. For example, hideTotals true becomes showTotals false.
    ret.setShowTotals(!level.isHideTotals());
    ret.setTotalTitle(level.getTotalTitle());
    return ret;
  }
  
  @Override
  public SortNode[] getCubeColumns() {
    final CubeColumn col = m_CubeTable.getColumn();
    if (col == null) {
      return new SortNode[0];
    }
    final int count = col.getItemCount();
    final SortNode[] ret = new SortNode[count];
    
    for (int i = 0; i < count; i++) {
      final CubeLevel level = col.getItem(i);
      ret[i] = sortNode(level);
    }
    
    return ret;
  }
  
  @Override
  public void setCubeRows(SortNode[] rowDimensions) {
    // Creates the CubeRow on first use. Otherwise it clears the old items, so the call replaces
    // the row list rather than appending to it.
    CubeRow row = m_CubeTable.getRow();
    if (row == null) {
      row = new CubeRow();
      m_CubeTable.setRow(row);
    } else {
      row.removeAllItems();
    }
    
    for (int i = 0; i < rowDimensions.length; i++) {
      final CubeLevel level = asCubeLevel(rowDimensions[i]);
      row.addItem(level);
    }
  }
  
  @Override
  public void setCubeColumns(SortNode[] columnDimensions) {
    // Follows the same replace-or-create rule as setCubeRows, applied to the column list.
    CubeColumn col = m_CubeTable.getColumn();
    if (col == null) {
      col = new CubeColumn();
      m_CubeTable.setColumn(col);
    } else {
      col.removeAllItems();
    }
    
    for (int i = 0; i < columnDimensions.length; i++) {
      final CubeLevel level = asCubeLevel(columnDimensions[i]);
      col.addItem(level);
    }
  }
  
  @Override
  public void removeAllMeasures() {
    m_CubeTable.removeAllMeasures();
  }

  @Override
  public void addMeasure(IMeasure m) {
    // A CubeMeasure is stored as the same object. Any other IMeasure is copied into a new
    // CubeMeasure from its name, function and pattern, so later changes to the original are not
    // seen.
    if (m instanceof CubeMeasure) {
      m_CubeTable.addMeasure((CubeMeasure) m);
    } else {
      m_CubeTable.addMeasure(new CubeMeasure(m.getName(), m.getFunction(), m.getPattern()));
    }
  }
  
  @Override
  public int getMeasureCount() {
    return m_CubeTable.getMeasureCount();
  }
  
  @Override
  public IMeasure getMeasure(int i) {
    return m_CubeTable.getMeasure(i);
  }
  
  @Override
  public void setCollapseRows(boolean b) {
    m_CubeTable.setCollapseRows(b);
  }

  @Override
  public boolean isCollapseRows() {
    return m_CubeTable.isCollapseRows();
  }

  @Override
  public void setCollapseColumns(boolean b) {
    m_CubeTable.setCollapseColumns(b);
  }

  @Override
  public boolean isCollapseColumns() {
    return m_CubeTable.isCollapseColumns();
  }

  @Override
  public boolean canControlTotals() {
    return true;
  }

  @Override
  public void setKeepRowTotals(boolean b) {
    m_CubeTable.setKeepRowTotals(b);
  }

  @Override
  public boolean isKeepRowTotals() {
    return m_CubeTable.isKeepRowTotals();
  }

  @Override
  public void setKeepColumnTotals(boolean b) {
    m_CubeTable.setKeepColumnTotals(b);
  }

  @Override
  public boolean isKeepColumnTotals() {
    return m_CubeTable.isKeepColumnTotals();
  }
  
  @Override
  public void setShowColumnTotalsAfterDetails(boolean b) {
    m_CubeTable.setShowColumnTotalsAfterDetails(b);
  }

  @Override
  public boolean isShowColumnTotalsAfterDetails() {
    return m_CubeTable.isShowColumnTotalsAfterDetails();
  }

  @Override
  public void setShowRowTotalsAfterDetails(boolean b) {
    m_CubeTable.setShowRowTotalsAfterDetails(b);
  }

  @Override
  public boolean isShowRowTotalsAfterDetails() {
    return m_CubeTable.isShowRowTotalsAfterDetails();
  }

  @Override
  public void setRowTitle(String title) {
    m_CubeTable.setRowTitle(title);
  }

  @Override
  public void setColumnTitle(String title) {
    m_CubeTable.setColumnTitle(title);
  }

  @Override
  public String getRowTitle() {
    return m_CubeTable.getRowTitle();
  }

  @Override
  public String getColumnTitle() {
    return m_CubeTable.getColumnTitle();
  }
  
  public static CubeLevel asCubeLevel(SortNode sn) {
    // Builds a new level from the node's name and copies the sort, grouping, derived field and
    // total title. This is the inverse of asSortNode.
    final CubeLevel level = new CubeLevel(sn.getName());
    level.setSort(sn.getSortOrder());
    level.setGroupOn(sn.getGroupOn());
    level.setGroupData(sn.getGroupData());
    level.setDerivedField(sn.getDerivedField());
    level.setHideTotals(!sn.isShowTotals());
    level.setTotalTitle(sn.getTotalTitle());
    return level;
  }

  public static SortNode asSortNode(CubeLevel level) {
    final SortNode sn = new SortNode();
    sn.setName(level.getName());
    sn.setSortOrder(level.getSort());
    sn.setGroupOn(level.getGroupOn());
    sn.setGroupData(level.getGroupData());
    sn.setDerivedField(level.getDerivedField());
    sn.setShowTotals(!level.isHideTotals());
    sn.setTotalTitle(level.getTotalTitle());
    return sn;
  }
  
  @Override
  public String getColumnTotalsTitle() {
    return m_CubeTable.getColumnTotalsTitle();
  }

  @Override
  public void setColumnTotalsTitle(String columnTotalsTitle) {
    m_CubeTable.setColumnTotalsTitle(columnTotalsTitle);
  }

  @Override
  public String getRowTotalsTitle() {
    return m_CubeTable.getRowTotalsTitle();
  }

  @Override
  public void setRowTotalsTitle(String rowTotalsTitle) {
    m_CubeTable.setRowTotalsTitle(rowTotalsTitle);
  }
  
  @Override
  public boolean isShowUITitles() {
    return true;
  }
  
  //== Private attributes
  
  private CubeTable m_CubeTable;
  /**
   * Held here rather than in the CubeTable, so it lasts only as long as this wrapper.
   */
  private DataSchema m_Schema;
  private DataSchema m_CachedSchema;
  private boolean m_IsReadOnly;

}
