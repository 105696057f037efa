/*
 * Table editor for a perspective's parameters; ParameterModel keeps no list of its own and reads
 * and writes straight through the Perspective, row i being parameter i. Toolbar commands from the
 * OrderedEditableTable arrive as action commands and are dispatched to add, remove, copy, paste
 * and move methods, and those that change parameters mark the perspective dirty. When a parameter
 * is added or its Enabled cell is edited, other rows with the same key are disabled, and enabling
 * a "<GROUP>" row switches on the rows after it up to the next group marker.
 */
package com.alvator.perspective.designer;

import com.alvator.ensemble.I18N;
import com.alvator.perspective.model.Holder;
import com.alvator.perspective.model.Parameter;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.util.ClipboardUtil;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.EditableTable;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.TableUtil;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.BooleanUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ParametersPanel
    extends JPanel
    implements ActionListener, CurrentTab
{

    public ParametersPanel(Perspective p)
    {
        m_Perspective = p;
        setLayout(new BorderLayout());
        m_Model = new ParameterModel();
        m_Table = new OrderedEditableTable(m_Model, false);
        m_Table.addActionListener(this);
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        m_Table.setAutoCreateColumns(false);
        TableColumnModel model = m_Table.getTable().getColumnModel();
        TableColumn col = model.getColumn(2);
        TableUtil.setColumnWidth(m_Table.getTable(), col, I18N.ENSEMBLE, COLUMNS[2], 40);
        add(m_Table);
    }

    public void refreshParameters()
    {
        m_Model.fireTableDataChanged();
    }

    /**
     * When this tab stops being current, any open cell editor is disposed.
     */
    public void setCurrent(boolean b)
    {
        if(!b)
            m_Table.disposeEditor();
    }

    public void actionPerformed(ActionEvent ev)
    {
        String command = ev.getActionCommand();
        if("plus".equals(command))
            plus();
        else
        if("minus".equals(command))
            minus();
        else
        if("copy".equals(command))
            copy();
        else
        if("paste".equals(command))
            paste();
        else
        if("up".equals(command))
            up();
        else
        if("down".equals(command))
            down();
    }

    /**
     * New parameters start enabled, are appended, and are selected as the last row.
     */
    private void plus()
    {
        Parameter p = new Parameter();
        p.setEnabled(Boolean.TRUE);
        m_Model.addParameter(p);
        m_Table.select(m_Model.getRowCount() - 1);
        m_Perspective.setDirty(true);
    }

    /**
     * Selected parameters are collected before any removal because each removal shifts later rows:
     * with rows 1 and 3 selected, removing row 1 first would turn the old row 3 into row 2.
     */
    private void minus()
    {
        int rows[] = m_Table.getSelectedRows();
        Parameter params[] = new Parameter[rows.length];
        for(int i = 0; i < rows.length; i++)
            params[i] = m_Model.getParameter(rows[i]);

        for(int i = 0; i < params.length; i++)
            m_Model.removeParameter(params[i]);

        m_Perspective.setDirty(true);
    }

    /**
     * Selected row indices are used directly as parameter indices, matching the model's row
     * mapping; nothing changes, so the perspective is not marked dirty.
     */
    private void copy()
    {
        int rows[] = m_Table.getSelectedRows();
        Holder h = new Holder();
        for(int i = 0; i < rows.length; i++)
            h.addContent(m_Perspective.getParameter(rows[i]));

        ClipboardUtil.setHolder(h);
    }

    /**
     * Only Parameter items of the clipboard Holder are appended, so content copied from the
     * content tree is skipped; the perspective is marked dirty only if at least one parameter was
     * added.
     */
    private void paste()
    {
        Holder h = ClipboardUtil.getHolder();
        Iterator it = h.getContentIterator();
        do
        {
            if(!it.hasNext())
                break;
            Object o = it.next();
            if(o instanceof Parameter)
            {
                m_Model.addParameter((Parameter)o);
                m_Perspective.setDirty(true);
            }
        } while(true);
    }

    /**
     * Only the first selected row moves, and the selection follows it.
     */
    private void up()
    {
        int rows[] = m_Table.getSelectedRows();
        m_Model.moveUp(rows[0]);
        m_Table.select(rows[0] - 1);
        m_Perspective.setDirty(true);
    }

    private void down()
    {
        int rows[] = m_Table.getSelectedRows();
        m_Model.moveDown(rows[0]);
        m_Table.select(rows[0] + 1);
        m_Perspective.setDirty(true);
    }

    Perspective m_Perspective;
    private EditableTable m_Table;
    private ParameterModel m_Model;
    static final String COLUMNS[] = {
        "TableModel.Name", "TableModel.Value", "TableModel.Enabled"
    };

    private class ParameterModel extends ElxTableModel
    {


        public ParameterModel()
        {
			super(I18N.ENSEMBLE, COLUMNS);
        }

        public int getRowCount()
        {
            return m_Perspective.getParameterCount();
        }

        public Class getColumnClass(int col)
        {
            if(col == 2)
                return java.lang.Boolean.class;
            else
                return java.lang.String.class;
        }

        public Object getValueAt(int row, int column)
        {
            Parameter p = m_Perspective.getParameter(row);
            if(column == 0)
                return p.getKey();
            if(column == 1)
                return p.getValue();
            else
                return BooleanUtil.value(p.isEnabled()) ? ((Object) (Boolean.TRUE)) : ((Object) (Boolean.FALSE));
        }

        public boolean isCellEditable(int row, int column)
        {
            return true;
        }

        /**
         * Key and value cells store the editor value's text. For the Enabled cell, other rows with
         * the same key are disabled whatever value was set, a group cascade may follow, and if
         * either changed other rows a structure change is fired so they redraw.
         */
        public void setValueAt(Object o, int row, int column)
        {
            Parameter p = m_Perspective.getParameter(row);
            if(column == 0)
                p.setKey(o.toString());
            else
            if(column == 1)
                p.setValue(o.toString());
            else
            {
            	Boolean b = (Boolean)o;
                p.setEnabled(b);
	            boolean modified = checkDuplicateEnables(p);
	            modified |= checkGroupings(row, p);
	            if(modified)
	            	fireTableStructureChanged();
	        }
            m_Perspective.setDirty(true);
        }

        public Parameter getParameter(int idx)
        {
            return m_Perspective.getParameter(idx);
        }

        /**
         * The row index is the count before adding, that is the new last row; a new parameter
         * whose key matches existing rows disables those rows.
         */
        public void addParameter(Parameter p)
        {
            int idx = m_Perspective.getParameterCount();
            m_Perspective.addParameter(p);
            fireTableRowsInserted(idx, idx);
            if(checkDuplicateEnables(p))
            	fireTableStructureChanged();
        }

        public void removeParameter(Parameter p)
        {
            // The index is read before removal, since afterwards indexOf would no longer find the
            // parameter.
            int idx = m_Perspective.getParameterList().indexOf(p);
            m_Perspective.removeParameter(p);
            fireTableRowsDeleted(idx, idx);
        }

        public void moveUp(int idx)
        {
            // Removing at idx and reinserting at idx - 1 swaps two neighbours: [A,B,C] with idx 2
            // becomes [A,C,B], and rows 1 to 2 are updated.
            List<Parameter> list = m_Perspective.getParameterList();
            Parameter obj = list.remove(idx);
            list.add(idx - 1, obj);
            fireTableRowsUpdated(idx - 1, idx);
        }

        public void moveDown(int idx)
        {
            // After the removal the list is one shorter, so inserting at idx + 1 puts the element
            // after its old neighbour: [A,B,C] with idx 0 becomes [B,A,C].
            List<Parameter> list = m_Perspective.getParameterList();
            Parameter obj = list.remove(idx);
            list.add(idx + 1, obj);
            fireTableRowsUpdated(idx, idx + 1);
        }

        /**
         * Returns true if any other row shares the key and was set disabled, even if it was
         * already disabled.
         */
        private boolean checkDuplicateEnables(Parameter p)
        {
            String key = p.getKey();
            boolean modified = false;
            int count = m_Perspective.getParameterCount();
            for(int i = 0; i < count; i++)
            {
                Parameter q = m_Perspective.getParameter(i);
                if(q != p && q != null && q.getKey().equals(key))
                {
                    q.setEnabled(Boolean.FALSE);
                    modified = true;
                }
            }

            return modified;
        }

        /**
         * Acts only when the edited row is a "<GROUP>" marker (any case) that is now enabled:
         * following rows are enabled one by one until the next marker or the end, each followed by
         * a duplicate check. E.g. rows <GROUP>, a, b, <group>, c: enabling row 0 enables a and b
         * and stops at row 3.
         */
        private boolean checkGroupings(int row, Parameter p)
        {
            boolean modified = false;
            String key = p.getKey();
            if("<GROUP>".equalsIgnoreCase(key) && BooleanUtil.value(p.isEnabled()))
            {
                int count = m_Perspective.getParameterCount();
                for(int i = row + 1; i < count; i++)
                {
                    Parameter q = m_Perspective.getParameter(i);
                    if("<GROUP>".equalsIgnoreCase(q.getKey()))
                        return modified;
                    q.setEnabled(Boolean.TRUE);
                    modified = true;
                    checkDuplicateEnables(q);
                }

                return modified;
            } else
            {
                return modified;
            }
        }

    }

}
