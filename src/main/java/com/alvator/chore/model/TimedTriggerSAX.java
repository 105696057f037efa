/*
 * Builds a TimedTrigger from its element: the trigger's own start tag supplies the scalar
 * attributes, nested start and stop elements are parsed by TimestampSAX delegates and attached
 * when they close, and everything else falls through to TriggerTypeSAX.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class TimedTriggerSAX extends TriggerTypeSAX
{

    protected TimedTrigger m_TimedTrigger;
    private String m_Tag;

    public TimedTriggerSAX()
    {
        this("timed-trigger");
    }

    public TimedTriggerSAX(String tag)
    {
        m_Tag = tag;
        setTimedTrigger(new TimedTrigger());
    }

    public String getTag()
    {
        return (m_Tag);
    }

    protected void setTimedTrigger(TimedTrigger obj)
    {
        m_TimedTrigger = obj;
        // Registering the same object with the superclass lets TriggerTypeSAX fill the inherited
        // fields of this trigger.
        setTriggerType(obj);
    }

    @Override
    public Object getObject()
    {
        return (m_TimedTrigger);
    }

    @Override
    protected void doStart(String localName, Attributes atts)
    {
        // Attributes are read once, from the first element with the tag's name; a later element
        // with that name goes to the superclass.
        if (!m_AttributesInitialized && (localName.equals(m_Tag)))
        {
            initAttributes(atts);
        } else if (localName.equals("start"))
        {
            m_Delegate = new TimestampSAX("start");
        } else if (localName.equals("stop"))
        {
            m_Delegate = new TimestampSAX("stop");
        } else
        {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts)
    {
        m_TimedTrigger.setInterval(atts.getValue("interval"));
        m_TimedTrigger.setIntervalUnits(atts.getValue("interval-units"));
        String repeatCount = atts.getValue("repeat");
        if (repeatCount != null)
            m_TimedTrigger.setRepeatCount(Integer.valueOf(repeatCount));
        String misfireInstruction = atts.getValue("misfire-instruction");
        if (misfireInstruction != null)
        {
            // Stays 0 if parsing fails, and 0 is then stored as the misfire instruction.
            int i = 0;
            try
            {
                i = Integer.parseInt(misfireInstruction);
            } catch (NumberFormatException ex)
            {
                // Accept values written with a "pt" suffix.
                if (misfireInstruction.endsWith("pt"))
                {
                    misfireInstruction = misfireInstruction.substring(0, misfireInstruction.length() - 2).trim();
                    try
                    {
                        // The number left after the suffix is scaled by 20, so "3pt" becomes 3 *
                        // 20 = 60, while a plain "3" parses straight to 3.
                        i = Integer.parseInt(misfireInstruction) * 20;
                    } catch (NumberFormatException ex2)
                    {
                        // On this second failure the raw attribute is logged and 0 is kept; a
                        // non-numeric value without the suffix also gets 0, but with no log.
                        m_Log.error("Can't process MisfireInstruction : " + atts.getValue("misfire-instruction"));
                    }
                }

            }
            m_TimedTrigger.setMisfireInstruction(i);
        }
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName)
    {
        if (localName.equals("start"))
        {
            m_TimedTrigger.setStart((Timestamp) m_Delegate.getObject());
        } else if (localName.equals("stop"))
        {
            m_TimedTrigger.setStop((Timestamp) m_Delegate.getObject());
        } else
        {
            super.doEnd(localName);
        }
    }
}
