/*
 * Concrete cache that rebuilds its table from the report's data source definition. reset finds the
 * named definition on the current render stack and resolves each parameter the underlying source
 * declares. It then builds a fresh DataTable through a push context carrying those values. filter
 * derives a new table-backed cache from a selection of rows.
 */
package com.alvator.report2.data;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.logical.OverrideReportSubstitution;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.util.StringUtil;

import java.util.List;
import java.util.Map;

public class DataCache
    extends AbstractDataCache
{
    public DataCache(String name)
        throws DataException
    {
	super(name);
    }

    public DataCache(String name, Map<String,String> props)
        throws DataException
    {
	super(name, props);
    }

    public DataCache(String name, DataTable table)
    {
	super(name, table);
    }

    /**
     * Each parameter value is chosen in order: the definition's value after substitution, where
     * props overrides go through OverrideReportSubstitution; then the render stack property; then
     * the declared default. A parameter with none of these is left unset.
     */
    public void reset(Map<String,String> props)
	throws DataException
    {
        // try to reload this data cache
	
        DataSourceManager dsm = RenderContainer.get(DataSourceManager.class);

	RenderStack rs = RenderStack.current();
        DataSource ds = rs.getDataSource(m_Name);
        if (ds==null) {
            throw new DataException("No datasource "+m_Name+" to reload from");
        }

        IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
        List<Parameter> params = src.getParameters();
        // Reflects whether the source declares parameters, whether or not values are found for
        // them.
        m_HasParameters = params.size()>0;
        DefaultPushContext cxt = new DefaultPushContext();
	OverrideReportSubstitution callback = new OverrideReportSubstitution(props);
        for (Parameter param : params) {
            String name = param.getName();
            com.alvator.report2.raw.model.Parameter p = ds.getParameter(name);
            String value = null;
            if (p!=null) {
                value = p.getValue();
		value = ArgumentMap.substitute(value, callback);
		// An empty substituted value counts as absent, so it falls through to the render stack
		// property.
		if (StringUtil.isEmpty(value)) {
		    value = null;
		}
            }
            if (value==null) {
                value = rs.getProperty(name);
            }
            if (value==null) {
                value = param.getDefaultValue();
            }
            if (value!=null) {
                cxt.setParameter(name, value);
            }
        }

        // Every rebuild replaces the table and schema and returns the cursor to the first record.
        m_Table = DataTable.build(cxt, src);
        m_Schema = m_Table.getSchema();
        m_RecordIndex = 0;
    }

    /**
     * Selects matching rows across the whole table's groups; the new cache keeps this cache's name
     * and its cursor starts at 0.
     */
    public IDataCache filter(String fieldname, Object obj)
    {
	int idx = getColumnIndex(fieldname);
	DataTable filtered = m_Table.select(m_Table.getGroups(), idx, obj);
	return new DataCache(m_Name, filtered);
    }
}
