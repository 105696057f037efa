package com.alvator.report2.runtime.impl;

import com.alvator.arch.Elixir;
import com.alvator.arch.IServer;
import com.alvator.arch.TerminateException;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListenerWrapper;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.output.CSVDataStore;
import com.alvator.data2.output.ExcelDataStore2;
import com.alvator.data2.output.IDataStore;
import com.alvator.data2.output.XMLDataStore;
import com.alvator.job.IJobInfo;
import com.alvator.job.JobInfo;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.RMLSource;
import com.alvator.report2.engine.StreamedResult;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.runtime.IFileSystem;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.IRuntimeConfigurator;
import com.alvator.task.ITask;
import com.alvator.task.ITaskManager;
import com.alvator.util.StringUtil;
import com.alvator.v2.MIMETypes;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The report engine of the runtime. Reports come from the repository registered with the
 * runtime, and are kept in a cache shared by all engines until their file changes. Renders
 * and data generation wait for a slot of the runtime's throttle; when its queue is full they
 * fail. While they run they are tasks of the server's task manager, which its task monitor ends
 * when they run too long.
 */
public class ReportEngineImpl implements IReportEngine
{
    public ReportEngineImpl()
    {
    }

    /**
     * Empties the cache of loaded reports, so every report is read again.
     */
    public static void clearRMLInstanceCache()
    {
        m_ReportCache.clear();
    }

