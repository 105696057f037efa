/*
 * Data source manager that wraps a factory-created manager and lets edited sources override it by
 * name. Lookups check the edited map first and otherwise delegate. Overrides stay in place until
 * they are removed or cleared.
 */
package com.alvator.eri;

import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataSourceManagerFactory;
import com.alvator.data2.IDataSource;

import java.util.HashMap;
import java.util.Map;

public class InteractiveDSM implements DataSourceManager {
	public InteractiveDSM () {
		m_DSM = DataSourceManagerFactory.createManager ();
	}

	public IDataSource getDataSource (DataSourceManager context, String name)
			throws DataException {
		IDataSource ds = m_EditedDataSources.get (name);
		if (ds != null)
			return ds;
		return m_DSM.getDataSource (context, name);
	}

	public void addEditedEditDataSource (String name, IDataSource ds) {
		// A later edit under the same name replaces the earlier one.
		m_EditedDataSources.put (name, ds);
	}

	public void removeEditedDataSource (String name) {
		m_EditedDataSources.remove (name);
	}

	public boolean isEditedDataSource (String name) {
		return m_EditedDataSources.containsKey (name);
	}

	public void clearEditedDataSources () {
		m_EditedDataSources.clear ();
	}

	private DataSourceManager			m_DSM;
	private Map<String, IDataSource>	m_EditedDataSources = new HashMap<> ();
}
