package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Holds <code>calendar-ref</code> tag elements
 */
public class CalendarRefSAX
      extends BasicSAXDelegate {
    //******************************************************************************
    /**
     * Constructor, defaults to tag == <code>calendar-ref</code>
     */
    public CalendarRefSAX() {
        // The no-argument form binds to calendar-ref; the other constructor lets the same handler
        // read the bean under another element name.
        this(CALENDAR_REF);
    }
    //******************************************************************************
    /**
     * Constructor, sets the tag name and creates the bean
     */
    public CalendarRefSAX(String tag) {
        super();
        m_Tag = tag;
        // A new bean is created per handler, so each parsed element gets its own instance.
        setCalendarRef(new CalendarRef());
    }
    //********************************************************************************
    //* Accessor methods
    //********************************************************************************
    /**
     * accessor method for tag name
     */
    public String getTag() {
        return m_Tag;
    }
    /**
     * setter method for m_CalendarRef
     */
    protected void setCalendarRef(CalendarRef obj) {
        m_CalendarRef = obj;
    }
    /**
     * the object this Handler creates
     */
    @Override
    public Object getObject() {
        return m_CalendarRef;
    }
    //********************************************************************************
    //* Event methods
    //********************************************************************************
    /**
     * If start tag is this handler's tag, load attributes once; otherwise
     * defer to super.doStart(...)
     */
    @Override
    protected void doStart(String localName, Attributes atts) {
        // Only the first start tag with this handler's own name is read for attributes; a later
        // element with the same name is passed to super.doStart.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else
            super.doStart(localName, atts);
    }
    //********************************************************************************
    /**
     * Load attribute data.
     */
    @Override
    protected void initAttributes(Attributes atts) {
        // SAX getValue returns null when the attribute is missing, so the calendar stays null and
        // is then left out on output.
        m_CalendarRef.setCalendar(atts.getValue("calendar"));
        super.initAttributes(atts);
    }
    //********************************************************************************
    /**
     * doEnd() method for this handler. Calls super.doEnd().
     */
    @Override
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
    //********************************************************************************
    //* Instance variables
    //********************************************************************************
    protected CalendarRef m_CalendarRef;
    private String m_Tag;
    private static final String CALENDAR_REF = "calendar-ref";
}
