/*
 * Generates data for a repository data source into a named data store. run checks that the
 * substituted data source name exists, collects parameters through RunJob.getParams and calls
 * ReportEngineImpl.generateData. It then logs the returned job info at info level.
 */
package com.alvator.ers2.job;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.DataSource;
import com.alvator.chore.model.GenerateData;
import com.alvator.chore.model.Task;
import com.alvator.data2.DataException;
import com.alvator.job.IJobInfo;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.impl.ReportEngineImpl;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.servlet.EnsembleEngine;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class GenerateDataRunnable implements TaskRunnable {
    public static final String TYPE = "GenerateData";

    private GenerateData m_GenerateData;

    @Override
    public void setTask(Task t) {
        m_GenerateData = (GenerateData) t;
    }

    @Override
    public Task getTask() {
        return m_GenerateData;
    }

    @Override
    public void run(JobContext cxt) throws TaskException {
        cxt.debug(TYPE, "begin");
        DataSource ds = m_GenerateData.getDataSource();
        String dsName = cxt.substitute(ds.getName());

        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile(dsName);
        // A missing data source is non-recoverable, and the report engine is not created.
        if (fo == null) {
            String errMsg = "DataSource not available: " + dsName;
            cxt.error(TYPE, errMsg);
            throw new NonRecoverableException(errMsg);
        }

        String datastore = cxt.substitute(m_GenerateData.getDataStore());
        Map<String, String> params = new HashMap<String, String>();
        // The entries are copied into a fresh HashMap, so the map given to the engine is a
        // separate map from the one getParams returns.
        params.putAll(RunJob.getParams(cxt, ds));
        IReportEngine re = new ReportEngineImpl();

        try {
            IJobInfo info = re.generateData(dsName, datastore, params);
            cxt.info(TYPE, EnsembleEngine.infoToString(dsName, info));
        } catch (DataException ex) {
            String errMsg = "Exception generating data: " + ex;
            cxt.error(TYPE, errMsg);
            m_Log.error(errMsg, ex);
            throw new RecoverableException(ex);
        }
        cxt.debug(TYPE, "end");
    }

    private static final Logger m_Log = Logger.getLogger(GenerateDataRunnable.class);
}
