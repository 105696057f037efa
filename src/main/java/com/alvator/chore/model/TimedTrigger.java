/*
 * A trigger type that fires on a schedule described by optional start and stop Timestamps, an
 * interval and its units kept as text, an optional repeat count and a misfire instruction code.
 * The trigger owns its start and stop objects: they follow it through loaded and dispose, and
 * deepCopy clones them, while shallowCopy sets only the scalar fields. copyAttrs writes the scalar
 * fields as attributes; start and stop are written as child elements by TimedTriggerSAXOut.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class TimedTrigger extends TriggerType implements IBean
{
    public static final String TYPE = "TimedTrigger";

    /**
     * The four misfire codes run from 1 to 4; setMisfireInstruction accepts any int, so a stored
     * value need not be one of them.
     */
    public static final int MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_EXISTING_REPEAT_COUNT = 1;
    public static final int MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_REMAINING_REPEAT_COUNT = 2;
    public static final int MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_EXISTING_COUNT = 3;
    public static final int MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT = 4;

    protected Timestamp m_Start;
    protected Timestamp m_Stop;
    /**
     * Kept as strings, so interval and units are stored and written back exactly as given, with no
     * numeric check.
     */
    protected String m_Interval;
    protected String m_IntervalUnits;
    /**
     * Null means no repeat count was given, and the attribute is then left out of the output.
     */
    protected Integer m_RepeatCount;
    /**
     * Defaults to code 4, and unlike the other scalar fields it is always written out.
     */
    protected int m_MisfireInstruction = MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT;

    public TimedTrigger()
    {
    }

    @Override
    public String getTagName()
    {
        return "timed-trigger";
    }

    // Not Persisted property
    public static boolean isHidden(String methodName)
    {
        return (false);
    }

    // Lifecycle
    @Override
    public void loaded()
    {
        super.loaded();
        if (m_Start != null)
        {
            // Start and stop are marked loaded after the superclass's own loaded step.
            m_Start.loaded();
        }
        if (m_Stop != null)
        {
            m_Stop.loaded();
        }
    }

    @Override
    public void dispose()
    {
        if (m_Start != null)
        {
            if (m_Start != null)
            {
                m_Start.dispose();
            }
            // Each timestamp is disposed and then dropped, so a second dispose finds null and
            // skips it.
            m_Start = null;
        }
        if (m_Stop != null)
        {
            if (m_Stop != null)
            {
                m_Stop.dispose();
            }
            m_Stop = null;
        }
    }

    // Assisted Bean ServiceS
    @Override
    public void copyAttrs(Element out)
    {
        if (m_Interval != null)
        {
            out.setAttribute("interval", m_Interval);
        }
        if (m_IntervalUnits != null)
        {
            out.setAttribute("interval-units", m_IntervalUnits);
        }
        if (m_RepeatCount != null)
        {
            out.setAttribute("repeat", m_RepeatCount.toString());
        }
        // Written even at its default, so the output always carries a misfire-instruction such as
        // "4".
        out.setAttribute("misfire-instruction", Integer.toString(m_MisfireInstruction));
        super.copyAttrs(out);
    }

    @Override
    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        TimedTrigger copy;

        // This method does not set start or stop on the copy; only deepCopy carries them.
        copy = (TimedTrigger) super.shallowCopy();
        copy.m_Interval = m_Interval;
        copy.m_IntervalUnits = m_IntervalUnits;
        copy.m_RepeatCount = m_RepeatCount;
        copy.m_MisfireInstruction = m_MisfireInstruction;
        return copy;
    }

    @Override
    public String getType()
    {
        return TYPE;
    }

    public Timestamp getStart()
    {
        return m_Start;
    }

    public void setStart(Timestamp start)
    {
        m_Start = start;
    }

    public Timestamp getStop()
    {
        return m_Stop;
    }

    public void setStop(Timestamp stop)
    {
        m_Stop = stop;
    }

    public String getInterval()
    {
        return m_Interval;
    }

    public void setInterval(String interval)
    {
        m_Interval = interval;
    }

    public String getIntervalUnits()
    {
        return m_IntervalUnits;
    }

    public void setIntervalUnits(String intervalUnits)
    {
        m_IntervalUnits = intervalUnits;
    }

    public Integer getRepeatCount()
    {
        return m_RepeatCount;
    }

    public void setRepeatCount(Integer repeatCount)
    {
        m_RepeatCount = repeatCount;
    }

    public int getMisfireInstruction()
    {
        return m_MisfireInstruction;
    }

    public void setMisfireInstruction(int misfireInstruction)
    {
        m_MisfireInstruction = misfireInstruction;
    }

    // Deep Copy ServiceS
    @Override
    public TimedTrigger deepCopy()
    {
        TimedTrigger copy;

        copy = new TimedTrigger();
        copyInto(copy);
        return (copy);
    }

    protected void copyInto(TimedTrigger copy)
    {
        super.copyInto(copy);
        copy.m_Interval = m_Interval;
        copy.m_IntervalUnits = m_IntervalUnits;
        copy.m_RepeatCount = m_RepeatCount;
        copy.m_MisfireInstruction = m_MisfireInstruction;
        if (m_Start != null)
        {
            // Each Timestamp is cloned, so the copy owns its own start and stop and disposing one
            // trigger leaves the other's untouched.
            copy.m_Start = m_Start.deepCopy();
        }
        if (m_Stop != null)
        {
            copy.m_Stop = m_Stop.deepCopy();
        }
    }
}
