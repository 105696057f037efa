/*
 * Keeps the Quartz scheduler's triggers and calendars in step with the trigger and calendar files
 * in the scheduler's configured repository file systems. loadSchedules and loadCalendars walk each
 * file system recursively and load every file with the matching extension. They then drop any
 * scheduler entry whose name, a file path, no longer resolves to a file. Each repository pass runs
 * as the subject from QuartzScheduler.logon, restores the previous subject in finally and logs off
 * afterwards. Triggers live in the Quartz "DEFAULT" group.
 */
package com.alvator.ers2.job.quartz;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Calendar;
import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.TimedTrigger;
import com.alvator.chore.model.Timestamp;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.model.TriggerType;
import com.alvator.chore.sax.CalendarLoader;
import com.alvator.chore.sax.TriggerLoader;
import com.alvator.repository.ISecureRepository;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.security.auth.Subject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;

public class QuartzLoader
{
	public static final long MAX_LOAD_DURATION = 30;
	public static final TimeUnit LOAD_DURATION_UNIT = TimeUnit.SECONDS;
	public static final String CALENDAR_EXTENSION = "cal";
	public static final String TRIGGER_EXTENSION = "trigger";
	/**
	 * Scheduler wrapper that holds the Quartz instance and the file system names to scan.
	 */
	private QuartzScheduler m_Scheduler;
	
	public QuartzLoader(QuartzScheduler schduler)
	{
		m_Scheduler = schduler;
	}
	
	public void pauseLoaderThread()
	{
	}
	
	public void resumeLoaderThread()
	{
	}
	
	public void shutDownLoaderThread()
	{
	}
	
	public void loadCalendars()
	{
		m_Log.info("Load calendars");
		
		// With no Quartz instance there is nothing to sync, so loading is skipped quietly.
		if(m_Scheduler.getQuartz() == null)
			return;
		
		try
		{
			// Files are loaded before pruning, and any failure in either step is logged and
			// swallowed.
			loadAllFiles(CALENDAR_EXTENSION);
			removeDanglingCalendars();			
		}
		catch(Throwable t)
		{
			m_Log.error("Error loading schedules: " + t, t);
		}
	}
	
	public void loadSchedules()
	{
		m_Log.info("Load schedules");
		
		if(m_Scheduler.getQuartz() == null)
			return;
		
		try
		{
			loadAllFiles(TRIGGER_EXTENSION);
			removeDanglingTriggers();			
		}
		catch(OperationAbortedException e)
		{
			m_Log.info("Aborted loading schedules. Might be interrupted by another thread.");			
		}
		catch(Throwable t)
		{
			m_Log.error("Error loading schedules: " + t, t);
		}
	}
	
	public void loadSchedule(FileObject triggerFile)
	{
		// The file path doubles as the Quartz trigger name, which is how removeDanglingTriggers
		// maps triggers back to files.
		String triggerName = triggerFile.getPath();
	    ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
	    Subject admin = QuartzScheduler.logon();
	    try
	    {
	    	// The previous subject is restored in the inner finally even when loading fails, and
	    	// the admin session is logged off in the outer finally.
	    	Subject prevSubject = r.setSubject(admin);
	    	try
	    	{
	    		// Clearing the cache forces a fresh parse, so edits to the file are seen.
	    		TriggerLoader.clearCache(triggerFile);
	    		Trigger elxTrigger = TriggerLoader.readTrigger(triggerFile);
		    	if (elxTrigger == null)
				{
					m_Log.debug("Can't read trigger file " +
							triggerFile.getPath());
					return;
				}
	    		org.quartz.Trigger qtzTrigger = m_Scheduler.getQuartz().getTrigger(triggerName, "DEFAULT");
	    		boolean addSchedule = true;
	    		// An existing trigger is replaced only when the file is newer than the stored
	    		// timestamp; otherwise it stays as scheduled.
	    		if(qtzTrigger != null)
	    		{
	    			if(shouldUpdateTrigger(elxTrigger, qtzTrigger))
	    				m_Scheduler.removeSchedule(triggerName);
	    			else
	    				addSchedule = false;
	    		}
	    		// A trigger removed for update is not re-added when the file is now disabled or
	    		// past its stop time, so such an edit unschedules it.
	    		addSchedule = addSchedule && !elxTrigger.isDisabled() && !isTriggerExpired(elxTrigger);
	    		if(addSchedule)
	    			m_Scheduler.addSchedule(elxTrigger);
	    	} catch (Exception e){
				// Failures are logged per file, so one bad trigger does not stop the scan of the
				// rest.
				m_Log.log(Level.WARN, "Can't load trigger: " + triggerName, e);
			} finally{
				r.setSubject(prevSubject);
			}
	    	
	    }finally
	    {
	    	QuartzScheduler.logoff(admin);
	    }
	}
	
