/*
 * Wraps a single Quartz scheduler and turns repository trigger and calendar objects into Quartz
 * jobs, triggers and calendars. start() builds Quartz from quartz.properties, with the Derby URL
 * and thread count injected, creates a QuartzLoader that loads calendars and then schedules, and
 * under Main.isDaCapo() runs a periodic refresh thread. pause, resume and stop forward to the
 * loader and to Quartz, then update the state string. addSchedule turns one Trigger into a
 * JobDetail and a Quartz trigger, both named by the trigger file's path. setFilesystems moves one
 * shared file change listener between monitored filesystems while acting as the admin subject.
 */
package com.alvator.ers2.job.quartz;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Calendar;
import com.alvator.chore.model.CalendarRef;
import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.TimedTrigger;
import com.alvator.chore.model.Timestamp;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.model.TriggerType;
import com.alvator.ers2.Main;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.job.IScheduler;
import com.alvator.ers2.job.TimeUtil;
import com.alvator.ers2.security.SubjectUtil;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.ISecureRepository;
import com.alvator.repository.dbfs.ContentFileObject;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerListener;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Only one instance may exist: the constructor stores itself as the static instance returned by
 * get() and throws if one is already set.
 */
public class QuartzScheduler implements IScheduler, QuartzSchedulerMBean {

    /**
     * State strings returned by getCurrentState. start() sets Running, pause() sets Paused,
     * resume() sets Running again and stop() sets Stopped.
     */
    public final static String STATE_STOPPED = "Stopped";
    public final static String STATE_PAUSED = "Paused";
    public final static String STATE_RUNNING = "Running";

    /**
     * Keys of the JobDataMap built in addSchedule. SUBJECT holds the owner Subject, JOB_PARAMS a
     * String-to-String map, JOB_NAME the job name and TIMESTAMP the file's lastModified as a
     * decimal string.
     */
    public final static String SUBJECT = "Subject";
    public final static String JOB_PARAMS = "JobParams";
    public final static String JOB_NAME = "JobName";
    public final static String TIMESTAMP = "Timestamp";

    public final static String CALENDAR_EXTENSION = "cal";
    public final static String TRIGGER_EXTENSION = "trigger";

    /**
     * Null until start() runs. addSchedule, setCalendar, removeSchedule, removeCalendar, pause,
     * resume and stop use it without a null check, so start() must come first.
     */
    private Scheduler m_Quartz;

    /**
     * Kept so that start() can register these listeners on a Quartz instance that is created later
     * than the setter call.
     */
    private JobListener m_GlobalJobListener;
    private TriggerListener m_GLobalTriggerListener;

    public Scheduler getQuartz() {
        return m_Quartz;
    }

    /**
     * Takes effect only at the next start(), because loadQuartzConfig copies it into
     * org.quartz.threadPool.threadCount when Quartz is built.
     */
    public void setThreadCount(int count) {
        m_ThreadCount = count;
    }

    public int getThreadCount() {
        return m_ThreadCount;
    }
    
    /**
     * Clamped to a floor of 60 seconds, e.g. 30 becomes 60 and 300 stays 300. The refresh thread
     * reads the field on every loop, so a change applies after the current sleep ends.
     */
    public void setRefreshInterval(int secs) {
    	m_IntervalSecs = Math.max(60, secs);
    }
    
    public int getRefreshInterval() {
    	return m_IntervalSecs;
    }

    /**
     * Any entry equal to "*" after trimming selects every filesystem the repository lists.
     * Otherwise the given array is stored as is. If Quartz already exists, a new loader is started
     * so calendars and schedules are reloaded. Before start() only the listeners change.
     */
    public void setFilesystems(String[] fsNames) {
        if (fsNames == null) {
            throw new IllegalArgumentException("File system list cannot be null.");
        }

        ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
        Subject admin = logon();
        try {
            Subject prevSubject = r.setSubject(admin);
            try {
                // Listeners must be removed using the old m_Filesystems before that field is
                // overwritten. Otherwise the old filesystems would keep notifying m_FCL.
                removeFileChangeListeners(r);

                if (shouldMonitorAllFS(fsNames)) {
                    m_Filesystems = getAllFileSystemNames(r);
                }
                else {
                    m_Filesystems = fsNames;
                }

                addFileChangeListeners(r);
            }
            finally {
                // Restores the caller's subject even if listener registration throws, so the
                // repository is not left acting as admin.
                r.setSubject(prevSubject);
            }
        }
        finally {
            logoff(admin);
        }

        if (m_Quartz != null) {
            startNewQuartzLoaderThread();
        }
    }

