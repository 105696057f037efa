package com.alvator.wizard.datasource;

import com.alvator.data2.IDataSource;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;

import java.util.List;

/**
 * A wizard that creates or edits a data source. Its pages read the data source when shown and
 * write their settings back to it when the wizard finishes.
 */
public interface IDataSourceWizard extends IWizard {

	/** The data source being created or edited. */
	public IDataSource getDataSource();

	/** Replaces the data source being created, as when another type is chosen. */
	public void setDataSource(IDataSource ds);

	/** True when the data source's security makes it read-only for this user. */
	public boolean isSecuredReadOnly();

	/** True when the data source's security hides its connection details from this user. */
	public boolean isSecuredHideInternals();

	/** The wizard's pages, in order. */
	public List<IWizardPage> getPages();

	/** True when a new data source may take the name. */
	public boolean isValidNewName(String name);
}
