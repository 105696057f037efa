/*
 * Models a cube table report element: one column, one row, lists of hierarchies and measures, and
 * 25 nullable settings covering totals, headers, layout and font. Settings are reached by a global
 * property index that starts at the superclass's static property count, so indices below that
 * offset go to the superclass and the rest map onto this class's arrays and switches. When a field
 * is null, its getter falls back to getDefaultPropertyValue, which tries several styles in turn.
 * copyAttrs writes the non-null settings as XML attributes, and loaded and dispose pass lifecycle
 * calls down to the children. Measure edits notify the tree model when there is one, and the
 * child-element view lists measures first, then the row, then the column.
 */
package com.alvator.report2.raw.model;

import com.alvator.icons.RawModelIcons;
import org.jdom2.Element;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.StyleManager;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

/**
 * Implements the property, child-holder and text-element interfaces over one set of fields, so the
 * same values are seen through typed getters, index-based property access and XML output.
 */
public class CubeTable extends RawElement implements IBean, PropertyImplementor, IRawElementHolder, ISplittableElement,
        ITextElement {
    /**
     * The single column child; it is set through setColumn or copyInto, which make this table its
     * parent.
     */
    protected CubeColumn m_Column;
    protected CubeRow m_Row;
    /**
     * Hierarchies are looked up by isHierarchy and copied by copyInto, but are not part of the
     * raw-element child view, which holds only measures, row and column.
     */
    protected List<CubeHierarchy> m_Hierarchy = new ArrayList<>();
    /**
     * Measures come first in the raw-element child view, so their list positions are also their
     * child indices.
     */
    protected List<CubeMeasure> m_Measure = new ArrayList<>();
    /**
     * Each of these nullable settings means "not set here" when null; the getters then take the
     * value from getDefaultPropertyValue, and copyAttrs leaves the attribute out.
     */
    protected Boolean m_CollapseRows;
    protected Boolean m_CollapseColumns;
    protected Boolean m_KeepRowTotals;
    protected Boolean m_ShowRowHeaderLabels;
    protected Boolean m_KeepColumnTotals;
    protected String m_ColumnTotalsTitle;
    protected String m_RowTotalsTitle;
    protected Boolean m_ShowColumnHeaders;
    protected Boolean m_ShowRowHeaders;
    protected Boolean m_ShowColumnTotalsAfterDetails;
    protected Boolean m_ShowRowTotalsAfterDetails;
    protected Boolean m_KeepTogether;
    protected String m_Cache;
    protected String m_DataRange;
    protected Boolean m_WidthGrowable;
    protected Boolean m_WidthShrinkable;
    /**
     * Starts as TRUE rather than null, so a new table reports this setting as local, writes
     * can-grow-hpage-count="Yes" in copyAttrs and never consults the style chain for it unless it
     * is set back to null.
     */
    protected Boolean m_GrowHPageCount = Boolean.TRUE;
    protected Boolean m_MergeHeaderBorders;
    protected String m_FontName;
    protected Integer m_FontSize;
    protected Boolean m_FontBold;
    protected Boolean m_FontItalic;
    protected String m_FontColor;
    protected Boolean m_FontUnderline;
    protected Boolean m_FontStrikethrough;
    /**
     * Position in this array is the local property position: the global index is m_IndexOffset
     * plus the position, and setPropertyValue, getLocalPropertyValue and the getters' "+ N - 1"
     * offsets all rely on this order, so any entry that is added or moved must be changed in each
     * of those places.
     */
    private static String[] m_PropertyNameStrings = {
            "CubeTable.CollapseRows".intern(), "CubeTable.CollapseColumns".intern(),
            "CubeTable.KeepRowTotals".intern(), "CubeTable.ShowRowHeaderLabels".intern(),
            "CubeTable.KeepColumnTotals".intern(), "CubeTable.ColumnTotalsTitle".intern(),
            "CubeTable.RowTotalsTitle".intern(), "CubeTable.ShowColumnHeaders".intern(),
            "CubeTable.ShowRowHeaders".intern(), "CubeTable.ShowColumnTotalsAfterDetails".intern(),
            "CubeTable.ShowRowTotalsAfterDetails".intern(), "Common.KeepTogether".intern(), "CubeTable.Cache".intern(),
            "CubeTable.DataRange".intern(), "CubeTable.WidthGrowable".intern(),
            "CubeTable.WidthShrinkable".intern(), "CubeTable.GrowHPageCount".intern(),
            "CubeTable.MergeHeaderBorders".intern(), "TextElement.FontName".intern(),
            "TextElement.FontSize".intern(), "TextElement.FontBold".intern(), "TextElement.FontItalic".intern(),
            "TextElement.FontColor".intern(), "TextElement.FontUnderline".intern(),
            "TextElement.FontStrikethrough".intern()};
    /**
     * Runs parallel to m_PropertyNameStrings, one type per name in the same order; for example,
     * position 19 (font size) has type "Point" and position 13 (data range) has
     * "Choice.DataRange".
     */
    private static String[] m_PropertyTypeStrings = {
            "Boolean", "Boolean", "Boolean", "Boolean", "Boolean", "String", "String", "Boolean", "Boolean",
            "Boolean", "Boolean", "Boolean", "String", "Choice.DataRange", "Boolean", "Boolean",
            "Boolean", "Boolean", "String", "Point", "Boolean", "Boolean", "Colour", "Boolean", "Boolean"};
    /**
     * The number of properties the superclass owns, which is also the first global index that
     * belongs to this class.
     */
    private static int m_IndexOffset;
    private static Name[] m_PropertyNames;
    private static PropertyType[] m_PropertyTypes;

    static {
        // The offset is read from RawElement so that this class's indices follow the superclass's
        // own properties without overlap; for example, if RawElement reports 10, CollapseRows gets
        // index 10 and FontStrikethrough gets 34.
        try {
            m_IndexOffset = RawElement.getStaticPropertyCount();
            int len = m_PropertyNameStrings.length;
            m_PropertyNames = new Name[len];
            m_PropertyTypes = new PropertyType[len];
            // Builds the resolved Name and PropertyType arrays position by position, so both keep
            // the same order as the string arrays.
            for (int i = 0; i < len; i++) {
                m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
                m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
            }
        } catch (Throwable t) {
            RawElement.logError("Error in property initialization", t);
        }
    }

    /**
     * Returns false for every method name, so no accessor of this class is reported as hidden.
     */
    public static boolean isHidden(String methodName) {
        return false;
    }

    /**
     * The XML element name; copyAttrs supplies the attributes for an element with this tag.
     */
    public String getTagName() {
        return "cube-table";
    }

    /**
     * Runs the superclass step first, then calls loaded on the column and row when they are
     * present, and on each hierarchy and measure in list order.
     */
    public void loaded() {
        super.loaded();
        if (m_Column != null) {
            m_Column.loaded();
        }
        if (m_Row != null) {
            m_Row.loaded();
        }
        Iterator i = m_Hierarchy.iterator();
        IBean bean;
        while (i.hasNext()) {
            bean = (IBean) i.next();
            bean.loaded();
        }
        i = m_Measure.iterator();
        while (i.hasNext()) {
            bean = (IBean) i.next();
            bean.loaded();
        }
    }

    /**
     * Disposes the column, row, hierarchies and measures, then nulls all four fields. Afterwards
     * the measure and hierarchy lists are null, so methods such as getRawElementCount or
     * addMeasure throw NullPointerException; dispose has to be the last call made on the table.
     */
    public void dispose() {
        Iterator i;
        IBean bean;
        if (m_Column != null) {
            if (m_Column != null) {
                m_Column.dispose();
            }
            m_Column = null;
        }
        if (m_Row != null) {
            if (m_Row != null) {
                m_Row.dispose();
            }
            m_Row = null;
        }
        if (m_Hierarchy != null) {
            i = m_Hierarchy.iterator();
            while (i.hasNext()) {
                bean = (IBean) i.next();
                bean.dispose();
            }
        }
        m_Hierarchy = null;
        if (m_Measure != null) {
            i = m_Measure.iterator();
            while (i.hasNext()) {
                bean = (IBean) i.next();
                bean.dispose();
            }
        }
        m_Measure = null;
    }

    /**
     * Writes only the settings that are set on this table, booleans as "Yes" or "No" and strings
     * as they are. A setting that comes from a style default produces no attribute, so it is
     * resolved again after reloading instead of being fixed in the output. The superclass
     * attributes are added last.
     */
    public void copyAttrs(Element out) {
        if (m_CollapseRows != null) {
            out.setAttribute("collapse-rows", m_CollapseRows.booleanValue() ? "Yes" : "No");
        }
        if (m_CollapseColumns != null) {
            out.setAttribute("collapse-columns", m_CollapseColumns.booleanValue() ? "Yes" : "No");
        }
        if (m_KeepRowTotals != null) {
            out.setAttribute("keep-row-totals", m_KeepRowTotals.booleanValue() ? "Yes" : "No");
        }
        if (m_ShowRowHeaderLabels != null) {
            out.setAttribute("show-row-header-labels", m_ShowRowHeaderLabels.booleanValue() ? "Yes" : "No");
        }
        if (m_KeepColumnTotals != null) {
            out.setAttribute("keep-column-totals", m_KeepColumnTotals.booleanValue() ? "Yes" : "No");
        }
        if (m_ColumnTotalsTitle != null) {
            out.setAttribute("column-totals-title", m_ColumnTotalsTitle);
        }
        if (m_RowTotalsTitle != null) {
            out.setAttribute("row-totals-title", m_RowTotalsTitle);
        }
        if (m_ShowColumnHeaders != null) {
            out.setAttribute("show-column-headers", m_ShowColumnHeaders.booleanValue() ? "Yes" : "No");
        }
        if (m_ShowRowHeaders != null) {
            out.setAttribute("show-row-headers", m_ShowRowHeaders.booleanValue() ? "Yes" : "No");
        }
        if (m_ShowColumnTotalsAfterDetails != null) {
            out.setAttribute(
                    "show-column-totals-after-details", m_ShowColumnTotalsAfterDetails.booleanValue() ? "Yes" : "No");
        }
        if (m_ShowRowTotalsAfterDetails != null) {
            out.setAttribute(
                    "show-row-totals-after-details", m_ShowRowTotalsAfterDetails.booleanValue() ? "Yes" : "No");
        }
        if (m_KeepTogether != null) {
            out.setAttribute("keep-together", m_KeepTogether.booleanValue() ? "Yes" : "No");
        }
        if (m_Cache != null) {
            out.setAttribute("cache", m_Cache);
        }
        if (m_DataRange != null) {
            out.setAttribute("datarange", m_DataRange);
        }
        if (m_WidthGrowable != null) {
            out.setAttribute("can-grow-width", m_WidthGrowable.booleanValue() ? "Yes" : "No");
        }
        if (m_WidthShrinkable != null) {
            out.setAttribute("can-shrink-width", m_WidthShrinkable.booleanValue() ? "Yes" : "No");
        }
        if (m_GrowHPageCount != null) {
            out.setAttribute("can-grow-hpage-count", m_GrowHPageCount.booleanValue() ? "Yes" : "No");
        }
        if (m_MergeHeaderBorders != null) {
            out.setAttribute("merge-header-borders", m_MergeHeaderBorders.booleanValue() ? "Yes" : "No");
        }
        if (m_FontName != null) {
            out.setAttribute("font-name", m_FontName);
        }
        if (m_FontSize != null) {
            // The value written here has already been clamped to zero or more by setFontSize.
            out.setAttribute("font-size", m_FontSize.toString());
        }
        if (m_FontBold != null) {
            out.setAttribute("font-bold", m_FontBold.booleanValue() ? "Yes" : "No");
        }
        if (m_FontItalic != null) {
            out.setAttribute("font-italic", m_FontItalic.booleanValue() ? "Yes" : "No");
        }
        if (m_FontColor != null) {
            out.setAttribute("font-color", m_FontColor);
        }
        if (m_FontUnderline != null) {
            out.setAttribute("font-underline", m_FontUnderline.booleanValue() ? "Yes" : "No");
        }
        if (m_FontStrikethrough != null) {
            out.setAttribute("font-strikethrough", m_FontStrikethrough.booleanValue() ? "Yes" : "No");
        }
        super.copyAttrs(out);
    }

    /**
     * Adds nothing beyond the superclass copy apart from the cast, so unlike deepCopy it creates
     * no new children.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        CubeTable copy = (CubeTable) super.shallowCopy();
        return copy;
    }

    public String getType() {
        return "Cube";
    }

    public Icon getIcon() {
        return RawModelIcons.CUBE;
    }

    /**
     * Linear search comparing the given name with each hierarchy's getName; name must not be null,
     * because equals is called on it.
     */
    public boolean isHierarchy(String name) {
        Iterator i = m_Hierarchy.iterator();
        CubeHierarchy h;
        while (i.hasNext()) {
            h = (CubeHierarchy) i.next();
            if (name.equals(h.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always counts two extra slots for the row and the column, even when either is null; for
     * example, three measures give a count of 5.
     */
    public int getRawElementCount() {
        return m_Measure.size() + 2;
    }

    /**
     * Indices 0 to size-1 are measures, size is the row and size+1 is the column; with three
     * measures, index 3 returns the row, 4 the column, and 5 or more returns null. A negative
     * index reaches m_Measure.get and throws IndexOutOfBoundsException.
     */
    public RawModelElement getRawElement(int idx) {
        int sz = m_Measure.size();
        if (idx < sz) {
            return m_Measure.get(idx);
        } else if (idx == sz) {
            return getRow();
        } else if (idx == sz + 1) {
            return getColumn();
        }
        return null;
    }

    /**
     * Builds a fresh list in the same order as getRawElement, so changing it does not change the
     * table. A missing row or column shows up as a null entry rather than being skipped.
     */
    public Iterator<RawModelElement> getRawElementIterator() {
        List<RawModelElement> list = new ArrayList<>();
        list.addAll(m_Measure);
        list.add(getRow());
        list.add(getColumn());
        return list.iterator();
    }

    /**
     * Same order and same null entries as getRawElementIterator, returned as a new list the caller
     * may keep.
     */
    public List<RawModelElement> getRawElementList() {
        List<RawModelElement> list = new ArrayList<>();
        list.addAll(m_Measure);
        list.add(getRow());
        list.add(getColumn());
        return list;
    }

    /**
     * The row and column are matched by identity and checked before the measures, while measures
     * are found with equals through indexOf; an element that matches nothing gives -1.
     */
    public int indexOfRawElement(RawModelElement e) {
        int sz = m_Measure.size();
        if (e == getRow()) {
            return sz;
        }
        if (e == getColumn()) {
            return sz + 1;
        }
        return m_Measure.indexOf(e);
    }

    /**
     * @return the column
     */
    public CubeColumn getColumn() {
        return m_Column;
    }

    /**
     * @param column the column to set
     */
    public void setColumn(CubeColumn column) {
        // column must not be null, because setParent is called on the stored field. The previous
        // column is replaced without any call on it.
        m_Column = column;
        m_Column.setParent(this);
    }

    /**
     * @return the row
     */
    public CubeRow getRow() {
        return m_Row;
    }

    /**
     * @param row the row to set
     */
    public void setRow(CubeRow row) {
        // Same rule as setColumn: row must not be null, and it becomes this table's child at once.
        m_Row = row;
        m_Row.setParent(this);
    }

    /**
     * Unlike the measure methods, the hierarchy mutators neither set a parent nor fire tree-model
     * events.
     */
    public void addHierarchy(CubeHierarchy hierarchy) {
        m_Hierarchy.add(hierarchy);
    }

    public void addHierarchy(int idx, CubeHierarchy hierarchy) {
        m_Hierarchy.add(idx, hierarchy);
    }

    public void addAllHierarchys(Collection<CubeHierarchy> collection) {
        m_Hierarchy.addAll(collection);
    }

    public int indexOfHierarchy(CubeHierarchy hierarchy) {
        return m_Hierarchy.indexOf(hierarchy);
    }

    public void removeHierarchy(CubeHierarchy hierarchy) {
        m_Hierarchy.remove(hierarchy);
    }

    public void removeAllHierarchys(Collection collection) {
        m_Hierarchy.removeAll(collection);
    }

    public void removeAllHierarchys() {
        m_Hierarchy.clear();
    }

    public CubeHierarchy getHierarchy(int idx) {
        return m_Hierarchy.get(idx);
    }

    public int getHierarchyCount() {
        return m_Hierarchy.size();
    }

    public Iterator<CubeHierarchy> getHierarchyIterator() {
        return m_Hierarchy.iterator();
    }

    /**
     * Returns the live list, so changes made through it go straight into this table without any
     * parent update.
     */
    public List<CubeHierarchy> getHierarchyList() {
        return m_Hierarchy;
    }

    /**
     * Stores the given list itself, not a copy, and later calls such as loaded and isHierarchy
     * iterate it; null therefore makes those calls throw.
     */
    public void setHierarchyList(List<CubeHierarchy> list) {
        m_Hierarchy = list;
    }

    /**
     * Appends the measure, makes this table its parent, and when a tree model is attached reports
     * the insertion at the position indexOf finds, which for a newly appended measure is the end
     * unless an equal measure is already in the list.
     */
    public void addMeasure(CubeMeasure measure) {
        m_Measure.add(measure);
        measure.setParent(this);
        Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            int idx = m_Measure.indexOf(measure);
            model.fireInsertedEvent(model.getTreePath(this), new int[] {idx}, new Object[] {measure});
        }
    }

    /**
     * Inserts at idx (from 0 to size, else IndexOutOfBoundsException). The event uses the position
     * found by indexOf, which equals idx unless an equal measure appears earlier in the list.
     */
    public void addMeasure(int idx, CubeMeasure measure) {
        m_Measure.add(idx, measure);
        measure.setParent(this);
        Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            int actualIdx = m_Measure.indexOf(measure);
            model.fireInsertedEvent(model.getTreePath(this), new int[] {actualIdx}, new Object[] {measure});
        }
    }

    /**
     * Sets the parent of every added measure and then fires one structure-changed event instead of
     * one insert event per item.
     */
    public void addAllMeasures(Collection<CubeMeasure> collection) {
        m_Measure.addAll(collection);
        for (CubeMeasure child : collection) {
            child.setParent(this);
        }
        Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            model.fireStructureChangedEvent(model.getTreePath(this));
        }
    }

    public int indexOfMeasure(CubeMeasure measure) {
        return m_Measure.indexOf(measure);
    }

    /**
     * The index is taken before the removal because the event must report where the measure was;
     * the measure is then detached by setting its parent to null.
     */
    public void removeMeasure(CubeMeasure measure) {
        int idx = m_Measure.indexOf(measure);
        m_Measure.remove(measure);
        measure.setParent(null);
        Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            model.fireRemovedEvent(model.getTreePath(this), new int[] {idx}, new Object[] {measure});
        }
    }

    /**
     * Removes every listed measure, clears the parent of each item in the given collection, and
     * fires one structure-changed event. Each item is cast to CubeMeasure, so any other type in
     * the collection throws ClassCastException.
     */
    public void removeAllMeasures(Collection collection) {
        m_Measure.removeAll(collection);
        Iterator i = collection.iterator();
        CubeMeasure item;
        while (i.hasNext()) {
            item = (CubeMeasure) i.next();
            item.setParent(null);
        }
        Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            model.fireStructureChangedEvent(model.getTreePath(this));
        }
    }

    /**
     * Parents are cleared while the items are still in the list, then the list is emptied and one
     * structure-changed event is fired.
     */
    public void removeAllMeasures() {
        Iterator i = m_Measure.iterator();
        CubeMeasure item;
        while (i.hasNext()) {
            item = (CubeMeasure) i.next();
            item.setParent(null);
        }
        m_Measure.clear();
        Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            model.fireStructureChangedEvent(model.getTreePath(this));
        }
    }

    public CubeMeasure getMeasure(int idx) {
        return m_Measure.get(idx);
    }

    public int getMeasureCount() {
        return m_Measure.size();
    }

    public Iterator<CubeMeasure> getMeasureIterator() {
        return m_Measure.iterator();
    }

    /**
     * Returns the live list, so outside changes skip the parent and event handling done by the add
     * and remove methods.
     */
    public List<CubeMeasure> getMeasureList() {
        return m_Measure;
    }

    /**
     * Replaces the list without setting the new measures' parents, then tells any attached tree
     * model that the structure changed.
     */
    public void setMeasureList(List<CubeMeasure> list) {
        m_Measure = list;
        Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            model.fireStructureChangedEvent(model.getTreePath(this));
        }
    }

    /**
     * Walks every global index, including the superclass's, and stores the resolved default in any
     * property that is not set locally. Afterwards isLocalPropertyValue returns true wherever a
     * default existed, and copyAttrs writes those values too.
     */
    public void cacheProperties() {
        int count = getPropertyCount();
        Object ret;
        for (int i = 0; i < count; i++) {
            ret = getLocalPropertyValue(i);
            if (ret == null) {
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i, ret);
            }
        }
    }

    /**
     * "+ 1 - 1" turns the 1-based property number into local position 0. The result is unboxed, so
     * the default chain must supply a Boolean when the field is null, otherwise this throws
     * NullPointerException; the same pattern holds for every getter below.
     */
    public boolean isCollapseRows() {
        Boolean value = m_CollapseRows;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
        }
        return value.booleanValue();
    }

    public void setCollapseRows(boolean collapseRows) {
        m_CollapseRows = collapseRows;
    }

    public void setCollapseRows(Boolean collapseRows) {
        m_CollapseRows = collapseRows;
    }

    public boolean isCollapseColumns() {
        Boolean value = m_CollapseColumns;
        if (value == null) {
            // Position 1 in m_PropertyNameStrings is "CubeTable.CollapseColumns"; with an offset
            // of 10, the default would be looked up at index 11.
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
        }
        return value.booleanValue();
    }

    public void setCollapseColumns(boolean collapseColumns) {
        m_CollapseColumns = collapseColumns;
    }

    public void setCollapseColumns(Boolean collapseColumns) {
        m_CollapseColumns = collapseColumns;
    }

    public boolean isKeepRowTotals() {
        Boolean value = m_KeepRowTotals;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 3 - 1);
        }
        return value.booleanValue();
    }

    public void setKeepRowTotals(boolean keepRowTotals) {
        m_KeepRowTotals = keepRowTotals;
    }

    public void setKeepRowTotals(Boolean keepRowTotals) {
        m_KeepRowTotals = keepRowTotals;
    }

    public boolean isShowRowHeaderLabels() {
        Boolean value = m_ShowRowHeaderLabels;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 4 - 1);
        }
        return value.booleanValue();
    }

    public void setShowRowHeaderLabels(boolean showRowHeaderLabels) {
        m_ShowRowHeaderLabels = showRowHeaderLabels;
    }

    public void setShowRowHeaderLabels(Boolean showRowHeaderLabels) {
        m_ShowRowHeaderLabels = showRowHeaderLabels;
    }

    public boolean isKeepColumnTotals() {
        Boolean value = m_KeepColumnTotals;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 5 - 1);
        }
        return value.booleanValue();
    }

    public void setKeepColumnTotals(boolean keepColumnTotals) {
        m_KeepColumnTotals = keepColumnTotals;
    }

    public void setKeepColumnTotals(Boolean keepColumnTotals) {
        m_KeepColumnTotals = keepColumnTotals;
    }

    /**
     * String settings return the local value when set, otherwise the style default, which may be
     * null because there is no unboxing.
     */
    public String getColumnTotalsTitle() {
        if (m_ColumnTotalsTitle != null) {
            return m_ColumnTotalsTitle;
        }
        return (String) getDefaultPropertyValue(m_IndexOffset + 6 - 1);
    }

    public void setColumnTotalsTitle(String columnTotalsTitle) {
        m_ColumnTotalsTitle = columnTotalsTitle;
    }

    public String getRowTotalsTitle() {
        if (m_RowTotalsTitle != null) {
            return m_RowTotalsTitle;
        }
        return (String) getDefaultPropertyValue(m_IndexOffset + 7 - 1);
    }

    public void setRowTotalsTitle(String rowTotalsTitle) {
        m_RowTotalsTitle = rowTotalsTitle;
    }

    public boolean isShowColumnHeaders() {
        Boolean value = m_ShowColumnHeaders;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 8 - 1);
        }
        return value.booleanValue();
    }

    public void setShowColumnHeaders(boolean showColumnHeaders) {
        m_ShowColumnHeaders = showColumnHeaders;
    }

    public void setShowColumnHeaders(Boolean showColumnHeaders) {
        m_ShowColumnHeaders = showColumnHeaders;
    }

    public boolean isShowRowHeaders() {
        Boolean value = m_ShowRowHeaders;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 9 - 1);
        }
        return value.booleanValue();
    }

    public void setShowRowHeaders(boolean showRowHeaders) {
        m_ShowRowHeaders = showRowHeaders;
    }

    public void setShowRowHeaders(Boolean showRowHeaders) {
        m_ShowRowHeaders = showRowHeaders;
    }

    public boolean isShowColumnTotalsAfterDetails() {
        Boolean value = m_ShowColumnTotalsAfterDetails;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 10 - 1);
        }
        return value.booleanValue();
    }

    public void setShowColumnTotalsAfterDetails(boolean showColumnTotalsAfterDetails) {
        m_ShowColumnTotalsAfterDetails = showColumnTotalsAfterDetails;
    }

    public void setShowColumnTotalsAfterDetails(Boolean showColumnTotalsAfterDetails) {
        m_ShowColumnTotalsAfterDetails = showColumnTotalsAfterDetails;
    }

    public boolean isShowRowTotalsAfterDetails() {
        Boolean value = m_ShowRowTotalsAfterDetails;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 11 - 1);
        }
        return value.booleanValue();
    }

    public void setShowRowTotalsAfterDetails(boolean showRowTotalsAfterDetails) {
        m_ShowRowTotalsAfterDetails = showRowTotalsAfterDetails;
    }

    public void setShowRowTotalsAfterDetails(Boolean showRowTotalsAfterDetails) {
        m_ShowRowTotalsAfterDetails = showRowTotalsAfterDetails;
    }

    public boolean isKeepTogether() {
        Boolean value = m_KeepTogether;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 12 - 1);
        }
        return value.booleanValue();
    }

    public void setKeepTogether(boolean keepTogether) {
        m_KeepTogether = keepTogether;
    }

    public void setKeepTogether(Boolean keepTogether) {
        m_KeepTogether = keepTogether;
    }

    public String getCache() {
        if (m_Cache != null) {
            return m_Cache;
        }
        return (String) getDefaultPropertyValue(m_IndexOffset + 13 - 1);
    }

    public void setCache(String cache) {
        m_Cache = cache;
    }

    /**
     * Local position 13, whose property type is "Choice.DataRange".
     */
    public String getDataRange() {
        if (m_DataRange != null) {
            return m_DataRange;
        }
        return (String) getDefaultPropertyValue(m_IndexOffset + 14 - 1);
    }

    public void setDataRange(String dataRange) {
        m_DataRange = dataRange;
    }

    public boolean isWidthGrowable() {
        Boolean value = m_WidthGrowable;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 15 - 1);
        }
        return value.booleanValue();
    }

    public void setWidthGrowable(boolean widthGrowable) {
        m_WidthGrowable = widthGrowable;
    }

    public void setWidthGrowable(Boolean widthGrowable) {
        m_WidthGrowable = widthGrowable;
    }

    public boolean isWidthShrinkable() {
        Boolean value = m_WidthShrinkable;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 16 - 1);
        }
        return value.booleanValue();
    }

    public void setWidthShrinkable(boolean widthShrinkable) {
        m_WidthShrinkable = widthShrinkable;
    }

    public void setWidthShrinkable(Boolean widthShrinkable) {
        m_WidthShrinkable = widthShrinkable;
    }

    public boolean isGrowHPageCount() {
        Boolean value = m_GrowHPageCount;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 17 - 1);
        }
        return value.booleanValue();
    }

    public void setGrowHPageCount(boolean growHPageCount) {
        m_GrowHPageCount = growHPageCount;
    }

    public void setGrowHPageCount(Boolean growHPageCount) {
        m_GrowHPageCount = growHPageCount;
    }

    public boolean isMergeHeaderBorders() {
        Boolean value = m_MergeHeaderBorders;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 18 - 1);
        }
        return value.booleanValue();
    }

    public void setMergeHeaderBorders(boolean mergeHeaderBorders) {
        m_MergeHeaderBorders = mergeHeaderBorders;
    }

    public void setMergeHeaderBorders(Boolean mergeHeaderBorders) {
        m_MergeHeaderBorders = mergeHeaderBorders;
    }

    public String getFontName() {
        if (m_FontName != null) {
            return m_FontName;
        }
        return (String) getDefaultPropertyValue(m_IndexOffset + 19 - 1);
    }

    public void setFontName(String fontName) {
        m_FontName = fontName;
    }

    /**
     * Unboxed like the Boolean getters, so a null default for "TextElement.FontSize" throws
     * NullPointerException.
     */
    public int getFontSize() {
        Integer value = m_FontSize;
        if (value == null) {
            value = (Integer) getDefaultPropertyValue(m_IndexOffset + 20 - 1);
        }
        return value.intValue();
    }

    /**
     * Negative sizes are clamped to zero, so setFontSize(-4) stores 0; positive values are stored
     * unchanged.
     */
    public void setFontSize(int fontSize) {
        if (fontSize < 0) {
            fontSize = 0;
        }
        m_FontSize = fontSize;
    }

    /**
     * A null argument is stored as null, which clears the local value so that getFontSize falls
     * back to the default; negative values are clamped to 0 as in the int overload.
     */
    public void setFontSize(Integer fontSize) {
        if (fontSize != null && fontSize.intValue() < 0) {
            fontSize = 0;
        }
        m_FontSize = fontSize;
    }

    public boolean isFontBold() {
        Boolean value = m_FontBold;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 21 - 1);
        }
        return value.booleanValue();
    }

    public void setFontBold(boolean fontBold) {
        m_FontBold = fontBold;
    }

    public void setFontBold(Boolean fontBold) {
        m_FontBold = fontBold;
    }

    public boolean isFontItalic() {
        Boolean value = m_FontItalic;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 22 - 1);
        }
        return value.booleanValue();
    }

    public void setFontItalic(boolean fontItalic) {
        m_FontItalic = fontItalic;
    }

    public void setFontItalic(Boolean fontItalic) {
        m_FontItalic = fontItalic;
    }

    public String getFontColor() {
        if (m_FontColor != null) {
            return m_FontColor;
        }
        return (String) getDefaultPropertyValue(m_IndexOffset + 23 - 1);
    }

    public void setFontColor(String fontColor) {
        m_FontColor = fontColor;
    }

    public boolean isFontUnderline() {
        Boolean value = m_FontUnderline;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 24 - 1);
        }
        return value.booleanValue();
    }

    public void setFontUnderline(boolean fontUnderline) {
        m_FontUnderline = fontUnderline;
    }

    public void setFontUnderline(Boolean fontUnderline) {
        m_FontUnderline = fontUnderline;
    }

    public boolean isFontStrikethrough() {
        Boolean value = m_FontStrikethrough;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 25 - 1);
        }
        return value.booleanValue();
    }

    public void setFontStrikethrough(boolean fontStrikethrough) {
        m_FontStrikethrough = fontStrikethrough;
    }

    public void setFontStrikethrough(Boolean fontStrikethrough) {
        m_FontStrikethrough = fontStrikethrough;
    }

    /**
     * Adds this class's names first and the superclass's after; because the argument is a Set, a
     * name already present is not added twice.
     */
    public void getPropertyNames(Set<Name> set) {
        set.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(set);
    }

    /**
     * Total of the superclass's properties plus this class's 25, which is also one past the
     * highest valid global index.
     */
    public int getPropertyCount() {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    public static int getStaticPropertyCount() {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    /**
     * Looks the name up among this class's strings; when it is found, the local position is
     * shifted by the offset, so "CubeTable.DataRange" at position 13 becomes offset+13, and
     * otherwise the superclass resolves the name.
     */
    public int getPropertyIndex(String name) {
        int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
        if (idx < 0) {
            return super.getPropertyIndex(name);
        }
        idx += m_IndexOffset;
        return idx;
    }

    /**
     * Same lookup as getPropertyIndex, but wraps the resulting global index in a Property bound to
     * this table.
     */
    public Property getProperty(Name name) {
        int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
        if (idx < 0) {
            return super.getProperty(name);
        }
        idx += m_IndexOffset;
        return new Property(this, idx);
    }

    /**
     * Indices at or above the offset are read from m_PropertyNames; an index of offset+25 or
     * higher throws ArrayIndexOutOfBoundsException.
     */
    public Name getPropertyName(int idx) {
        if (idx < m_IndexOffset) {
            return super.getPropertyName(idx);
        }
        return m_PropertyNames[idx - m_IndexOffset];
    }

    public PropertyType getPropertyType(int idx) {
        if (idx < m_IndexOffset) {
            return super.getPropertyType(idx);
        }
        return m_PropertyTypes[idx - m_IndexOffset];
    }

    /**
     * Global indices below the offset go to the superclass; the rest are reduced to a local
     * position and assigned by the switch. A value of the wrong type makes the cast throw, and
     * that error, like the unknown-index error, is rethrown as IllegalArgumentException whose
     * message gives the local position, not the global index.
     */
    public void setPropertyValue(int idx, Object value) {
        if (idx < m_IndexOffset) {
            super.setPropertyValue(idx, value);
            return;
        }
        try {
            idx -= m_IndexOffset;

            switch (idx) {
            case 0:
                m_CollapseRows = (Boolean) value;
                break;
            case 1:
                m_CollapseColumns = (Boolean) value;
                break;
            case 2:
                m_KeepRowTotals = (Boolean) value;
                break;
            case 3:
                m_ShowRowHeaderLabels = (Boolean) value;
                break;
            case 4:
                m_KeepColumnTotals = (Boolean) value;
                break;
            case 5:
                m_ColumnTotalsTitle = (String) value;
                break;
            case 6:
                m_RowTotalsTitle = (String) value;
                break;
            case 7:
                m_ShowColumnHeaders = (Boolean) value;
                break;
            case 8:
                m_ShowRowHeaders = (Boolean) value;
                break;
            case 9:
                m_ShowColumnTotalsAfterDetails = (Boolean) value;
                break;
            case 10:
                m_ShowRowTotalsAfterDetails = (Boolean) value;
                break;
            case 11:
                m_KeepTogether = (Boolean) value;
                break;
            case 12:
                m_Cache = (String) value;
                break;
            case 13:
                m_DataRange = (String) value;
                break;
            case 14:
                m_WidthGrowable = (Boolean) value;
                break;
            case 15:
                m_WidthShrinkable = (Boolean) value;
                break;
            case 16:
                m_GrowHPageCount = (Boolean) value;
                break;
            case 17:
                m_MergeHeaderBorders = (Boolean) value;
                break;
            case 18:
                m_FontName = (String) value;
                break;
            case 19:
                // Goes through setFontSize rather than the field, so property-based writes are
                // clamped to zero or more as well.
                setFontSize((Integer) value);
                break;
            case 20:
                m_FontBold = (Boolean) value;
                break;
            case 21:
                m_FontItalic = (Boolean) value;
                break;
            case 22:
                m_FontColor = (String) value;
                break;
            case 23:
                m_FontUnderline = (Boolean) value;
                break;
            case 24:
                m_FontStrikethrough = (Boolean) value;
                break;
            default:
                throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
        }
    }

    /**
     * Converts a name of this class to its global index and passes it to the index-based overload;
     * names of other classes are left to the superclass.
     */
    public Object getPropertyValue(Name name) {
        String nameString = name.getName();
        int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
        if (idx < 0) {
            return super.getPropertyValue(name);
        }
        return getPropertyValue(m_IndexOffset + idx);
    }

    /**
     * True only when a value is stored on this table itself, not when it comes from the style
     * defaults.
     */
    public boolean isLocalPropertyValue(int idx) {
        return (getLocalPropertyValue(idx) != null);
    }

    /**
     * Returns the raw field, which may be null, without any default lookup; the case order must
     * match m_PropertyNameStrings and the switch in setPropertyValue.
     */
    protected Object getLocalPropertyValue(int idx) {
        if (idx < m_IndexOffset) {
            return super.getLocalPropertyValue(idx);
        }
        switch (idx - m_IndexOffset) {
        case 0:
            return m_CollapseRows;
        case 1:
            return m_CollapseColumns;
        case 2:
            return m_KeepRowTotals;
        case 3:
            return m_ShowRowHeaderLabels;
        case 4:
            return m_KeepColumnTotals;
        case 5:
            return m_ColumnTotalsTitle;
        case 6:
            return m_RowTotalsTitle;
        case 7:
            return m_ShowColumnHeaders;
        case 8:
            return m_ShowRowHeaders;
        case 9:
            return m_ShowColumnTotalsAfterDetails;
        case 10:
            return m_ShowRowTotalsAfterDetails;
        case 11:
            return m_KeepTogether;
        case 12:
            return m_Cache;
        case 13:
            return m_DataRange;
        case 14:
            return m_WidthGrowable;
        case 15:
            return m_WidthShrinkable;
        case 16:
            return m_GrowHPageCount;
        case 17:
            return m_MergeHeaderBorders;
        case 18:
            return m_FontName;
        case 19:
            return m_FontSize;
        case 20:
            return m_FontBold;
        case 21:
            return m_FontItalic;
        case 22:
            return m_FontColor;
        case 23:
            return m_FontUnderline;
        case 24:
            return m_FontStrikethrough;
        default:
            throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
        }
    }

    /**
     * Resolves a default in four steps, stopping at the first non-null value: this element's own
     * style, then the parent styled element if StyleManager marks the name as inherited, then the
     * resource provider's style named by getDefaultStyle, and last the current DefaultStyle. The
     * result can still be null if no step has a value.
     */
    protected Object getDefaultPropertyValue(int idx) {
        if (idx < m_IndexOffset) {
            return super.getDefaultPropertyValue(idx);
        }
        Object ret = null;
        Name name = m_PropertyNames[idx - m_IndexOffset];
        if (m_Style != null) {
            ret = m_Style.getValue(name);
        }
        // The parent is asked for the value by name, so it can apply its own local-then-default
        // lookup for the same property.
        if ((ret == null) && StyleManager.isInherited(name)) {
            IStyledElement parent = getParentStyledElement();
            if (parent != null) {
                ret = parent.getPropertyValue(name);
            }
        }
        if (ret == null) {
            IResourceProvider rp = getResourceProvider();
            if (rp != null) {
                IStyle style = rp.getStyle(getDefaultStyle());
                if (style != null) {
                    ret = style.getValue(name);
                }
            }
        }
        if (ret == null) {
            ret = DefaultStyle.current().getValue(name);
        }
        return ret;
    }

    public static int getIndexOffset() {
        return m_IndexOffset;
    }

    /**
     * Builds a new table and fills it through copyInto, so subclasses that override copyInto get
     * their fields copied as well.
     */
    public CubeTable deepCopy() {
        CubeTable copy = new CubeTable();
        copyInto(copy);
        return copy;
    }

    /**
     * Settings are copied by reference, which is enough because Boolean, Integer and String values
     * cannot change. Children get new instances: the column and row are deep-copied and given the
     * copy as parent, and the hierarchy and measure lists are rebuilt so the copy shares no list
     * with this table.
     */
    protected void copyInto(CubeTable copy) {
        super.copyInto(copy);
        copy.m_CollapseRows = m_CollapseRows;
        copy.m_CollapseColumns = m_CollapseColumns;
        copy.m_KeepRowTotals = m_KeepRowTotals;
        copy.m_ShowRowHeaderLabels = m_ShowRowHeaderLabels;
        copy.m_KeepColumnTotals = m_KeepColumnTotals;
        copy.m_ColumnTotalsTitle = m_ColumnTotalsTitle;
        copy.m_RowTotalsTitle = m_RowTotalsTitle;
        copy.m_ShowColumnHeaders = m_ShowColumnHeaders;
        copy.m_ShowRowHeaders = m_ShowRowHeaders;
        copy.m_ShowColumnTotalsAfterDetails = m_ShowColumnTotalsAfterDetails;
        copy.m_ShowRowTotalsAfterDetails = m_ShowRowTotalsAfterDetails;
        copy.m_KeepTogether = m_KeepTogether;
        copy.m_Cache = m_Cache;
        copy.m_DataRange = m_DataRange;
        copy.m_WidthGrowable = m_WidthGrowable;
        copy.m_WidthShrinkable = m_WidthShrinkable;
        copy.m_GrowHPageCount = m_GrowHPageCount;
        copy.m_MergeHeaderBorders = m_MergeHeaderBorders;
        copy.m_FontName = m_FontName;
        copy.m_FontSize = m_FontSize;
        copy.m_FontBold = m_FontBold;
        copy.m_FontItalic = m_FontItalic;
        copy.m_FontColor = m_FontColor;
        copy.m_FontUnderline = m_FontUnderline;
        copy.m_FontStrikethrough = m_FontStrikethrough;
        if (m_Column != null) {
            copy.m_Column = m_Column.deepCopy();
            copy.m_Column.setParent(copy);
        }
        if (m_Row != null) {
            copy.m_Row = m_Row.deepCopy();
            copy.m_Row.setParent(copy);
        }
        // Hierarchy copies are appended through addHierarchy, which does not set a parent on them.
        copy.m_Hierarchy = new ArrayList<>();
        for (CubeHierarchy e : m_Hierarchy) {
            copy.addHierarchy(e.deepCopy());
        }
        // Measure copies go through addMeasure, so each one gets the copy as parent, and an insert
        // event fires if the copy already has a tree model.
        copy.m_Measure = new ArrayList<>();
        for (CubeMeasure e : m_Measure) {
            copy.addMeasure(e.deepCopy());
        }
    }
}