	public void loadCalendar(FileObject fo)
	{
		String calendarName = fo.getPath();
	    ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
	    Subject admin = QuartzScheduler.logon();
	    try
	    {
	    	Subject prevSubject = r.setSubject(admin);
	    	    	
	    	try{
	    		CalendarLoader.clearCache(fo);
	    		Calendar c = CalendarLoader.readCalendar(fo);
	    		// A null calendar is skipped; a readable one is set under its path with no
	    		// timestamp check, unlike triggers.
	    		if(c!=null)
	    			m_Scheduler.setCalendar(calendarName, c);
	    	}catch (IOException  e){
				m_Log.log(Level.WARN, "Can't load calenar: " + calendarName, e);
			} catch(SchedulerException e){
				m_Log.log(Level.WARN, "Can't load calenar: " + calendarName, e);
	    	} finally{
				r.setSubject(prevSubject);
			}
	    	
	    }finally
	    {
	    	QuartzScheduler.logoff(admin);
	    }
	}
	
	private void loadAllFiles(String extension) throws OperationAbortedException
	{		
	    ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
	    Subject admin = QuartzScheduler.logon();
	    try
	    {
	    	Subject prevSubject = r.setSubject(admin);
	    	try
	    	{
	    		// Names that resolve to no file system are skipped.
	    		for(String fsName: m_Scheduler.getFilesystems())
		    	{
		    		FileSystem fs = r.getFileSystem(fsName);
		    		if(fs != null)
		    			loadFiles(fs.getRoot(), extension);
		    	}
	    	}finally{
	    		r.setSubject(prevSubject);
	    	}
	    	
	    }finally
	    {
	    	QuartzScheduler.logoff(admin);
	    }
	}
	
	private void loadFiles(FileObject fo, String extension) throws OperationAbortedException
	{		
		if(fo == null)
			return;
		// Depth-first walk; a null node ends that branch.
		if(fo.isFolder())
		{
			for(FileObject child : fo.getChildren())
			{
				loadFiles(child, extension);
			}
		}
		else
		{	
			if(extension.equals(fo.getExtension()))
			{
				// Only the two known extensions are dispatched; any other extension matches files
				// but loads nothing.
				if(TRIGGER_EXTENSION.equals(extension))
					loadSchedule(fo);
				else if(CALENDAR_EXTENSION.equals(extension))
					loadCalendar(fo);
			}
		}
	}
	
	private void removeDanglingTriggers() throws SchedulerException, OperationAbortedException
	{
		String[] allTriggers = m_Scheduler.getQuartz().getTriggerNames("DEFAULT");
		ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
		Subject admin = QuartzScheduler.logon();
		try
		{
			Subject prevSubject = r.setSubject(admin);
			try
			{
				// A trigger whose path no longer resolves in the repository is unscheduled.
				for(String triggerName: allTriggers)
				{
					boolean found = searchFile(r, triggerName);
					if(!found)
					{
						removeSchedule(triggerName);
					}
				}
			}finally{
				r.setSubject(prevSubject);
			}
			
		}finally
		{
			QuartzScheduler.logoff(admin);
		}
	}

