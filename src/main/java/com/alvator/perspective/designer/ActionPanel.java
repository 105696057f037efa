/*
 * Designer page that lists a Perspective's actions in an ordered, editable table. It applies add,
 * remove, edit, copy, paste and reordering directly to the Perspective. Table commands arrive in
 * actionPerformed and are routed to private handlers. These handlers mark the Perspective dirty
 * and fire the matching model event, so the table rereads its rows. ActionModel reads actions from
 * the Perspective by index, so a row number is an action's position.
 */
package com.alvator.perspective.designer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.i18n.I18NUtil;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Action;
import com.alvator.perspective.model.ActionPath;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Holder;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.util.ClipboardUtil;
import com.alvator.perspective.wizard.ActionDialog;
import com.alvator.ui.OrderedEditableTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class ActionPanel extends JPanel implements
        ActionDialog.IActionSupport, ActionListener {
    public static final String NAME = "ActionPage";

    private PerspectivePanel m_Panel;
    private Perspective m_Perspective;

    private OrderedEditableTable m_Table;
    private ActionModel m_Model;

    public ActionPanel(PerspectivePanel panel, Perspective p) {
        m_Panel = panel;

        // set up the UI
        setLayout(new BorderLayout());

        m_Perspective = p;

        m_Model = new ActionModel();
        m_Table = new OrderedEditableTable(m_Model);
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

        // Column 5 is the Enabled checkbox column, pinned to a width of 80.
        TableColumn col = m_Table.getTable().getColumnModel().getColumn(5);
        col.setPreferredWidth(80);
        col.setMinWidth(80);
        col.setMaxWidth(80);

        m_Table.addActionListener(this);
        add(m_Table);
    }

    /**
     * Retrieves an Iterator over the Content objects in this Perspective.
     */
    public Iterator<Content> getContentIterator() {
        return m_Perspective.getContentIterator();
    }

    /**
     * Retrieves an Iterator over the Panel objects in this Perspective.
     */
    public Iterator<Panel> getPanelIterator() {
        return m_Perspective.getPanelIterator();
    }

    public void setCurrent(boolean b) {
        if (b) {
            // The table is only re-enabled when the page becomes current, and a read-only
            // perspective tab leaves it disabled.
            m_Table.setEnabled(! m_Panel.getPerspectiveTab().isReadOnly());
        }
    }

    public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();

        if ("plus".equals(command)) {
            plus();
        } else if ("minus".equals(command)) {
            minus();
        } else if ("edit".equals(command)) {
            edit();
        } else if ("copy".equals(command)) {
            copy();
        } else if ("paste".equals(command)) {
            paste();
        } else if ("up".equals(command)) {
            up();
        } else if ("down".equals(command)) {
            down();
        }
    }

    private void plus() {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        ActionDialog dlg = new ActionDialog(this, f.getFrame());

        f.showModal(dlg);

        if (dlg.isFinished()) {
            // The row is read before adding, so it is the index of the appended action. With 3
            // actions, the new one is row 3.
            int row = m_Perspective.getActionCount();
            m_Perspective.addAction(dlg.getAction());
            m_Perspective.setDirty(true);
            m_Model.fireTableRowsInserted(row, row);
        }
    }

    private void minus() {
        int[] rows = m_Table.getSelectedRows();
        // Actions are collected before removing any, because removing by index one at a time would
        // shift the rows still to be removed.
        Set<Action> as = new HashSet<>();

        for (int i = 0; i < rows.length; i++) {
            as.add(m_Perspective.getAction(rows[i]));
        }

        m_Perspective.removeAllActions(as);
        m_Perspective.setDirty(true);
        // The whole table is refreshed because the removed rows need not be contiguous.
        m_Model.fireTableDataChanged();
    }

    private void edit() {
        int row = m_Table.getSelectedRow();
        Action a = m_Perspective.getAction(row);
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        ActionDialog dlg = new ActionDialog(this, f.getFrame(), a);

        f.showModal(dlg);

        if (dlg.isFinished()) {
            // Removes the old action and inserts the dialog's action at the same row, so the order
            // is kept.
            m_Perspective.removeAction(a);
            m_Perspective.addAction(row, dlg.getAction());
            m_Perspective.setDirty(true);
            m_Model.fireTableRowsUpdated(row, row);
        }
    }

    private void copy() {
        Holder holder = new Holder();
        int[] rows = m_Table.getSelectedRows();

        for (int i = 0; i < rows.length; i++) {
            Action a = m_Perspective.getAction(rows[i]);
            holder.addContent(a);
        }

        ClipboardUtil.setHolder(holder);
    }

    private void paste() {
        // Pasted actions are appended, so start is the first new row. With 4 actions and 2 pasted,
        // rows 4 to 5 are inserted and selected. Clipboard contents that are not Actions are
        // skipped, and if nothing is added the Perspective stays clean.
        int start = m_Perspective.getActionCount();
        Holder holder = ClipboardUtil.getHolder();

        for (Iterator<?> it = holder.getContentIterator(); it.hasNext();) {
            Object obj = it.next();

            if (obj instanceof Action) {
                m_Perspective.addAction((Action) obj);
            }
        }

        int stop = m_Perspective.getActionCount();

        if (start < stop) {
            m_Model.fireTableRowsInserted(start, stop - 1);
            m_Table.select(start, stop - 1);

            m_Perspective.setDirty(true);
        }
    }

    private void up() {
        int[] is = m_Table.getSelectedRows();

        // Only the first selected row moves, and the selection follows it up one row.
        m_Model.moveUp(is[0]);
        m_Table.select(is[0] - 1);
        m_Perspective.setDirty(true);
    }

    private void down() {
        int[] is = m_Table.getSelectedRows();

        m_Model.moveDown(is[0]);
        m_Table.select(is[0] + 1);
        m_Perspective.setDirty(true);
    }

    //
    // Some Constants for this class
    //
    private static final String[] COLUMNS = {
        "ActionPanel.VIEW", "ActionPanel.CONTENT", "ActionPanel.EVENT",
        "ActionPanel.VALUE", "ActionPanel.COMMENT", "ActionPanel.ENABLED"
    };

    /**
     * Localized headers for the keys in COLUMNS. Their order must match the column indices used in
     * getValueAt, getColumnClass and isCellEditable.
     */
    private static final String[] COLUMNS_UI = I18NUtil.getStrings(I18N.PERSPECTIVE, COLUMNS);

    /**
     * Table model over the actions of the Perspective.
     */
    private class ActionModel extends AbstractTableModel {
        public int getRowCount() {
            return m_Perspective.getActionCount();
        }

        public int getColumnCount() {
            return COLUMNS_UI.length;
        }

        public String getColumnName(int column) {
            return COLUMNS_UI[column];
        }

        public Class<?> getColumnClass(int columnIndex) {
            // Reporting Boolean for column 5 makes the table show that column as a checkbox.
            return columnIndex == 5 ? Boolean.class : super.getColumnClass(columnIndex);
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Action a = m_Perspective.getAction(rowIndex);
            ActionPath ap = a.getPath();

            if (columnIndex == 0) {
              return ap.getView();
            } else if (columnIndex == 1) {
              return ap.getContent();
            } else if (columnIndex == 2) {
              return ap.getEvent();
            } else if (columnIndex == 3) {
              return a.getDescription();
            } else if (columnIndex == 4) {
              return a.getComment();
            } else if (columnIndex == 5) {
              return a.isEnabled();
            }

            return null;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 5;
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // Only the Enabled column is editable, so only column 5 writes back to the Action.
            if (columnIndex == 5) {
                Action a = m_Perspective.getAction(rowIndex);
                a.setEnabled((Boolean) value);
                m_Perspective.setDirty(true);
            }
        }

        /**
         * Edits the list returned by getActionList in place. For example, with idx 3 the action
         * moves to row 2 and the old row 2 becomes row 3, so both rows are refreshed.
         */
        public void moveUp(int idx) {
            List<Action> list = m_Perspective.getActionList();
            Action obj = list.remove(idx);
            list.add(idx - 1, obj);

            fireTableRowsUpdated(idx - 1, idx);
        }

        public void moveDown(int idx) {
            List<Action> list = m_Perspective.getActionList();
            Action obj = list.remove(idx);
            list.add(idx + 1, obj);

            fireTableRowsUpdated(idx, idx + 1);
        }
    }
}
