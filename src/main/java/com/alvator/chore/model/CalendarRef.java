package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * Bean class that holds information:<br>
 * Calendar from <code>calendar-ref</code>
 */
public class CalendarRef
     implements IBean {
	protected static void logError(String msg) {
		m_Log.error(msg);
	}
	protected static void logError(String msg, Throwable t) {
		m_Log.error(msg, t);
	}
	protected static void logInfo(String msg) {
		m_Log.info(msg);
	}
    public static boolean isHidden(String methodName) {
        return false;
    }
    /**
     * This method returns an tag name supported by this Class.
     */
    @Override
    public String getTagName() {
        // Must match the tag used by CalendarRefSAX and CalendarRefSAXOut.
        return "calendar-ref";
    }
    /**
     * This method is called by the SAXHandler when it finished loaded up this Class.
     * When loading a file, the SAX handler will receive the top most tag first, build
     * the objects, and then finally output them to this method.
     */
    @Override
    public void loaded() {
    	m_IsLoaded = true;
    }
    /**
     * Nothing to release; this bean has no children.
     */
    @Override
    public void dispose() {
    }
    public void copyAttrs(Element out) {
        // The calendar attribute is written only when set, so an absent attribute stays absent on
        // output.
        if (m_Calendar != null)
            out.setAttribute("calendar", m_Calendar);
    }
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // Uses the runtime class, so a subclass keeps its type; the calendar name, the only field,
        // is copied.
        CalendarRef copy = (CalendarRef) this.getClass().newInstance();
        copy.m_Calendar = m_Calendar;
        return copy;
    }
	/**
	 * Holds calendar property
	 */
	public String getCalendar() {
	    return m_Calendar;
	}
	/**
	 * Holds calendar property
	 */
	public void setCalendar(String calendar) {
	    m_Calendar = calendar;
	}
	protected String m_Calendar;
	public CalendarRef deepCopy() {
		// Always yields a plain CalendarRef. Strings are immutable, so sharing the reference is
		// enough for a deep copy.
		CalendarRef copy = new CalendarRef();
		copyInto(copy);
		return copy;
	}
	protected void copyInto(CalendarRef copy) {
		copy.m_Calendar = m_Calendar;
	}
	private static Logger m_Log = Logger.getLogger(CalendarRef.class);
	protected boolean m_IsLoaded;
}
