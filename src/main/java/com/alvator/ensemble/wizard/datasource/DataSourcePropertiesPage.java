/*
 * Last wizard page: a two-column table of the selected data source's parameters and their values.
 * Each time the page is shown it reloads the parameters from the source chosen on DataSourcePage,
 * keeping values already typed. Hiding the page or finishing first commits any open cell edit. The
 * propagate button fills each parameter that has no value of its own with a "${name}" reference.
 */
package com.alvator.ensemble.wizard.datasource;

import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class DataSourcePropertiesPage extends WizardPage implements ActionListener {
    public static final String PAGE_NAME = "Properties";

    private final DataSourceGO m_GO;
    private ParameterModel m_Model;
    private JTable m_Table;
    private JButton m_Propagate;

    public DataSourcePropertiesPage(final DataSourceGO go) {
        super(PAGE_NAME, null);
        m_GO = go;
        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataSourcePropertiesPage");
    }

    /**
     * No page follows this one, so Next stays disabled. isPageComplete returning true lets the
     * wizard finish with any set of values.
     */
    public boolean canFlipToNextPage() {
        return false;
    }

    public boolean isPageComplete() {
        return true;
    }

    public void setWizard(final IWizard wizard) {
        super.setWizard(wizard);
        m_Model = new ParameterModel(wizard, m_GO);
        m_Table = SwingFactory.newTable();
        m_Table.setModel(m_Model);

        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Component.setLayout(new BorderLayout());
        m_Component.add(new JScrollPane(m_Table));
        JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER));
        m_Propagate = new JButton(I18N.ENSEMBLE.getString("DataSourcePropertiesPage.PROPAGATE_PARAMETERS"));
        m_Propagate.addActionListener(this);
        south.add(m_Propagate);
        m_Component.add(south, BorderLayout.SOUTH);
    }

    /**
     * Reloading here rather than in setWizard picks up a source change made on the first page. The
     * button is enabled only when there is at least one parameter.
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
            DataSourcePage page = (DataSourcePage)m_Wizard.getPage(DataSourcePage.PAGE_NAME);
            IDataSource src = page.getDataSource();
            List<Parameter> params = null;
            if (src != null) {
                params = src.getParameters();
            } else {
                params = new ArrayList<Parameter>();
            }
            m_Model.setParameters(params);
            m_Propagate.setEnabled(params.size() > 0);
        } else {
            disposeEditor();
        }
    }

    /**
     * Uses the actual value rather than the displayed one, so a parameter that shows only its
     * default still counts as empty. A parameter "region" with no value becomes "${region}".
     */
    public void actionPerformed(ActionEvent ev) {
        disposeEditor();
        int count = m_Model.getRowCount();
        for (int i=0; i<count; i++) {
            String name = (String)m_Model.getValueAt(i, 0);
            String value = (String)m_Model.getActualValueAt(i, 1);
            if (StringUtil.isEmpty(value)) {
                m_Model.setValueAt("${" + name + "}", i, 1);
            }
        }
        m_Model.fireTableDataChanged();
    }

    public void performFinish() {
        disposeEditor();
        m_Model.performFinish();
    }

    /**
     * stopCellEditing pushes the edited text into the model through setValueAt before the editor
     * is removed, so typed text is not lost.
     */
    private void disposeEditor() {
        TableCellEditor editor = m_Table.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
            m_Table.removeEditor();
        }
    }
}