    public String[] getFilesystems() {
        return m_Filesystems;
    }

    protected static Subject logon() {
        // Logon as the built-in administrator (user ID 1)
        return SubjectUtil.getSubjectByUserId(UserManagement.ADMIN_USER);
    }

    /**
     * Does nothing, but callers still pair it with logon() in a finally block.
     */
    protected static void logoff(Subject s) {
    }

    /**
     * The resolved subject is the last fallback owner in findTriggerOwner, used when neither the
     * file ACL nor a /User/ path yields an owner. An unknown user name is rejected with
     * IllegalArgumentException.
     */
    public void setSubject(String s) {
        m_SchedulerSubjectString = s;
        m_SchedulerSubject = SubjectUtil.getSubjectByUserName(s);
        if (m_SchedulerSubject == null) {
            throw new IllegalArgumentException("Unable to locate scheduler subject: " + s);
        }
    }

    public String getSubject() {
        return m_SchedulerSubjectString;
    }

    public static final QuartzScheduler get() {
        return m_Singleton;
    }

    /**
     * Nothing in this class clears m_Singleton, so after construction every further construction
     * throws, even after stop().
     */
    public QuartzScheduler() {
        if (m_Singleton != null) {
            throw new IllegalStateException("Only one scheduler allowed");
        }

        m_Singleton = this;
        // One listener instance is created and reused, so removeFileChangeListeners removes
        // exactly the object that addFileChangeListeners registered.
        m_FCL = new QuartzFCL(this);
        m_CurrentState = STATE_STOPPED;
    }

    // Refreshes schedules and calendars
    public void refresh() {
    	// Works only through the current loader: before start() or after stop(), m_Loader is null
    	// and nothing is loaded. Calendars are loaded first so that schedules which name a
    	// calendar can find it.
    	if (Elixir.isSafeMode()) {
    		m_Log.info("Scheduler is not started in safe mode.");
    		return;
    	}
    	
        // m_Loader is read once into a local, so a concurrent stopQuartzLoaderThread setting it to
        // null cannot strike between the check and the calls.
        QuartzLoader loader = m_Loader;
        if (loader != null) {
        	m_Log.info("Scheduler refresh.");
            loader.loadCalendars();
            loader.loadSchedules();
        }
    }
    
    /**
     * Unlike refresh(), builds a fresh QuartzLoader on each call instead of using m_Loader, so it
     * runs even when m_Loader is null.
     */
    public void loadSchedules() {
    	if (Elixir.isSafeMode()) {
    		m_Log.info("Scheduler is not started in safe mode.");
    		return;
    	}
    	
        new QuartzLoader(this).loadSchedules();
    }

    public void loadCalendars() {
    	if (Elixir.isSafeMode()) {
    		m_Log.info("Scheduler is not started in safe mode.");
    		return;
    	}
    	
        new QuartzLoader(this).loadCalendars();
    }

    /**
     * Delegates to the current loader and silently does nothing when there is none. The null check
     * comes before the safe-mode check, so null is rejected even in safe mode.
     */
    public void loadSchedule(FileObject fo) throws Exception {
    	if (fo == null) {
    		throw new IllegalArgumentException("Input parameter is null.");
    	}
    	
    	if (Elixir.isSafeMode()) {
    		m_Log.info("Scheduler is not started in safe mode.");
    		return;
    	}
    	
        QuartzLoader loader = m_Loader;
        if (loader != null) {
        	// Locks the given FileObject instance so two loads of that same object cannot
        	// interleave. Separate FileObject instances for the same path are not serialized by
        	// this lock.
        	synchronized(fo) {
        		loader.loadSchedule(fo);
        	}
        }
    }

