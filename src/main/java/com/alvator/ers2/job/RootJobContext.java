/*
 * Top-level job context that sends messages to a per-job log4j logger and answers lookups from the
 * job's parameters. The constructor configures the logger from the job's Log settings, adding an
 * appender over a repository text file. addStreamedLogger can add writer appenders, and dispose
 * detaches and closes each recorded appender. substitute, getProperty, getValue and the script
 * scope from getScope all resolve names through getParameter.
 */
package com.alvator.ers2.job;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Log;
import com.alvator.chore.model.Parameter;
import com.alvator.data2.ArgumentMap;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class RootJobContext implements JobContext, ArgumentMap.ICallback {
	private Job m_Job;

	public RootJobContext(Job job) {
		m_Job = job;
		// Field initializers run before this body even though they are declared at the end, so the
		// loggers and the appender list already exist here.
		buildJobLogger();
	}

	public Job getJob() {
		return m_Job;
	}

	@Override
	public void getScope(List<ScriptableObject> list) {
		list.add(new JobScope());
	}

	private void buildJobLogger() {
		Log log = m_Job.getLog();
		String file = log.getFile();
		FileObject logFO = null;
		if (StringUtil.notEmpty(file)) {
			// A log file named "daily" becomes the repository file "daily.txt", which is created
			// when it does not exist yet.
			if (!file.endsWith(".txt"))
				file = file + ".txt";
			Repository repository = Elixir.get(Repository.class);
			logFO = repository.getFile(file);
			try {
				if (logFO == null)
					logFO = repository.createData(file);
			} catch (IOException ex) {
				m_Log.error("Can't open log file: " + ex, ex);
			}
		}
		// Without a log file, m_JobLogger stays the shared "Scheduler.Job" logger and no appender
		// is added.
		if (logFO != null) {
			Layout layout = new PatternLayout("%-5p %d %m%n");
			try {
				// Upper-cased with the English locale so "debug" matches DEBUG; log4j's toLevel
				// returns DEBUG for names it does not know.
				Level logLevel = Level.toLevel(log.getLevel().toUpperCase(Locale.ENGLISH));
				FileObjectAppender foa = FileObjectAppender.getInstance(layout, logFO);
				// Keyed by the job file's path, so jobs from different files use different
				// loggers.
				String logName = "Scheduler.Job." + m_Job.getFileObject().getPath();
				m_JobLogger = Logger.getLogger(logName);
				m_JobLogger.setLevel(logLevel);
				m_JobLogger.addAppender(foa);
				m_Appenders.add(foa);
			} catch (IOException ex) {
				m_Log.error("Can't open log file appender: " + ex, ex);
			}
		}
	}

	public void addStreamedLogger(Writer writer) {
		Layout layout = new PatternLayout("%-5p %d %m%n");
		WriterAppender appender = new WriterAppender(layout, writer);
		// Attaches to whatever logger buildJobLogger left in m_JobLogger.
		m_JobLogger.addAppender(appender);
		m_Appenders.add(appender);
	}

	public String substitute(String s) {
		return ArgumentMap.substitute(s, this);
	}

	public String getProperty(String s) {
		Parameter p = getParameter(s);
		if (p != null)
			return p.getValue();
		return null;
	}

	public String getValue(String name, String type) {
		return getProperty(name);
	}

	public void debug(String component, String msg) {
		m_JobLogger.debug(component + ": " + msg);
	}

	public void info(String component, String msg) {
		m_JobLogger.info(component + ": " + msg);
	}

	public void warn(String component, String msg) {
		m_JobLogger.warn(component + ": " + msg);
	}

	public void error(String component, String msg) {
		m_JobLogger.error(component + ": " + msg);
	}

	public void dispose() {
		for (Appender appender : m_Appenders) {
			if (m_JobLogger != null)
				m_JobLogger.removeAppender(appender);
			if (appender instanceof FileObjectAppender)
				FileObjectAppender.close((FileObjectAppender) appender);
			else
				appender.close();
		}
	}

	protected Parameter getParameter(String name) {
		if (name == null)
			return null;
		Iterator<Parameter> iterator = m_Job.getParameterIterator();
		while (iterator.hasNext()) {
			Parameter p = iterator.next();
			// A null enabled flag counts as disabled, and when keys repeat, the first enabled
			// match in iteration order wins.
			if (Boolean.TRUE.equals(p.isEnabled()) && name.equals(p.getKey()))
				return p;
		}
		return null;
	}

	/**
	 * Rhino scope in which enabled job parameters shadow other properties of the same name; reads
	 * return the parameter's string value and writes replace it.
	 */
	private class JobScope extends ScriptableObject {
		public JobScope() {
		}

		public String getClassName() {
			return "JobScope";
		}

		public boolean has(String name, Scriptable start) {
			Parameter p = getParameter(name);
			if (p != null)
				return true;
			return super.has(name, start);
		}

		public Object get(String name, Scriptable start) {
			Object ret = null;
			Parameter p = getParameter(name);
			if (p != null)
				ret = p.getValue();
			else
				ret = super.get(name, start);
			// Character values become one-character strings, and BigDecimal values are wrapped by
			// the current Rhino context's wrap factory.
			if (ret instanceof Character)
				ret = String.valueOf(((Character) ret).charValue());
			else if (ret instanceof BigDecimal) {
				Context cxt = Context.getCurrentContext();
				ret = cxt.getWrapFactory().wrap(cxt, this, ret, null);
			}
			return ret;
		}

		public void put(String name, Scriptable start, Object value) {
			Parameter p = getParameter(name);
			if (p != null)
				p.setValue(String.valueOf(value));
			else
				super.put(name, start, value);
		}
	}

    private Logger m_JobLogger = Logger.getLogger("Scheduler.Job");
    private List<Appender> m_Appenders = new ArrayList<Appender>();
	private Logger m_Log = Logger.getLogger(RootJobContext.class);
}
