/*
 * Quartz trigger listener that, once a trigger has finished for good, reloads the matching trigger
 * file from the Elixir repository, sets it disabled and writes it back. A completion with a delete
 * or set-complete instruction, or a misfire that leaves no further fire time, hands the Quartz
 * trigger to a daemon TriggerUpdateThread, so the scheduler thread does not wait on repository
 * I/O. That thread runs updateCompletedTrigger, which calls loadTriggerFile, markTriggerCompleted
 * and saveTrigger in that order. The repository read and write each switch the repository's
 * subject to ADMIN_SUBJECT and put the previous subject back afterwards. A failure ends in a
 * logged warning, not an exception reported to Quartz.
 */
package com.alvator.ers2.job.quartz;

import com.alvator.arch.Elixir;
import com.alvator.chore.sax.TriggerLoader;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.security.SubjectUtil;
import com.alvator.repository.ISecureRepository;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.util.Date;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobExecutionContext;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

/**
 * This is a TriggerListener that is called when a job trigger is
 * completed and marks the trigger as disabled in the elixir repository.
 *
 */
public class TriggerCompletionListener implements TriggerListener
{
    /**
     * The class name serves as the listener's name, so every instance of this class reports the
     * same name.
     */
    public String getName()
    {
        return TriggerCompletionListener.class.getName();
    }

    public void triggerComplete(Trigger trigger, JobExecutionContext context,
               int instruction)
    {
        // Only the three instructions that end the trigger go on; any other instruction, such as
        // INSTRUCTION_NOOP, returns at once and leaves the repository untouched.
        if (instruction != Trigger.INSTRUCTION_DELETE_TRIGGER &&
            (instruction != Trigger.INSTRUCTION_SET_TRIGGER_COMPLETE) &&
            (instruction != Trigger.INSTRUCTION_SET_ALL_JOB_TRIGGERS_COMPLETE)) 
        {
            return;
        }
        m_Logger.info("Trigger '" + trigger.getName() + 
                            "' is completed and will be deleted.");

        // we don't want to delay the execution of the job so
        // we start a separate thread to update the trigger
        Thread thread = new TriggerUpdateThread(trigger);
        // The thread is started and not joined, so this method returns before the file is updated
        // and never learns whether the update succeeded.
        thread.start();
    }

    public void triggerFired(Trigger trigger, JobExecutionContext context)
    {
        // nothing to do
    }

    /**
     * A misfired trigger that can still fire again is left enabled in the repository.
     */
    public void triggerMisfired(Trigger trigger)
    {
        // willTriggerNotFireAgain returns true only when the misfire instruction is one of those it
        // checks and no further fire time exists.
        if (willTriggerNotFireAgain(trigger))
        {
            m_Logger.info("Trigger '" + trigger.getName() + 
                            "' is misfired and won't fire again.");
    
            // we don't want to delay the execution of the job so
            // we start a separate thread to update the trigger
            Thread thread = new TriggerUpdateThread(trigger);
            thread.start();
        }
    }

