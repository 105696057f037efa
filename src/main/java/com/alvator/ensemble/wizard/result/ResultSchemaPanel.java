/*
 * A Swing panel showing a table of a schema's columns: row number, name, type and, unless hidden,
 * an editable discard checkbox. setSchema fills the ColumnModel with one SchemaColumn per schema
 * column and ticks discard for names in a given set; getDiscardSet reads the ticks back.
 * ColumnModel owns the list of rows and fires the table events, while each SchemaColumn supplies
 * the value, class and editability of its cells by column index. A mouse listener opens a popup of
 * discard-all, discard-none and clear-selection actions and passes double-clicks to registered
 * listeners. newColumnModel, newColumn and getColumnNames let subclasses change the rows or
 * headers.
 */
package com.alvator.ensemble.wizard.result;

import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.ensemble.EnsembleAction;
import com.alvator.ensemble.I18N;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TableUtil;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Shows the schema of resultant columns.
 * This class is extendable so subclasses can inherit its layout.
 */
public class ResultSchemaPanel extends JPanel
{
    public ResultSchemaPanel()
    {
        this(false);
    }

    public ResultSchemaPanel(boolean hideDiscard)
    {
        // ResultPage lays the panel out by this name.
        setName("schema");

        m_HideDiscard = hideDiscard;

        setLayout(new BorderLayout());
        // Called from the constructor, so an override runs before the subclass's own field
        // initialisers.
        m_ColumnModel = newColumnModel();
        m_ColumnTable = SwingFactory.newTable();
        m_ColumnTable.setModel(m_ColumnModel);
        // Single selection by default; setSelectionMode can change it.
        m_ColumnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumn col = m_ColumnTable.getColumnModel().getColumn(0);
        TableUtil.setColumnWidth(m_ColumnTable, col, I18N.ENSEMBLE, COLUMNS[0], 10);
        // m_ML is set by its field initialiser, which runs before this constructor body, so it is
        // not null here.
        m_ColumnTable.addMouseListener(m_ML);

        add(new JScrollPane(m_ColumnTable), BorderLayout.CENTER);
    }

    public void setSelectionMode(int mode)
    {
        m_ColumnTable.setSelectionMode(mode);
    }

    public void setAllowClearSelection(boolean allow)
    {
        // Stored negated so the default false means clearing is allowed.
        m_NotAllowClearSelection = !allow;
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        m_ColumnTable.setEnabled(enabled);
    }

    public void setRowSelectionAllowed(boolean allowed)
    {
        m_ColumnTable.setRowSelectionAllowed(allowed);
    }

    public void setRowSelectionMode(int mode)
    {
        m_ColumnTable.setSelectionMode(mode);
    }

    public void addListSelectionListener(ListSelectionListener lsl)
    {
        m_ColumnTable.getSelectionModel().addListSelectionListener(lsl);
    }

    public void removeListSelectionListener(ListSelectionListener lsl)
    {
        m_ColumnTable.getSelectionModel().removeListSelectionListener(lsl);
    }

    public int getSelection()
    {
        return m_ColumnTable.getSelectedRow();
    }

    public String getSelectedName()
    {
        int idx = m_ColumnTable.getSelectedRow();
        // getSelectedRow gives -1 when nothing is selected, which maps to null.
        if( idx >= 0 )
            return getColumn(idx).name;
        return null;
    }

    public void setSelectedName(String name)
    {
        int count = getColumnCount();
        for( int i = 0; i < count; i++ ) {
            // Only the first match is selected; an unknown name leaves the selection unchanged.
            if( getColumn(i).name.equals(name) ) {
                m_ColumnTable.getSelectionModel().setSelectionInterval(i, i);
                break;
            }
        }
    }

    public String[] getSelectedNames()
    {
        int[] indexes = m_ColumnTable.getSelectedRows();
        String[] names = new String[indexes.length];
        for( int i = 0; i < indexes.length; i++ )
            names[i] = getColumn(indexes[i]).name;
        return names;
    }

    public void setSelectedNames(String[] names)
    {
        // Cleared first, so only found names end up selected. In single selection mode each
        // addSelectionInterval replaces the last, so only the last found name stays selected.
        m_ColumnTable.clearSelection();
        for( int k = 0; k < names.length; k++ ) {
            int count = getColumnCount();
            for( int i = 0; i < count; i++ ) {
                if( getColumn(i).name.equals(names[k]) ) {
                    m_ColumnTable.getSelectionModel().addSelectionInterval(i, i);
                    break;
                }
            }
        }
    }

    public void disposeEditor()
    {
        TableCellEditor editor = m_ColumnTable.getCellEditor();
        if( editor != null ) {
            // Commits the pending value if the editor accepts it; removeEditor then drops the
            // editor either way.
            editor.stopCellEditing();
            m_ColumnTable.removeEditor();
        }
    }