    @Override
    public String[] getFileSystems()
    {
        List<FileSystem> list = getRepository().getFileSystems();
        String[] ret = new String[list.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = list.get(i).getName();
        return ret;
    }

    /**
     * The file system of the name, showing its folders and reports; null when there is none.
     */
    @Override
    public IFileSystem getFileSystem(String name)
    {
        return FileSystemBuilder.build(getRepository().getFileSystem(name));
    }

    /**
     * A copy of the report at the repository path, to be rendered and changed freely.
     */
    @Override
    public RawReport getRawReport(String reportName) throws IOException
    {
        RawReport report = m_ReportCache.get(reportName);
        if (report == null)
        {
            FileObject fo = getRepository().getFile(reportName);
            if (fo == null)
                throw new FileNotFoundException("Report not found: " + reportName);
            report = ReportLoader.readRML(fo, false);
            m_ReportCache.put(reportName, report);
        }
        return ReportLoader.deepCopy(report);
    }

    @Deprecated
    @Override
    public IJobInfo renderReport(RawReport rawReport, String mimeType, OutputStream os,
        Properties jdProps) throws DataException, RenderException
    {
        return renderReport(rawReport, mimeType, os, toMap(jdProps));
    }

    /**
     * Renders the report with the job properties as its parameters (null for none). The
     * properties are also offered to the pipeline as features, so they may tune the output.
     * A print (application/x-print) goes to the stream as Glint with the report's print details,
     * for the print target reading the stream to print on its own printer.
     */
    @Override
    public IJobInfo renderReport(RawReport rawReport, String mimeType, OutputStream os,
        Map<String,String> jdProps) throws DataException, RenderException
    {
        if (jdProps == null) jdProps = new HashMap<String,String>();
        Map<String,String> props = new HashMap<String,String>(jdProps);
        props.put("mime-type", MIMETypes.PRINT().equals(mimeType) ? MIMETypes.GLINT() : mimeType);

        IPipelineFactory factory = Elixir.get(IPipelineFactory.class);
        if (factory == null)
            throw new RenderException("No pipeline factory registered");
        Pipeline pipeline = factory.newPipeline(props);

        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        RMLSource src = new RMLSource(rawReport, dsm);
        src.addParameters(jdProps);
        StreamedResult out = new StreamedResult(os, mimeType);

        ITask task = new ReportTask(getOwner(), getPath(rawReport) + " (" + mimeType + ")");
        ITaskManager tm = startTask(task);
        boolean entered = false;
        boolean done = false;
        try
        {
            entered = enter("render " + mimeType);
            pipeline.process(src, out);
            done = true;
        }
        finally
        {
            exit(entered);
            pipeline.dispose();
            endTask(tm, task, done);
        }
        return new JobInfoImpl(out.getJobInfo());
    }

    @Deprecated
    @Override
    public IJobInfo generateData(String resourceName, String dataMimeType, Properties jdProps)
        throws DataException
    {
        return generateData(resourceName, dataMimeType, toMap(jdProps));
    }

    /**
     * Generates the data in the data MIME type and drops it, returning the job info only
     * (status, record count and times).
     */
    @Override
    public IJobInfo generateData(String resourceName, String dataMimeType,
        Map<String,String> jdProps) throws DataException
    {
        Map<String,String> props = new HashMap<String,String>(jdProps);
        if (dataMimeType != null)
            props.put("mime-type", dataMimeType);
        return generateData(resourceName, new DiscardOutputStream(), props);
    }

    @Deprecated
    @Override
    public IJobInfo generateData(String resourceName, OutputStream os, Properties jdProps)
        throws DataException
    {
        return generateData(resourceName, os, toMap(jdProps));
    }

    /**
     * Writes the records of the data source to the stream in the "mime-type" property's type:
     * text/xml (the default), text/csv or application/vnd.ms-excel. The properties are the
     * parameters of the data source.
     */
    @Override
    public IJobInfo generateData(String resourceName, OutputStream os,
        Map<String,String> jdProps) throws DataException
    {
        String mimeType = jdProps.get("mime-type");
        if (mimeType == null || mimeType.length() == 0)
            mimeType = "text/xml";

        JobInfo info = new JobInfo();
        info.setString("mime-type", mimeType);
        info.setLong("started", System.currentTimeMillis());

        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        if (dsm == null)
            throw new DataException("No data source manager registered");

        try
        {
            IDataSource ds = dsm.getDataSource(dsm, resourceName);
            if (ds == null)
                throw new DataException("Data source not found: " + resourceName);

            Writer w = null;
            IDataStore store;
            if ("text/xml".equals(mimeType))
            {
                w = new OutputStreamWriter(os, "UTF-8");
                store = new XMLDataStore(w);
            }
            else if ("text/csv".equals(mimeType))
            {
                w = new OutputStreamWriter(os, "UTF-8");
                store = new CSVDataStore(w);
            }
            else if ("application/vnd.ms-excel".equals(mimeType))
            {
                ExcelDataStore2 excel = new ExcelDataStore2(os);
                excel.setFirstRowHeader(true);
                store = excel;
            }
            else
            {
                throw new DataException("Data mime-type not supported: " + mimeType);
            }

            DefaultPushContext cxt = new DefaultPushContext();
            cxt.setParameters(new HashMap<String,String>(jdProps));
            store.setContext(cxt);
            RecordCounter counter = new RecordCounter(store);

            boolean entered;
            try
            {
                entered = enter("generate data " + resourceName);
            }
            catch (RenderException ex)
            {
                throw new DataException(ex.getMessage(), ex);
            }
            ITask task = new DataTask(getOwner(), resourceName + " (" + mimeType + ")");
            ITaskManager tm = startTask(task);
            boolean done = false;
            try
            {
                ds.pushTo(cxt, counter);
                if (w != null)
                    w.flush();
                done = true;
            }
            finally
            {
                exit(entered);
                endTask(tm, task, done);
            }

            info.setLong("ended", System.currentTimeMillis());
            info.setInteger("status-code", IJobInfo.STATUS_OK);
            info.setInteger("record-count", counter.getCount());
            return new JobInfoImpl(info);
        }
        catch (IOException ex)
        {
            fail(info, ex);
            throw new DataException("Can't write data of " + resourceName + ": " + ex, ex);
        }
        catch (DataException ex)
        {
            fail(info, ex);
            throw ex;
        }
    }

    // Implementation --------------------------------------------------------------------------

    private static void fail(JobInfo info, Exception ex)
    {
        info.setLong("ended", System.currentTimeMillis());
        info.setInteger("status-code", IJobInfo.STATUS_LOGGED_EXCEPTION);
        info.setString("exception", ex.getMessage());
    }

    private static Repository getRepository()
    {
        Repository r = Elixir.get(Repository.class);
        if (r == null)
            throw new IllegalStateException("No repository registered");
        return r;
    }

    private static Map<String,String> toMap(Properties props)
    {
        Map<String,String> map = new HashMap<String,String>();
        if (props != null)
        {
            for (String name : props.stringPropertyNames())
                map.put(name, props.getProperty(name));
        }
        return map;
    }

    /**
     * Registers the task with the task manager, where there is one, so that it is listed and the
     * task monitor may end it; returns the task manager or null.
     */
    private static ITaskManager startTask(ITask task)
    {
        ITaskManager tm = Elixir.get(ITaskManager.class);
        if (tm != null)
            tm.taskStarted(task);
        return tm;
    }

    /**
     * Ends the task. A task cancelled meanwhile (by the task monitor or an administrator) has
     * interrupted this thread to stop the work: the interrupt is cleared, as the thread goes on
     * serving, and work that ran to its end is ended with a TerminateException.
     */
    private static void endTask(ITaskManager tm, ITask task, boolean done)
    {
        if (tm == null)
            return;
        if (done)
            tm.taskFinished(task);
        else
            tm.taskError(task);
        int code = task.getLifeCycleCode();
        if (code == ITask.CANCELLED || code == ITask.TIMEOUT)
        {
            Thread.interrupted();
            if (done)
                throw new TerminateException(code, "Task cancelled: " + task);
        }
    }

    /**
     * The name of the user the server runs this for; empty outside the server.
     */
    private static String getOwner()
    {
        IServer server = Elixir.get(IServer.class);
        return server == null ? "" : StringUtil.nullTrim(server.getUserName());
    }

    private static String getPath(RawReport report)
    {
        FileObject fo = report.getFileObject();
        return fo == null ? "" : fo.getPath();
    }

    /**
     * Takes a slot of the runtime's throttle, warning when the queue passes the configured
     * threshold. Without a configured runtime nothing is limited and false is returned;
     * otherwise true is returned and the slot must be given back through exit.
     */
    private static boolean enter(String what) throws RenderException
    {
        IRuntimeConfigurator config =
            Elixir.get(IRuntimeConfigurator.class);
        if (config == null)
            return false;

        int maxQueue = config.getMaxQueueCount();
        int queued = ReportRuntime.m_RenderThrottle.getQueueCount();
        int percent = config.getNotifyThresholdQueueCountExceededPercentage();
        if (percent >= 0 && maxQueue > 0 && (queued + 1) * 100 > percent * maxQueue)
            m_Log.warn("Queue above " + percent + "% of " + maxQueue + ": " + (queued + 1));

        boolean ok;
        try
        {
            ok = ReportRuntime.m_RenderThrottle.enter(config.getMaxRenderCount(), maxQueue);
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            throw new RenderException("Interrupted while waiting to " + what);
        }
        if (!ok)
        {
            String msg = "Queue full (" + maxQueue + "), can't " + what;
            if (config.isNotifyMaxQueueCountExceeded())
                Elixir.warn(msg);
            m_Log.warn(msg);
            throw new RenderException(msg);
        }
        return true;
    }

    private static void exit(boolean entered)
    {
        if (entered)
            ReportRuntime.m_RenderThrottle.exit();
    }

    /**
     * Passes the data on and counts the records.
     */
    private static class RecordCounter extends DataListenerWrapper
    {
        RecordCounter(IDataStore store)
        {
            super(store);
        }

        @Override
        public boolean processRecord(DataRecord record) throws DataException
        {
            m_Count++;
            return super.processRecord(record);
        }

        int getCount()
        {
            return m_Count;
        }

        private int m_Count;
    }

    /**
     * An output stream that drops everything written to it.
     */
    private static class DiscardOutputStream extends OutputStream
    {
        @Override
        public void write(int b)
        {
        }

        @Override
        public void write(byte[] b, int off, int len)
        {
        }
    }

    private static final ReportCache m_ReportCache = new ReportCache();

    private static final Logger m_Log = Logger.getLogger(ReportEngineImpl.class);
}
