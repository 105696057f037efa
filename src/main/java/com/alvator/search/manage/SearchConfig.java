/*
 * Search management bean. start() places the index at a "search" folder named after this bean
 * under the database directory, and builds a full index if that folder is missing. It then
 * publishes the stored enabled flag in the elx.search system property and recreates the Quartz
 * cron jobs from the stored schedules. The query methods wrap searchSimple and turn every
 * exception into an empty array. The scheduled jobs find this object through the Elixir registry,
 * so the constructor's registration must happen before any job fires.
 */
package com.alvator.search.manage;

import com.alvator.arch.Elixir;
import com.alvator.ers2.job.quartz.QuartzScheduler;
import com.alvator.search.IndexEngine;
import com.alvator.search.Indexer;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

public class SearchConfig extends BaseSearch implements SearchConfigMBean {
    public static final String SEARCH = "search";
    public static final String FULL = "full";

    public static Logger m_Log = Logger.getLogger(SearchConfig.class);
    public static boolean m_IsDebug = m_Log.isDebugEnabled();

    private Boolean m_SearchEnabled;
    private SearchManagement m_Manage;
    
    /**
     * Registration lets the job classes, which Quartz builds without arguments, reach this
     * instance via Elixir.get.
     */
    public SearchConfig() {
        Elixir.registerInstance(SearchConfig.class, this);
        m_Manage = new SearchManagement();
    }

    @Override
    public void start() {
        File f1 = new File(Elixir.getDbDir(), SearchConfig.SEARCH);
        // The name must be set before start, since a null child name makes the File constructor
        // throw.
        File f2 = new File(f1, getName());
        setIndexStorePath(f2);
        // This first full build runs synchronously inside start.
        if ( !m_IndexConfigFile.exists() ) {
            buildIndex();
        }

        try {
            // If this read fails, the enabled flag stays null, so isEnabled reports false and the
            // system property is left unchanged.
            SearchManagement.SearchIndexInfo sii = m_Manage.getSearchIndexInfo();
            m_SearchEnabled = sii.searchEnabled;
            // save system property
            System.setProperty("elx.search", Boolean.toString(sii.searchEnabled));
        } catch (SQLException e1) {
            m_Log.error("Unable to get List of schedule", e1);
        }
        
        // Setup Schedule
        try {
            List<SearchManagement.ScheduleIndex> sis = m_Manage.getSchedules();
            // Every stored schedule, disabled ones too, is deleted first; this stops disabled
            // schedules and avoids duplicate job names when start runs again.
            for ( SearchManagement.ScheduleIndex scheduleIndex : sis ) {
                removeScheduleIndexing(scheduleIndex.name);
            }
            for (SearchManagement.ScheduleIndex scheduleIndex : sis) {
                if ( scheduleIndex.enabled ) {
                    // A bad schedule is logged and skipped so the remaining ones are still added.
                    try {
                        addScheduleIndexing(scheduleIndex.name, scheduleIndex.type, scheduleIndex.cron);
                        m_Log.info("Indexed schedule added " + scheduleIndex.name + ", type is " + scheduleIndex.type);
                    } catch (Exception e) {
                        m_Log.error("Error unable to add schedule " 
                                        + scheduleIndex.name 
                                        + ", type is " 
                                        + scheduleIndex.type
                                        + " , error is " 
                                        + e.getMessage(), e);
                    }
                }
            }
        } catch (SQLException e) {
            m_Log.error("Unable to get List of schedule", e);
        }

    } // end of start


    @Override
    public void stop() {
        // Only the property and the job group change; the enabled field and stored setting are
        // untouched, and resumeJobs can restart the paused jobs.
        System.setProperty("elx.search", Boolean.FALSE.toString());
        pauseJobs();
    }
    
    /**
     * List all registered indexers
     */
    @Override
    public String[] getListOfIndexers() {
        // Returns the indexer class names in the collection's iteration order.
        Collection<Indexer> list = IndexEngine.getIndexers();
        Indexer[] ids = list.toArray(new Indexer[list.size()]);
        String[] listing = new String[list.size()];
        for (int i = 0;i < listing.length; i++) {
            listing[i] = ids[i].getClass().getName();
        }
        return listing;
    }
    
    // ///////////////////// Query interface /////////////////
    @Override
    public String[] search(String query) {
        if ( m_IsDebug ) {
            m_Log.debug("Search query:" + query);
        }
        try {
            // Every exception is logged and an empty result is returned.
            return super.searchSimple(query, null, null);
        } catch (Exception e) {
            m_Log.error("Unable to search query:" + query + ", exception: " + e.getMessage(), e);
        }
        return new String[0];
    }

    @Override
    public String[] search(String searchField, String query) {
        if ( m_IsDebug ) {
            m_Log.debug("Search query:" + query + ", default search field :" + searchField);
        }
        try {
            return super.searchSimple(query, searchField, null);
        } catch (Exception e) {
            m_Log.error("Unable to search query:" + query + ", default search field :" + searchField + ", exception: " + e.getMessage(), e);
        }
        return new String[0];
    }

    @Override
    public String[] search(String searchField, String query, String fieldNameValue) {
        if ( m_IsDebug ) {
            m_Log.debug("Search query:" + query + ", default search field :" + searchField + ", return field value:" + fieldNameValue);
        }
        try {
            return super.searchSimple(query, searchField, fieldNameValue);
        } catch (Exception e) {
            m_Log.error("Unable to search query:" + query + ", default search field :" + searchField + ", return field value:" + fieldNameValue + ", exception: " + e.getMessage(), e);
        }
        return new String[0];
    }