	public void removeSchedule(String triggerName)
	{
		// Runtime failures are logged, not thrown, so one bad removal does not stop the prune
		// loop.
		try
		{
			m_Scheduler.removeSchedule(triggerName);
		}catch(RuntimeException e)
		{
			m_Log.log(Level.WARN, e);
		}
	}
	
private void removeDanglingCalendars() throws SchedulerException, OperationAbortedException
	{
		String[] allCalendars = m_Scheduler.getQuartz().getCalendarNames();
		ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
		Subject admin = QuartzScheduler.logon();
		try
		{
			Subject prevSubject = r.setSubject(admin);
			try
			{
				// Same pruning as for triggers: calendar names are file paths, and missing files
				// drop the calendar.
				for(String calendarName: allCalendars)
				{
					boolean found = searchFile(r, calendarName);
					if(!found)
					{
						removeCalendar(calendarName);
					}
				}
			}finally{
				r.setSubject(prevSubject);
			}
			
		}finally
		{
			QuartzScheduler.logoff(admin);
		}
	}
	
	public void removeCalendar(String calendarName)
	{
		try
		{
			// Runtime failures are logged so the prune loop carries on.
			m_Scheduler.removeCalendar(calendarName);
		}catch(RuntimeException e)
		{
			m_Log.log(Level.WARN, e);
		}
	}
	
	// The scheduled job is stale when the trigger file was modified after the timestamp stored with the job.
	private boolean shouldUpdateTrigger(Trigger elxTrigger, org.quartz.Trigger qtzTrigger) throws SchedulerException {
		String jobName = qtzTrigger.getJobName();
		String group = qtzTrigger.getJobGroup();
		JobDetail jobDetail = m_Scheduler.getQuartz().getJobDetail(jobName, group);
		JobDataMap dataMap = jobDetail.getJobDataMap();
		String qtzTriggerDateStr = (String)dataMap.get("Timestamp");
		// A job with no stored timestamp is always treated as stale.
		if (StringUtil.isEmpty(qtzTriggerDateStr))
			return true;
		String elxTriggerDateStr = String.valueOf(elxTrigger.getFileObject().lastModified());
		Date qtzTriggerDate = new Date(Long.valueOf(qtzTriggerDateStr));
		Date elxTriggerDate = new Date(Long.valueOf(elxTriggerDateStr));
		// Example: stored "1000" and file lastModified 2000 gives true; equal values give false,
		// so a file that has not changed is not reloaded.
		return elxTriggerDate.after(qtzTriggerDate);
	}
	
	private boolean searchFile(ISecureRepository r, String filePath)
	{
		// A null from getFile counts as a missing file.
		return (r.getFile(filePath) != null);
	}

	private boolean isTriggerExpired(Trigger t){
		Date stopTime = null;
		TriggerType type = t.getTriggerType();
		String typeString = type.getType();
		// Only timed and cron types carry a stop time; any other type, or no stop time, never
		// counts as expired.
		if("TimedTrigger".equals(typeString))
		{
			TimedTrigger tt = (TimedTrigger) type;
			stopTime = getTime(tt.getStop());
		}else if ("CronTrigger".equals(typeString))
		{
			CronTrigger ct = (CronTrigger) type;
			stopTime = getTime(ct.getStop());
		}
		if(stopTime==null)
			return false;
		// Example: a stop time of 10:00 checked at 10:05 counts as expired.
		return (new Date()).after(stopTime);
	}
	
	private Date getTime(Timestamp t){
		// A missing timestamp means there is no stop time.
		if(t==null)
			return null;
		return t.getDate().getTime();
	}
	
	private static final Logger m_Log = Logger.getLogger(QuartzLoader.class);
	
	private class OperationAbortedException extends Exception {
		private static final long serialVersionUID = -6819799968933878402L;
	}
}
