package com.alvator.wizard.datasource;

import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;
import com.alvator.data2.IDataSource;

/**
 * The security page of the data source wizard: it edits the security of the wizard's data source.
 */
public class SecurityPage extends BasicSecurityPage {

	public SecurityPage() {
		super();
	}

	@Override
	protected ISecurity getSecurity() {
		IDataSource ds = ((IDataSourceWizard) m_Wizard).getDataSource();
		return (ds == null) ? null : ds.getAdapter(ISecurity.class);
	}

	@Override
	protected void setDirty(boolean dirty) {
		IDataSource ds = ((IDataSourceWizard) m_Wizard).getDataSource();
		IDirtyState state = (ds == null) ? null : ds.getAdapter(IDirtyState.class);
		if (state != null) {
			state.setDirty(dirty);
		}
	}

	@Override
	protected String getModuleName() {
		return "DataSource";
	}
}
