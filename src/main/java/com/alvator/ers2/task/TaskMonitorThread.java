/*
 * Runs a daemon thread that wakes every monitor interval and lists the current tasks of the
 * configured type, or every task when the type is "*". Any started task whose tracker shows it
 * running at least the timeout is cancelled with the timeout reason and its tracker is marked
 * finished. Timeout and intervals are set and read in seconds but held in milliseconds. A timeout
 * of zero or less turns cancellation off.
 */
package com.alvator.ers2.task;

import com.alvator.arch.Elixir;
import com.alvator.task.ITask;
import com.alvator.task.ITaskManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Monitor thread for long running tasks 
 */
public class TaskMonitorThread 
	extends Thread 
	implements TaskMonitorThreadMBean {

	public static String ALL = "*";
	
	
	public TaskMonitorThread() {
		super("TaskMonitor");
		setDaemon(true);
		m_TaskManager = Elixir.get(ITaskManager.class);
	}
	
	public void setTimeout(int timeout) {
		// For example, 30 is stored as 30000; the getter divides back, dropping any sub-second
		// part.
		m_Timeout = timeout * 1000L;
	}
	
	public int getTimeout() {
		return (int)(m_Timeout / 1000L);
	}
	
	public void setMonitorInterval(int interval) {
		m_MonitorInterval = interval * 1000L;
	}
	
	public int getMonitorInterval() {
		return (int)(m_MonitorInterval / 1000L);
	}

	public void setFlushInterval(int interval) {
		m_FlushInterval = interval * 1000L;
	}

	public int getFlushInterval() {
		return (int)(m_FlushInterval / 1000L);
	}
	
	public void run() {
		for (;;) {
			
			try {
				// Sleeping first means the first check comes a full interval after start, 60
				// seconds by default.
				sleep(m_MonitorInterval);
				timeoutLongRunningTasks();
				
	        } catch (InterruptedException ex) {
	            // Restores the interrupt status cleared by sleep, then ends the thread.
	            interrupt();
	            return;
	            
	        } catch (Throwable t) {
	        	// Any other failure is logged and monitoring continues on the next interval.
	        	m_Log.error("run error: " + t, t);
	        }
		}
	}
	
	private void timeoutLongRunningTasks() {
		long timeout = m_Timeout;
		if (timeout > 0) {
			long current = System.currentTimeMillis();
			List<ITask> tasks = null;
			if (ALL.equals(m_Type)) {
				tasks = m_TaskManager.getCurrentTasks();
			} else {
				tasks = m_TaskManager.getCurrentTasks(m_Type);
			}
			for (ITask task : tasks) {
				int code = task.getLifeCycleCode();
				// 1: task started
				if (code == 1) {
					ITaskManager.TaskTracker tt = m_TaskManager.getTracker(task);
					if (tt != null) {
						// A task started 90 seconds ago with a 60 second timeout gives elapsed
						// 90000, so it is cancelled.
						long elapsed = current - tt.getStarted();
						if (elapsed >= timeout) {
							ACTIVITY_LOG.info("Task Timeout: " + task + " (after " + elapsed/1000 + ") seconds");
							// 16: cancelled because of timeout
							task.cancel(ITask.TIMEOUT);
							tt.finished();
						}
					}
				}
			}
		}
	}

	public String getType() {
		return m_Type;
	}

	public void setType(String type) {
		m_Type = type;
	}
	
	
	protected String m_Type = ALL;
	private ITaskManager m_TaskManager;
	private long m_Timeout;
	private long m_MonitorInterval = 60000L;
	private long m_FlushInterval = 300000L;
	private static final Logger m_Log = Logger.getLogger(TaskMonitorThread.class);
	private static final Logger ACTIVITY_LOG = Logger.getLogger("log.Activity");
}
