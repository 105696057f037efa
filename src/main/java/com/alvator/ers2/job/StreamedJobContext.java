/*
 * Job context that writes its log to a caller-supplied Writer and resolves names against the job's
 * enabled parameters. The constructor attaches a WriterAppender to a log4j logger named after the
 * job's file path, and dispose detaches and closes it. Text substitution and the Rhino JobScope
 * handed out by getScope both read through getParameter. A script that assigns to a parameter name
 * changes that Parameter itself, so later substitutions see the new value.
 */
package com.alvator.ers2.job;

import com.alvator.chore.model.Job;
import com.alvator.chore.model.Log;
import com.alvator.chore.model.Parameter;
import com.alvator.data2.ArgumentMap;

import java.io.Writer;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class StreamedJobContext implements JobContext, ArgumentMap.ICallback
{
    public StreamedJobContext(Job job, Writer writer)
    {
        m_Job = job;
        buildJobLogger(writer);
    }

    public Job getJob()
    {
        return m_Job;
    }

    public void getScope(List<ScriptableObject> list)
    {
        list.add(new JobScope());
    }

    private void buildJobLogger(Writer writer)
    {
        Log log = m_Job.getLog();
        // Each line holds the level padded to five characters, then the date, the message and a
        // line separator.
        Layout layout = new PatternLayout("%-5p %d %m%n");
        // Locale.ENGLISH keeps upper-casing independent of the default locale; in Turkish, "info"
        // would become "İNFO". Level.toLevel falls back to DEBUG for a name it does not recognise.
        Level logLevel = Level.toLevel(log.getLevel().
            toUpperCase(Locale.ENGLISH));
        m_Appender = new WriterAppender(layout, writer);
        // log4j caches loggers by name, so contexts for the same job path share one logger and
        // each adds its own appender to it.
        String logName = "Scheduler.Job"+m_Job.getFileObject().getPath();
        m_JobLogger = Logger.getLogger(logName);
        m_JobLogger.setLevel(logLevel);
        m_JobLogger.addAppender(m_Appender);
    }

    public String substitute(String s)
    {
        return ArgumentMap.substitute(s, this);
    }

    public String getProperty(String s)
    {
        Parameter p = getParameter(s);
        if (p != null)
        {
            return p.getValue();
        }
        return null;
    }

    /**
     * The type argument is ignored; lookup is by name only.
     */
    public String getValue(String name, String type)
    {
        return getProperty(name);
    }

    public void debug(String component, String msg)
    {
        m_JobLogger.debug(component+": "+msg);
    }

    public void info(String component, String msg)
    {
        m_JobLogger.info(component+": "+msg);
    }

    public void warn(String component, String msg)
    {
        m_JobLogger.warn(component+": "+msg);
    }

    public void error(String component, String msg)
    {
        m_JobLogger.error(component+": "+msg);
    }

    public void dispose()
    {
        if (m_Appender != null)
        {
            if (m_JobLogger != null)
            {
                m_JobLogger.removeAppender(m_Appender);
            }
            m_Appender.close();
        }
    }

    /**
     * Returns the first enabled parameter whose key equals name exactly, or null. A parameter
     * whose isEnabled() is null counts as disabled, and later duplicates of an enabled key are
     * never reached.
     */
    protected Parameter getParameter(String name)
    {
        if (name == null)
        {
            return null;
        }
        Iterator<Parameter> it = m_Job.getParameterIterator();
        while (it.hasNext())
        {
            Parameter p = it.next();
            if (Boolean.TRUE.equals(p.isEnabled()) &&
                name.equals(p.getKey()))
            {
                return p;
            }
        }
        return null;
    }

    private Job m_Job;
    /**
     * The constructor replaces this through buildJobLogger, because field initializers run before
     * the constructor body.
     */
    private Logger m_JobLogger = Logger.getLogger("Scheduler.Job");
    private WriterAppender m_Appender;

    private class JobScope extends ScriptableObject
    {
        public JobScope()
        {
        }

        public String getClassName()
        {
            return "JobScope";
        }

        /**
         * Parameter names take precedence over properties a script defines on this scope.
         */
        public boolean has(String name, Scriptable start)
        {
            if (getParameter(name) != null)
            {
                return true;
            }
            return super.has(name, start);
        }

        public Object get(String name, Scriptable start)
        {
            Object ret = null;
            Parameter p = getParameter(name);
            if (p != null)
            {
                ret = p.getValue();
            }
            else
            {
                ret = super.get(name, start);
            }
            // Rhino does not handle Character objects very well,
            // so convert them to Strings
            if (ret instanceof Character)
            {
                ret = String.valueOf(((Character)ret).charValue());
            }
            // Wrap BigDecimal objects for use in scripts
            else if (ret instanceof BigDecimal)
            {
                // This needs a Rhino Context entered on the calling thread; without one,
                // getCurrentContext returns null.
                Context cxt = Context.getCurrentContext();
                ret = cxt.getWrapFactory().wrap(cxt, this, ret, null);
            }
            return ret;
        }

        public void put(String name, Scriptable start, Object value)
        {
            Parameter p = getParameter(name);
            if (p != null)
            {
                // The value is stored as String.valueOf(value), so the Parameter keeps only the
                // text form; for example, Boolean.TRUE becomes "true".
                p.setValue(String.valueOf(value));
            }
            else
            {
                super.put(name, start, value);
            }
        }
    }
}