    @Override
    public void registerIndexer( String str ) {
        try {
            // The class needs a public no-arg constructor; any failure is only logged.
            IndexEngine.register( (Indexer)Class.forName( str ).newInstance());
        } catch (Exception e) {
            m_Log.error("Unable to register new Indexer :" + str + ", exception: " + e.getMessage(), e);
        }
    }
    
    @Override
    public void registerIndexer( String str, String mimetype ) {
        try {
            IndexEngine.register( (Indexer)Class.forName( str ).newInstance(), mimetype);
        } catch (Exception e) {
            m_Log.error("Unable to register new Indexer :" + str + ", exception: " + e.getMessage(), e);
        }
    }
    
    @Override
    public void registerIndexer( String str, String mimetype, int level ) {
        try {
            IndexEngine.register( (Indexer)Class.forName( str ).newInstance(), mimetype, level);
        } catch (Exception e) {
            m_Log.error("Unable to register new Indexer :" + str + ", exception: " + e.getMessage(), e);
        }
    }
    
    // ///////////////JOB Scheduler ////////////////////
    
    @Override
    public void pauseJobs() {
        QuartzScheduler qs = QuartzScheduler.get();
        // Without a scheduler there is nothing to pause, so this returns silently.
        if ( qs == null ) {
            return;
        }
        try {
            qs.getQuartz().pauseJobGroup(SearchConfig.SEARCH);
        } catch (SchedulerException e) {
            m_Log.error("Unable to pause all Jobs in Search group");
        }
    }
    
    @Override
    public void resumeJobs() {
        QuartzScheduler qs = QuartzScheduler.get();
        if ( qs == null ) {
            return;
        }
        try {
            qs.getQuartz().resumeJobGroup(SearchConfig.SEARCH);
        } catch (SchedulerException e) {
            m_Log.error("Unable to pause all Jobs in Search group");
        }
    }

    public void removeScheduleIndexing(String jobName) {
        QuartzScheduler qs = QuartzScheduler.get();
        if ( qs == null ) {
            m_Log.error("Unable to remove search index job: " + jobName + ", no scheduler available.");
            return;
        }
        try {
            // Jobs are keyed by name within the "search" group; Quartz removes the job's triggers
            // with it.
            qs.getQuartz().deleteJob(jobName, SearchConfig.SEARCH);
        } catch (SchedulerException e) {
            m_Log.error("Unable to pause all Jobs in Search group");
        }
    }
    
    @Override
    public void addScheduleIndexing(String jobName, String typeFullIncremental, String cronExpression) throws ParseException, SchedulerException {
        Class job = null;
        // Any value other than "full", including null, selects the incremental job.
        if ( FULL.equals(typeFullIncremental)) {
            job = IndexJob.class;
        } else {
            job = IndexIncrementalJob.class;
        }
        try {
            final JobDetail jd = new JobDetail(jobName, SearchConfig.SEARCH, job);
            // Non-durable and volatile jobs are not kept across restarts, which is why start
            // recreates them from the stored schedules.
            jd.setDurability(false);
            jd.setVolatility(true);
            // The cron expression is parsed here, so an invalid one throws ParseException even
            // when no scheduler exists.
            final CronTrigger cron = new CronTrigger(jobName, "Search Index", cronExpression);
            cron.setVolatility(true);
            QuartzScheduler qs = QuartzScheduler.get();
            if ( qs == null ) {
                m_Log.error("Unable to schedule search index job: " + jobName + ", no scheduler available.");
                return;
            }
            m_Log.info("Scheduling " + typeFullIncremental + " index job," + jobName + ", cron expression " + cronExpression);
            qs.getQuartz().scheduleJob(jd, cron);
        } catch ( ParseException e) {
            m_Log.error("Unable to parse cron expressoin of this job: " + jobName + ", " + e.getMessage(), e);
            throw e;
        } catch ( SchedulerException e) {
            m_Log.error("Unable to schedule this search index job: " + jobName + ", " + e.getMessage(), e);
            throw e;
        }
    }
    
    @Override
    public void enableSearch( Boolean bool ) {
        try {
            // The setting is stored first; the field and system property change only if storing
            // succeeds.
            m_Manage.setSearchEnable(bool);
            m_SearchEnabled = bool;
            System.setProperty("elx.search", Boolean.toString(bool));
        } catch (SQLException e) {
            m_Log.error("Unable to enable search!",e);
        }
    }
    
    public boolean isEnabled() {
        // A null flag, left when the setting could not be read, counts as disabled.
        return Boolean.TRUE.equals(m_SearchEnabled);
    }
    
    public final static class IndexJob implements Job {
        public void execute(final JobExecutionContext context) throws JobExecutionException {
            // A null result is turned into a JobExecutionException so Quartz records the run as
            // failed; since the build is synchronized, a run that overlaps another build waits for
            // it.
            IndexEngine.Statistic state = Elixir.get(SearchConfig.class).buildIndex();
            if (state == null) {
                throw new JobExecutionException("Unable to index job");
            }

        }

    }

    public final static class IndexIncrementalJob implements Job {
        public void execute(final JobExecutionContext context) throws JobExecutionException {
            // Same as the full job, but for the incremental build.
            IndexEngine.Statistic state = Elixir.get(SearchConfig.class).buildIncrementalIndex();
            if (state == null) {
                throw new JobExecutionException("Unable to index incremental job");
            }
        }
    }
    
}
