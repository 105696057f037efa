package com.alvator.ensemble.ds;

import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.pool.ConnectionPool;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.InOutGO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Data access in this process: data sources are run here.
 */
public class DataAccess implements IDataAccess {

    public DataAccess() {
    }

    public void viewData(DSPanel panel, InOutGO go) throws DataException {
        panel.view(go);
    }

    /** Rebuilds the composite up to the node and returns the node's data source. */
    public IDataSource loadData(CompositeDataSource csrc, InOutGO go, Map<String, String> values)
        throws DataException {
        csrc.rebuildFromDiagram(go);
        IDataSource src = csrc.getDataSource(go);
        if (src == null) {
            throw new DataException("Can't locate the data source of " + go.getText());
        }
        return src;
    }

    public void generateData(DSPanel panel, DataStoreGO go) throws DataException {
        panel.generate(go);
    }

    public void verifyConnectionPool(ConnectionPool cp) throws DataException {
        try {
            cp.getConnection().close();
        } catch (SQLException ex) {
            throw new DataException("Can't connect to " + cp.getURL() + ": " + ex.getMessage(), ex);
        }
    }

    /**
     * Calls the data source's inferSchema(PushContext), which the query based data sources (JDBC,
     * OLAP, Google spreadsheets) have.
     */
    public DataSchema inferSchema(IDataSource ds, Map<?, ?> values) throws DataException {
        DefaultPushContext cxt = context(values);
        try {
            Method m = ds.getClass().getMethod("inferSchema", com.alvator.data2.PushContext.class);
            return (DataSchema) m.invoke(ds, cxt);
        } catch (NoSuchMethodException ex) {
            throw new DataException("Can't infer the schema of a " + ds.getType() + " data source");
        } catch (InvocationTargetException ex) {
            Throwable t = ex.getCause();
            if (t instanceof DataException) {
                throw (DataException) t;
            }
            throw new DataException(String.valueOf(t.getMessage()), t);
        } catch (IllegalAccessException ex) {
            throw new DataException(ex.getMessage(), ex);
        }
    }

    public StatisticsListener.Statistics timeSQL(IDataSource ds, Map<?, ?> values) throws DataException {
        StatisticsListener sl = new StatisticsListener();
        ds.pushTo(context(values), sl);
        return sl.getStatistics();
    }

    private static DefaultPushContext context(Map<?, ?> values) {
        DefaultPushContext cxt = new DefaultPushContext();
        Map<String, String> params = new HashMap<String, String>();
        if (values != null) {
            for (Map.Entry<?, ?> e : values.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(e.getKey().toString(), e.getValue().toString());
                }
            }
        }
        cxt.setParameters(params);
        return cxt;
    }
}
