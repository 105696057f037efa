package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A table with buttons to add ("plus"), remove ("minus"), edit ("edit"), copy ("copy") and paste
 * ("paste") rows. The table does none of this itself: a button sends an ActionEvent with its
 * command to the registered listeners, or to {@link #actionPerformed} of this table when a
 * subclass handles the commands and registered no listener. Double-clicking a row sends "edit".
 * <p>
 * Buttons that need a selected row are enabled only while a row is selected.
 */
@SuppressWarnings("serial")
public class EditableTable extends JPanel implements ActionListener
{
    /**
     * The table inside: a JTable that can also render a column with a renderer of its own.
     */
    public static class JTableEx extends JTable
    {
        public JTableEx(TableModel model)
        {
            super(model);
        }

        /**
         * Whether the columns are rebuilt from the model when its structure changes.
         */
        public void setAutoCreateColumns(boolean b)
        {
            setAutoCreateColumnsFromModel(b);
        }

        /**
         * Renders the cells of model column col with r; null goes back to the usual renderer.
         */
        public void setColumnRenderer(int col, TableCellRenderer r)
        {
            if (r == null) {
                m_ColumnRenderers.remove(Integer.valueOf(col));
            } else {
                m_ColumnRenderers.put(Integer.valueOf(col), r);
            }
            repaint();
        }

        public TableCellRenderer getCellRenderer(int row, int column)
        {
            // Null while JTable's own constructor runs.
            TableCellRenderer r = (m_ColumnRenderers == null) ? null
                : m_ColumnRenderers.get(Integer.valueOf(convertColumnIndexToModel(column)));
            return (r != null) ? r : super.getCellRenderer(row, column);
        }

        private final java.util.Map<Integer, TableCellRenderer> m_ColumnRenderers =
            new java.util.HashMap<Integer, TableCellRenderer>();
    }

    public static final String PLUS = "plus";
    public static final String MINUS = "minus";
    public static final String EDIT = "edit";
    public static final String COPY = "copy";
    public static final String PASTE = "paste";

    public EditableTable(TableModel model)
    {
        this(model, true, true);
    }

    public EditableTable(TableModel model, boolean hasEdit)
    {
        this(model, hasEdit, true);
    }

    /**
     * @param hasEdit with an "edit" button
     * @param hasCopyPaste with "copy" and "paste" buttons
     */
    public EditableTable(TableModel model, boolean hasEdit, boolean hasCopyPaste)
    {
        this(model, hasEdit, hasCopyPaste, true);
    }

    /**
     * @param hasEdit with an "edit" button
     * @param hasCopyPaste with "copy" and "paste" buttons
     * @param hasAddRemove with "plus" and "minus" buttons
     */
    public EditableTable(TableModel model, boolean hasEdit, boolean hasCopyPaste, boolean hasAddRemove)
    {
        super(new BorderLayout());
        m_Table = newTable(model);
        m_Table.setFillsViewportHeight(true);
        m_Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent ev)
            {
                updateButtons();
            }
        });
        model.addTableModelListener(m_ModelListener);
        if (hasEdit) {
            m_Table.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent ev)
                {
                    if (ev.getClickCount() == 2 && isEnabled()
                        && m_Table.rowAtPoint(ev.getPoint()) >= 0) {
                        fire(EDIT);
                    }
                }
            });
        }

        m_Buttons = new JPanel();
        m_Buttons.setLayout(new BoxLayout(m_Buttons, BoxLayout.Y_AXIS));
        if (hasAddRemove) {
            m_Plus = addButton(PLUS, "+", "Add");
            m_Minus = addButton(MINUS, "-", "Remove");
        }
        if (hasEdit) {
            m_Edit = addButton(EDIT, "...", "Edit");
        }
        if (hasCopyPaste) {
            m_Copy = addButton(COPY, "Copy", "Copy");
            m_Paste = addButton(PASTE, "Paste", "Paste");
        }
        add(new JScrollPane(m_Table), BorderLayout.CENTER);
        add(m_Buttons, BorderLayout.EAST);
        updateButtons();
    }

    /**
     * The table of the rows; subclasses may return their own kind of table.
     */
    protected JTableEx newTable(TableModel model)
    {
        return new JTableEx(model);
    }

    /**
     * Adds a button sending command to the button column.
     */
    protected JButton addButton(final String command, String text, String toolTip)
    {
        JButton b = new JButton(text);
        b.setName(command);
        b.setToolTipText(toolTip);
        b.setActionCommand(command);
        b.setMargin(new Insets(1, 4, 1, 4));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                fire(command);
            }
        });
        m_Buttons.add(b);
        return b;
    }

    /**
     * Handles the button commands; does nothing here. Subclasses override it.
     */
    public void actionPerformed(ActionEvent ev)
    {
    }

    public void addActionListener(ActionListener l)
    {
        m_Listeners.add(l);
    }

    public void removeActionListener(ActionListener l)
    {
        m_Listeners.remove(l);
    }

    /**
     * Sends command to the listeners, or to this table if it is not one of them.
     */
    protected void fire(String command)
    {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        boolean self = false;
        for (ActionListener l : new ArrayList<ActionListener>(m_Listeners)) {
            if (l == this) {
                self = true;
            }
            l.actionPerformed(ev);
        }
        if (!self) {
            actionPerformed(ev);
        }
        updateButtons();
    }

    /**
     * Enables the buttons that suit the selection.
     */
    protected void updateButtons()
    {
        boolean on = isEnabled();
        boolean sel = on && m_Table.getSelectedRow() >= 0;
        setButton(m_Plus, on);
        setButton(m_Minus, sel);
        setButton(m_Edit, sel);
        setButton(m_Copy, sel);
        setButton(m_Paste, on);
    }

    protected static void setButton(JButton b, boolean enabled)
    {
        if (b != null) {
            b.setEnabled(enabled);
        }
    }

    public JTable getTable()
    {
        return m_Table;
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        m_Table.setEnabled(b);
        updateButtons();
    }

    public int getSelectedRow()
    {
        return m_Table.getSelectedRow();
    }

    public int[] getSelectedRows()
    {
        return m_Table.getSelectedRows();
    }

    public int getRowCount()
    {
        return m_Table.getRowCount();
    }

    /**
     * Selects row and scrolls it into view; a row out of range clears the selection.
     */
    public void select(int row)
    {
        select(row, row);
    }

    /**
     * Selects the rows from first to last, both included, and scrolls them into view.
     */
    public void select(int first, int last)
    {
        int n = m_Table.getRowCount();
        if (first < 0 || last < first || last >= n) {
            m_Table.clearSelection();
            return;
        }
        m_Table.setRowSelectionInterval(first, last);
        m_Table.scrollRectToVisible(m_Table.getCellRect(first, 0, true));
    }

    public void setSingleSelectionMode()
    {
        m_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void setAutoResizeMode(int mode)
    {
        m_Table.setAutoResizeMode(mode);
    }

    public void setAutoCreateColumns(boolean b)
    {
        m_Table.setAutoCreateColumns(b);
    }

    public void setModel(TableModel model)
    {
        m_Table.getModel().removeTableModelListener(m_ModelListener);
        m_Table.setModel(model);
        model.addTableModelListener(m_ModelListener);
        updateButtons();
    }

    public void setDefaultRenderer(Class<?> cls, TableCellRenderer r)
    {
        m_Table.setDefaultRenderer(cls, r);
    }

    public void setDefaultEditor(Class<?> cls, TableCellEditor e)
    {
        m_Table.setDefaultEditor(cls, e);
    }

    /**
     * Renders the cells of model column col with r, whatever their class.
     */
    public void setColumnRenderer(int col, TableCellRenderer r)
    {
        m_Table.setColumnRenderer(col, r);
    }

    /**
     * Sets the preferred width of column col in pixels.
     */
    public void setColumnWidth(int col, int width)
    {
        TableColumn tc = m_Table.getColumnModel().getColumn(col);
        tc.setPreferredWidth(width);
    }

    public void addListSelectionListener(ListSelectionListener l)
    {
        m_Table.getSelectionModel().addListSelectionListener(l);
    }

    /**
     * Ends an open cell edit, keeping the value typed so far if the editor accepts it.
     */
    public void disposeEditor()
    {
        TableCellEditor ed = m_Table.getCellEditor();
        if (ed != null && !ed.stopCellEditing()) {
            ed.cancelCellEditing();
        }
    }

    protected JTableEx m_Table;
    protected final JPanel m_Buttons;
    private JButton m_Plus, m_Minus, m_Edit, m_Copy, m_Paste;
    private final List<ActionListener> m_Listeners = new ArrayList<ActionListener>();
    private final TableModelListener m_ModelListener = new TableModelListener() {
        public void tableChanged(TableModelEvent ev)
        {
            updateButtons();
        }
    };
}
