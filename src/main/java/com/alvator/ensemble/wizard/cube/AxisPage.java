/*
 * Hosts an AxesPanel for the cube taken from the wizard, building it in setWizard so it exists
 * before setVisible or performFinish. Showing the page forwards visibility to the panel, which
 * loads the saved axes on first show; performFinish writes rows and columns back only if the panel
 * was initialized, so a never-shown page leaves the cube unchanged. Completeness depends on the
 * Measure page holding at least one measure.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class AxisPage extends WizardPage {

    public static final String NAME="Axis";

    public AxisPage() {

        super(NAME, "Measure");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "AxisPage");
    }

    public void setWizard(IWizard wiz) {

        super.setWizard(wiz);

        // The wizard must be an ICubeWizard; the cube is read before buildComponent needs it.
        m_ICube = ((ICubeWizard)wiz).getCube();

        buildComponent();
    }

    public void setVisible(boolean b) {

        super.setVisible(b);
        m_AxesPanel.setVisible(b);
    }

    public void performFinish() {

        if(m_AxesPanel.isInitialized()) {

            m_ICube.setCubeRows(m_AxesPanel.getRowDimensions());
            m_ICube.setCubeColumns(m_AxesPanel.getColumnDimensions());
        }
    }

    public boolean canFlipToNextPage() {

        return true;
    }

    public boolean isPageComplete() {

        MeasurePage page = (MeasurePage)m_Wizard.getPage("Measure");
        if(page != null) {

            return page.getMeasureCount() > 0;
        }
        else {

            // Without a Measure page the axes page counts as complete.
            return true;
        }
    }

    protected void buildComponent() {

        m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        m_Component.setLayout(new BorderLayout());

        m_AxesPanel = new AxesPanel(m_Wizard, m_ICube);
        if (m_ICube.isReadOnly()) {
            m_AxesPanel.setEnabled(false);
        }

        m_Component.add(m_AxesPanel);
    }

    protected SortNode[] getRowDimensions() {

        return m_AxesPanel.getRowDimensions();
    }

    protected SortNode[] getColumnDimensions() {

        return m_AxesPanel.getColumnDimensions();
    }

    private ICubeWrapper m_ICube;
    private AxesPanel m_AxesPanel;
}
