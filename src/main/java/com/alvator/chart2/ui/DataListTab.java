/*
 * Wizard tab that edits an ordered list of ControlSource entries, shown in a two-column table of
 * display name and type. The table model reads m_ControlSourceList live, so each change to the
 * list is followed by fireTableDataChanged and a reselection of the affected row. Adding and
 * editing open a ControlSourceDialog; moving and deleting work on the selected row. After every
 * button action, selection change, tab entry or list replacement, checkEnabled recomputes which
 * buttons are usable from the tab's enabled state and the selection.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.ensemble.I18N;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.TopLeftLayoutManager;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DataListTab extends TabComponent
                implements ActionListener, ListSelectionListener
{
    private IWizard m_Wizard;
    private String m_Name;
    /**
     * Type filter passed unchanged to every ControlSourceDialog this tab opens.
     */
    private int m_TypeMask;

    private JTable m_DataTable;
    private Model m_Model;
    /**
     * Starts empty and is replaced, not copied, by setControlSourceList; edits go into whichever
     * list object is held.
     */
    private ControlSourceList m_ControlSourceList = new ControlSourceList();
    private JButton m_Add;
    private JButton m_Edit;
    private JButton m_MoveUp;
    private JButton m_MoveDown;
    private JButton m_Delete;

    /**
     * Column header keys given to ElxTableModel together with the I18N.ENSEMBLE bundle.
     */
    private static final String[] COLUMNS = {"TableModel.Name", //$NON-NLS-1$
                    "TableModel.Type"}; //$NON-NLS-1$

    public DataListTab(IWizard wiz, String name, int typeMask)
    {
        m_Wizard = wiz;
        m_Name = name;
        m_TypeMask = typeMask;

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setLayout(new BorderLayout());
        m_Model = new Model(COLUMNS);
        m_DataTable = SwingFactory.newTable();
        m_DataTable.setModel(m_Model);
        m_DataTable.addMouseListener(new ML());

        ListSelectionModel lsm = m_DataTable.getSelectionModel();
        lsm.addListSelectionListener(this);

        add(new JScrollPane(m_DataTable), BorderLayout.CENTER);
        add(buildButtonBox(), BorderLayout.WEST);
        // Called last because it reads the buttons that buildButtonBox creates.
        checkEnabled();
    }

    @Override
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        // Also applies the state to the child components through SwingUtil.
        SwingUtil.setEnabled(this, b);
    }

    @Override
    public String getName()
    {
        return m_Name;
    }

    public String getMessage()
    {
        return Messages.getString("DataListTab.MESSAGE"); //$NON-NLS-1$
    }

    @Override
    public void entered()
    {
        // Entering the tab refreshes the buttons for the current state.
        checkEnabled();
    }

    /**
     * There is nothing to copy out, since every action has already changed m_ControlSourceList in
     * place.
     */
    public void performFinish()
    {
        // nothing to do
    }

    public void setControlSourceList(ControlSourceList list)
    {
        // The model reads this list directly, so the table must be told that its data changed.
        m_ControlSourceList = list;
        m_Model.fireTableDataChanged();
        checkEnabled();
    }

    public ControlSourceList getControlSourceList()
    {
        return m_ControlSourceList;
    }

    public void actionPerformed(ActionEvent ev)
    {
        Object src = ev.getSource();
        if (src == m_Add)
        {
            add();
        }
        else if (src == m_Edit)
        {
            edit();
        }
        else if (src == m_MoveUp)
        {
            moveUp();
        }
        else if (src == m_MoveDown)
        {
            moveDown();
        }
        else if (src == m_Delete)
        {
            delete();
        }
        // Re-run after every action, because each one may change the selection or the row count.
        checkEnabled();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        checkEnabled();
    }

    /**
     * Enables and disables the various panels depending on the state of the wizard.
     * 
     * @param wiz
     *            the central wizard
     */
    public void updatePanels(IWizard wiz)
    {
        // disables or enables all components so that the user cannot change
        // anything if the wizard is in read-only state
        boolean enabled = !wiz.isReadOnly();
        setEnabled(enabled);
        m_DataTable.setEnabled(enabled);
        // Must follow setEnabled, because checkEnabled reads isEnabled to decide every button.
        checkEnabled();
    }

    protected void add()
    {
        ElixirFrame f = Elixir.get(ElixirFrame.class);

        // Opens the dialog on a fresh ControlSource. On OK the result is appended and its row, the
        // last one, is selected; with 3 entries, the new one lands at row 3.
        ControlSource cs = new ControlSource();
        ControlSourceDialog dlg = new ControlSourceDialog(m_Wizard, f.getFrame(), m_Name, cs, m_TypeMask, true);
        f.showModal(dlg);
        if (dlg.isOk())
        {
            m_ControlSourceList.addControlSource(dlg.getControlSource());
            int row = m_ControlSourceList.getControlSourceCount() - 1;
            m_Model.fireTableDataChanged();
            m_DataTable.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    protected void edit()
    {
        ElixirFrame f = Elixir.get(ElixirFrame.class);

        int row = m_DataTable.getSelectedRow();
        ControlSource cs = m_ControlSourceList.getControlSource(row);
        ControlSourceDialog dlg = new ControlSourceDialog(m_Wizard, f.getFrame(), m_Name, cs, m_TypeMask, true);
        f.showModal(dlg);
        if (dlg.isOk())
        {
            List<ControlSource> list = m_ControlSourceList.getControlSourceList();
            // Replaces the entry at the selected row with the dialog's result, keeping its
            // position.
            list.set(row, dlg.getControlSource());
            m_Model.fireTableDataChanged();
            m_DataTable.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    /**
     * Takes the selected entry out and reinserts it one place earlier; with row 2 selected, it is
     * removed, inserted at index 1, and row 1 is selected. checkEnabled enables Move Up only for
     * row > 0, which keeps the index in range.
     */
    protected void moveUp()
    {
        int row = m_DataTable.getSelectedRow();
        List<ControlSource> list = m_ControlSourceList.getControlSourceList();
        ControlSource cs = m_ControlSourceList.getControlSource(row);
        m_ControlSourceList.removeControlSource(cs);
        row--;
        list.add(row, cs);
        m_Model.fireTableDataChanged();
        m_DataTable.getSelectionModel().setSelectionInterval(row, row);
    }

    /**
     * Reinserts the selected entry one place later. Because the removal first shortens the list,
     * inserting at row + 1 lands it after its former successor; for example, row 1 of 4 ends at
     * row 2. checkEnabled allows this only above the last row.
     */
    protected void moveDown()
    {
        int row = m_DataTable.getSelectedRow();
        List<ControlSource> list = m_ControlSourceList.getControlSourceList();
        ControlSource cs = m_ControlSourceList.getControlSource(row);
        m_ControlSourceList.removeControlSource(cs);
        row++;
        list.add(row, cs);
        m_Model.fireTableDataChanged();
        m_DataTable.getSelectionModel().setSelectionInterval(row, row);
    }

    protected void delete()
    {
        int row = m_DataTable.getSelectedRow();
        ControlSource cs = m_ControlSourceList.getControlSource(row);
        m_ControlSourceList.removeControlSource(cs);
        // Clamped against the row count after removal, so deleting the last of 3 rows selects row
        // 1, and deleting the only row gives -1 and leaves no selection.
        row = Math.min(row, m_DataTable.getRowCount() - 1);
        m_Model.fireTableDataChanged();
        if (row >= 0)
        {
            m_DataTable.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    protected JComponent buildButtonBox()
    {
        m_Add = new JButton(StandardIcons.NEW);
        m_Add.setToolTipText(Messages.getString("DataListTab.ADD")); //$NON-NLS-1$
        m_Add.addActionListener(this);
        m_Edit = new JButton(StandardIcons.PROPERTIES);
        m_Edit.setToolTipText(Messages.getString("DataListTab.EDIT")); //$NON-NLS-1$
        m_Edit.addActionListener(this);
        m_MoveUp = new JButton(StandardIcons.UP);
        m_MoveUp.setToolTipText(Messages.getString("DataListTab.MOVE_UP")); //$NON-NLS-1$
        m_MoveUp.addActionListener(this);
        m_MoveDown = new JButton(StandardIcons.DOWN);
        m_MoveDown.setToolTipText(Messages.getString("DataListTab.MOVE_DOWN")); //$NON-NLS-1$
        m_MoveDown.addActionListener(this);
        m_Delete = new JButton(StandardIcons.DELETE);
        m_Delete.setToolTipText(Messages.getString("DataListTab.DELETE")); //$NON-NLS-1$
        m_Delete.addActionListener(this);

        // Five rows in one column stack the buttons vertically in the order they are added.
        JPanel box = new JPanel(new GridLayout(5, 0));
        box.add(m_Add);
        box.add(m_Edit);
        box.add(m_MoveUp);
        box.add(m_MoveDown);
        box.add(m_Delete);

        JPanel panel = new JPanel(new TopLeftLayoutManager());
        panel.add(box);

        return panel;
    }

    protected void checkEnabled()
    {
        // Add needs only the tab to be enabled. Edit and Delete also need a selected row, Move Up
        // a row above it, and Move Down a row below it. With 3 rows and row 2 selected, Move Up is
        // on and Move Down is off.
        boolean enabled = isEnabled();
        boolean hasRow = m_Model.getRowCount() > 0;
        int row = m_DataTable.getSelectedRow();
        m_Add.setEnabled(enabled);
        m_Edit.setEnabled(enabled && row >= 0 && hasRow);
        m_MoveUp.setEnabled(enabled && row > 0);
        m_MoveDown.setEnabled(enabled && row >= 0 && row < m_DataTable.getRowCount() - 1);
        m_Delete.setEnabled(enabled && row >= 0 && hasRow);
    }

    private class ML extends MouseAdapter
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            // A double-click on the table opens the editor for the selected row.
            if (e.getClickCount() == 2)
            {
                edit();
            }
        }
    }

    private class Model extends ElxTableModel
    {
        public Model(String[] cols)
        {
            super(I18N.ENSEMBLE, COLUMNS);
        }

        @Override
        public int getRowCount()
        {
            return m_ControlSourceList.getControlSourceCount();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Column 0 shows the display name; any other column shows the localized type name.
            ControlSource cs = m_ControlSourceList.getControlSource(rowIndex);
            if (columnIndex == 0)
            {
                return cs.getDisplayNameValue();
            }
            else
            {
                // The type is upper-cased with Locale.ENGLISH so that the resource key does not
                // depend on the default locale's case rules.
                return com.alvator.report2.I18N.ERD.getString("ControlSource." + cs.getType().toUpperCase(Locale.ENGLISH)); //$NON-NLS-1$
            }
        }
    }
}
