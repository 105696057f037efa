package com.alvator.wizard.barcode;

import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

/**
 * Second page of the barcode wizard: where the barcode's data comes from (a field, a literal or
 * a script), edited in a BarcodeDataTab on the wizard's working copy of the barcode.
 */
@SuppressWarnings("serial")
public class SetFieldDataPage extends WizardPage {
	public static final String NAME = "SelectField";

	public SetFieldDataPage() {
		super(NAME, SetBarcodeBasicPage.NAME);
	}

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		m_DataTab = new BarcodeDataTab(((BarcodeWizard) wizard).getBarcode());
		m_DataTab.setEnabled(!wizard.isReadOnly());
		setTitle(m_DataTab.getName());
		setMessage(m_DataTab.getMessage());
		m_Component.setLayout(new BorderLayout());
		m_Component.add(BorderLayout.CENTER, m_DataTab);
	}

	/**
	 * Stores the chosen data source in the working copy.
	 */
	public void performFinish() {
		if (m_DataTab != null) {
			m_DataTab.performFinish();
		}
	}

	private BarcodeDataTab m_DataTab;
}
