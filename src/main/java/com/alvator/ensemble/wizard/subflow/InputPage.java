/*
 * Edits the order and test expressions of an input node's outgoing data flows on a single wizard
 * page. An inner table model holds the array from the node's getOutFlows, and each row shows the
 * flow's "Input_Test" user property and its target node's text. The up and down buttons swap
 * neighbouring entries in that array, and a double-click opens InputTestDialog on the chosen flow.
 * performFinish writes the array back with setOutFlows. The controls are built in setWizard rather
 * than the constructor, so setWizard must run before anything that touches the table, model or
 * buttons.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.sub.InputGO;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardDialog;
import com.alvator.wizard.GOFirstPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

class InputPage
    extends GOFirstPage<InputGO>
    implements ActionListener, ListSelectionListener
{

    public InputPage(InputGO go)
    {
        super(go, "Input", null);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "InputPage");
    }

    /**
     * Builds every control, and the model reads m_GO.getOutFlows() on creation, so the other
     * methods that use m_Table, m_Model, m_Up or m_Down would throw NullPointerException if called
     * before this.
     */
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);
        m_Model = new Model();
        m_Table = SwingFactory.newTable();
        m_Table.setModel(m_Model);
        m_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The selection listener calls checkEnabled, so the up and down buttons follow the
        // selected row.
        m_Table.getSelectionModel().addListSelectionListener(this);
        m_Table.addMouseListener(new ML());
        m_Up = new JButton(StandardIcons.UP);
        m_Up.addActionListener(this);
        m_Down = new JButton(StandardIcons.DOWN);
        m_Down.addActionListener(this);

        // The string names here ("table", "up", "down") are the keys that injectComponents and the
        // layout calls below use to find each component.
        m_Component.add("table", new JScrollPane(m_Table));
        m_Component.add("up", m_Up);
        m_Component.add("down", m_Down);
        I18N.ENSEMBLE_MAP.injectComponents("InputPage.", m_Component);

        putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);

        // The table fills the left and bottom under the name field, and the two buttons stack in a
        // right-hand column beside it.
        putBelow("table", "GOFirstPage.name", 5);
        stickLeft("table");
        putLeft("table", "up");
        stickBottom("table");

        stickRight("up");
        stickRight("down");
        putBelow("up", "GOFirstPage.name", 5);
        putBelow("down", "up");

        // Nothing is selected yet, so getSelectedRow is -1 and both buttons start disabled.
        checkEnabled();
        // isPageComplete also returns false when the schema is missing, so this error and the
        // blocked page go together.
        if (m_GO.getSchema() == null)
            setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));

    }

    //--------------------------------------------------------------------------

    public void disposeEditor()
    {
        // With an active editor, stopCellEditing lets the table push the edited value into the
        // model before the editor is removed; with no editor this does nothing.
        TableCellEditor editor = m_Table.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
            m_Table.removeEditor();
        }
    }

    //--------------------------------------------------------------------------

    public void performFinish()
    {
        super.performFinish();
        // Stopping the editor first means a pending edit reaches the flow array before that array
        // is handed to the node.
        disposeEditor();
        m_GO.setOutFlows(m_Model.getChoices());
    }

    //--------------------------------------------------------------------------

    public boolean canFlipToNextPage()
    {
        // This is the wizard's only page, so there is never a next page to move to.
        return false;
    }

    //--------------------------------------------------------------------------

    public IWizardPage getNextPage()
    {
        return null;
    }

    //--------------------------------------------------------------------------

    public boolean isPageComplete()
    {
        if (m_GO.getSchema() == null)
            return false;
        // Two flows whose targets have the same text block completion; the error names the first
        // repeated text.
        String dup = m_Model.duplicate();
        if (dup != null) {
            setError(I18NUtil.getString(I18N.ENSEMBLE,
                                        "InputPage.DUPLICATE_NEXT",
                                        new Object[] {dup}));
            // The container may be null; when present, updateMessage refreshes the displayed
            // error.
            IWizardContainer c = m_Wizard.getContainer();
            if (c != null)
                c.updateMessage();
            return false;
        }
        return true;
    }

    //--------------------------------------------------------------------------

    public void actionPerformed(ActionEvent ev)
    {
        // Ends any cell edit before rows move, so no editor stays attached to a row whose contents
        // change.
        disposeEditor();
        if (ev.getSource() == m_Up)
            up();
        else if (ev.getSource() == m_Down)
            down();
    }

    //--------------------------------------------------------------------------

    public void up()
    {
        // The Up button is enabled only when the selected row is above 0, so moveUp never sees -1
        // or 0. Example: row 2 swaps with row 1, and row 1 is then selected, since
        // fireTableDataChanged clears the table's selection.
        int row = m_Table.getSelectedRow();
        m_Model.moveUp(row);
        --row;
        m_Table.setRowSelectionInterval(row, row);
        checkEnabled();
    }

    //--------------------------------------------------------------------------

    public void down()
    {
        // Down is enabled only when the row is not the last, so moveDown(row) always has a row +
        // 1. Example: with 3 rows, row 1 swaps with row 2 and row 2 becomes selected.
        int row = m_Table.getSelectedRow();
        m_Model.moveDown(row);
        ++row;
        m_Table.setRowSelectionInterval(row, row);
        checkEnabled();
    }

    //--------------------------------------------------------------------------

    public void valueChanged(ListSelectionEvent e)
    {
        // Skips intermediate events while a selection is still being dragged.
        if (! e.getValueIsAdjusting()) {
            checkEnabled();
        }
    }

    //--------------------------------------------------------------------------

    public void edit(int row)
    {
        // The wizard container must be a WizardDialog here; the cast fails otherwise.
        JDialog parent = (WizardDialog) m_Wizard.getContainer();
        InputTestDialog dlg = new InputTestDialog(parent,
                                                  m_GO.getSchema(),
                                                  m_Model.getChoices()[row]);
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        // The dialog writes the test into the flow itself on OK, so only the row's test cell
        // (column 0) needs repainting afterwards.
        f.showModal(dlg);
        if (dlg.isOk())
            m_Model.fireTableCellUpdated(row, 0);
    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    // PRIVATE AND PROTECTED
    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------

    private void checkEnabled()
    {
        // Example with 3 rows: selection 0 enables only Down, 1 enables both, 2 enables only Up,
        // and -1 (no selection) enables neither.
        int idx = m_Table.getSelectedRow();
        m_Up.setEnabled(idx > 0);
        m_Down.setEnabled((idx >= 0) && (idx < (m_Table.getRowCount() - 1)));
    }

    //--------------------------------------------------------------------------

    private JTable m_Table;
    /**
     * Holds the flow array being reordered; it is created in setWizard.
     */
    private Model m_Model;
    private JButton m_Up;
    private JButton m_Down;

    //--------------------------------------------------------------------------

    static final String[] COLUMNS = {
        "TableModel.Test",
        "TableModel.Next"
    };

    //--------------------------------------------------------------------------

    private class Model
        extends ElxTableModel
    {
        public Model()
        {
            super(I18N.ENSEMBLE, COLUMNS);
            // Holds the array itself, and moveUp and moveDown reorder it in place.
            m_Choices = m_GO.getOutFlows();
        }

        public int getRowCount()
        {
            return m_Choices.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Column 0 is the flow's test under the "Input_Test" key, the same key as
            // InputTestDialog.INPUT_TEST. Column 1 is the target's text, so every flow's getStopGO
            // must be an InOutGO.
            if (columnIndex == 0)
                return m_Choices[rowIndex].getUserProperty("Input_Test");
            else
                return ((InOutGO) m_Choices[rowIndex].getStopGO()).getText();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Cells are never edited inline; tests change only through the double-click dialog.
            return false;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            // String.valueOf stores a null value as the text "null".
            m_Choices[rowIndex].setUserProperty("Input_Test",
                                                String.valueOf(aValue));
        }

        public void moveUp(int idx)
        {
            // idx must be at least 1, or the array access goes out of bounds.
            DataFlowGO go = m_Choices[idx];
            m_Choices[idx] = m_Choices[idx - 1];
            m_Choices[idx - 1] = go;
            fireTableDataChanged();
        }

        public void moveDown(int idx)
        {
            // idx must be at most length - 2, or the array access goes out of bounds.
            DataFlowGO go = m_Choices[idx];
            m_Choices[idx] = m_Choices[idx + 1];
            m_Choices[idx + 1] = go;
            fireTableDataChanged();
        }

        public DataFlowGO[] getChoices()
        {
            // Returns the model's own array rather than a copy, so later moves change what the
            // caller holds.
            return m_Choices;
        }

        public String duplicate()
        {
            // Walks the flows in order and returns the first target text already seen, or null
            // when all are distinct or there are none. Example: targets "A", "B", "A" return "A"
            // at the third row.
            Set<String> seen = new HashSet<String>();
            for (int i = 0; i < m_Choices.length; i++) {
                String name =
                    ((InOutGO) m_Choices[i].getStopGO()).getText();
                if (seen.contains(name))
                    return name;
                seen.add(name);
            }
            return null;
        }

        private DataFlowGO[] m_Choices;
    }

    //--------------------------------------------------------------------------

    private class ML
        extends MouseAdapter
    {
        public void mouseClicked(MouseEvent ev)
        {
            if (ev.getClickCount() == 2 && m_Table.isEnabled()) {
                // rowAtPoint returns -1 for a click below the last row, and that click is ignored.
                int row = m_Table.rowAtPoint(ev.getPoint());
                if (row >= 0) {
                    edit(row);
                }
            }
        }
    }

}