    public void loadCalendar(FileObject fo) throws Exception {
    	if (fo == null) {
    		throw new IllegalArgumentException("Input parameter is null.");
    	}
    	
    	if (Elixir.isSafeMode()) {
    		m_Log.info("Scheduler is not started in safe mode.");
    		return;
    	}
    	
        QuartzLoader loader = m_Loader;
        if (loader != null) {
        	synchronized(fo) {
        		loader.loadCalendar(fo);
        	}
        }
    }

    public void addSchedule(Trigger t) {
    	if (Elixir.isSafeMode()) {
    		m_Log.info("Scheduler is not started in safe mode.");
    		return;
    	}
    	
        // Checked only when assertions are enabled. Without -ea a disabled trigger is scheduled
        // like any other.
        assert !t.isDisabled() : "Can't schedule a disabled trigger";

        FileObject fo = t.getFileObject();
        // The file path names both the job and the trigger in group DEFAULT. This allows one
        // schedule per file, and removeSchedule must be given the same path.
        String triggerName = fo.getPath();
        String jobName = t.getJobName();

        if (StringUtil.isEmpty(jobName)) {
            throw new RuntimeException("No job name defined");
        }

        m_Log.info("Adding schedule " + triggerName + " for job " + jobName);

        // Only enabled parameters reach the job.
        Map<String, String> jobParams = buildParamMap(t);

        JobDetail detail = new JobDetail();
        detail.setName(triggerName);
        detail.setJobClass(QuartzJob.class);
        JobDataMap map = new JobDataMap();
        map.put(JOB_NAME, jobName);
        map.put(JOB_PARAMS, jobParams);
        map.put(TIMESTAMP, String.valueOf(fo.lastModified()));

        Subject triggerOwner = findTriggerOwner(t);
        map.put(SUBJECT, triggerOwner);
        detail.setJobDataMap(map);
        // In Quartz terms the job is non-durable, so it is dropped once no trigger refers to it.
        // It is also non-volatile, so it is kept in the persistent job store, and it asks to be
        // re-run after a hard shutdown.
        detail.setDurability(false);
        detail.setVolatility(false);
        detail.setRequestsRecovery(true);

        // Stays null when the type string is neither "TimedTrigger" nor "CronTrigger". In that
        // case the calendar is not checked, nothing is scheduled and no error is raised.
        org.quartz.Trigger trigger = null;
        TriggerType type = t.getTriggerType();
        String typeString = type.getType();
        if ("TimedTrigger".equals(typeString)) {
            TimedTrigger tt = (TimedTrigger) type;
            // A missing start time means start now. A missing stop time stays null, so the trigger
            // has no end.
            Date startTime = getTime(tt.getStart());
            if (startTime == null) {
                startTime = new Date();
            }
            Date stopTime = getTime(tt.getStop());
            Integer rc = tt.getRepeatCount();
            // A null repeat count means repeat forever.
            int repeatCount = (rc != null) ? rc.intValue() : SimpleTrigger.REPEAT_INDEFINITELY;
            // Value and units are joined with a space, e.g. 5 and "minutes" become "5 minutes",
            // which TimeUtil.parseInterval turns into a long interval.
            long intervalValue = TimeUtil.parseInterval(tt.getInterval() + " " + tt.getIntervalUnits());

            trigger = new ElxSimpleTrigger(
                    triggerName, "DEFAULT",
                    triggerName, "DEFAULT",
                    startTime, stopTime, repeatCount, intervalValue);

            trigger.setMisfireInstruction(getMisfireInstruction(triggerName, tt));
        }
        else if ("CronTrigger".equals(typeString)) {
            CronTrigger ct = (CronTrigger) type;

            // The seconds field defaults to "0", so a schedule given only down to minutes fires at
            // the start of the minute.
            String cronSecond = ct.getSeconds();
            if (cronSecond == null) {
                cronSecond = "0";
            }

            // Fields follow the Quartz cron order: seconds, minutes, hours, day of month, month,
            // day of week, then an optional year. For example, null seconds, "30", "2", "?", "*",
            // "MON-FRI" gives "0 30 2 ? * MON-FRI".
            String cron = cronSecond + " " +
                    ct.getMinutes() + " " +
                    ct.getHours() + " " +
                    ct.getDays() + " " +
                    ct.getMonths() + " " +
                    ct.getWeekdays();

            if (ct.getYears() != null) {
                cron += " " + ct.getYears();
            }

            // Unlike the timed branch, a null start time is passed to Quartz as is, with no
            // default to now.
            Date startTime = getTime(ct.getStart());
            Date stopTime = getTime(ct.getStop());

            try {
                trigger = new org.quartz.CronTrigger(
                        triggerName, "DEFAULT",
                        triggerName, "DEFAULT", startTime, stopTime, cron);

                trigger.setMisfireInstruction(getMisfireInstruction(triggerName, ct));
            }
            catch (ParseException ex) {
                m_Log.error("Error creating CronTrigger: " + ex, ex);
                throw new RuntimeException("Can't parse cron=\"" + cron + "\"");
            }
        }

        // Must run before scheduleJob so the calendar name is stored with the trigger. An unknown
        // calendar throws here, and the job is never scheduled.
        setTriggerCalendar(t, trigger);

        if (trigger != null) {
            try {
                // scheduleJob returns the first fire time, taking the trigger's calendar into
                // account.
                Date nextFire = m_Quartz.scheduleJob(detail, trigger);
                m_Log.info("Schedule " + triggerName + " will next fire at " + nextFire);
            }
            catch (Exception ex) {
                m_Log.error("Error scheduling job: " + ex, ex);
                throw new RuntimeException("Can't add schedule " + triggerName + ": " + ex, ex);
            }
        }
    }

