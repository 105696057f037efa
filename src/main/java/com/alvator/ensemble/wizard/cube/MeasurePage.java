/*
 * Edits a cube's measures in a MeasurePanel. setWizard takes the cube from the wizard and fills
 * the panel with the cube's measures. setVisible passes the schema each time the page is shown.
 * isPageComplete requires at least one measure and reports the error through the wizard container;
 * HierarchyPage also calls getMeasureCount. performFinish replaces the cube's measures, and
 * getNextPage skips ahead to the flags page or else the cache page.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class MeasurePage extends WizardPage {

	//--------------------------------------------------------------------------
	//                                CLASS FIELDS
	//--------------------------------------------------------------------------

	public static final String NAME = "Measure";

	//--------------------------------------------------------------------------
	//                                 INSTANCE FIELDS
	//--------------------------------------------------------------------------

	private ICubeWrapper m_ICube;

	//	GUI components
	private MeasurePanel m_MeasurePanel;

	//--------------------------------------------------------------------------
	//                               CONSTRUCTORS
	//--------------------------------------------------------------------------

	public MeasurePage() {
		super(NAME, null);
		I18N.ENSEMBLE_MAP.injectObject(null, this, "MeasurePage");
	}

	//--------------------------------------------------------------------------
	//                             PUBLIC METHODS
	//--------------------------------------------------------------------------

	public void setWizard(IWizard wiz) {
		super.setWizard(wiz);
		// The wizard must implement ICubeWizard. The cube must be set before buildComponent reads
		// it.
		m_ICube = ((ICubeWizard)wiz).getCube();
		buildComponent();
	}

	/**
	 * Acts only on show. With no schema an error is set, and the panel keeps its current schema
	 * and enabled state.
	 */
	public void setVisible(boolean b) {
		if (b) {
			DataSchema schema = m_ICube.getDataSchema();
			if (schema != null)
				m_MeasurePanel.setSchema(schema);
			else {
				setError(I18N.ENSEMBLE.getString("MeasurePage.CANT_READ_SCHEMA"));
			}
		}
	}

	public int getMeasureCount() {
		return m_MeasurePanel.getMeasureCount();
	}

	public IMeasure[] getMeasures() {
		// The array follows panel order, and its length is the measure count.
		int count = m_MeasurePanel.getMeasureCount();
		IMeasure[] ret = new IMeasure[count];
		for (int i = 0; i < count; i++) {
			ret[i] = m_MeasurePanel.getMeasure(i);
		}
		return ret;
	}

	public void performFinish() {
		// Clearing first leaves the cube holding exactly the panel's measures, in panel order.
		m_ICube.removeAllMeasures();
		int count = m_MeasurePanel.getMeasureCount();
		for (int i = 0; i < count; i++) {
			IMeasure m = m_MeasurePanel.getMeasure(i);
			m_ICube.addMeasure(m);
		}
	}

	public boolean canFlipToNextPage() {
		// Delegating refreshes the error message each time the wizard asks.
		return isPageComplete();
	}

	//Go to the flags page if there is one, otherwise to the cache page
	public IWizardPage getNextPage() {
		// Pages are looked up by name. The result is null when neither page exists.
		IWizardPage next = m_Wizard.getPage("Flags");
		if (next == null)
			next = m_Wizard.getPage("Cache");
		return next;
	}

	//Override to prevent the user from going to the next page
	//until at least one measure is defined.
	public boolean isPageComplete() {
		boolean ok = true;
		// Clearing first removes a stale error once a measure has been added.
		setError(null);

		int count = m_MeasurePanel.getMeasureCount();
		if (count == 0) {
			setError(I18N.ENSEMBLE.getString("MeasurePage.ONE_MEASURE_REQUIRED"));
			ok = false;
		}

		IWizardContainer c = m_Wizard.getContainer();
		// The container may still be null, for example before the page is placed; then the message
		// refresh is skipped.
		if (c != null)
			c.updateMessage();

		return ok;
	}

	//--------------------------------------------------------------------------
	//                            PROTECTED METHODS
	//--------------------------------------------------------------------------

	protected void buildComponent() {
		m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		m_Component.setLayout(new BorderLayout());

		m_MeasurePanel = new MeasurePanel(m_Wizard);
		int count = m_ICube.getMeasureCount();
		for (int i = 0; i < count; i++) {
			IMeasure m = m_ICube.getMeasure(i);
			m_MeasurePanel.addMeasure(m);
		}
		// A read-only cube shows its measures but locks the panel.
		if (m_ICube.isReadOnly())
			m_MeasurePanel.setEnabled(false);

		m_Component.add(m_MeasurePanel);
	}
}
