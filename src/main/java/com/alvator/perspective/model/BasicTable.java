package com.alvator.perspective.model;

import com.alvator.icons.StandardIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;

/**
 * A basic table. This stands for a HTML <code>&lt;table&gt;</code>. This is
 * not a data row.
 */
public class BasicTable extends Content implements IBean {

    public static boolean isHidden(String methodName) {
        return false;
    }

    /**
     * Creates a new instance of <code>BasicTable</code>.
     */
    public BasicTable() {
        // Assigned directly, so setTagName is not called here, unlike in setHeaderFont and
        // setFont.
        m_HeaderFont = new Font();
        m_Font = new Font();
    }

    /**
     * {@inheritDoc}
     * @return <code>table</code>
     */
    public String getTagName() {
        return "table";
    }

    /**
     * {@inheritDoc}
     */
    public void loaded() {
        // Content is marked loaded before the fonts and columns are.
        super.loaded();

        // Forward the loaded call.
        if (m_HeaderFont != null) {
            m_HeaderFont.loaded();
        }

        // Forward the loaded call.
        if (m_Font != null) {
            m_Font.loaded();
        }

        // Forward the loaded call.
        for (IBean bean : m_TableColumn.values()) {
            bean.loaded();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void dispose() {
        // Forward the dispose call.
        if (m_HeaderFont != null) {
            if (m_HeaderFont != null) {
                m_HeaderFont.dispose();
            }
            // The fonts are set to null once disposed, so a repeated dispose() skips them.
            m_HeaderFont = null;
        }

        // Forward the dispose call.
        if (m_Font != null) {
            if (m_Font != null) {
                m_Font.dispose();
            }
            m_Font = null;
        }

        // Forward the dispose call.
        if (m_TableColumn != null) {
            for (IBean bean : m_TableColumn.values()) {
                bean.dispose();
            }
        }
        // After dispose the column map is null. loaded(), copyInto and the column accessors all
        // expect a map, so dispose must be the last call.
        m_TableColumn = null;
    }

    /**
     * {@inheritDoc}
     */
    public void copyAttrs(Element out) {
        // Booleans are always written, as "Yes" or "No". Content's attributes follow.
        out.setAttribute("row-header", m_ShowRowHeader ? "Yes" : "No");
        out.setAttribute("col-types", m_ShowColumnTypes ? "Yes" : "No");
        out.setAttribute("single-select", m_SingleSelect ? "Yes" : "No");
        out.setAttribute("toggle", m_Toggle ? "Yes" : "No");
        super.copyAttrs(out);
    }

    /**
     * {@inheritDoc}
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // Fonts and columns are not copied here, only the four flags.
        BasicTable copy = (BasicTable)super.shallowCopy();
        copy.m_ShowRowHeader = m_ShowRowHeader;
        copy.m_ShowColumnTypes = m_ShowColumnTypes;
        copy.m_SingleSelect = m_SingleSelect;
        copy.m_Toggle = m_Toggle;
        return copy;
    }

    /**
     * {@inheritDoc}
     * @return  "Table"
     */
    public String getType() {
        return "Table";
    }

    /**
     * {@inheritDoc}
     */
    public Icon getIcon() {
        return StandardIcons.TABLE;
    }

    /**
     * {@inheritDoc}
     * @return <code>true</code>
     */
    public boolean isSelectable() {
        return true;
    }

    public Font getHeaderFont() {
        return m_HeaderFont;
    }

    /**
     * Tags the font "header-font". setFont tags its font "font", so the two fonts are written
     * under different tags.
     */
    public void setHeaderFont(Font headerFont) {
        m_HeaderFont = headerFont;
        if (m_HeaderFont != null) {
            m_HeaderFont.setTagName("header-font");
        }
    }

    public Font getFont() {
        return m_Font;
    }

    public void setFont(Font font) {
        m_Font = font;
        if (m_Font != null) {
            m_Font.setTagName("font");
        }
    }

    /**
     * Keyed by the column's current name. A column with the same name replaces the earlier one.
     * Renaming a column after adding it leaves it under the old key, and removeTableColumn then
     * looks under the new name.
     */
    public void addTableColumn(TableColumn tableColumn) {
        String name = tableColumn.getName();
        m_TableColumn.put(name, tableColumn);
    }

    public void removeTableColumn(TableColumn tableColumn) {
        String name = tableColumn.getName();
        m_TableColumn.remove(name);
    }

    /**
     * Get a <code>TableColumn</code>.
     *
     * @param name  the name of the <code>TableColumn</code>
     * @return the <code>TableColumn</code>
     */
    public TableColumn getTableColumn(String name) {
        return m_TableColumn.get(name);
    }

    /**
     * Get an <code>Iterator</code> over all the
     * <code>TableColumn</code>s.
     *
     * @return the <code>Iterator</code>
     */
    public Iterator<TableColumn> getTableColumnIterator() {
        // HashMap order, not insertion order.
        return m_TableColumn.values().iterator();
    }

    /**
     * Get the number of <code>TableColumn</code>s.
     *
     * @return the number of <code>TableColumn</code>s
     */
    public int getTableColumnCount() {
        return m_TableColumn.size();
    }

    /**
     * Get the <code>Map</code> of <code>TableColumn</code>s.
     *
     * @return the <code>Map</code>
     */
    public Map<String, TableColumn> getTableColumnMap() {
        // Returns the live map; changes made through it change this table.
        return m_TableColumn;
    }

    /**
     * Set the <code>Map</code> of <code>TableColumn</code>s.
     *
     * @param map  the <code>Map</code>
     */
    public void setTableColumnMap(Map<String, TableColumn> map) {
        // Stores the caller's map itself. Unlike the boolean setters, this one fires no
        // notifyChanged.
        m_TableColumn = map;
    }

    public boolean isShowRowHeader() {
        return m_ShowRowHeader;
    }

    public void setShowRowHeader(boolean showRowHeader) {
        m_ShowRowHeader = showRowHeader;
        // Each boolean setter fires a change under its own "BasicTable.<Property>" key.
        notifyChanged("BasicTable.ShowRowHeader");
    }

    public boolean isShowColumnTypes() {
        return m_ShowColumnTypes;
    }

    public void setShowColumnTypes(boolean showColumnTypes) {
        m_ShowColumnTypes = showColumnTypes;
        notifyChanged("BasicTable.ShowColumnTypes");
    }

    public boolean isSingleSelect() {
        return m_SingleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        m_SingleSelect = singleSelect;
        notifyChanged("BasicTable.SingleSelect");
    }

    public boolean isToggle() {
        return m_Toggle;
    }

    public void setToggle(boolean toggle) {
        m_Toggle = toggle;
        notifyChanged("BasicTable.Toggle");
    }

    public BasicTable deepCopy() {
        BasicTable copy = new BasicTable();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(BasicTable copy) {
        // Content's fields are copied first.
        super.copyInto(copy);

        copy.m_ShowRowHeader = m_ShowRowHeader;
        copy.m_ShowColumnTypes = m_ShowColumnTypes;
        copy.m_SingleSelect = m_SingleSelect;
        copy.m_Toggle = m_Toggle;
        // A null font here leaves the copy with the default Font made by its constructor, not
        // null.
        if (m_HeaderFont != null) {
            copy.m_HeaderFont = m_HeaderFont.deepCopy();
        }
        if (m_Font != null) {
            copy.m_Font = m_Font.deepCopy();
        }
        // A new map, so the copy never shares the original's map. Each deep-copied column is
        // re-keyed by its own name and the old entry key is ignored.
        copy.m_TableColumn = new HashMap<String, TableColumn>();
        for (Map.Entry<String, TableColumn> entry : m_TableColumn.entrySet()) {
            copy.addTableColumn(entry.getValue().deepCopy());
        }
    }

    /** The <code>Font</code> of the <code>TableHeader</code>. */
    protected Font m_HeaderFont;
    /** The <code>Font</code> of the <code>Table</code>. */
    protected Font m_Font;

    /** A <code>Map</code> of <code>TableColumns</code>. */
    protected Map<String, TableColumn> m_TableColumn = new HashMap<String, TableColumn>();

    /** Whether the row header column is shown. */
    protected boolean m_ShowRowHeader;
    /** Whether column types are shown in the column header. */
    protected boolean m_ShowColumnTypes;
    /** Whether the <code>Table</code> allows single or multiple selection. */
    protected boolean m_SingleSelect;
    /** Whether the <code>Table</code> allows <code>Action</code>s to switch between instances */
    protected boolean m_Toggle;
}
