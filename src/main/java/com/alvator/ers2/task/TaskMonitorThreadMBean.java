/*
 * The management interface for the task monitor thread: start, type filter, and timeout and
 * intervals in seconds.
 */
package com.alvator.ers2.task;

public interface TaskMonitorThreadMBean {

	public void start();
	
	public void setTimeout(int timeout);

	public void setMonitorInterval(int interval);

	public void setFlushInterval(int interval);

	public int getTimeout();

	public int getMonitorInterval();
	
	public int getFlushInterval();

	public String getType();

	public void setType(String type);
}