    /**
     * Replaces any calendar with the same name and asks Quartz to recompute the fire times of
     * triggers that use it.
     */
    public void setCalendar(String calName, Calendar elxCal) throws SchedulerException {
    	if (Elixir.isSafeMode()) {
    		m_Log.info("Scheduler is not started in safe mode.");
    		return;
    	}
    	
    	m_Log.info("Adding/updating calendar '" + calName + "'");
        org.quartz.Calendar quartzCal  = CalendarUtil.buildQuartzCalendar(elxCal);        
        boolean replaceExistingCal = true;
        boolean updateTrigger = true;
        m_Quartz.addCalendar(calName, quartzCal, replaceExistingCal, updateTrigger);
    }
    
    public void removeSchedule(String triggerName) {
    	if (Elixir.isSafeMode()) {
    		m_Log.info("Scheduler is not started in safe mode.");
    		return;
    	}
    	
        m_Log.info("Removing schedule " + triggerName);
        try {
            // Uses the same DEFAULT group as addSchedule, so triggerName must be the trigger
            // file's path.
            m_Quartz.unscheduleJob(triggerName, "DEFAULT");
        }
        catch (SchedulerException ex) {
            m_Log.error("Error removing schedule: " + ex, ex);
            throw new RuntimeException("Unable to remove schedule \"" + triggerName + "\": " + ex, ex);
        }
    }
     
    public void removeCalendar(String calendarName) {
    	if (Elixir.isSafeMode()) {
    		m_Log.info("Scheduler is not started in safe mode.");
    		return;
    	}
    	
    	m_Log.info("Removing calendar " + calendarName);
        try {
            m_Quartz.deleteCalendar(calendarName);
        }
        catch (SchedulerException ex) {
            m_Log.error("Error removing calendar: " + ex, ex);
            throw new RuntimeException("Unable to remove calendar \"" + calendarName + "\": " + ex, ex);
        }
    }    

    /**
     * Registers the listener at once if Quartz exists; otherwise start() registers the stored
     * listener later.
     */
    public void setGlobalJobListener(JobListener listener) throws SchedulerException {
        m_GlobalJobListener = listener;
        if (m_Quartz != null) {
            m_Quartz.addGlobalJobListener(listener);
        }
    }

