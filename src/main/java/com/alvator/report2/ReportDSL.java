/*
 * Resolves a report's data source entry by name, then asks the DataSourceManager from Elixir for
 * the data source that entry names.
 */
package com.alvator.report2;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.ParameterUtil;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;

/**
 * Looks up the data sources named in a report.
 */
public class ReportDSL implements ParameterUtil.DSLookup {

	public ReportDSL(RawReport rr) {
		m_Report = rr;
	}

	/**
	 * Returns null both when the report has no such entry and when the manager throws
	 * DataException, so callers cannot tell the two apart.
	 */
	public IDataSource getDataSource(String name) throws DataException {
		DataSource ds = m_Report.getDataSource(name);
		if (ds != null) {
			DataSourceManager dsm = Elixir.get(DataSourceManager.class);
			try {
				return dsm.getDataSource(dsm, ds.getDataSourceName());
			} catch (DataException ex) {
				return null;
			}
		}
		return null;
	}
	
	private RawReport m_Report;
	
}