    public void setSchema(DataSchema schema, Set<String> discardSet)
    {
        // Rows are cleared even when schema is null, leaving an empty table.
        m_ColumnModel.removeAll();
        if( schema != null ) {
            int count = schema.getColumnCount();
            for( int i = 0; i < count; i++ ) {
                SchemaColumn col = newColumn();
                col.name = schema.getColumnName(i);
                col.type = schema.getColumnType(i);
                col.attrs = new DataAttributes(schema.getAttributes(i));
                // discardSet must not be null whenever schema is not null.
                col.discard = discardSet.contains(col.name) ? Boolean.TRUE : Boolean.FALSE;
                m_ColumnModel.addColumn(col);
            }
        }
    }

    /** Get the set of columns to be discarded */
    public Set<String> getDiscardSet()
    {
        Set<String> set = new HashSet<String>();
        int count = getColumnCount();
        for( int i = 0; i < count; i++ ) {
            SchemaColumn col = getColumn(i);
            // Comparing from Boolean.TRUE copes with a null discard value.
            if( Boolean.TRUE.equals(col.discard) )
                set.add(col.name);
        }
        return set;
    }

    /** Get the number of displayed columns */
    public int getColumnCount()
    {
        return m_ColumnModel.getRowCount();
    }

    /** Get the column at the supplied index */
    public SchemaColumn getColumn(int idx)
    {
        return m_ColumnModel.getColumn(idx);
    }

    public void addDoubleClickListener(DoubleClickListener dcl)
    {
        // The list is created on first use; the mouse listener checks for null before firing.
        if( m_Listeners == null )
            m_Listeners = new ArrayList<DoubleClickListener>();
        m_Listeners.add(dcl);
    }

    public void removeDoubleClickListener(DoubleClickListener dcl)
    {
        if( m_Listeners != null )
            m_Listeners.remove(dcl);
    }

    public void doPopup(MouseEvent e)
    {
        JPopupMenu menu = new JPopupMenu();
        // Discard items are left out when the discard column is hidden; if clearing is also
        // barred, the menu shows with no items.
        if( !m_HideDiscard ) {
            menu.add(new DiscardAllAction());
            menu.add(new DiscardNoneAction());
        }
        if( !m_NotAllowClearSelection )
            menu.add(new ClearSelectionAction());
        menu.show(m_ColumnTable, e.getX(), e.getY());
    }

    /** Override if you're fancy */
    protected ColumnModel newColumnModel()
    {
        return new ColumnModel(getColumnNames());
    }

    /** Override if you're fancy */
    protected SchemaColumn newColumn()
    {
        return new SchemaColumn();
    }

    /** Override if you're fancy */
    protected String[] getColumnNames()
    {
        if( m_HideDiscard )
            return NO_DISCARD_COLUMNS;
        else
            return COLUMNS;
    }

    // inner classes

    public static class SchemaColumn
    {
        /**
         * Indexes follow COLUMNS: 0 row number (answered by ColumnModel), 1 name, 2 type, 3
         * discard. Only 3 is Boolean, so the table draws it as a checkbox.
         */
        public Class<?> getClass(int idx)
        {
            if( idx == 3 )
                return Boolean.class;
            else
                return String.class;
        }

        public Object getData(int idx)
        {
            // Index 0 gives null here because ColumnModel answers it before reaching this method.
            if( idx == 1 )
                return name;
            else if( idx == 2 )
                return type;
            else if( idx == 3 )
                return discard;
            return null;
        }

        public boolean isEditable(int idx)
        {
            return idx == 3;
        }

        public void setValue(Object value, int idx)
        {
            // Values that are not Boolean, or other indexes, are ignored.
            if( idx == 3 && (value instanceof Boolean) )
                discard = (Boolean)value;
        }

        public String name = "";
        public DataType type = DataType.UNKNOWN;
        public DataAttributes attrs;
        public Boolean discard = Boolean.FALSE;
    }

    protected class ColumnModel extends ElxTableModel
    {
        public ColumnModel(String[] cols) {
            super(I18N.ENSEMBLE, cols);
        }

        // model iface 

        public int getRowCount()
        {
            return m_Columns.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if( columnIndex == 0 )
                return new Integer(rowIndex + 1);
            SchemaColumn col = getColumn(rowIndex);
            return col.getData(columnIndex);
        }

        public Class<?> getColumnClass(int idx)
        {
            // Classes come from the first row, since every row shares SchemaColumn's mapping; an
            // empty table reports String for every column.
            if( m_Columns.size() == 0 )
                return String.class;
            return getColumn(0).getClass(idx);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            SchemaColumn col = getColumn(rowIndex);
            return col.isEditable(columnIndex);
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            SchemaColumn col = getColumn(rowIndex);
            col.setValue(value, columnIndex);
        }

        // my iface 

        public void discardAll(boolean discard)
        {
            Boolean value = discard ? Boolean.TRUE : Boolean.FALSE;
            Iterator<SchemaColumn> it = m_Columns.iterator();
            while( it.hasNext() ) {
                SchemaColumn col = it.next();
                col.discard = value;
            }
            fireTableDataChanged();
        }