    public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context)
    {
        // no veto
        return false;
    }
    
    /**
     * True only when the trigger has no stored next fire time or no fire time after now, and its
     * misfire instruction is the do-nothing one for a CronTrigger, or one of the two
     * reschedule-next instructions for any other trigger. Example: a non-cron trigger with a
     * reschedule-next instruction and a null next fire time gives true, while the same trigger
     * with a smart-policy instruction gives false.
     */
    private boolean willTriggerNotFireAgain(Trigger misfiredTrigger)
    {
        int instruction = misfiredTrigger.getMisfireInstruction();
        Date nextFireTime = misfiredTrigger.getNextFireTime();
        // Null when the schedule has no fire time later than now, which also catches a trigger
        // whose stored next fire time is already in the past.
        Date nextFire = misfiredTrigger.getFireTimeAfter(new Date());
        boolean notFireAgain = nextFireTime == null || nextFire == null;

        // Any trigger that is not a CronTrigger, not only a SimpleTrigger, is checked against the
        // SimpleTrigger constants below.
        boolean isCronTrigger = misfiredTrigger instanceof CronTrigger;
        if (isCronTrigger)
        {
            // misfire instruction 2: do nothing
            return instruction == CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING &&
                   notFireAgain;
        }
        // misfire instructions 5 and 4: reschedule at the next fire time
        return (instruction == SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_EXISTING_COUNT ||
                    instruction == SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT) &&
               notFireAgain;
    }
    
    /**
     * The Quartz trigger's name is used directly as the repository path of the trigger file, so a
     * name that matches no file ends in the IOException thrown by loadTriggerFile.
     */
    private void updateCompletedTrigger(Trigger trigger) throws IOException
    {
        String triggerFileName = trigger.getName();
        com.alvator.chore.model.Trigger elxTrigger =
                    loadTriggerFile(triggerFileName);
        // Disabling changes only the in-memory copy; without the save that follows, the repository
        // file keeps its old state.
        markTriggerCompleted(elxTrigger);
        saveTrigger(elxTrigger);
    }

    private void markTriggerCompleted(com.alvator.chore.model.Trigger elxTrigger)
    {
        elxTrigger.setDisabled(true);
    }
    
    private void saveTrigger(com.alvator.chore.model.Trigger elxTrigger)
            throws IOException
    {
        // The repository is looked up on each call rather than held in a field.
        ISecureRepository repository = (ISecureRepository)Elixir.get(Repository.class);
        // setSubject returns the subject it replaces, and the finally block restores it, so the
        // write runs as the admin subject and the repository carries its earlier subject
        // afterwards.
        Subject prevSubject = repository.setSubject(ADMIN_SUBJECT);
        try
        {
            // Writes back to the FileObject the trigger was read from, so the file is overwritten
            // in place.
            TriggerLoader.writeTrigger(elxTrigger, elxTrigger.getFileObject());
        }
        finally
        {
            repository.setSubject(prevSubject);
        }
    }
    
    private com.alvator.chore.model.Trigger loadTriggerFile(String triggerFileName)
        throws IOException
    {
        ISecureRepository repository = (ISecureRepository)Elixir.get(Repository.class);
        // The same swap and restore as in saveTrigger; it covers both the lookup and the parse, so
        // a failure in either still restores the subject.
        Subject prevSubject = repository.setSubject(ADMIN_SUBJECT);
        try
        {
            FileObject fileObject = repository.getFile(triggerFileName);
            // A missing file and an empty file both become an IOException, which
            // TriggerUpdateThread logs as a warning.
            if (fileObject == null)
            {
                throw new IOException("The trigger file '" +
                    triggerFileName + "' does not exist.");
            }
            com.alvator.chore.model.Trigger elxTrigger =
                    TriggerLoader.readTrigger(fileObject);
            if (elxTrigger == null)
            {
                throw new IOException("Cannot load trigger '" +
                    triggerFileName + "'. The file is empty.");
            }
            return elxTrigger;
        }
        finally
        {
            repository.setSubject(prevSubject);
        }
    }

    /**
     * An inner class, so run can call the outer updateCompletedTrigger and use the shared logger.
     */
    private class TriggerUpdateThread extends Thread
    {
        private Trigger m_Trigger;
        
        /**
         * Construct a TriggerUpdateThread.
         *
         * @param trigger the trigger to update.
         */
        public TriggerUpdateThread(Trigger trigger)
        {
            m_Trigger = trigger;
            // As a daemon thread, a pending update does not keep the JVM alive at shutdown; an
            // update cut off that way leaves the trigger file enabled.
            setDaemon(true);
        }

        public void run() 
        {
            try
            {
                updateCompletedTrigger(m_Trigger);
            }
            catch (Exception e)
            {
                // Catching Exception keeps a failed update from ending as an uncaught exception on
                // this thread; the trigger then stays enabled in the repository.
                m_Logger.warn("Cannot update the trigger '" +
                    m_Trigger.getName() + "'.", e);
            }
        }
    }
    
    private static final Logger m_Logger =
            Logger.getLogger(TriggerCompletionListener.class);
    /**
     * Resolved once, when the class is loaded, and shared by every load and save.
     */
    private static final Subject ADMIN_SUBJECT =
            SubjectUtil.getSubjectByUserId(UserManagement.ADMIN_USER);
}
