package com.alvator.ers2.task;

import org.apache.log4j.Logger;

/**
 * @deprecated As of version Repertoire Server 7.7, you should use the new class {@link TaskMonitorThread}.
 * This class is kept only for backward compatibility. 
 *
 */
@Deprecated
public class ReportMonitorThread
	extends TaskMonitorThread
	implements ReportMonitorThreadMBean {

	/**
	 * @deprecated As of version Repertoire Server 7.7, you should use the new class {@link TaskMonitorThread}.
	 */
	@Deprecated
	public ReportMonitorThread() {
		// m_Logger is already set here, because field initializers run before the constructor
		// body.
		m_Logger.warn("Deprecated class, kept for backward compatbility. As of version Repertoire Server 7.7, you use the " +
				"the new class TaskMonitorThread.");
		// Limits monitoring to Report tasks instead of all types.
		m_Type = ReportTask.TYPE;
	}
	
	
	/**
	 * A logger is held per instance and warns each time one is constructed.
	 */
	public Logger m_Logger= Logger.getLogger(ReportMonitorThread.class);
}