    public void setGlobalTriggerListener(TriggerListener listener) throws SchedulerException {
        m_GLobalTriggerListener = listener;
        if (m_Quartz != null) {
            m_Quartz.addGlobalTriggerListener(listener);
        }
    }

    /**
     * Removal from Quartz goes by the listener's name, and the stored field is cleared whichever
     * listener is passed.
     */
    public void removeGlobalJobListener(JobListener listener) throws SchedulerException {
        m_GlobalJobListener = null;
        if (m_Quartz != null) {
            m_Quartz.removeGlobalJobListener(listener.getName());
        }
    }

    public void removeGlobalTriggerListener(TriggerListener listener) throws SchedulerException {
        m_GLobalTriggerListener = null;
        if (m_Quartz != null) {
            m_Quartz.removeGlobalTriggerListener(listener.getName());
        }
    }

    public void start() {
    	if (Elixir.isSafeMode()) {
    		m_Log.info("Scheduler is not started in safe mode.");
    		return;
    	}
    	
        try {
            // Built from quartz.properties with the database URL and thread count overridden.
            StdSchedulerFactory factory = new StdSchedulerFactory(loadQuartzConfig());
            m_Quartz = factory.getScheduler();

            // The loader is created and loads calendars and schedules before m_Quartz.start(), so
            // jobs are in place before firing begins.
            startNewQuartzLoaderThread();

            if (Main.isDaCapo()) {
                // Daemon thread, so it does not keep the JVM alive. It sleeps, then calls
                // refresh(), and loops until interrupted. m_IntervalSecs is read each time, so
                // setRefreshInterval applies after the current sleep.
                Thread t = new Thread("Scheduler Refresh") { 
                    public void run() {
                    	
                        m_Log.info("Scheduler Refresh configured for every " + 
                                m_IntervalSecs + " seconds");
                        
                        try {
                            while (true) {
                                sleep(m_IntervalSecs * 1000); 
                                refresh();
                            }
                        }
                        catch (InterruptedException ex) {
                        }                              
                    }
                };

                t.setDaemon(true);
                t.start();
            }

            if (m_GlobalJobListener != null) {
                m_Quartz.addGlobalJobListener(m_GlobalJobListener);
            }

            if (m_GLobalTriggerListener != null) {
                m_Quartz.addGlobalTriggerListener(m_GLobalTriggerListener);
            }

            // A new completion listener is added on every start(), alongside any user-set global
            // listeners.
            m_Quartz.addGlobalTriggerListener(new TriggerCompletionListener());

            try {
                m_Quartz.start();
                // The state becomes Running only if Quartz started without an exception.
                m_CurrentState = STATE_RUNNING;
            }
            catch (SchedulerException ex) {
                m_Log.error("Error in start: " + ex, ex);
                throw new RuntimeException("Scheduler Exception in start(): " + ex, ex);
            }
        }
        catch (IOException ex) {
            m_Log.error("IO Error in start: " + ex, ex);
            throw new RuntimeException("Scheduler Exception in start(): " + ex, ex);
        }
        catch (SchedulerException ex) {
            m_Log.error("Scheduler Error in start: " + ex, ex);
            throw new RuntimeException("Scheduler Exception in start(): " + ex, ex);
        }
    }

    public void pause() {
        // The loader is paused before Quartz so that no schedules are reloaded while triggers are
        // paused.
        pauseQuartzLoaderThread();

        try {
            m_Quartz.pauseAll();
            m_CurrentState = STATE_PAUSED;
        }
        catch (SchedulerException ex) {
            m_Log.error("Error in pause: " + ex, ex);
            throw new RuntimeException("Scheduler Exception in pause(): " + ex, ex);
        }
    }

    public void resume() {
        resumeQuartzLoaderThread();

        try {
            m_Quartz.resumeAll();
            m_CurrentState = STATE_RUNNING;
        }
        catch (SchedulerException ex) {
            m_Log.error("Error in resume: " + ex, ex);
            throw new RuntimeException("Scheduler Exception in resume(): " + ex, ex);
        }
    }

