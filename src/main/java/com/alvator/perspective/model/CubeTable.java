/*
 * Holds one cube table's model: fonts for data, column headers and row headers, one column and one
 * row definition, ordered lists of hierarchies and measures, and a set of boolean and string
 * display options. copyAttrs writes the options to a JDOM element, with booleans as "Yes"/"No" and
 * null strings left out, under the same attribute names CubeTableSAX reads back. loaded and
 * dispose are passed on to each child bean. shallowCopy copies only the option fields onto the
 * base class copy. deepCopy builds a new table and copies children recursively, so the copy shares
 * no child objects or lists.
 */
package com.alvator.perspective.model;

import com.alvator.icons.PerspectiveIcons;
import org.jdom2.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class CubeTable extends Content implements com.alvator.sax.IBean 
{
	/**
	 * Returns false for every method name, so no property of the table is reported as hidden.
	 */
	public static boolean isHidden(String methodName) {
		return false;
	}
	
	/**
	 * Defaults are three new fonts, with parents shown and totals kept on both axes. All other
	 * flags start false, and all strings, the column and the row start null. CubeTableSAX leaves a
	 * boolean at this default when its attribute is absent.
	 */
	public CubeTable() {
		super();
		m_DataFont = new com.alvator.perspective.model.Font();
		m_ColFont = new com.alvator.perspective.model.Font();
		m_RowFont = new com.alvator.perspective.model.Font();
		m_ShowRowParents = true;
		m_ShowColumnParents = true;
		m_KeepRowTotals = true;
		m_KeepColumnTotals = true;
	}
	
	public String getTagName() { return "cube"; }
	
	/**
	 * Runs the base first, then each non-null font, the column and the row, then every hierarchy
	 * and measure. The two lists are iterated without a null check, so this must not run after
	 * dispose has set them to null.
	 */
	public void loaded() {
		super.loaded();
		if (m_DataFont != null) m_DataFont.loaded();
		if (m_ColFont != null) m_ColFont.loaded();
		if (m_RowFont != null) m_RowFont.loaded();
		if (m_Column != null) m_Column.loaded();
		if (m_Row != null) m_Row.loaded();
		for (Iterator it = m_Hierarchy.iterator(); it.hasNext(); ) ((com.alvator.sax.IBean) it.next()).loaded();
		for (Iterator it = m_Measure.iterator(); it.hasNext(); ) ((com.alvator.sax.IBean) it.next()).loaded();
	}
	
	/**
	 * Disposes each child and then drops the reference, so later calls find nulls. The hierarchy
	 * and measure lists are set to null whether or not they held anything.
	 */
	public void dispose() {
		if (m_DataFont != null) {
			if (m_DataFont != null) m_DataFont.dispose();
			m_DataFont = null;
		}
		if (m_ColFont != null) {
			if (m_ColFont != null) m_ColFont.dispose();
			m_ColFont = null;
		}
		if (m_RowFont != null) {
			if (m_RowFont != null) m_RowFont.dispose();
			m_RowFont = null;
		}
		if (m_Column != null) {
			if (m_Column != null) m_Column.dispose();
			m_Column = null;
		}
		if (m_Row != null) {
			if (m_Row != null) m_Row.dispose();
			m_Row = null;
		}
		if (m_Hierarchy != null) {
			for (Iterator it = m_Hierarchy.iterator(); it.hasNext(); ) ((com.alvator.sax.IBean) it.next()).dispose();
		}
		m_Hierarchy = null;
		if (m_Measure != null) {
			for (Iterator it = m_Measure.iterator(); it.hasNext(); ) ((com.alvator.sax.IBean) it.next()).dispose();
		}
		m_Measure = null;
	}
	
	/**
	 * Booleans are always written, as "Yes" or "No", while a string option is written only when
	 * non-null. For example, with the defaults keep-row-totals="Yes" and collapse-rows="No" appear
	 * but row-title does not. Base attributes are added after these.
	 */
	public void copyAttrs(Element out) {
		out.setAttribute("collapse-rows", m_CollapseRows ? "Yes" : "No");
		out.setAttribute("collapse-columns", m_CollapseColumns ? "Yes" : "No");
		out.setAttribute("keep-row-totals", m_KeepRowTotals ? "Yes" : "No");
		out.setAttribute("keep-column-totals", m_KeepColumnTotals ? "Yes" : "No");
		if (m_ColumnTotalsTitle != null) out.setAttribute("column-totals-title", m_ColumnTotalsTitle);
		if (m_RowTotalsTitle != null) out.setAttribute("row-totals-title", m_RowTotalsTitle);
		out.setAttribute("show-column-totals-after-details", m_ShowColumnTotalsAfterDetails ? "Yes" : "No");
		out.setAttribute("show-row-totals-after-details", m_ShowRowTotalsAfterDetails ? "Yes" : "No");
		out.setAttribute("show-row-parents", m_ShowRowParents ? "Yes" : "No");
		out.setAttribute("show-column-parents", m_ShowColumnParents ? "Yes" : "No");
		if (m_RowTitle != null) out.setAttribute("row-title", m_RowTitle);
		if (m_ColumnTitle != null) out.setAttribute("column-title", m_ColumnTitle);
		out.setAttribute("single-select", m_SingleSelect ? "Yes" : "No");
		if (m_ColHeaderBackground2 != null) out.setAttribute("colheader-back2", m_ColHeaderBackground2);
		if (m_RowHeaderBackground2 != null) out.setAttribute("rowheader-back2", m_RowHeaderBackground2);
		if (m_MeasureBackground != null) out.setAttribute("measure-background", m_MeasureBackground);
		super.copyAttrs(out);
	}
	
	/**
	 * Copies the sixteen option fields onto the copy made by the base class. The fonts, column,
	 * row and lists are not assigned here, so what the copy holds for them depends on the base
	 * copy.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		CubeTable copy = (CubeTable)super.shallowCopy();
		copy.m_CollapseRows = m_CollapseRows;
		copy.m_CollapseColumns = m_CollapseColumns;
		copy.m_KeepRowTotals = m_KeepRowTotals;
		copy.m_KeepColumnTotals = m_KeepColumnTotals;
		copy.m_ColumnTotalsTitle = m_ColumnTotalsTitle;
		copy.m_RowTotalsTitle = m_RowTotalsTitle;
		copy.m_ShowColumnTotalsAfterDetails = m_ShowColumnTotalsAfterDetails;
		copy.m_ShowRowTotalsAfterDetails = m_ShowRowTotalsAfterDetails;
		copy.m_ShowRowParents = m_ShowRowParents;
		copy.m_ShowColumnParents = m_ShowColumnParents;
		copy.m_RowTitle = m_RowTitle;
		copy.m_ColumnTitle = m_ColumnTitle;
		copy.m_SingleSelect = m_SingleSelect;
		copy.m_ColHeaderBackground2 = m_ColHeaderBackground2;
		copy.m_RowHeaderBackground2 = m_RowHeaderBackground2;
		copy.m_MeasureBackground = m_MeasureBackground;
		return copy;
	}
	
	public String getType() { return "Cube"; }
	
	public Icon getIcon() {
		return PerspectiveIcons.CUBE;
	}
	
	/**
	 * Does a linear scan comparing name against each hierarchy's getName. name must not be null
	 * because equals is called on it, and a hierarchy with a null name never matches. An empty
	 * list gives false.
	 */
	public boolean isHierarchy(String name) {
		for (Iterator it = m_Hierarchy.iterator(); it.hasNext(); ) {
			CubeHierarchy h = (CubeHierarchy) it.next();
			if (name.equals(h.getName())) return true;
		}
		return false;
	}
	
	public boolean isSelectable() { return true; }
	
	public com.alvator.perspective.model.Font getDataFont() {
		return m_DataFont;
	}
	
	/**
	 * Renames the given font to "font", the element name CubeTableSAX maps back to setDataFont. A
	 * null font is stored without renaming.
	 */
	public void setDataFont(com.alvator.perspective.model.Font dataFont) {
		m_DataFont = dataFont;
		if (m_DataFont != null) m_DataFont.setTagName("font");
	}
	
	protected com.alvator.perspective.model.Font m_DataFont;
	
	public com.alvator.perspective.model.Font getColFont() {
		return m_ColFont;
	}
	
	/**
	 * Follows the same pattern with "col-header-font", the element CubeTableSAX routes to
	 * setColFont.
	 */
	public void setColFont(com.alvator.perspective.model.Font colFont) {
		m_ColFont = colFont;
		if (m_ColFont != null) m_ColFont.setTagName("col-header-font");
	}
	
	protected com.alvator.perspective.model.Font m_ColFont;
	
	public com.alvator.perspective.model.Font getRowFont() {
		return m_RowFont;
	}
	
	/**
	 * Follows the same pattern with "row-header-font", routed to setRowFont.
	 */
	public void setRowFont(com.alvator.perspective.model.Font rowFont) {
		m_RowFont = rowFont;
		if (m_RowFont != null) m_RowFont.setTagName("row-header-font");
	}
	
	protected com.alvator.perspective.model.Font m_RowFont;
	
	public com.alvator.perspective.model.CubeColumn getColumn() {
		return m_Column;
	}
	
	/**
	 * Stores the value as given, with no tag renaming, unlike the font setters.
	 */
	public void setColumn(com.alvator.perspective.model.CubeColumn column) {
		m_Column = column;
	}
	
	protected com.alvator.perspective.model.CubeColumn m_Column;
	
	public com.alvator.perspective.model.CubeRow getRow() {
		return m_Row;
	}
	
	public void setRow(com.alvator.perspective.model.CubeRow row) {
		m_Row = row;
	}
	
	protected com.alvator.perspective.model.CubeRow m_Row;
	
	/**
	 * Appends at the end, with no duplicate check.
	 */
	public void addHierarchy(com.alvator.perspective.model.CubeHierarchy hierarchy) { m_Hierarchy.add(hierarchy); }
	
	/**
	 * idx must lie from 0 to the current count inclusive, or the list throws
	 * IndexOutOfBoundsException.
	 */
	public void addHierarchy(int idx, com.alvator.perspective.model.CubeHierarchy hierarchy) { m_Hierarchy.add(idx, hierarchy); }
	
	/**
	 * Adds the elements in the collection's iteration order after the existing ones.
	 */
	public void addAllHierarchys(Collection<com.alvator.perspective.model.CubeHierarchy> collection) { m_Hierarchy.addAll(collection); }
	
	public int indexOfHierarchy(com.alvator.perspective.model.CubeHierarchy hierarchy) { return m_Hierarchy.indexOf(hierarchy); }
	
	/**
	 * Removes only the first element equal to hierarchy, if any.
	 */
	public void removeHierarchy(com.alvator.perspective.model.CubeHierarchy hierarchy) { m_Hierarchy.remove(hierarchy); }
	
	/**
	 * Removes every element equal to any member of the collection, repeats included.
	 */
	public void removeAllHierarchys(Collection collection) { m_Hierarchy.removeAll(collection); }
	
	/**
	 * Empties the list in place, so a list obtained earlier from getHierarchyList sees the change.
	 */
	public void removeAllHierarchys() { m_Hierarchy.clear(); }
	
	/**
	 * Throws IndexOutOfBoundsException for idx outside 0 to count minus one.
	 */
	public com.alvator.perspective.model.CubeHierarchy getHierarchy(int idx) {
		return m_Hierarchy.get(idx);
		
	}
	
	public int getHierarchyCount() { return m_Hierarchy.size(); }
	
	public Iterator<com.alvator.perspective.model.CubeHierarchy> getHierarchyIterator() { return m_Hierarchy.iterator(); }
	
	/**
	 * Returns the live list, so changes made through it alter this table directly.
	 */
	public List<com.alvator.perspective.model.CubeHierarchy> getHierarchyList() { return m_Hierarchy; }
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show up here. A null list
	 * makes the add, count and loaded methods throw.
	 */
	public void setHierarchyList(List<com.alvator.perspective.model.CubeHierarchy> list) {
		m_Hierarchy = list;
		
	}
	
	/**
	 * Holds the hierarchies in order; CubeTableSAX appends them in document order.
	 */
	protected List<com.alvator.perspective.model.CubeHierarchy> m_Hierarchy = new ArrayList<com.alvator.perspective.model.CubeHierarchy>();
	
	/**
	 * Measures follow the same list rules as hierarchies: appends with no duplicate check, index
	 * bounds on get and insert, and the live list returned by getMeasureList.
	 */
	public void addMeasure(com.alvator.perspective.model.CubeMeasure measure) { m_Measure.add(measure); }
	
	public void addMeasure(int idx, com.alvator.perspective.model.CubeMeasure measure) { m_Measure.add(idx, measure); }
	
	public void addAllMeasures(Collection<com.alvator.perspective.model.CubeMeasure> collection) { m_Measure.addAll(collection); }
	
	public int indexOfMeasure(com.alvator.perspective.model.CubeMeasure measure) { return m_Measure.indexOf(measure); }
	
	public void removeMeasure(com.alvator.perspective.model.CubeMeasure measure) { m_Measure.remove(measure); }
	
	public void removeAllMeasures(Collection collection) { m_Measure.removeAll(collection); }
	
	public void removeAllMeasures() { m_Measure.clear(); }
	
	public com.alvator.perspective.model.CubeMeasure getMeasure(int idx) {
		return m_Measure.get(idx);
		
	}
	
	public int getMeasureCount() { return m_Measure.size(); }
	
	public Iterator<com.alvator.perspective.model.CubeMeasure> getMeasureIterator() { return m_Measure.iterator(); }
	
	public List<com.alvator.perspective.model.CubeMeasure> getMeasureList() { return m_Measure; }
	
	public void setMeasureList(List<com.alvator.perspective.model.CubeMeasure> list) {
		m_Measure = list;
		
	}
	
	/**
	 * Holds the measures in order, appended in document order by CubeTableSAX.
	 */
	protected List<com.alvator.perspective.model.CubeMeasure> m_Measure = new ArrayList<com.alvator.perspective.model.CubeMeasure>();
	
	public boolean isCollapseRows() {
		return m_CollapseRows;
	}
	
	public void setCollapseRows(boolean collapseRows) {
		m_CollapseRows = collapseRows;
		
	}
	
	protected boolean m_CollapseRows;
	
	public boolean isCollapseColumns() {
		return m_CollapseColumns;
	}
	
	public void setCollapseColumns(boolean collapseColumns) {
		m_CollapseColumns = collapseColumns;
		
	}
	
	protected boolean m_CollapseColumns;
	
	public boolean isKeepRowTotals() {
		return m_KeepRowTotals;
	}
	
	public void setKeepRowTotals(boolean keepRowTotals) {
		m_KeepRowTotals = keepRowTotals;
		
	}
	
	protected boolean m_KeepRowTotals;
	
	public boolean isKeepColumnTotals() {
		return m_KeepColumnTotals;
	}
	
	public void setKeepColumnTotals(boolean keepColumnTotals) {
		m_KeepColumnTotals = keepColumnTotals;
		
	}
	
	protected boolean m_KeepColumnTotals;
	
	public String getColumnTotalsTitle() {
		return m_ColumnTotalsTitle;
	}
	
	public void setColumnTotalsTitle(String columnTotalsTitle) {
		m_ColumnTotalsTitle = columnTotalsTitle;
		
	}
	
	/**
	 * A null value means the column-totals-title attribute is left out on output.
	 */
	protected String m_ColumnTotalsTitle;
	
	public String getRowTotalsTitle() {
		return m_RowTotalsTitle;
	}
	
	public void setRowTotalsTitle(String rowTotalsTitle) {
		m_RowTotalsTitle = rowTotalsTitle;
		
	}
	
	protected String m_RowTotalsTitle;
	
	public boolean isShowColumnTotalsAfterDetails() {
		return m_ShowColumnTotalsAfterDetails;
	}
	
	public void setShowColumnTotalsAfterDetails(boolean showColumnTotalsAfterDetails) {
		m_ShowColumnTotalsAfterDetails = showColumnTotalsAfterDetails;
		
	}
	
	protected boolean m_ShowColumnTotalsAfterDetails;
	
	public boolean isShowRowTotalsAfterDetails() {
		return m_ShowRowTotalsAfterDetails;
	}
	
	public void setShowRowTotalsAfterDetails(boolean showRowTotalsAfterDetails) {
		m_ShowRowTotalsAfterDetails = showRowTotalsAfterDetails;
		
	}
	
	protected boolean m_ShowRowTotalsAfterDetails;
	
	public boolean isShowRowParents() {
		return m_ShowRowParents;
	}
	
	public void setShowRowParents(boolean showRowParents) {
		m_ShowRowParents = showRowParents;
		
	}
	
	protected boolean m_ShowRowParents;
	
	public boolean isShowColumnParents() {
		return m_ShowColumnParents;
	}
	
	public void setShowColumnParents(boolean showColumnParents) {
		m_ShowColumnParents = showColumnParents;
		
	}
	
	protected boolean m_ShowColumnParents;
	
	public String getRowTitle() {
		return m_RowTitle;
	}
	
	public void setRowTitle(String rowTitle) {
		m_RowTitle = rowTitle;
		
	}
	
	protected String m_RowTitle;
	
	public String getColumnTitle() {
		return m_ColumnTitle;
	}
	
	public void setColumnTitle(String columnTitle) {
		m_ColumnTitle = columnTitle;
		
	}
	
	protected String m_ColumnTitle;
	
	public boolean isSingleSelect() {
		return m_SingleSelect;
	}
	
	/**
	 * This is the only setter here that calls notifyChanged, with the key
	 * "CubeTable.SingleSelect"; the others change their field silently.
	 */
	public void setSingleSelect(boolean singleSelect) {
		m_SingleSelect = singleSelect;
		notifyChanged("CubeTable.SingleSelect");
	}
	
	protected boolean m_SingleSelect;
	
	public String getColHeaderBackground2() {
		return m_ColHeaderBackground2;
	}
	
	public void setColHeaderBackground2(String colHeaderBackground2) {
		m_ColHeaderBackground2 = colHeaderBackground2;
		
	}
	
	protected String m_ColHeaderBackground2;
	
	public String getRowHeaderBackground2() {
		return m_RowHeaderBackground2;
	}
	
	public void setRowHeaderBackground2(String rowHeaderBackground2) {
		m_RowHeaderBackground2 = rowHeaderBackground2;
		
	}
	
	protected String m_RowHeaderBackground2;
	
	public String getMeasureBackground() {
		return m_MeasureBackground;
	}
	
	public void setMeasureBackground(String measureBackground) {
		m_MeasureBackground = measureBackground;
		
	}
	
	protected String m_MeasureBackground;
	
	/**
	 * Starts from new CubeTable(), so any font that is null in this table remains the fresh
	 * default Font in the copy instead of becoming null. The column and row stay null.
	 */
	public CubeTable deepCopy()
	{
		CubeTable copy = new CubeTable();
		copyInto(copy);
		return copy;
	}

	/**
	 * Copies base fields first, then the sixteen option fields, then child beans through their own
	 * deepCopy.
	 */
	protected void copyInto(CubeTable copy)
	{
		super.copyInto(copy);
		copy.m_CollapseRows = m_CollapseRows;
		copy.m_CollapseColumns = m_CollapseColumns;
		copy.m_KeepRowTotals = m_KeepRowTotals;
		copy.m_KeepColumnTotals = m_KeepColumnTotals;
		copy.m_ColumnTotalsTitle = m_ColumnTotalsTitle;
		copy.m_RowTotalsTitle = m_RowTotalsTitle;
		copy.m_ShowColumnTotalsAfterDetails = m_ShowColumnTotalsAfterDetails;
		copy.m_ShowRowTotalsAfterDetails = m_ShowRowTotalsAfterDetails;
		copy.m_ShowRowParents = m_ShowRowParents;
		copy.m_ShowColumnParents = m_ShowColumnParents;
		copy.m_RowTitle = m_RowTitle;
		copy.m_ColumnTitle = m_ColumnTitle;
		copy.m_SingleSelect = m_SingleSelect;
		copy.m_ColHeaderBackground2 = m_ColHeaderBackground2;
		copy.m_RowHeaderBackground2 = m_RowHeaderBackground2;
		copy.m_MeasureBackground = m_MeasureBackground;
		if (m_DataFont != null) {
			copy.m_DataFont = m_DataFont.deepCopy();
		}
		if (m_ColFont != null) {
			copy.m_ColFont = m_ColFont.deepCopy();
		}
		if (m_RowFont != null) {
			copy.m_RowFont = m_RowFont.deepCopy();
		}
		if (m_Column != null) {
			copy.m_Column = m_Column.deepCopy();
		}
		if (m_Row != null) {
			copy.m_Row = m_Row.deepCopy();
		}
		// Fresh lists are made so the copy never shares a list with this table. Each element is
		// deep-copied and added in the same order.
		copy.m_Hierarchy = new ArrayList<CubeHierarchy>();
		for (CubeHierarchy e : m_Hierarchy)
		{
			copy.addHierarchy(e.deepCopy());
		}
		copy.m_Measure = new ArrayList<CubeMeasure>();
		for (CubeMeasure e : m_Measure)
		{
			copy.addMeasure(e.deepCopy());
		}
	}
}
