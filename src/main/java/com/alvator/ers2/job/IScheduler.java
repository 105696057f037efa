/*
 * Lifecycle controls for a job scheduler, plus loading schedules and calendars from repository
 * files and removing them by name.
 */
package com.alvator.ers2.job;

import com.alvator.v2.repository.FileObject;

public interface IScheduler {
    public void start();
    public void pause();
    public void resume();
    public void stop();
    public void loadSchedule(FileObject file) throws Exception;
    public void loadCalendar(FileObject file) throws Exception;
    public void removeSchedule(String name);
    public void removeCalendar(String name);
}
