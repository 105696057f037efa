/*
 * Builds a Calendar bean from SAX events for its tag and its child elements. The constructor makes
 * an empty Calendar at once, so getObject returns a usable bean before any event arrives. doStart
 * reads the name attribute from the opening tag and, for each known child tag, installs a fresh
 * child handler in m_Delegate. doEnd then takes the object that handler built and stores it on the
 * Calendar. A child's start and end must pair up, since doEnd reads whatever handler the last
 * matching doStart left in m_Delegate.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Holds <code>calendar</code> tag elements
 */
public class CalendarSAX
      extends BasicSAXDelegate {
    //******************************************************************************
    /**
     * Constructor, defaults to tag == <code>calendar</code>
     */
    public CalendarSAX() {
        this(CALENDAR);
    }
    //******************************************************************************
    /**
     * Constructor, sets the tag name and creates the bean
     */
    public CalendarSAX(String tag) {
        super();
        m_Tag = tag;
        setCalendar(new Calendar());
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
     * setter method for m_Calendar
     */
    protected void setCalendar(Calendar obj) {
        m_Calendar = obj;
    }
    /**
     * the object this Handler creates
     */
    @Override
    public Object getObject() {
        return m_Calendar;
    }
    //********************************************************************************
    //* Event methods
    //********************************************************************************
    /**
     * If start tag is this handler's tag, load attributes once; else create a new
     * Handler depending on the start tag. Other tags default to super.doStart(...)
     */
    @Override
    protected void doStart(String localName, Attributes atts) {
        // The own tag counts only before attributes are loaded. A later tag with the same name
        // falls through the chain below and, matching no child name, goes to super.doStart. Each
        // child tag gets a new handler, so no state carries from one child element to the next.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else if (localName.equals("metadata"))
            m_Delegate = new MetadataSAX("metadata");
        else if (localName.equals("daily-interval"))
            m_Delegate = new DailyIntervalSAX("daily-interval");
        else if (localName.equals("day-of-week"))
            m_Delegate = new DayOfWeekSAX("day-of-week");
        else if (localName.equals("day-of-month"))
            m_Delegate = new DayOfMonthSAX("day-of-month");
        else if (localName.equals("date"))
            m_Delegate = new DateStringSAX("date");
        else if (localName.equals("cron-expression"))
            m_Delegate = new CronExpressionSAX("cron-expression");
        else
            super.doStart(localName, atts);
    }
    //********************************************************************************
    /**
     * Load attribute data.
     */
    @Override
    protected void initAttributes(Attributes atts) {
        // A missing name attribute leaves the name null, and CalendarSAXOut then omits it on
        // output.
        m_Calendar.setName(atts.getValue("name"));
        super.initAttributes(atts);
    }
    //********************************************************************************
    /**
     * Stores the object built by the child delegate; other tags go to super.doEnd().
     */
    @Override
    protected void doEnd(String localName) {
        // Metadata is set, not added, so if the element appears twice the second one replaces the
        // first.
        if (localName.equals("metadata")) {
            Metadata value = (Metadata) m_Delegate.getObject();
            m_Calendar.setMetadata(value);
        }
        else if (localName.equals("daily-interval")) {
            DailyInterval value = (DailyInterval) m_Delegate.getObject();
            // Repeating children are appended in document order: three daily-interval elements
            // give getDailyCalendarCount() of 3, with the first at index 0.
            m_Calendar.addDailyCalendar(value);
        }
        else if (localName.equals("day-of-week")) {
            DayOfWeek value = (DayOfWeek) m_Delegate.getObject();
            m_Calendar.addWeeklyCalendar(value);
        }
        else if (localName.equals("day-of-month")) {
            DayOfMonth value = (DayOfMonth) m_Delegate.getObject();
            m_Calendar.addMonthlyCalendar(value);
        }
        else if (localName.equals("date")) {
            // The tag date feeds the SpecificDates list.
            DateString value = (DateString) m_Delegate.getObject();
            m_Calendar.addSpecificDates(value);
        }
        else if (localName.equals("cron-expression")) {
            CronExpression value = (CronExpression) m_Delegate.getObject();
            m_Calendar.addCronExpressions(value);
        }
        else
            super.doEnd(localName);
    }
    //********************************************************************************
    //* Instance variables
    //********************************************************************************
    protected Calendar m_Calendar;
    private String m_Tag;
    private static final String CALENDAR = "calendar";
}
