/*
 * Panel that lists a cube measure's cell render rules in an ordered, editable table. The
 * constructor copies the measure's rule list into a private model, the table's action commands
 * (plus, edit, minus, copy, paste, up, down) change that model through actionPerformed, and
 * doFinish hands the model's list back to the measure. Add and edit open a CellRenderDialog and
 * change the model only when it closes with OK. Each row shows foreground, background and icon as
 * renderable holders, plus a localized condition text.
 */
package com.alvator.wizard.cube.cell;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.ensemble.I18N;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.report2.raw.model.CellRender;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.Holder;
import com.alvator.ui.IRenderable;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.TCellRenderer;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Edits the list of cell render rules of a cube measure.
 */
public class ColorPanel extends JPanel implements ActionListener
{
    private CubeMeasure m_Measure;
    private TableModel m_Model;
    private OrderedEditableTable m_Table;


    public ColorPanel(CubeMeasure cm)
    {
        m_Measure = cm;

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Only the list is copied: the CellRender objects are shared, so edit changes a rule that
        // the measure's list also holds even before doFinish.
        m_Model = new TableModel(m_Measure.getCellRenderList());
        m_Table = new OrderedEditableTable(m_Model, true);
        m_Table.setSingleSelectionMode();
        m_Table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Columns 0 to 2 report IRenderable, so they are drawn by this padded renderer.
        m_Table.getTable().setDefaultRenderer(IRenderable.class, new TCR());

        setLayout(new BorderLayout());
        add(m_Table, BorderLayout.CENTER);

        m_Table.addActionListener(this);
    }

    public void actionPerformed(ActionEvent ev)
    {
        int idx, idx2;
        String cmd = ev.getActionCommand();

        if ("plus".equals(cmd))
        {
            CellRender cr = new CellRender();
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            CellRenderDialog dlg = new CellRenderDialog(f.getFrame(), cr);
            dlg.setLocationRelativeTo(this);
            f.showModal(dlg);
            // A new rule joins the end of the list only if the dialog finished with OK.
            if (dlg.isFinished())m_Model.add(cr);
        }
        else if("edit".equals(cmd))
        {
            idx = m_Table.getSelectedRow();
            CellRender cr = m_Model.get(idx);

            ElixirFrame f = Elixir.get(ElixirFrame.class);
            CellRenderDialog dlg = new CellRenderDialog(f.getFrame(), cr);
            dlg.setLocationRelativeTo(this);
            f.showModal(dlg);
            // The dialog already changed cr in place, so the model only needs to repaint that row.
            if (dlg.isFinished())m_Model.update(idx);
        }
        else if ("minus".equals(cmd))
        {
            idx = m_Table.getSelectedRow();
            m_Model.remove(idx);
        }
        else if("copy".equals(cmd))
        {
            idx = m_Table.getSelectedRow();

            CellRender cr = m_Model.get(idx);
            // Puts the selected rule into a Holder on the shared clipboard.
            Holder h = new Holder();
            h.addContent(cr);
            ClipboardUtil.setHolder(h);
        }
        else if("paste".equals(cmd))
        {
            Holder h = ClipboardUtil.getHolder();
            // Pastes append every CellRender found in the holder to the end of the list and skip
            // any other content.
            for(Iterator<Object> it = h.getContentIterator();it.hasNext();)
            {
                Object o = it.next();
                if( o instanceof CellRender)
                {
                    m_Model.add((CellRender)o);
                }
            }
        }
        else if ("up".equals(cmd))
        {
            idx = m_Table.getSelectedRow();
            // The selection follows the moved row to its new index.
            idx2 = m_Model.moveUp(idx);
            m_Table.select(idx2);
        }
        else if ("down".equals(cmd))
        {
            idx = m_Table.getSelectedRow();
            idx2 = m_Model.moveDown(idx);
            m_Table.select(idx2);
        }
    }

    /**
     * Writes the edited list back to the measure.
     */
    public void doFinish()
    {
        m_Measure.setCellRenderList(m_Model.getList());
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        m_Table.setEnabled(b);
    }


    /**
     * Localized column keys; their order matches the column indices used in getValueAt.
     */
    static final String[] COLUMNS = new String[]
    {
        "TableModel.Fore", "TableModel.Back", "TableModel.Icon", "TableModel.When"
    };

    private class TableModel
            extends ElxTableModel
    {
        private List<CellRender> m_Rows;

        public TableModel(List<CellRender> choices)
        {
            super(I18N.ENSEMBLE, COLUMNS);
            m_Rows = new ArrayList<CellRender>(choices);
        }

        public int getRowCount()
        {
            return m_Rows.size();
        }

        public Class<?> getColumnClass(final int col)
        {
            return (col != 0 && col != 1 && col != 2 ? String.class : IRenderable.class);
        }

        public Object getValueAt(final int rowIndex, final int columnIndex)
        {
            // Returns new holder objects on each call rather than caching them.
            final CellRender cr = m_Rows.get(rowIndex);

            if (columnIndex == 0)
            {
                return new ColorHolder(cr.getForeground());
            }
            if (columnIndex == 1)
            {
                return new ColorHolder(cr.getBackground());
            }
            if (columnIndex == 2)
            {
                return new IconHolder(cr);
            }

            // condition column: localized operator followed by the test value
            final String when = cr.getWhen();
            if (StringUtil.notEmpty(when))
            {
                // Spaces in the stored name become underscores to form the key, so a name "a b" is
                // looked up as "When.a_b" and shown followed by a space and the test text; an
                // empty name leaves the cell null.
                String newValue = I18N.ENSEMBLE.getString("When." + when.replace(' ', '_')); //$NON-NLS-1$
                return newValue + " " + cr.getTest(); //$NON-NLS-1$
            }
            return null;
        }

        public void add(CellRender ch)
        {
            int idx = m_Rows.size();
            m_Rows.add(ch);
            fireTableRowsInserted(idx, idx);
        }

        public CellRender get(int idx)
        {
            return m_Rows.get(idx);
        }

        public void update(int idx)
        {
            fireTableRowsUpdated(idx, idx);
        }

        public void remove(int idx)
        {
            m_Rows.remove(idx);
            fireTableRowsDeleted(idx, idx);
        }

        /**
         * @return the new index of the moved row
         */
        public int moveUp(int idx)
        {
            // Requires idx of at least 1. For idx 2, the row moves to index 1, rows 1 and 2 are
            // repainted and 1 is returned.
            CellRender o = m_Rows.remove(idx);
            m_Rows.add(idx - 1, o);
            fireTableRowsUpdated(idx - 1, idx);
            return (idx - 1);
        }

        /**
         * @return the new index of the moved row
         */
        public int moveDown(int idx)
        {
            // Requires idx below the last index, because after the removal the add at idx + 1 must
            // still fit in the shorter list.
            CellRender o = m_Rows.remove(idx);
            m_Rows.add(idx + 1, o);
            fireTableRowsUpdated(idx, idx + 1);
            return (idx + 1);
        }

        public List<CellRender> getList()
        {
            return m_Rows;
        }

    }

    private static class TCR extends TCellRenderer
    {
        public TCR()
        {
            // Adds 5 pixels of left padding to rendered cells.
            setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
        }
    }
}
