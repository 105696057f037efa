/*
 * Parses a "cron-trigger" element into a CronTrigger. Scalar fields come from attributes, and
 * nested start and stop elements are handed to TimestampSAX delegates. setCronTrigger also
 * registers the trigger with the TriggerTypeSAX base through setTriggerType, so inherited
 * attributes and elements land on the same object.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class CronTriggerSAX extends TriggerTypeSAX {
    protected CronTrigger m_CronTrigger;

    private String m_Tag;
    public CronTriggerSAX(){this("cron-trigger");}
    public CronTriggerSAX(String tag) { m_Tag = tag; setCronTrigger(new CronTrigger());}
    public String getTag() { return m_Tag;}

    protected void setCronTrigger(CronTrigger obj){m_CronTrigger=obj; setTriggerType(obj);}

    public Object getObject(){ return m_CronTrigger; }

    /**
     * A start or stop element replaces m_Delegate with a fresh TimestampSAX bound to that tag;
     * doEnd later collects its object.
     */
    protected void doStart(String localName, Attributes atts){
        if (! m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }else if(localName.equals("start")){
            m_Delegate = new TimestampSAX("start");
        }else if(localName.equals("stop")){
            m_Delegate = new TimestampSAX("stop");
        }else{super.doStart(localName, atts);}
    }

    protected void initAttributes(Attributes atts){
        m_CronTrigger.setSeconds(atts.getValue("seconds"));
        m_CronTrigger.setMinutes(atts.getValue("minutes"));
        m_CronTrigger.setHours(atts.getValue("hours"));
        m_CronTrigger.setDays(atts.getValue("days"));
        m_CronTrigger.setMonths(atts.getValue("months"));
        m_CronTrigger.setWeekdays(atts.getValue("weekdays"));
        m_CronTrigger.setYears(atts.getValue("years"));
        // A plain integer is stored as is. Failing that, a value ending in "pt" has the suffix
        // stripped and trimmed and the rest multiplied by 20, so "3pt" or "3 pt" becomes 60. Other
        // unparsable text, or a bad number before "pt", stores 0, and only the latter is logged.
        // An absent attribute leaves the default of 5.
        String misfireInstruction = atts.getValue("misfire-instruction");
        if(misfireInstruction != null){
            int instruction = 0;
            try{
                instruction = Integer.parseInt(misfireInstruction);
            }catch(NumberFormatException ex){
                if(misfireInstruction.endsWith("pt")){
                    misfireInstruction = misfireInstruction.substring(0, misfireInstruction.length()-2).trim();
                    try{
                        instruction = Integer.parseInt(misfireInstruction) * 20;
                    }catch(NumberFormatException ex2) {
                        m_Log.error("Can't process MisfireInstruction : "+atts.getValue("misfire-instruction"));
                    }
                }
            }
            m_CronTrigger.setMisfireInstruction(instruction);
        }
        super.initAttributes(atts);
    }

    /**
     * On a closing start or stop tag, the delegate's result is cast to Timestamp and attached.
     * Other closing tags go to the base class.
     */
    protected void doEnd(String localName){
        if(localName.equals("start")){
            m_CronTrigger.setStart((Timestamp) m_Delegate.getObject());
        }else if(localName.equals("stop")){
            m_CronTrigger.setStop((Timestamp) m_Delegate.getObject());
        }else{
            super.doEnd(localName);
        }
    }
}
