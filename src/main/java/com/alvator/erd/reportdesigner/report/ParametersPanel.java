/*
 * Edits a report's parameter list as a table with name, value and enabled columns. The inner table
 * model keeps no rows of its own: each read and write goes straight to the report's parameter list
 * and then fires the matching table event. Toolbar commands from the ordered table arrive in
 * actionPerformed as plus, minus, copy, paste, up and down, and edits, additions, removals and
 * moves mark the report dirty. Setting a parameter's enabled cell turns off the others with the
 * same key, and enabling a <GROUP> row enables the rows after it up to the next <GROUP>.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.erd.util.ClipboardUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.EditableTable;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TableUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.BooleanUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ParametersPanel extends JPanel implements 
    ActionListener, CurrentTab 
{

    RawReport m_Report;

    public ParametersPanel(RawReport r)
    {
        m_Report = r;

        setLayout(new BorderLayout());

        m_Model = new ParameterModel(COLUMNS);

        m_Table = new OrderedEditableTable(m_Model, false);
        m_Table.addActionListener(this);
        m_Table.setBorder(new TitledBorder(new 
            JLabel(I18N.ERD.getString("ParametersPanel.parameters-label"))));
        
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        m_Table.setAutoCreateColumns(false);
        
        TableColumnModel model = m_Table.getTable().getColumnModel();

        // Column 2, the Boolean enabled column, is sized through TableUtil with a value of 40.
        TableColumn col = model.getColumn(2);
        TableUtil.setColumnWidth(
            m_Table.getTable(), col, com.alvator.ensemble.I18N.ENSEMBLE, COLUMNS[2], 40);
        

        add(m_Table);
    }


    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        SwingUtil.setEnabled(this, b);
    }

    /**
     * On becoming the current tab every row is reread from the report; on leaving, any open cell
     * editor is disposed.
     */
    public void setCurrent(boolean b)
    {
        if (b)
        {
            m_Model.fireTableDataChanged();
        }
        else
        {
            m_Table.disposeEditor();
        }
    }


    public void actionPerformed(ActionEvent ev)
    {
        String command = ev.getActionCommand();
        if ("plus".equals(command))
        {
            // A new parameter starts enabled and is appended, addParameter then disables others
            // with the same key, and the new last row is selected.
            Parameter p = new Parameter();
            p.setEnabled(Boolean.TRUE);
            m_Model.addParameter(p);

            m_Table.select(m_Model.getRowCount()-1);
            m_Report.setDirty(true);
        }
        else if ("minus".equals(command))
        {
            // The selected parameters are collected first and removed by identity afterwards,
            // because removing by index would shift the later rows' indexes after the first
            // removal.
            int[] is = m_Table.getSelectedRows();
            Parameter[] ps = new Parameter[is.length];

            for (int i=0; i < is.length; i++)
            {
                ps[i] = m_Model.getParameter(is[i]);
            }
            for (int i=0; i < ps.length; i++)
            {
                m_Model.removeParameter(ps[i]);
            }
            m_Report.setDirty(true);
        }
        else if ("copy".equals(command))
        {
            int[] is = m_Table.getSelectedRows();

            Holder h = new Holder();

            for (int i=0; i < is.length; i++)
            {
                // The Holder receives the report's own Parameter objects for the selected rows.
                h.addContent(m_Report.getParameter(is[i]));
            }

            ClipboardUtil.setHolder(h);
        }
        else if ("paste".equals(command))
        {
            Holder h = ClipboardUtil.getHolder();
            Iterator<?> it = h.getContentIterator();
            while (it.hasNext())
            {
                Object o = it.next();
                // Only Parameter content is pasted and other objects in the holder are ignored, so
                // the report is marked dirty only when a parameter is added.
                if (o instanceof Parameter)
                {
                    m_Model.addParameter((Parameter)o);
                    m_Report.setDirty(true);
                }
            }
        }
        else if ("up".equals(command))
        {
            int[] is = m_Table.getSelectedRows();
            // Only the first selected row moves, and the selection follows it to its new index.
            m_Model.moveUp(is[0]);

            m_Table.select(is[0]-1);
            m_Report.setDirty(true);
        }
        else if ("down".equals(command))
        {
            int[] is = m_Table.getSelectedRows();
            m_Model.moveDown(is[0]);

            m_Table.select(is[0]+1);
            m_Report.setDirty(true);
        }
    }

    private EditableTable m_Table;
    private ParameterModel m_Model;

    /**
     * Resource keys of the three column headers; index 2 is the enabled column that the model
     * reports as Boolean.
     */
    final static String[] COLUMNS = {
        "TableModel.Name",
        "TableModel.Value",
        "TableModel.Enabled",
    };

    private class ParameterModel extends ElxTableModel
    {
        public ParameterModel(String[] cols)
        {
            super(com.alvator.ensemble.I18N.ENSEMBLE, cols);
        }

        public int getRowCount()
        {
            return m_Report.getParameterCount();
        }

        public Class<?> getColumnClass(int col)
        {
            if (col == 2)
            {
                return Boolean.class;
            }
            return String.class;
        }

        public Object getValueAt(int row, int column)
        {
            Parameter p = m_Report.getParameter(row);
            if (column == 0)
            {
                return p.getKey();
            }
            else if (column == 1)
            {
                return p.getValue();
            }
            else
            {
                // Every column past 1 is the enabled column, returned as a Boolean for the
                // checkbox cell.
                return BooleanUtil.value(p.isEnabled()) ? 
                    Boolean.TRUE : Boolean.FALSE;
            }
        }

        public boolean isCellEditable(int row, int column)
        {
            return true;
        }

        public void setValueAt(Object o, int row, int column)
        {
            Parameter p = m_Report.getParameter(row);
            if (column == 0)
            {
                p.setKey(o.toString());
            }
            else if (column == 1)
            {
                p.setValue(o.toString());
            }
            else
            {
                Boolean b = (Boolean)o;
                p.setEnabled(b);
                
                // Setting the enabled cell, checked or not, turns off same-key parameters and then
                // applies group enabling; either step can change other rows, so the whole table is
                // refreshed through a structure change event.
                boolean modified = checkDuplicateEnables(p);
                modified |= checkGroupings(row, p);

                if (modified)
                {
                    fireTableStructureChanged();
                }
            }
            m_Report.setDirty(true);
        }

        public Parameter getParameter(int idx)
        {
            return m_Report.getParameter(idx);
        }

        public void addParameter(Parameter p)
        {
            // The count is read before adding, so it is the new row's index for the insert event.
            int idx = m_Report.getParameterCount();
            m_Report.addParameter(p);
            fireTableRowsInserted(idx, idx);
            
            if (checkDuplicateEnables(p))
            {
                fireTableStructureChanged();
            }
        }

        public void removeParameter(Parameter p)
        {
            // The index is taken before removal, since the delete event needs the row's former
            // position.
            int idx = m_Report.getParameterList().indexOf(p);
            m_Report.removeParameter(p);
            fireTableRowsDeleted(idx, idx);
        }

        public void moveUp(int idx)
        {
            List<Parameter> list = m_Report.getParameterList();
            // The row trades places with the one above it and both positions are reported as
            // updated, e.g. moving index 3 puts it at 2 and updates rows 2 to 3.
            Parameter obj = list.remove(idx);
            list.add(idx-1, obj);

            fireTableRowsUpdated(idx-1, idx);
        }

        public void moveDown(int idx)
        {
            List<Parameter> list = m_Report.getParameterList();
            Parameter obj = list.remove(idx);
            list.add(idx+1, obj);

            fireTableRowsUpdated(idx, idx+1);
        }

        // disables every other parameter with the same key
        private boolean checkDuplicateEnables(Parameter p)
        {
            String key = p.getKey();
            
            boolean modified = false;
            
            int count = m_Report.getParameterCount();
            for (int i=0; i < count; i++)
            {
                Parameter q = m_Report.getParameter(i);
                // The same object is skipped so p keeps its own enabled value; matching rows are
                // disabled even if already off, and that still counts as a change.
                if ((q != p) && (q != null) && (q.getKey().equals(key)))
                {
                    q.setEnabled(Boolean.FALSE);
                    modified = true;
                }
            }
            return modified;
        }

        // enabling a <GROUP> row enables the rows below it up to the next <GROUP>
        private boolean checkGroupings(int row, Parameter p)
        {
            boolean modified = false;
            
            String key = p.getKey();
            
            if ("<GROUP>".equalsIgnoreCase(key) && 
                BooleanUtil.value(p.isEnabled()))
            {
                int count = m_Report.getParameterCount();
                
                // Rows after the group row are enabled until the next row whose key is <GROUP> in
                // any letter case, or the end of the list; each row enabled also turns off its
                // same-key duplicates elsewhere.
                for (int i=row+1; i < count; i++)
                {
                    Parameter q = m_Report.getParameter(i);
                    if ("<GROUP>".equalsIgnoreCase(q.getKey()))
                    {
                        return modified;
                    }
                    
                    q.setEnabled(Boolean.TRUE);
                    modified = true;
                    checkDuplicateEnables(q);
                }
                return modified;
            }
            return modified;
        }
    }
}
