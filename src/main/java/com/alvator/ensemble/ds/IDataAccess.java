package com.alvator.ensemble.ds;

import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.pool.ConnectionPool;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.InOutGO;

import java.util.Map;

/**
 * How the designer reaches data: locally (DataAccess) or through a server. Values map parameter
 * names to the values the user entered.
 */
public interface IDataAccess {

    /** Shows the output of a node in the data tab of the panel. */
    public void viewData(DSPanel panel, InOutGO go) throws DataException;

    /** The data source for the output of a node of the composite. */
    public IDataSource loadData(CompositeDataSource csrc, InOutGO go, Map<String, String> values)
        throws DataException;

    /** Generates the data store of a node. */
    public void generateData(DSPanel panel, DataStoreGO go) throws DataException;

    /** Opens and closes a connection of the pool, throwing when that fails. */
    public void verifyConnectionPool(ConnectionPool cp) throws DataException;

    /** Asks the data source (JDBC, OLAP, ...) for the schema its query returns. */
    public DataSchema inferSchema(IDataSource ds, Map<?, ?> values) throws DataException;

    /** Reads all the data of the data source, counting and timing it. */
    public StatisticsListener.Statistics timeSQL(IDataSource ds, Map<?, ?> values) throws DataException;
}