    public void stop() {
        // The loader is discarded, so refresh(), loadSchedule and loadCalendar become no-ops until
        // a new loader is created.
        stopQuartzLoaderThread();

        try {
            // shutdown(true) blocks until running jobs finish. m_Quartz stays set, and start()
            // creates a new instance from the factory.
            boolean waitForJobsToComplete = true;
            m_Quartz.shutdown(waitForJobsToComplete);
            m_CurrentState = STATE_STOPPED;
        }
        catch (SchedulerException ex) {
            m_Log.error("Error in stop: " + ex, ex);
            throw new RuntimeException("Scheduler Exception in stop(): " + ex, ex);
        }
    }

    public String getCurrentState() {
        return m_CurrentState;
    }

    /**
     * Tries the full timestamp format first, then the date-only format. Only a failure of the
     * second format propagates as ParseException. The formatters are per-thread because DateFormat
     * instances cannot be shared across threads.
     */
    protected Date parseTimestamp(String s) throws ParseException {
        try {
            return m_TimestampFormatter.get().parse(s);
        }
        catch (ParseException e) {
            return m_DateFormatter.get().parse(s);
        }
    }

    private Properties loadQuartzConfig() throws IOException {
        Properties config = new Properties();
        InputStream in = Elixir.getConfigStream("quartz.properties");
        try {
            config.load(in);
        }
        finally {
            // The stream is closed even if load fails. The overrides below run after loading, so
            // they replace any values from the file.
            in.close();
        }
        setDbUrl(config);
        setThreadCount(config);
        return config;
    }

    /**
     * Only the first calendar reference is used. A "repository:" prefix is stripped, e.g.
     * "repository:Holidays" becomes "Holidays". An empty name or an empty list clears the
     * calendar. A name Quartz does not know throws RuntimeException.
     */
    private void setTriggerCalendar(Trigger t, org.quartz.Trigger trigger) {
        if (trigger != null) {
            List<CalendarRef> cals = t.getCalendarList();
            if (cals.size() > 0) {
            	String calendarName = cals.get(0).getCalendar();
            	if (StringUtil.isEmpty(calendarName)) {
                    trigger.setCalendarName(null);
            	}
            	else {
            		if (calendarName.startsWith("repository:")) {
            			calendarName = calendarName.substring("repository:".length());
            		}
            		
                	if (!doesCalExist(calendarName)) {
                		throw new RuntimeException("Can't use calendar '" + calendarName + 
                				"' for trigger + '" + trigger.getName() + 
                				"'. The calendar was not found.");
                	}
                	
                    trigger.setCalendarName(calendarName);
            	}
            	
            }
            else {
                trigger.setCalendarName(null);
            }
        }
    }

    private boolean doesCalExist(String calendarName) {
        boolean exist = false;

        try {
        	// Any SchedulerException during lookup is treated as the calendar not existing.
        	exist = m_Quartz.getCalendar(calendarName) != null;
        }
        catch(SchedulerException e) {
        	exist = false;
        }
        
        return exist;
    }

    /**
     * Returns null for a null Timestamp. The callers then treat a missing start or stop as no
     * bound, or as now for a timed start.
     */
    private Date getTime(Timestamp t) {
        if (t == null) {
            return null;
        } else {
            return t.getDate().getTime();
        }
    }

    private Map<String, String> buildParamMap(Trigger t) {
        Map<String, String> map = new HashMap<String, String>();
        for (Parameter p : t.getParameterList()) {
            // Boolean.TRUE.equals treats a null enabled flag as disabled. If two enabled
            // parameters share a key, the later one wins.
            if (Boolean.TRUE.equals(p.isEnabled())) {
                map.put(p.getKey(), p.getValue());
            }
        }
        return map;
    }

    private void setThreadCount(Properties config) {
        config.setProperty("org.quartz.threadPool.threadCount", (new Integer(m_ThreadCount)).toString());
    }

