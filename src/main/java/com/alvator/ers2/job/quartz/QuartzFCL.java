/*
 * Keeps the QuartzScheduler in step with repository files whose extension is trigger or cal. A
 * change reloads the file, a deletion removes its entry by path, and a rename replaces the old
 * entry with one under the new path. Creation is only logged, and folder creation and attribute
 * changes are ignored. Most scheduler failures are caught and logged as warnings, so they do not
 * reach the code that raised the event.
 */
package com.alvator.ers2.job.quartz;

import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.v2.repository.FileObject;

import org.apache.log4j.Logger;

public class QuartzFCL implements FileChangeListener 
    {

    /**
     * Set once by the constructor and used by every handler that reloads or removes entries.
     */
    private QuartzScheduler m_Scheduler;

    /**
     * Create a new instance with the specified scheduler.
     */
    public QuartzFCL(QuartzScheduler scheduler)
        {
        m_Scheduler = scheduler;
        }
    
    /**
     * Handle a file folder creation in the repository.
     */
    public void fileFolderCreated(FileEvent fe) {}
    
    /**
     * Handle a file creation event in the repository.
     */
    public void fileDataCreated(FileEvent fe)
        {
        FileObject fo = fe.getFile();
        String filePath = getFilePath(fo);
        
        // A new file is only logged here; the scheduler is not asked to load it.
        if ("trigger".equals(fo.getExtension()))
            {
            m_Log.info("trigger created: " + filePath);
            }
        if ("cal".equals(fo.getExtension()))
            {
            m_Log.info("calendar created: " + filePath);
            }
        }

    /**
     * Handle a file change event in the repository.
     */
    public void fileChanged(FileEvent fe)
        {
        FileObject fo = fe.getFile();
        String filePath = getFilePath(fo);

        if ("trigger".equals(fo.getExtension()))
            {
            m_Log.info("trigger changed: " + filePath);
            try
                {
                // Any exception from loading is logged and swallowed, so a bad trigger file does
                // not break event delivery.
                m_Scheduler.loadSchedule(fo);
                }
            catch (Exception e)
                {
                m_Log.warn("Failed to load the trigger.", e);
                }
            }
        if ("cal".equals(fo.getExtension()))
            {
            m_Log.info("calendar changed: " + filePath);
            try
                {
                m_Scheduler.loadCalendar(fo);
                }
            catch (Exception e)
                {
                m_Log.warn("Failed to load the calendar.", e);
                }
            }
        }

    /**
     * Handle a file delete event in the repository.
     */
    public void fileDeleted(FileDeletedEvent fe)
        {
        FileObject fo = fe.getFile();
        // Removal is keyed by the path string carried on the delete event, not by the file
        // object's path.
        String filePath = fe.getPath();
        
        if ("trigger".equals(fo.getExtension()))
            {
            m_Log.info("trigger deleted: " + filePath);
            // This call is not wrapped in a try, so a failure here propagates to the event source
            // and skips the calendar check below.
            m_Scheduler.removeSchedule(filePath);
            }
        if ("cal".equals(fo.getExtension()))
            {
            m_Log.info("calendar deleted: " + filePath);
            try 
                {
                // Only runtime exceptions are caught and logged here; any other failure
                // propagates.
                m_Scheduler.removeCalendar(filePath);
                }
            catch (RuntimeException e)
                {
                m_Log.warn("Cannot remove the calendar from Quartz.", e);
                }
            }
        }

    /**
     * Handle a file rename event in the repository.
     */
    public void fileRenamed(FileRenameEvent fe)
        {
        String oldName = fe.getOldPath();
        String newName = fe.getNewPath();
        
        FileObject fo = fe.getFile();
        if ("trigger".equals(fo.getExtension()))
            {
            m_Log.info("trigger renamed from " + oldName + " to " + newName);
            try
                {
                // The entry under the old path is removed and the file is loaded under the new path.
                m_Scheduler.removeSchedule(oldName);
                // Both calls share one try, so if removing the old entry throws, the file is never
                // loaded under the new path.
                m_Scheduler.loadSchedule(fo);
                }
            catch (Exception e)
                {
                m_Log.warn("Failed to load the trigger.", e);
                }
            }
        if ("cal".equals(fo.getExtension()))
            {
            m_Log.info("calendar renamed from " + oldName + " to " + newName);
            try
                {
                // Loaded under the new path first: Quartz refuses to remove a calendar that
                // triggers still name.
                m_Scheduler.loadCalendar(fo);
                // If loading under the new path throws, this removal is skipped and the old
                // calendar stays registered.
                m_Scheduler.removeCalendar(oldName);
                }
            catch (Exception e)
                {
                m_Log.warn("Failed to load the calendar.", e);
                }
            }
        }

    public void fileAttributeChanged(FileAttributeEvent fe) {}

    
    private String getFilePath(FileObject fo) 
        {
        // This path is used only in the create and change log messages.
        return fo.getPath();
        }

    /**
     * My logger.
     */
    private static final Logger m_Log = Logger.getLogger(QuartzFCL.class);

    }
