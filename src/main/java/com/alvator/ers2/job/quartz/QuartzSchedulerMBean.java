/*
 * Management interface over the scheduler: thread count, monitored filesystems, the fallback owner
 * subject, the refresh interval, explicit calendar and schedule reloads, lifecycle control, and
 * the current state string.
 */
package com.alvator.ers2.job.quartz;

public interface QuartzSchedulerMBean {
	
	public void setThreadCount(int count);
	public int getThreadCount();
	
    public void setFilesystems(String[] fsNames);
    public String[] getFilesystems();
    
    public void setSubject(String subject);
    public String getSubject();

    public void setRefreshInterval(int secs);
    public int getRefreshInterval();

    public void loadSchedules();
    public void loadCalendars();
    
    public void start();
    public void pause();
    public void resume();
    public void stop();
        
    public String getCurrentState();

}
