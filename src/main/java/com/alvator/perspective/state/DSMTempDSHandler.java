/*
 * Serves temporary data sources by passing add, get and remove straight to the application's
 * DataSourceManager, which is fetched once per instance and cast to TransientDataSourceManager.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.TransientDataSourceManager;

public class DSMTempDSHandler implements ITempDSHandler {
	
	private TransientDataSourceManager m_DSM =
		(TransientDataSourceManager) Elixir.get(DataSourceManager.class);
	
	@Override
	public String addTempDataSource(IDataSource src) {
		return m_DSM.addTempDataSource(src);
	}

	@Override
	public IDataSource getTempDataSource(String name) {
		return m_DSM.getTempDataSource(name);
	}

	@Override
	public void removeTempDataSource(String name) {
		m_DSM.removeTempDataSource(name);
	}

}
