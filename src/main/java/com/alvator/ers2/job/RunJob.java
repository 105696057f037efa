package com.alvator.ers2.job;

import com.alvator.chore.model.CompositeTask;
import com.alvator.chore.model.IParameterHolder;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.Task;
import com.alvator.chore.sax.JobLoader;
import com.alvator.data2.ArgumentMap;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Runs a job: the job's task tree is turned into a tree of {@link TaskRunnable}s, chosen by each
 * task's type name from the task registry, and the root runnable is run in the job's context.
 * The job runs in the constructor, which returns when the job has finished and throws the
 * {@link TaskException} of a failed job.
 * <p>
 * The given parameters are the job's run-time values: they override job parameters of the same
 * key, fill the ${name} references in the other job parameter values, and are available to every
 * task as properties. The root context is disposed when the job ends, which closes its log
 * appenders.
 * <p>
 * Task types are registered with {@link #registerTaskRunnable(String, Class)}; extensions add
 * their own (for example the ad-hoc report and cube tasks, which are XML tasks run through
 * {@link XMLRunnable}).
 */
public class RunJob
{
    public static final String TYPE = "RunJob";

    /**
     * Reads the job file afresh and runs it.
     *
     * @param fo the job file
     * @param params run-time parameter values, may be null
     * @throws TaskException if the job can't be read or fails
     */
    public RunJob(FileObject fo, Map<String, String> params) throws TaskException
    {
        // The cached copy may hold values changed by an earlier run, so the file is read again.
        JobLoader.clearCache(fo);
        Job job;
        try
        {
            job = JobLoader.readJob(fo);
        }
        catch (IOException ex)
        {
            m_Log.error("Can't read job " + fo.getPath() + ": " + ex, ex);
            throw new NonRecoverableException(ex);
        }
        run(new RootJobContext(job), params);
    }

    /**
     * Runs the job of the given context, which the caller has prepared (for example with a
     * streamed logger).
     *
     * @param rcxt the root context of the job, disposed when the job ends
     * @param params run-time parameter values, may be null
     * @throws TaskException if the job fails
     */
    public RunJob(RootJobContext rcxt, Map<String, String> params) throws TaskException
    {
        run(rcxt, params);
    }

    private void run(RootJobContext rcxt, Map<String, String> params) throws TaskException
    {
        Job job = rcxt.getJob();
        try
        {
            if (Boolean.FALSE.equals(job.isEnabled()))
            {
                rcxt.info(TYPE, "Job is disabled");
                return;
            }
            JobContext cxt = new ScopedJobContext(rcxt, buildProperties(job, params));
            TaskRunnable r = buildRunnable(job, cxt);
            if (r != null)
            {
                r.run(cxt);
            }
        }
        finally
        {
            rcxt.dispose();
            // Tasks write substituted values back into the model, so the job read for this run
            // must not be served from the cache again.
            if (job.getFileObject() != null)
            {
                JobLoader.clearCache(job.getFileObject());
            }
        }
    }

    /**
     * The run-time values, plus every enabled job parameter whose value refers to them, with the
     * references filled in. Job parameters that refer to nothing given are left to the root
     * context, which reads them from the job.
     */
    private static Map<String, String> buildProperties(Job job, Map<String, String> params)
    {
        Map<String, String> props = new HashMap<String, String>();
        if (params == null || params.isEmpty())
        {
            return props;
        }
        props.putAll(params);
        ArgumentMap.ICallback values = new ArgumentMap.MapWrapper(params);
        Iterator<Parameter> it = job.getParameterIterator();
        while (it.hasNext())
        {
            Parameter p = it.next();
            if (!Boolean.TRUE.equals(p.isEnabled()) || params.containsKey(p.getKey()))
            {
                continue;
            }
            String value = p.getValue();
            String resolved = ArgumentMap.substitute(value, values);
            if (resolved != null && !resolved.equals(value))
            {
                props.put(p.getKey(), resolved);
            }
        }
        return props;
    }

    /**
     * Builds the runnable of a task and, for a composite task, the runnables of its enabled
     * children. Returns null for a task type that has no runnable, which is skipped with a
     * warning.
     */
    private static TaskRunnable buildRunnable(Task task, JobContext cxt) throws TaskException
    {
        String type = task.getTypeName();
        Class<? extends TaskRunnable> cls = getRunnable(type);
        if (cls == null)
        {
            cxt.warn(TYPE, "Don't know how to run task " + type + " " + name(task));
            m_Log.warn("Don't know how to run task " + type);
            return null;
        }
        TaskRunnable r;
        try
        {
            r = cls.newInstance();
        }
        catch (Exception ex)
        {
            String errMsg = "Can't build runnable for task " + type + ": " + ex;
            cxt.error(TYPE, errMsg);
            m_Log.error(errMsg, ex);
            throw new NonRecoverableException(errMsg);
        }
        r.setTask(task);
        if ((r instanceof CompositeRunnable) && (task instanceof CompositeTask))
        {
            CompositeRunnable cr = (CompositeRunnable) r;
            for (Task child : ((CompositeTask) task).getTaskList())
            {
                // A task without the enabled flag counts as enabled, as when it is read.
                if (Boolean.FALSE.equals(child.isEnabled()))
                {
                    cxt.debug(TYPE, "Skipping disabled task " + child.getTypeName() + " " + name(child));
                    continue;
                }
                TaskRunnable cr2 = buildRunnable(child, cxt);
                if (cr2 != null)
                {
                    cr.addRunnable(cr2);
                }
            }
        }
        return r;
    }

    private static String name(Task task)
    {
        return (task.getName() == null) ? "" : "\"" + task.getName() + "\"";
    }

    /**
     * Returns the enabled parameters of a holder, each value substituted in the given context.
     * The map is new and may be changed by the caller.
     *
     * @param cxt the context of the running task
     * @param holder the report, target, data source or other parameter holder, may be null
     * @return parameter key to substituted value
     */
    public static Map<String, String> getParams(JobContext cxt, IParameterHolder holder)
    {
        Map<String, String> ret = new HashMap<String, String>();
        if (holder == null)
        {
            return ret;
        }
        Iterator<Parameter> it = holder.getParameterIterator();
        while (it.hasNext())
        {
            Parameter p = it.next();
            if (Boolean.TRUE.equals(p.isEnabled()))
            {
                ret.put(p.getKey(), cxt.substitute(p.getValue()));
            }
        }
        return ret;
    }

    /**
     * Registers the runnable class for a task type; a later registration of the same type
     * replaces the earlier one. The class needs a public no-argument constructor.
     *
     * @param type the task type name (Task.getTypeName, or the taskType of an XML task)
     * @param cls the runnable class
     */
    public static void registerTaskRunnable(String type, Class<? extends TaskRunnable> cls)
    {
        m_Runnables.put(type, cls);
    }

    /**
     * Returns the runnable class registered for a task type, or null.
     */
    public static Class<? extends TaskRunnable> getRunnable(String type)
    {
        if (type == null)
        {
            return null;
        }
        return m_Runnables.get(type);
    }

    /**
     * Registers a built-in runnable by class name. Task types whose runnable is not available
     * in this installation (optional modules) are left unregistered.
     */
    private static void registerBuiltIn(String type, String className)
    {
        try
        {
            Class<?> cls = Class.forName(className, true, RunJob.class.getClassLoader());
            registerTaskRunnable(type, cls.asSubclass(TaskRunnable.class));
        }
        catch (Throwable t)
        {
            m_Log.warn("Task type " + type + " not available: " + t);
        }
    }

    private static final Logger m_Log = Logger.getLogger(RunJob.class);

    /** Declared before the static block, which fills it. */
    private static final Map<String, Class<? extends TaskRunnable>> m_Runnables =
        new ConcurrentHashMap<String, Class<? extends TaskRunnable>>();

    static
    {
        String pkg = RunJob.class.getPackage().getName() + ".";
        registerBuiltIn("Job", pkg + "JobRunnable");
        registerBuiltIn("Echo", pkg + "EchoRunnable");
        registerBuiltIn("Ant", pkg + "AntRunnable");
        registerBuiltIn("Script", pkg + "ScriptRunnable");
        registerBuiltIn("XML", pkg + "XMLRunnable");
        registerBuiltIn("Parallel", pkg + "ParallelRunnable");
        registerBuiltIn("Loop", pkg + "LoopRunnable");
        registerBuiltIn("DataLoop", pkg + "DataLoopRunnable");
        registerBuiltIn("FileLoop", pkg + "FileLoopRunnable");
        registerBuiltIn("CallJob", pkg + "CallJobRunnable");
        registerBuiltIn("OnFailure", pkg + "OnFailureRunnable");
        registerBuiltIn("SendMail", pkg + "SendMailRunnable");
        registerBuiltIn("GenerateData", pkg + "GenerateDataRunnable");
        registerBuiltIn("RenderReport", pkg + "RenderReportRunnable");
        registerBuiltIn("ConvertDocX", pkg + "DocXConversionRunnable");
        registerBuiltIn("MergeDocX", pkg + "DocXMergeRunnable");
    }
}