        public void removeAll()
        {
            // idx is the old size, so the deleted range ends at idx - 1.
            int idx = m_Columns.size();
            if( idx > 0 ) {
                m_Columns.clear();
                fireTableRowsDeleted(0, idx - 1);
            }
        }

        public void addColumn(SchemaColumn col)
        {
            int idx = m_Columns.size();
            m_Columns.add(col);
            // Announces just the new last row.
            fireTableRowsInserted(idx, idx);
        }

        public void updateColumn(SchemaColumn col)
        {
            // indexOf uses equals, which SchemaColumn as shown leaves to identity.
            int row = m_Columns.indexOf(col);
            if( row >= 0 )
                fireTableRowsUpdated(row, row);
        }

        public SchemaColumn getColumn(int idx)
        {
            return m_Columns.get(idx);
        }

        public int moveUp(int idx)
        {
            int ret = idx;
            // Moving row 0 up does nothing and returns 0. Example: idx 2 moves to 1, rows 1 and 2
            // repaint, and 1 is returned for reselection.
            if( idx > 0 ) {
                SchemaColumn sc = m_Columns.remove(idx);
                m_Columns.add(idx - 1, sc);
                fireTableRowsUpdated(idx - 1, idx);
                ret = idx - 1;
            }
            return ret;
        }

        public int moveDown(int idx)
        {
            int ret = idx;
            // Moving the last row down does nothing and returns the same index.
            if( idx < m_Columns.size() - 1 ) {
                SchemaColumn sc = m_Columns.remove(idx);
                m_Columns.add(idx + 1, sc);
                fireTableRowsUpdated(idx, idx + 1);
                ret = idx + 1;
            }
            return ret;
        }

        protected List<SchemaColumn> getAdjustableColumns()
        {
            // A read-only view; reordering goes through setAdjustableColumns.
            return Collections.unmodifiableList(m_Columns);
        }

        protected void setAdjustableColumns(List<SchemaColumn> cols)
        {
            // The passed list becomes the model's storage, so it must stay modifiable for later
            // addColumn, moveUp and moveDown calls.
            m_Columns = cols;
            fireTableDataChanged();
        }

        private List<SchemaColumn> m_Columns = new ArrayList<SchemaColumn>();
    }

    private class ML extends MouseAdapter
    {
        public void mousePressed(MouseEvent ev)
        {
            // The trigger is checked on both press and release because platforms differ on which
            // one opens popups.
            if( ev.isPopupTrigger() ) {
                doPopup(ev);
            }
            // Double-clicks reach listeners only while the panel is enabled; the popup does not
            // check this.
            if( isEnabled() && ev.getClickCount() == 2 &&
                m_Listeners != null ) {
                for( Iterator<DoubleClickListener> it = m_Listeners.iterator(); it.hasNext(); )
                    it.next().doubleClick(ev);
            }
        }

        public void mouseReleased(MouseEvent ev)
        {
            if( ev.isPopupTrigger() )
                doPopup(ev);
        }

        public void doPopup(MouseEvent e)
        {
            // Qualified with the outer instance so it reaches the panel's doPopup instead of
            // calling this method again.
            ResultSchemaPanel.this.doPopup(e);
        }
    }

    protected class DiscardAllAction extends EnsembleAction {
        public DiscardAllAction() { super("ResultSchemaPanel.DiscardAll"); }
        public void actionPerformed(ActionEvent e) {
            // discardAll fires a data-changed event, so every checkbox repaints.
            m_ColumnModel.discardAll(true);
        }
    }

    protected class DiscardNoneAction extends EnsembleAction {
        public DiscardNoneAction() { super("ResultSchemaPanel.DiscardNone"); }
        public void actionPerformed(ActionEvent e) {
            m_ColumnModel.discardAll(false);
        }
    }

    protected class ClearSelectionAction extends EnsembleAction {
        public ClearSelectionAction() { super("ResultSchemaPanel.ClearSelection"); }
        public void actionPerformed(ActionEvent e) {
            m_ColumnTable.clearSelection();
        }
    }

    // data members 

    protected ML m_ML = new ML();
    protected boolean m_NotAllowClearSelection;
    protected ColumnModel m_ColumnModel;
    protected JTable m_ColumnTable;
    protected boolean m_HideDiscard;
    protected List<DoubleClickListener> m_Listeners;

    /**
     * Bundle keys for the headers; their positions match the SchemaColumn indexes.
     * NO_DISCARD_COLUMNS drops the fourth, so index 3 is never shown.
     */
    public static final String[] COLUMNS = { "TableModel.Column", "TableModel.Name", "TableModel.Type", "TableModel.Discard" };
    public static final String[] NO_DISCARD_COLUMNS = { "TableModel.Column", "TableModel.Name", "TableModel.Type" };
}