    /**
     * Builds an embedded Derby URL. On Windows, backslashes become forward slashes and a trailing
     * slash is ensured, e.g. a database directory of C:\data\db gives
     * "jdbc:derby:C:/data/db/quartz".
     */
    private void setDbUrl(Properties config) {
        String dbPath = Elixir.getDbDir().getAbsolutePath();

        if ('\\' == File.separatorChar) {
            dbPath = dbPath.replace('\\', '/');
        }

        if (!dbPath.endsWith("/")) {
            dbPath += "/";
        }

        String url = "jdbc:derby:" + dbPath + "quartz";
        config.setProperty("org.quartz.dataSource.Quartz.URL", url);
    }

    /**
     * Resolves the owner in three steps: first the ACL owner of a ContentFileObject, read while
     * acting as admin; then the name after "/User/" in the path; then the configured scheduler
     * subject. An IOException or SQLException while reading the ACL is only logged, and the path
     * rule is tried next.
     */
    private Subject findTriggerOwner(Trigger t) {
        FileObject fo = t.getFileObject();
        String triggerPath = fo.getPath();
        String ownerName = null;

        if (fo instanceof ContentFileObject) {
            try {
                int ownerId = -1;

                ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
                Subject admin = logon();
                try {
                    Subject prevSubject = r.setSubject(admin);
                    try {
                        ownerId = ((ContentFileObject) fo).getAccessControlList().getOwner();

                    }
                    finally {
                        r.setSubject(prevSubject);
                    }
                }
                finally {
                    logoff(admin);
                }

                // A user ID with no matching user is logged, and the path rule is tried next.
                User owner = UserManagement.getUser(ownerId);
                if (owner != null) {
                    ownerName = owner.getName();
                }
                else {
                    m_Log.warn("Unable to recognize owner of file '" + triggerPath +
                            "'.The user ID is '" + ownerId + "'.");
                }
            }
            catch (IOException e) {
                m_Log.log(Level.WARN, "Unable to find owner of file '" + triggerPath + "'.", e);
            }
            catch (SQLException e) {
                m_Log.log(Level.WARN, "Unable to find owner of file '" + triggerPath + "'.", e);
            }
        }

        if (ownerName == null) {
            String path = fo.getPath();
            if (path.startsWith("/User/")) {
                String rest = path.substring("/User/".length());
                int idx = rest.indexOf("/");
                // Requires a non-empty name followed by a further path segment, e.g.
                // "/User/ops/daily.trigger" gives "ops", while "/User/ops" alone gives no owner.
                if (idx > 0) {
                    ownerName = rest.substring(0, idx);
                }
            }
        }

        // If no owner is found and setSubject was never called, scheduling fails with
        // IllegalStateException.
        if (ownerName == null) {
            m_Log.debug("Trigger owner using scheduler subject");
            if (m_SchedulerSubject == null) {
                throw new IllegalStateException("The scheduler subject does not exist");
            }
            return m_SchedulerSubject;
        }
        
        m_Log.debug("Trigger owner using " + ownerName + " subject");
        return SubjectUtil.getSubjectByUserName(ownerName);
    }

    private boolean shouldMonitorAllFS(String[] fsNames) {
        for (String name : fsNames) {
            // Entries are trimmed first, so " * " also means every filesystem.
            if ("*".equals(name.trim())) {
                return true;
            }
        }

        return false;
    }

    private void addFileChangeListeners(ISecureRepository r) {
        for (String fsName : m_Filesystems) {
            FileSystem fs = r.getFileSystem(fsName);
            if (fs instanceof ERFileSystem) {
                m_Log.info("Monitoring filesystem " + fsName);
                ((ERFileSystem) fs).addFileChangeListener(m_FCL);
            }
            else if (fsName != null) {
                m_Log.info("Can't monitor filesystem " + fsName);
            }
        }
    }

    private String[] getAllFileSystemNames(ISecureRepository r) {
        // Returns the names in the repository's list order, and an empty array if there are none.
        List<FileSystem> allFS = r.getFileSystems();
        String[] fsNames = new String[allFS.size()];
        for (int i = 0; i < allFS.size(); i++) {
            fsNames[i] = allFS.get(i).getName();
        }
        return fsNames;
    }

