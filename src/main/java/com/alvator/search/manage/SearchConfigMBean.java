/*
 * Declares the management operations for search: naming, the analyser class, the default search
 * field, the index level, registering indexers, starting and stopping, building the index, running
 * queries, ignored file extensions, and scheduling, pausing or resuming indexing jobs.
 */
package com.alvator.search.manage;

public interface SearchConfigMBean {
    
    public void setName(String name);
    
    public String getName();
    
    public String[] getListOfIndexers();
    
    public void setAnalyserClassName(String className);
    
    public String getAnalyserClassName();
    
    public String getDefaultSearchField();
    
    public void setDefaultSearchField(String field);
    
    public int getIndexLevel();
    
    public void setIndexLevel(int level);
    
    public void start();
    
    public void stop();
    
    public String buildSearchIndex(boolean incremental);
    
    public String[] search(String query);
    
    public String[] search(String field, String query);
    
    public String[] search(String field, String query, String sortOrder);
    
    public void setIgnoreFileExtensions(String[] extensions);
    
    public String[] getIgnoreFileExtensions();
    
    public void registerIndexer(String name);
    
    public void registerIndexer(String name, String className);
    
    public void registerIndexer(String name, String className, int level);
    
    /**
     * Declared to throw any Exception, so callers must handle or pass on a checked exception here,
     * unlike the other operations.
     */
    public void addScheduleIndexing(String jobName, String jobType, String cron) throws Exception;
    
    public void pauseJobs();
    
    public void resumeJobs();
    
    public void enableSearch(Boolean search);
    
}
