/*
 * First wizard page, which keeps a working list of SortNodes built from the SortGO's sorts and
 * shows it in a table with add, remove, edit, move-up and move-down commands. The list is written
 * back only in performFinish, which clears the GO's sorts and adds each item in table order. The
 * list size is the group count the extract page uses to bound its level spinner. The page is
 * complete only when the GO can supply a schema; without one the table is disabled and an error
 * message is set.
 */
package com.alvator.ensemble.wizard.sort;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.GOFirstPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SortPage
    extends GOFirstPage<SortGO>
    implements ActionListener
{
    public SortPage(SortGO go)
    {
        // "Sort" must match the page name that ExtractPage.isPageComplete looks up.
        super(go, "Sort", ExtractPage.PAGE_NAME);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "SortPage");
    }

    @Override
    public void performFinish()
    {
        super.performFinish();

        // Any open table editor is closed before the list is read.
        m_Table.disposeEditor();
        // Clearing and then adding in list order makes the table order the GO's sort order and
        // drops removed rows.
        m_GO.removeAllSorts();
        for (Iterator<SortNode> it = m_Items.iterator(); it.hasNext(); )
        {
            SortNode node = it.next();
            m_GO.addSort(node);
        }
    }

    @Override
    public boolean canFlipToNextPage()
    {
        return isPageComplete();
    }

    @Override
    public boolean isPageComplete()
    {
        // Each call also sets or clears the page error and refreshes the container's message.
        boolean ok = (m_GO.getSchema() != null);
        if (ok) setError(null);
        else setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));

        m_Wizard.getContainer().updateMessage();

        return ok;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Maps the table's button commands to model operations; any other command is ignored.
        String cmd = ev.getActionCommand();
        if ("plus".equals(cmd)) m_Model.add();
        else if ("minus".equals(cmd)) m_Model.remove();
        else if ("edit".equals(cmd)) m_Model.edit();
        else if ("up".equals(cmd)) m_Model.moveUp();
        else if ("down".equals(cmd)) m_Model.moveDown();
    }

    @Override
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        // The working list is filled before the model is created, because the model reads m_Items.
        int count = m_GO.getSortCount();
        for (int i = 0; i < count; i++)
        {
            m_Items.add(new SortNode(m_GO.getSort(i)));
        }

        m_Model = new SortModel();
        m_Table = new OrderedEditableTable(m_Model, true, false);
        m_Table.addActionListener(this);
        m_Table.setSingleSelectionMode();
        // Disabled without a schema, since the sort dialog's column list comes from it.
        m_Table.setEnabled(m_GO.getSchema() != null);

        m_Component.add("table", m_Table);

        putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);
        putBelow("table", "GOFirstPage.name", 5);
        stickLeft("table");
        stickRight("table");
        stickBottom("table");

        I18N.ENSEMBLE_MAP.injectComponents(SortPage.class.getSimpleName(), m_Component);
    }

    protected int getGroupCount() { return m_Items.size(); }

    /**
     * Column keys in order; their positions are the column indexes 0 to 4 used by getValueAt.
     */
    static final String[] COLUMNS =
        new String[] { "TableModel.Name", "TableModel.SortOrder",
        "TableModel.GroupOn", "TableModel.GroupData", "TableModel.Field" };

    /**
     * Shared by the table model, getGroupCount and performFinish.
     */
    List<SortNode> m_Items = new ArrayList<>();

    public class SortModel
        extends ElxTableModel
    {
        public SortModel()
        {
            super(I18N.ENSEMBLE, COLUMNS);
        }

        @Override
        public int getRowCount()
        {
            return m_Items.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Columns past 4 give null; the dialog's static helpers turn sort and group ids into
            // display names.
            SortNode node = m_Items.get(rowIndex);
            if (columnIndex == 0) return node.getName();

            if (columnIndex == 1) return SortDialog.getSortDisplayName(node.getSortOrder());

            if (columnIndex == 2) return SortDialog.getGroupDisplayName(node.getGroupOn());

            if (columnIndex == 3) return node.getGroupData();

            if (columnIndex == 4) return node.getDerivedField();

            return null;
        }

        public void add()
        {
            // A new node defaults to no sort and no grouping. It is appended and selected only
            // when the dialog returns OK; on cancel it is discarded.
            SortNode sn = new SortNode();
            sn.setSortOrder("None");
            sn.setGroupOn("None");

            ElixirFrame f = Elixir.get(ElixirFrame.class);
            String title = I18N.ENSEMBLE.getString("SortDialog.SORT");
            SortDialog dlg = new SortDialog(f.getFrame(), title, m_GO.getSchema(), sn, false, false);
            f.showModal(dlg);

            if (dlg.isOk())
            {
                int idx = m_Items.size();
                m_Items.add(sn);
                fireTableRowsInserted(idx, idx);
                m_Table.select(idx);
            }
        }

        public void edit()
        {
            // The selected node is edited in place, and the row repaints only on OK. With no
            // selection nothing happens.
            int idx = m_Table.getSelectedRow();
            if (idx >= 0)
            {
                SortNode sn = m_Items.get(idx);

                ElixirFrame f = Elixir.get(ElixirFrame.class);
                String title = I18N.ENSEMBLE.getString("SortDialog.SORT");
                SortDialog dlg = new SortDialog(f.getFrame(), title, m_GO.getSchema(), sn, false, false);
                f.showModal(dlg);

                if (dlg.isOk()) fireTableRowsUpdated(idx, idx);
            }
        }

        public void moveUp()
        {
            // Precondition: a row other than the first is selected. Row 2 is removed and
            // reinserted at 1, then rows 1 to 2 repaint.
            int row = m_Table.getSelectedRow();
            SortNode o = m_Items.remove(row);
            row--;
            m_Items.add(row, o);
            fireTableRowsUpdated(row, row+1);
            m_Table.select(row);
        }

        public void moveDown()
        {
            // Precondition: a row other than the last is selected. Row 1 is removed and reinserted
            // at 2, then rows 1 to 2 repaint.
            int row = m_Table.getSelectedRow();
            SortNode o = m_Items.remove(row);
            row++;
            m_Items.add(row, o);
            fireTableRowsUpdated(row-1, row);
            m_Table.select(row);
        }

        public void remove()
        {
            // Precondition: a row is selected. The same index stays selected, or the previous one
            // when the last row went: removing row 2 of 3 leaves size 2, so row 1 is selected. An
            // emptied list leaves no selection.
            int row = m_Table.getSelectedRow();
            m_Items.remove(row);
            fireTableRowsDeleted(row, row);

            if (row >= m_Items.size()) row--;
            if (row >= 0) m_Table.select(row);
        }
    }

    SortModel m_Model;
    OrderedEditableTable m_Table;
}
