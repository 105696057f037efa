/*
 * Supplies data caches for a perspective, each tied to its PerspectiveState so that named data
 * sources are run with the perspective's parameter values. Cache names that begin with "=" are
 * evaluated by the perspective state as expressions; all other names pass through unchanged. The
 * inherited manager creates caches through the two newCache factories. Each cache can rebuild its
 * table with reset and derive a subset cache with filter.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.report2.data.AbstractDataCache;
import com.alvator.report2.data.AbstractDataCacheManager;
import com.alvator.report2.data.IDataCache;

import java.util.List;
import java.util.Map;

public class PerspectiveDataCacheManager extends AbstractDataCacheManager
{
    public PerspectiveDataCacheManager(PerspectiveState ps) {
        m_PState = ps;
    }

    /**
     * For a string like "=expr", the leading "=" is stripped and the rest is executed by the
     * perspective state, whose result becomes the name. Non-string names and strings without "="
     * are returned unchanged.
     */
    public Object getCacheName(Object cacheName) {
        if (cacheName instanceof String) {
            String s = (String)cacheName;
            if (s.startsWith("=")) {
                return m_PState.execute(null, "cacheName", s.substring(1));
            }
        }
        return cacheName;
    }

    protected IDataCache newCache(DataTable table) {
        return new PerspectiveDataCache(m_PState, table);
    }
    
    protected IDataCache newCache(String dsname, Map<String, String> props) throws DataException {
        return new PerspectiveDataCache(m_PState, dsname, props);
    }

    private static class PerspectiveDataCache extends AbstractDataCache {
        public PerspectiveDataCache(PerspectiveState ps, DataTable table) {
            // Uses the table's own name as the cache name.
            this(ps, table.getName(), table);
        }

        public PerspectiveDataCache(PerspectiveState ps, String name, DataTable table) {
            super(name, table);
            m_PState = ps;
        }
    
        public PerspectiveDataCache(PerspectiveState ps, String dsname, Map<String, String> props) throws DataException {
            super(dsname, props);
            m_PState = ps;
        }

        /**
         * Looks up the source named by the cache in the global DataSourceManager and throws
         * DataException when it is not found. Each parameter takes the perspective's value first,
         * then its default. Parameters with neither are left out of the push context.
         */
        public void reset(Map<String, String> props) throws DataException {
            DataSourceManager dsm = Elixir.get(DataSourceManager.class);
            IDataSource src = dsm.getDataSource(dsm, m_Name);
            if (src == null) {
                throw new DataException("DataSource: " + m_Name + " not found");
            }
            List<Parameter> params = src.getParameters();
            // Records whether the source declares any parameters.
            m_HasParameters = (params.size() > 0);
            DefaultPushContext cxt = new DefaultPushContext();
            for(Parameter param : params) {
                String name = param.getName();
                String value = null;
                if (value == null) {
                    value = m_PState.getParameterValue(name);
                }
                if (value == null) {
                    value = param.getDefaultValue();
                }
                if (value != null) {
                    cxt.setParameter(name, value);
                }                
            }
            // After the table is rebuilt, the schema is refreshed and the record cursor returns to
            // the first record, so reading restarts on the new data.
            m_Table = DataTable.build(cxt, src);
            m_Schema = m_Table.getSchema();
            m_RecordIndex = 0;
        }

        /**
         * Selects the records whose field equals value, keeping the table's groups. It wraps them
         * in a new cache with the same name and perspective state.
         */
        public IDataCache filter(String fieldname, Object value) {                
            int idx = getColumnIndex(fieldname);
            DataTable filtered = m_Table.select(m_Table.getGroups(), idx, value);
            return new PerspectiveDataCache(m_PState, m_Name, filtered);
        }

        private final PerspectiveState m_PState;
    }

    private final PerspectiveState m_PState;
}