    private void removeFileChangeListeners(ISecureRepository r) {
        for (String fsName : m_Filesystems) {
            FileSystem fs = r.getFileSystem(fsName);
            if (fs instanceof ERFileSystem) {
                ((ERFileSystem) fs).removeFileChangeListener(m_FCL);
            }
        }
    }

    private void startNewQuartzLoaderThread() {
        // Any existing loader is shut down before it is replaced, so two loaders never run at the
        // same time. Calendars load before schedules so calendar references can be resolved.
        if (m_Loader != null) {
            m_Loader.shutDownLoaderThread();
        }

        m_Loader = new QuartzLoader(this);

        m_Loader.loadCalendars();
        m_Loader.loadSchedules();
    }

    private void pauseQuartzLoaderThread() {
        if (m_Loader != null) {
            // Does nothing before start() or after stop(), when there is no loader.
            m_Loader.pauseLoaderThread();
        }
    }

    private void resumeQuartzLoaderThread() {
        if (m_Loader != null) {
            m_Loader.resumeLoaderThread();
        }
    }

    private void stopQuartzLoaderThread() {
        if (m_Loader != null) {
            m_Loader.shutDownLoaderThread();
            // Cleared so that refresh and the single-file loads see no loader and skip their work.
            m_Loader = null;
        }
    }

    // Maps the timed trigger's misfire setting to the Quartz SimpleTrigger one
    private static int getMisfireInstruction(String triggerName, TimedTrigger tt) {
        // Unknown values log a warning and fall back to rescheduling at the next time with the
        // remaining count.
        int instr = tt.getMisfireInstruction();
        if (TimedTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_EXISTING_COUNT == instr) {
            return SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_EXISTING_COUNT;
        }
        else if (TimedTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT == instr) {
            return SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT;
        }
        else if (TimedTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_EXISTING_REPEAT_COUNT == instr) {
            return SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_EXISTING_REPEAT_COUNT;
        }
        else if (TimedTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_REMAINING_REPEAT_COUNT == instr) {
            return SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_REMAINING_REPEAT_COUNT;
        }
        else {
            m_Log.warn("Unsupported misfire instruction in trigger '" + triggerName + "'. Use default.");
            return SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT;
        }
    }

    // Maps the cron trigger's misfire setting to the Quartz CronTrigger one
    private static int getMisfireInstruction(String triggerName, CronTrigger cron) {
        // Unknown values log a warning and fall back to DO_NOTHING, which skips missed firings.
        int instr = cron.getMisfireInstruction();
        if (CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING == instr) {
            return org.quartz.CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING;
        }
        else if (CronTrigger.MISFIRE_INSTRUCTION_FIRE_ONCE_NOW == instr) {
            return org.quartz.CronTrigger.MISFIRE_INSTRUCTION_FIRE_ONCE_NOW;
        }
        else {
            m_Log.warn("Unsupported misfire instruction in trigger '" + triggerName + "'. Use default.");
            return org.quartz.CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING;
        }
    }

    /**
     * Default pool size of 3 worker threads, used when the MBean setter is never called.
     */
    private int m_ThreadCount = 3;

    /**
     * Starts empty, so the first setFilesystems call has no listeners to remove.
     */
    private String[] m_Filesystems = new String[0];
    private String m_SchedulerSubjectString;
    private Subject m_SchedulerSubject;

    private FileChangeListener m_FCL;

    private String m_CurrentState;

    private ThreadLocal<DateFormat> m_DateFormatter = TimeUtil.DEFAULT_DATE_FORMATTER;
    private ThreadLocal<DateFormat> m_TimestampFormatter = TimeUtil.DEFAULT_TIMESTAMP_FORMATTER;

    /**
     * Default of 300 seconds. The field initializer bypasses the 60-second floor that
     * setRefreshInterval enforces.
     */
    private int m_IntervalSecs = 5 * 60;
    
    private QuartzLoader m_Loader;

    /**
     * Set by the constructor and never reset.
     */
    private static QuartzScheduler m_Singleton;

    private static final Logger m_Log = Logger.getLogger(QuartzScheduler.class);
}
