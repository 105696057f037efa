package com.alvator.wizard.datasource;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JTextField;

/**
 * The first page of each data source type: the data source's name and description, above the
 * type's own fields, which subclasses lay out below DS_DESC. The page is complete when the name
 * is given and, for a new data source, the wizard accepts it.
 */
public class DSFirstPage extends RelativeLayoutWizardPage {

	public static final String DS_NAME = "name";
	public static final String DS_NAME_LABEL = "name-label";
	public static final String DS_DESC = "description";
	public static final String DS_DESC_LABEL = "description-label";

	public DSFirstPage(String name, String next) {
		super(name, next);
	}

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		m_Name = addLabelledField(DS_NAME);
		m_Description = addLabelledField(DS_DESC);
		m_Name.getDocument().addDocumentListener(new FieldWatcher(wizard));
		stickTop(DS_NAME);
		stickRight(DS_NAME);
		alignBelow(DS_DESC, DS_NAME);
		stickRight(DS_DESC);
		I18N.ENSEMBLE_MAP.injectComponents("DSFirstPage.", m_Component);
	}

	/** The name typed, trimmed. */
	public String getDataSourceName() {
		return m_Name.getText().trim();
	}

	@Override
	public boolean isPageComplete() {
		if (m_Name == null) {
			return false;
		}
		String name = getDataSourceName();
		if (name.length() == 0) {
			return false;
		}
		IDataSourceWizard wiz = (IDataSourceWizard) m_Wizard;
		String old = (wiz.getDataSource() == null) ? null : wiz.getDataSource().getName();
		return name.equals(old) || wiz.isValidNewName(name);
	}

	protected JTextField m_Name;
	protected JTextField m_Description;
}
