/*
 * Models a trigger that fires on a cron-style schedule. It holds one String per field from seconds
 * to years, an int misfire code, and optional start and stop Timestamps nested as child beans. It
 * extends TriggerType, and loaded, copyAttrs, shallowCopy and copyInto each call the parent's
 * version, so inherited fields are handled too. loaded cascades to the timestamps, copyAttrs and
 * shallowCopy cover the scalar fields, and copyInto also deep-copies the timestamps.
 * CronTriggerSAX builds instances from XML and CronTriggerSAXOut writes them back.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class CronTrigger extends TriggerType implements IBean {
    public static boolean isHidden(String methodName){return false;}

    public String getTagName(){return "cron-trigger";}

    /**
     * Calls the parent first, then marks each present timestamp as loaded so the nested beans are
     * flagged as well.
     */
    public void loaded(){
        super.loaded();
        if(m_Start!=null){m_Start.loaded();}
        if(m_Stop!=null){m_Stop.loaded();}
    }

    /**
     * Disposes each timestamp and clears the reference, so a repeated call skips it.
     */
    public void dispose(){
        if(m_Start!=null){
            if(m_Start!=null){m_Start.dispose();}
            m_Start=null;
        }
        if(m_Stop!=null){
            if(m_Stop!=null){m_Stop.dispose();}
            m_Stop=null;
        }
    }

    /**
     * The cron fields are omitted when null. misfire-instruction is always written because it is a
     * primitive int; with the default it becomes "5". The parent's attributes are added last.
     */
    public void copyAttrs(Element out) {
        if(m_Seconds!=null){out.setAttribute("seconds",m_Seconds);}
        if(m_Minutes!=null){out.setAttribute("minutes",m_Minutes);}
        if(m_Hours!=null){out.setAttribute("hours",m_Hours);}
        if(m_Days!=null){out.setAttribute("days",m_Days);}
        if(m_Months!=null){out.setAttribute("months",m_Months);}
        if(m_Weekdays!=null){out.setAttribute("weekdays",m_Weekdays);}
        if(m_Years!=null){out.setAttribute("years",m_Years);}
        out.setAttribute("misfire-instruction",Integer.toString(m_MisfireInstruction));
        super.copyAttrs(out);
    }

    /**
     * Copies only the scalar fields that copyAttrs writes; the start and stop children are carried
     * over by deepCopy instead.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        CronTrigger copy = (CronTrigger) super.shallowCopy();
        copy.m_Seconds = this.m_Seconds;
        copy.m_Minutes = this.m_Minutes;
        copy.m_Hours = this.m_Hours;
        copy.m_Days = this.m_Days;
        copy.m_Months = this.m_Months;
        copy.m_Weekdays = this.m_Weekdays;
        copy.m_Years = this.m_Years;
        copy.m_MisfireInstruction = this.m_MisfireInstruction;
        return copy;
    }

    /**
     * Fixed identifier that getType returns for this trigger kind.
     */
    public static final String TYPE="CronTrigger";
    public String getType(){return TYPE;}

    protected Timestamp m_Start;
    public Timestamp getStart() {return m_Start;}
    public void setStart(Timestamp start) {this.m_Start=start;}

    protected Timestamp m_Stop;
    public Timestamp getStop() {return m_Stop;}
    public void setStop(Timestamp stop) {this.m_Stop=stop;}

    protected String m_Seconds;
    public String getSeconds() {return m_Seconds;}
    public void setSeconds(String seconds) {this.m_Seconds=seconds;}

    protected String m_Minutes;
    public String getMinutes() {return m_Minutes;}
    public void setMinutes(String minutes) {this.m_Minutes=minutes;}

    protected String m_Hours;
    public String getHours() {return m_Hours;}
    public void setHours(String hours) {this.m_Hours=hours;}

    protected String m_Days;
    public String getDays() {return m_Days;}
    public void setDays(String days) {this.m_Days=days;}

    protected String m_Months;
    public String getMonths() {return m_Months;}
    public void setMonths(String months) {this.m_Months=months;}

    protected String m_Weekdays;
    public String getWeekdays() {return m_Weekdays;}
    public void setWeekdays(String weekdays) {this.m_Weekdays=weekdays;}

    protected String m_Years;
    public String getYears() {return m_Years;}
    public void setYears(String years) {this.m_Years=years;}

    /**
     * The field defaults to 5, the do-nothing value. setMisfireInstruction accepts any int, and
     * CronTriggerSAX may store values other than these two.
     */
    public final static int MISFIRE_INSTRUCTION_DO_NOTHING = 5;
    public final static int MISFIRE_INSTRUCTION_FIRE_ONCE_NOW = 6;
    protected int m_MisfireInstruction = 5;
    public int getMisfireInstruction() {return m_MisfireInstruction;}
    public void setMisfireInstruction(int misfireInstruction) {this.m_MisfireInstruction=misfireInstruction;}

    public CronTrigger deepCopy() {CronTrigger copy = new CronTrigger(); copyInto(copy); return copy;}
    /**
     * Calls the parent's copyInto for inherited fields and copies the Strings by reference. Each
     * present Timestamp is replaced by the result of its own deepCopy rather than shared.
     */
    protected void copyInto(CronTrigger copy) {
        super.copyInto(copy);
        copy.m_Seconds = this.m_Seconds;
        copy.m_Minutes = this.m_Minutes;
        copy.m_Hours = this.m_Hours;
        copy.m_Days = this.m_Days;
        copy.m_Months = this.m_Months;
        copy.m_Weekdays = this.m_Weekdays;
        copy.m_Years = this.m_Years;
        copy.m_MisfireInstruction = this.m_MisfireInstruction;
        if(this.m_Start!=null){copy.m_Start=this.m_Start.deepCopy();}
        if(this.m_Stop!=null){copy.m_Stop=this.m_Stop.deepCopy();}
    }
}
