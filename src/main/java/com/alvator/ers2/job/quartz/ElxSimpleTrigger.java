package com.alvator.ers2.job.quartz;

import java.util.Date;

import org.quartz.Calendar;
import org.quartz.SimpleTrigger;

/**
 * Extended Quartz simple trigger to calculate next fire time 
 * depending on the triggers calendar exclusions.
 */
public class ElxSimpleTrigger extends SimpleTrigger 
    {

    /**
      * Implements a serialization unique identifier.
      */
     private static final long serialVersionUID = 3375133074880928084L;

    /**
     * Create a <code>SimpleTrigger</code> that will occur at the given start
     * time, and repeat at the given interval the given number of times, or until
     * the given end time arrives.
     *
     * @param name the name for the <code>Trigger</code> to be scheduled
     * @param group the group name for the <code>Trigger</code> to be scheduled
     * @param jobName the name of the <code>Job</code> to be executed
     * @param jobGroup the group name of the <code>Job</code> to be executed
     * @param startTime A Date set at the time at which the trigger is scheduled to fire.
     * @param endTime A Date set at the time at which the trigger will stop firing.
     * @param repeatCount The number of times the <code>SimpleTrigger</code> 
     * will repeat. Can be set to <code>REPEAT_INDEFINITELY</code>
     * for infinite repetitions.
     * @param repeatInterval The number of milliseconds to pause between
     * the repeat firing
     */
    public ElxSimpleTrigger(String name, String group, String jobName,
            String jobGroup, Date startTime, Date endTime, int repeatCount,
            long repeatInterval) 
        {
        
        super(name, group, jobName, jobGroup, startTime, endTime, repeatCount,
            repeatInterval);
        }

    /**
     * Called when the scheduler has decided to 'fire' the trigger, in order to
     * give the <code>Trigger</code> a chance to update itself for its next 
     * triggering (if any), skipping times excluded by the given
     * <code>{@link Calendar}</code>.
     */
    public void triggered(Calendar calendar)      
        {
        
        // The order matters. The count is bumped first, then the time that just fired becomes the
        // previous fire time, and only then is the next time computed from it.
        setTimesTriggered(getTimesTriggered() + 1);

        setPreviousFireTime(getNextFireTime());

        // When no repeats remain or the end time has passed, the result is null. A null passes
        // straight through the calendar search and is stored, so the trigger stops firing.
        Date nextFireTime = getFireTimeAfter(getNextFireTime());
        
        nextFireTime = getNextFireTimeInCalendar(calendar, nextFireTime);
        
        setNextFireTime(nextFireTime);
        }

    /**
     * Updates the <code>Trigger</code>'s state based on the given new version of
     * the <code>Calendar</code>. The next fire time is computed from the previous
     * fire time, skipping times excluded by the calendar; if it is already past
     * by at least the misfire threshold, it is moved on by one more repeat.
     * 
     * @param calendar The new version or instance of the <code>Calendar</code> for 
     * this trigger.  
     * @param misfireThreshold The number of milliseconds at which the instruction is 
     * considered to be a misfire if not fired.
     * 
     * @see org.quartz.Trigger#updateWithNewCalendar(Calendar, long)
     */
    public void updateWithNewCalendar(Calendar calendar, long misfireThreshold)
        {
        
        // The next time is recomputed from the previous fire time rather than the current next
        // time. This lets times the new calendar now includes be picked up again.
        Date nextFireTime = getFireTimeAfter(getPreviousFireTime());

        Date now = new java.util.Date();

        nextFireTime = getNextFireTimeInCalendar(calendar, nextFireTime);
        
        // For example, with a 60000 ms threshold, a time 90 s in the past is moved on by one
        // repeat. A time 30 s in the past is kept and fires at once.
        if (nextFireTime != null && nextFireTime.before(now)) 
            {
            long diff = now.getTime() - nextFireTime.getTime();
            if (diff >= misfireThreshold) 
                {
                nextFireTime = getFireTimeAfter(nextFireTime);
                }
            }
        
        setNextFireTime(nextFireTime);
        }

    /**
     * Computes the first fire time from the start time, skipping times
     * excluded by the given <code>{@link Calendar}</code>, and sets it as the
     * next fire time.
     */
    public Date computeFirstFireTime(Calendar calendar)
        {
        
        // The start time itself is used if the calendar includes it; otherwise the first later
        // repeat that it includes.
        Date nextFireTime = getStartTime();
        
        nextFireTime = getNextFireTimeInCalendar(calendar, nextFireTime);
        
        setNextFireTime(nextFireTime);      
        
        return nextFireTime;
        }

    /**
     * Called when the scheduler has determined that the
     * <code>Trigger</code> has misfired.
     * 
     * @param cal indicates which <code>{@link Calendar}</code> should be used
     * when determining next fire time. 
     * 
     * @see org.quartz.Trigger#getMisfireInstruction()
     */
    public void updateAfterMisfire(Calendar cal)
        {

        int instr = getMisfireInstruction();

        // The smart policy resolves by repeat count. Zero means fire now, indefinite means skip to
        // the next slot keeping the remaining count, and anything else means reschedule now with
        // the existing count.
        if(instr == MISFIRE_INSTRUCTION_SMART_POLICY) 
            {
            if (getRepeatCount() == 0)
                {
                instr = MISFIRE_INSTRUCTION_FIRE_NOW;
                }
            else if (getRepeatCount() == REPEAT_INDEFINITELY)
                {
                instr = MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT;
                }
            else
                {
                instr = MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_EXISTING_REPEAT_COUNT;
                }
            }
        else if (instr == MISFIRE_INSTRUCTION_FIRE_NOW && getRepeatCount() != 0)
            {
            instr = MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_REMAINING_REPEAT_COUNT;
            }

        if(instr == MISFIRE_INSTRUCTION_FIRE_NOW) 
            {
            // This branch fires immediately and does not consult the calendar.
            setNextFireTime(new java.util.Date());
            }
        else if(instr == MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_EXISTING_COUNT) 
            {
            Date newFireTime = getFireTimeAfter(new java.util.Date());
            
            newFireTime = getNextFireTimeInCalendar(cal, newFireTime);
            
            setNextFireTime(newFireTime);
            }
        else if(instr == MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT) 
            {
            Date newFireTime = getFireTimeAfter(new java.util.Date());
            
            newFireTime = getNextFireTimeInCalendar(cal, newFireTime);
            
            if (newFireTime != null) 
                {
                // Slots skipped while late are added to the fired count. For example, from 10:00
                // to 10:30 at a 10-minute interval counts 3.
                int timesMissed = computeNumTimesFiredBetween(getNextFireTime(), newFireTime);
                setTimesTriggered(getTimesTriggered() + timesMissed);
                }
            
            setNextFireTime(newFireTime);
            }
        else if (instr == MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_EXISTING_REPEAT_COUNT) 
            {
            Date newFireTime = new java.util.Date();
            
            if (getRepeatCount() != 0 && getRepeatCount() != REPEAT_INDEFINITELY)
                {
                // The schedule restarts from now with the repeats not yet fired, and the counter
                // is reset. For example, repeat 5 with 2 triggered leaves 3.
                setRepeatCount(getRepeatCount() - getTimesTriggered());
                setTimesTriggered(0);
                }
            
            if (getEndTime() != null && getEndTime().before(newFireTime))
                { // Can't schedule this Trigger any more.
                setNextFireTime(null); 
                }
            else
                {
                // The start time is moved to now so later repeats are measured from it.
                setStartTime(newFireTime);
                setNextFireTime(newFireTime);
                }
            }
        else if(instr == MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_REMAINING_REPEAT_COUNT) 
            {
            // Rescheduling now does not consult the calendar.
            Date newFireTime = new java.util.Date();

            int timesMissed = computeNumTimesFiredBetween(getNextFireTime(), newFireTime);
            
            if (getRepeatCount() != 0 && getRepeatCount() != REPEAT_INDEFINITELY)
                {
                // The remaining count is clamped at 0, so a long outage leaves one final fire. For
                // example, repeat 5, triggered 2 and missed 4 gives -1, stored as 0.
                int remainingCount = getRepeatCount() -
                        (getTimesTriggered() + timesMissed);
                if (remainingCount <= 0)
                    {
                    remainingCount = 0;
                    }
                setRepeatCount(remainingCount);
                setTimesTriggered(0);
                }

            if (getEndTime() != null && getEndTime().before(newFireTime)) 
                {
                setNextFireTime(null); // Can't schedule this Trigger any more.
                }
            else 
                {
                setStartTime(newFireTime);
                setNextFireTime(newFireTime);
                }
            }
        }

    /**
     * Get next fire time within provided calendar skipping excluded days.
     * 
     * @param calendar Quartz calendar to get skipped days.
     * @param nextFireTime next fire time.
     * @return next fire time.
     */
    private Date getNextFireTimeInCalendar(Calendar calendar, Date nextFireTime) 
        {
        
        // The search steps by the repeat interval until the calendar includes a time. A null time
        // or null calendar is returned unchanged. The year check uses the default time zone. With
        // REPEAT_INDEFINITELY and a calendar that excludes every time, only this cap ends the
        // loop, and null then means no further firing.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        for (; nextFireTime != null && calendar != null && !calendar.isTimeIncluded(nextFireTime.getTime()); nextFireTime = getFireTimeAfter(nextFireTime))
            {
            cal.setTime(nextFireTime);
            if (cal.get(java.util.Calendar.YEAR) > 2199)
                { // Give up once the search passes the year 2199.
                nextFireTime = null;
                break;
                }
            }
        return nextFireTime;
        }
    }
