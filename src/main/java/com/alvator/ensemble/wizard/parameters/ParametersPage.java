package com.alvator.ensemble.wizard.parameters;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.ParameterNode;
import com.alvator.ensemble.canvas.ParametersGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the parameters a ParametersGO declares: name, type and default value per row.
 */
public class ParametersPage extends RelativeLayoutWizardPage {

    public ParametersPage(ParametersGO go) {
        super("Parameters", null);
        m_GO = go;
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        m_Model = new DefaultTableModel(new Object[] {
            I18N.ENSEMBLE.getString("ParametersPage.Name"),
            I18N.ENSEMBLE.getString("ParametersPage.Type"),
            I18N.ENSEMBLE.getString("ParametersPage.Default") }, 0);
        for (int i = 0; i < m_GO.getParameterCount(); i++) {
            ParameterNode n = m_GO.getParameter(i);
            m_Model.addRow(new Object[] { n.getName(), n.getType(), n.getValue() });
        }
        m_Table = new JTable(m_Model);
        m_Table.setEnabled(m_GO.isEditable());
        JScrollPane scroll = SwingFactory.newScrollPane("table", m_Table);
        JButton add = new JButton(I18N.ENSEMBLE.getString("ParametersPage.Add"));
        add.setName("add");
        add.addActionListener(e -> m_Model.addRow(new Object[] { "", "String", "" }));
        add.setEnabled(m_GO.isEditable());
        JButton remove = new JButton(I18N.ENSEMBLE.getString("ParametersPage.Remove"));
        remove.setName("remove");
        remove.addActionListener(e -> {
            int row = m_Table.getSelectedRow();
            if (row >= 0) {
                m_Model.removeRow(row);
            }
        });
        remove.setEnabled(m_GO.isEditable());
        m_Component.add(scroll);
        m_Component.add(add);
        m_Component.add(remove);
        stickTop("table");
        stickLeft("table");
        stickBottom("table");
        putLeft("table", "add");
        stickTop("add");
        stickRight("add");
        putBelow("remove", "add");
        stickRight("remove");
        setWidth("remove", "add");
    }

    public boolean canFlipToNextPage() {
        return false;
    }

    public boolean isPageComplete() {
        return true;
    }

    /** Rows with an empty name are dropped. */
    public void performFinish() {
        if (m_Table.isEditing()) {
            m_Table.getCellEditor().stopCellEditing();
        }
        m_GO.removeAllParameters();
        for (int i = 0; i < m_Model.getRowCount(); i++) {
            String name = str(m_Model.getValueAt(i, 0));
            if (name.length() > 0) {
                m_GO.addParameter(name, str(m_Model.getValueAt(i, 1)), str(m_Model.getValueAt(i, 2)));
            }
        }
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString().trim();
    }

    private final ParametersGO m_GO;
    private DefaultTableModel m_Model;
    private JTable m_Table;
}
