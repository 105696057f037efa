/*
 * Runs the child tasks once for each record of a repository data source. run resolves the data
 * source name, loads it with DSUtil, passes the task's parameters to a push context and pushes the
 * data to the DL listener. At startData, DL records the column names and types; for each record it
 * writes every column as a formatted property into one ScopedJobContext and then calls runLoop. A
 * TaskException from a child leaves the push wrapped in a DataException and is unwrapped again in
 * run.
 */
package com.alvator.ers2.job;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.DataLoop;
import com.alvator.chore.model.DataSource;
import com.alvator.chore.model.Parameter;
import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.util.Iterator;

public class DataLoopRunnable extends CompositeRunnable {
    public static final String TYPE = "DataLoop";
    
    public void run(JobContext cxt) throws TaskException {
        cxt.debug(TYPE, "begin");
        final DataLoop loop = (DataLoop) m_Task;
        final DataSource ds = loop.getDataSource();
        final String dsname = cxt.substitute(ds.getName());
        
        Repository r = Elixir.get(Repository.class);
        FileObject ds2 = r.getFile(dsname);
        if (ds2 != null) {
            // One scope is created per run and reused for every record, so each record writes its
            // columns into the same scope.
            final ScopedJobContext scope = new ScopedJobContext(cxt);
            try {
                IDataSource src = DSUtil.load(ds2);
                DefaultPushContext pushCxt = new DefaultPushContext();
                
                Iterator<Parameter> it = ds.getParameterIterator();
                while (it.hasNext()) {
                    Parameter p = it.next();
                    // Every parameter is passed here, whatever its enabled flag.
                    pushCxt.setParameter(p.getKey(), cxt.substitute(p.getValue()));
                }
                
                src.pushTo(pushCxt, new DL(scope));
            } catch (DataException ex) {
                cxt.error(TYPE, "Datasource processing error: " + ex);
                Throwable cause = ex.getCause();
                // When the DataException wraps a TaskException from a child task (see
                // processRecord), that original exception is rethrown so its recoverable or
                // non-recoverable kind is kept; other data errors become recoverable.
                if (cause != null && cause instanceof TaskException) {
                    throw (TaskException) cause;
                } else {
                    throw new RecoverableException(ex);
                }
            } catch (IOException ex) {
                cxt.error(TYPE, "Datasource loading error: " + ex);
                throw new RecoverableException(ex);
            }
            cxt.debug(TYPE, "end");
        } else {
            final String errMsg = "Datasource not found: " + dsname;
            cxt.info(TYPE, errMsg);
            throw new NonRecoverableException(errMsg);
        }
    }
    
    protected void runLoop(ScopedJobContext cxt) throws TaskException {
        Iterator<TaskRunnable> it = m_Run.iterator();
        while (it.hasNext()) {
            TaskRunnable r = it.next();
            r.run(cxt);
        }
    }
    
    private class DL implements DataListener {
        private ScopedJobContext m_Scope;
        private DataSchema m_Schema;
        private String[] m_Names;
        private DataType[] m_Types;
        
        public DL(ScopedJobContext scope) {
            m_Scope = scope;
        }

        public void startData(IDataSource src) throws DataException {
            m_Schema = src.getSchema();
            // Both arrays are sized by the schema's column count, and processRecord reads record
            // values by the same column positions.
            m_Names = new String[m_Schema.getColumnCount()];
            m_Types = new DataType[m_Schema.getColumnCount()];
            
            for (int i = 0; i < m_Names.length; i++) {
                m_Names[i] = m_Schema.getColumnName(i);
                m_Types[i] = m_Schema.getColumnType(i);
            }
        }

        public void startGroup(DataGroup group) throws DataException {}

        public boolean processRecord(DataRecord record) throws DataException {
            Object[] array = record.getData();
            for (int i = 0; i < m_Names.length; i++) {
                // For example, with columns id and name, each value is formatted by the schema
                // according to its column type and set as the properties id and name before the
                // children run.
                m_Scope.setProperty(m_Names[i], m_Schema.format(m_Types[i], array[i]));
            }
            try {
                runLoop(m_Scope);
            } catch (TaskException ex) {
                // DataListener methods may throw only DataException, so the child failure is
                // wrapped here and unwrapped in run.
                throw new DataException("Failed to process data.", ex);
            }
            // True is returned for each record that completes; a child failure ends the push
            // through the exception instead.
            return true;
        }

        public void endGroup(DataGroup group) throws DataException {}

        public void endData(IDataSource src) throws DataException {}
    }
}
