package com.alvator.chore.model;

import com.alvator.arch.ICachedFile;
import com.alvator.arch.IDirtyState;
import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Bean for the calendar element: an optional name attribute, optional metadata and five ordered
 * child lists (daily intervals, days of week, days of month, specific dates, cron expressions). It
 * also tracks the file it was read from and a dirty flag with listeners.
 */
public class Calendar
     implements IBean, IDirtyState, ICachedFile {

	protected static void logError(String msg) {
		m_Log.error(msg);
	}
	protected static void logError(String msg, Throwable t) {
		m_Log.error(msg, t);
	}
	protected static void logInfo(String msg) {
		m_Log.info(msg);
	}
    /**
     * Always false, so no accessor of this bean is hidden by name.
     */
    public static boolean isHidden(String methodName) {
        return false;
    }
    /**
     * This method returns an tag name supported by this Class.
     */
    @Override
    public String getTagName() {
        return "calendar";
    }
    /**
     * This method is called by the SAXHandler when it finished loaded up this Class.
     * When loading a file, the SAX handler will receive the top most tag first, build
     * the objects, and then finally output them to this method.
     */
    @Override
    public void loaded() {
    	// The flag is set before any child is told, so it is already true while the children run
    	// their own loaded().
    	m_IsLoaded = true;
        /**
         * Call loaded on child if child is tagged.
         */
        if (m_Metadata != null)
            m_Metadata.loaded();
        // The lists are iterated without a null check, so this must not run after dispose() or
        // after a list setter was given null.
        for (Iterator it = m_DailyCalendar.iterator(); it.hasNext();) {
            IBean b = (IBean) it.next();
            b.loaded();
        }
        
        for (Iterator it = m_WeeklyCalendar.iterator(); it.hasNext();) {
            IBean b = (IBean) it.next();
            b.loaded();
        }
        for (Iterator it = m_MonthlyCalendar.iterator(); it.hasNext();) {
            IBean b = (IBean) it.next();
            b.loaded();
        }
        for (Iterator it = m_SpecificDates.iterator(); it.hasNext();) {
            IBean b = (IBean) it.next();
            b.loaded();
        }
        for (Iterator it = m_CronExpressions.iterator(); it.hasNext();) {
            IBean b = (IBean) it.next();
            b.loaded();
        }
    }
    /**
     * Disposes of this bean's children and releases the references to them.
     */
    @Override
    public void dispose() {
        /**
         * Call dispose on children if initialized.
         */
        if (m_Metadata != null) {
            if (m_Metadata != null)
                m_Metadata.dispose();
            m_Metadata = null;
        }
        if (m_DailyCalendar != null) {
            for (Iterator it = m_DailyCalendar.iterator(); it.hasNext();) {
                IBean b = (IBean) it.next();
                b.dispose();
            }
        }
        // Each list is set to null once its children are disposed, so every add, get, count and
        // iterator method throws NullPointerException afterwards; the bean must not be reused once
        // disposed.
        m_DailyCalendar = null;
        if (m_WeeklyCalendar != null) {
            for (Iterator it = m_WeeklyCalendar.iterator(); it.hasNext();) {
                IBean b = (IBean) it.next();
                b.dispose();
            }
        }
        m_WeeklyCalendar = null;
        if (m_MonthlyCalendar != null) {
            for (Iterator it = m_MonthlyCalendar.iterator(); it.hasNext();) {
                IBean b = (IBean) it.next();
                b.dispose();
            }
        }
        m_MonthlyCalendar = null;
        if (m_SpecificDates != null) {
            for (Iterator it = m_SpecificDates.iterator(); it.hasNext();) {
                IBean b = (IBean) it.next();
                b.dispose();
            }
        }
        m_SpecificDates = null;
        if (m_CronExpressions != null) {
            for (Iterator it = m_CronExpressions.iterator(); it.hasNext();) {
                IBean b = (IBean) it.next();
                b.dispose();
            }
        }
        m_CronExpressions = null;
    }
    public void copyAttrs(Element out) {
        // The attribute is written only when a name is set; a null name leaves the element without
        // it.
        if (m_Name != null)
            out.setAttribute("name", m_Name);
    }
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // Uses the runtime class, so a subclass gets a copy of its own type, and that class needs
        // an accessible no-argument constructor. Only the name is carried over: the copy starts
        // with empty lists, no metadata and no file object.
        Calendar copy = (Calendar) this.getClass().newInstance();
        copy.m_Name = m_Name;
        return copy;
    }
    public boolean isUpToDate() {
        // Precondition: setFileObject must have been called first, else this throws
        // NullPointerException. The stamps must match exactly, so a file whose time moved
        // backwards also counts as out of date.
        return m_LastModified == m_FileObject.lastModified();
    }
    public void setFileObject(FileObject fo) {
        m_FileObject = fo;
        // Records the stamp at the moment of binding, and isUpToDate compares against this value;
        // a null file object throws here.
        m_LastModified = m_FileObject.lastModified();
    }
    public FileObject getFileObject() {
        return m_FileObject;
    }
    public boolean isDirty() {
        return m_IsDirty;
    }
    public void setDirty(boolean b) {
        // Listeners hear only real changes; setting the same value twice notifies nobody the
        // second time.
        if (m_IsDirty != b) {
            m_IsDirty = b;
            // The live listener list is iterated, so a listener must not add or remove listeners
            // inside dirtyStateChanged, or a ConcurrentModificationException follows.
            Iterator it = m_DirtyListeners.iterator();
            while (it.hasNext()) {
                IDirtyState.Listener ls = (IDirtyState.Listener) it.next();
                ls.dirtyStateChanged(this);
            }
        }
    }
    public void addDirtyListener(IDirtyState.Listener l) {
        // Duplicates are kept: a listener added twice is notified twice, and each remove call
        // drops only one entry.
        m_DirtyListeners.add(l);
    }
    public void removeDirtyListener(IDirtyState.Listener l) {
        m_DirtyListeners.remove(l);
    }
    private FileObject m_FileObject;
    private boolean m_IsDirty;
    private long m_LastModified;
    private List<IDirtyState.Listener> m_DirtyListeners = new ArrayList<IDirtyState.Listener>();
	/**
	 * Holds MetadataSAX.Metadata property
	 */
	protected Metadata m_Metadata;
	/**
	 * Get's the value of the Metadata property. Holds MetadataSAX.Metadata
	 */
	public Metadata getMetadata() {
	    return m_Metadata;
	}
	/**
	 * Set's the value of the Metadata property. Holds MetadataSAX.Metadata
	 */
	public void setMetadata(Metadata metadata) {
	    m_Metadata = metadata;
	}
	/**
	 * Add's a value to the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public void addDailyCalendar(DailyInterval dailyCalendar) {
	    // The parser appends each daily-interval element here as its end tag is read, so the list
	    // keeps document order.
	    m_DailyCalendar.add(dailyCalendar);
	}
	/**
	 * Add's a value to the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public void addDailyCalendar(int idx, DailyInterval dailyCalendar) {
	    // idx must lie between 0 and the current count inclusive, else IndexOutOfBoundsException.
	    m_DailyCalendar.add(idx, dailyCalendar);
	}
	/**
	 * Add's all values to the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public void addAllDailyCalendars(Collection<DailyInterval> collection) {
	    m_DailyCalendar.addAll(collection);
	}
	/**
	 * Returns the index in this property Holds DailyIntervalSAX repeating elements
	 */
	public int indexOfDailyCalendar(DailyInterval dailyCalendar) {
	    // Matches by equals and returns -1 when absent.
	    return m_DailyCalendar.indexOf(dailyCalendar);
	}
	/**
	 * Remove's the value of the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public void removeDailyCalendar(DailyInterval dailyCalendar) {
	    // Removes only the first element equal to the argument; nothing happens if none matches.
	    m_DailyCalendar.remove(dailyCalendar);
	}
	/**
	 * Remove's all values from the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public void removeAllDailyCalendars(Collection collection) {
	    m_DailyCalendar.removeAll(collection);
	}
	/**
	 * Remove's all values of the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public void removeAllDailyCalendars() {
	    m_DailyCalendar.clear();
	}
	/**
	 * Get's the value of the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public DailyInterval getDailyCalendar(int idx) {
	    // Throws IndexOutOfBoundsException unless 0 <= idx < getDailyCalendarCount().
	    return m_DailyCalendar.get(idx);
	}
	/**
	 * Count of the values of the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public int getDailyCalendarCount() {
	    return m_DailyCalendar.size();
	}
	/**
	 * Get's the value of the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public Iterator<DailyInterval> getDailyCalendarIterator() {
	    return m_DailyCalendar.iterator();
	}
	/**
	 * Get's the list of the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public List<DailyInterval> getDailyCalendarList() {
	    // Returns the live list, not a copy, so changes made through it change this bean. The same
	    // holds for the other list getters below.
	    return m_DailyCalendar;
	}
	/**
	 * Set's the list of the DailyCalendar property. Holds DailyIntervalSAX repeating elements
	 */
	public void setDailyCalendarList(List<DailyInterval> list) {
	    // Stores the caller's list itself, so later changes to that list show up here; a null list
	    // makes every other accessor of this property throw.
	    m_DailyCalendar = list;
	}
	/**
	 * Add's a value to the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public void addWeeklyCalendar(DayOfWeek weeklyCalendar) {
	    // Filled from day-of-week elements by the parser.
	    m_WeeklyCalendar.add(weeklyCalendar);
	}
	/**
	 * Add's a value to the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public void addWeeklyCalendar(int idx, DayOfWeek weeklyCalendar) {
	    m_WeeklyCalendar.add(idx, weeklyCalendar);
	}
	/**
	 * Add's all values to the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public void addAllWeeklyCalendars(Collection<DayOfWeek> collection) {
	    m_WeeklyCalendar.addAll(collection);
	}
	/**
	 * Returns the index in this property Holds DayOfWeekSAX repeating elements
	 */
	public int indexOfWeeklyCalendar(DayOfWeek weeklyCalendar) {
	    return m_WeeklyCalendar.indexOf(weeklyCalendar);
	}
	/**
	 * Remove's the value of the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public void removeWeeklyCalendar(DayOfWeek weeklyCalendar) {
	    m_WeeklyCalendar.remove(weeklyCalendar);
	}
	/**
	 * Remove's all values from the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public void removeAllWeeklyCalendars(Collection collection) {
	    m_WeeklyCalendar.removeAll(collection);
	}
	/**
	 * Remove's all values of the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public void removeAllWeeklyCalendars() {
	    m_WeeklyCalendar.clear();
	}
	/**
	 * Get's the value of the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public DayOfWeek getWeeklyCalendar(int idx) {
	    return m_WeeklyCalendar.get(idx);
	}
	/**
	 * Count of the values of the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public int getWeeklyCalendarCount() {
	    return m_WeeklyCalendar.size();
	}
	/**
	 * Get's the value of the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public Iterator<DayOfWeek> getWeeklyCalendarIterator() {
	    return m_WeeklyCalendar.iterator();
	}
	/**
	 * Get's the list of the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public List<DayOfWeek> getWeeklyCalendarList() {
	    return m_WeeklyCalendar;
	}
	/**
	 * Set's the list of the WeeklyCalendar property. Holds DayOfWeekSAX repeating elements
	 */
	public void setWeeklyCalendarList(List<DayOfWeek> list) {
	    m_WeeklyCalendar = list;
	}
	/**
	 * Add's a value to the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public void addMonthlyCalendar(DayOfMonth monthlyCalendar) {
	    // Filled from day-of-month elements by the parser.
	    m_MonthlyCalendar.add(monthlyCalendar);
	}
	/**
	 * Add's a value to the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public void addMonthlyCalendar(int idx, DayOfMonth monthlyCalendar) {
	    m_MonthlyCalendar.add(idx, monthlyCalendar);
	}
	/**
	 * Add's all values to the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public void addAllMonthlyCalendars(Collection<DayOfMonth> collection) {
	    m_MonthlyCalendar.addAll(collection);
	}
	/**
	 * Returns the index in this property Holds DayOfMonthSAX repeating elements
	 */
	public int indexOfMonthlyCalendar(DayOfMonth monthlyCalendar) {
	    return m_MonthlyCalendar.indexOf(monthlyCalendar);
	}
	/**
	 * Remove's the value of the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public void removeMonthlyCalendar(DayOfMonth monthlyCalendar) {
	    m_MonthlyCalendar.remove(monthlyCalendar);
	}
	/**
	 * Remove's all values from the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public void removeAllMonthlyCalendars(Collection collection) {
	    m_MonthlyCalendar.removeAll(collection);
	}
	/**
	 * Remove's all values of the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public void removeAllMonthlyCalendars() {
	    m_MonthlyCalendar.clear();
	}
	/**
	 * Get's the value of the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public DayOfMonth getMonthlyCalendar(int idx) {
	    return m_MonthlyCalendar.get(idx);
	}
	/**
	 * Count of the values of the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public int getMonthlyCalendarCount() {
	    return m_MonthlyCalendar.size();
	}
	/**
	 * Get's the value of the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public Iterator<DayOfMonth> getMonthlyCalendarIterator() {
	    return m_MonthlyCalendar.iterator();
	}
	/**
	 * Get's the list of the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public List<DayOfMonth> getMonthlyCalendarList() {
	    return m_MonthlyCalendar;
	}
	/**
	 * Set's the list of the MonthlyCalendar property. Holds DayOfMonthSAX repeating elements
	 */
	public void setMonthlyCalendarList(List<DayOfMonth> list) {
	    m_MonthlyCalendar = list;
	}
	/**
	 * Add's a value to the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public void addSpecificDates(DateString specificDates) {
	    // Filled from date elements by the parser.
	    m_SpecificDates.add(specificDates);
	}
	/**
	 * Add's a value to the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public void addSpecificDates(int idx, DateString specificDates) {
	    m_SpecificDates.add(idx, specificDates);
	}
	/**
	 * Add's all values to the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public void addAllSpecificDatess(Collection<DateString> collection) {
	    m_SpecificDates.addAll(collection);
	}
	/**
	 * Returns the index in this property Holds DateStringSAX repeating elements
	 */
	public int indexOfSpecificDates(DateString specificDates) {
	    return m_SpecificDates.indexOf(specificDates);
	}
	/**
	 * Remove's the value of the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public void removeSpecificDates(DateString specificDates) {
	    m_SpecificDates.remove(specificDates);
	}
	/**
	 * Remove's all values from the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public void removeAllSpecificDatess(Collection collection) {
	    m_SpecificDates.removeAll(collection);
	}
	/**
	 * Remove's all values of the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public void removeAllSpecificDatess() {
	    m_SpecificDates.clear();
	}
	/**
	 * Get's the value of the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public DateString getSpecificDates(int idx) {
	    return m_SpecificDates.get(idx);
	}
	/**
	 * Count of the values of the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public int getSpecificDatesCount() {
	    return m_SpecificDates.size();
	}
	/**
	 * Get's the value of the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public Iterator<DateString> getSpecificDatesIterator() {
	    return m_SpecificDates.iterator();
	}
	/**
	 * Get's the list of the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public List<DateString> getSpecificDatesList() {
	    return m_SpecificDates;
	}
	/**
	 * Set's the list of the SpecificDates property. Holds DateStringSAX repeating elements
	 */
	public void setSpecificDatesList(List<DateString> list) {
	    m_SpecificDates = list;
	}
	/**
	 * Add's a value to the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public void addCronExpressions(CronExpression cronExpressions) {
	    // Filled from cron-expression elements by the parser.
	    m_CronExpressions.add(cronExpressions);
	}
	/**
	 * Add's a value to the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public void addCronExpressions(int idx, CronExpression cronExpressions) {
	    m_CronExpressions.add(idx, cronExpressions);
	}
	/**
	 * Add's all values to the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public void addAllCronExpressionss(Collection<CronExpression> collection) {
	    m_CronExpressions.addAll(collection);
	}
	/**
	 * Returns the index in this property Holds CronExpressionSAX repeating elements
	 */
	public int indexOfCronExpressions(CronExpression cronExpressions) {
	    return m_CronExpressions.indexOf(cronExpressions);
	}
	/**
	 * Remove's the value of the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public void removeCronExpressions(CronExpression cronExpressions) {
	    m_CronExpressions.remove(cronExpressions);
	}
	/**
	 * Remove's all values from the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public void removeAllCronExpressionss(Collection collection) {
	    m_CronExpressions.removeAll(collection);
	}
	/**
	 * Remove's all values of the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public void removeAllCronExpressionss() {
	    m_CronExpressions.clear();
	}
	/**
	 * Get's the value of the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public CronExpression getCronExpressions(int idx) {
	    return m_CronExpressions.get(idx);
	}
	/**
	 * Count of the values of the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public int getCronExpressionsCount() {
	    return m_CronExpressions.size();
	}
	/**
	 * Get's the value of the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public Iterator<CronExpression> getCronExpressionsIterator() {
	    return m_CronExpressions.iterator();
	}
	/**
	 * Get's the list of the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public List<CronExpression> getCronExpressionsList() {
	    return m_CronExpressions;
	}
	/**
	 * Set's the list of the CronExpressions property. Holds CronExpressionSAX repeating elements
	 */
	public void setCronExpressionsList(List<CronExpression> list) {
	    m_CronExpressions = list;
	}
	/**
	 * Holds name property
	 */
	public String getName() {
	    return m_Name;
	}
	/**
	 * Holds name property
	 */
	public void setName(String name) {
	    m_Name = name;
	}
	/**
	 * The lists start empty, never null, so a freshly built bean can be filled and saved without
	 * any setter call.
	 */
	protected List<DailyInterval> m_DailyCalendar = new ArrayList<DailyInterval>();
	protected List<DayOfWeek> m_WeeklyCalendar = new ArrayList<DayOfWeek>();
	protected List<DayOfMonth> m_MonthlyCalendar = new ArrayList<DayOfMonth>();
	protected List<DateString> m_SpecificDates = new ArrayList<DateString>();
	protected List<CronExpression> m_CronExpressions = new ArrayList<CronExpression>();
	protected String m_Name;
	public Calendar deepCopy() {
		// Always builds a plain Calendar, even when called on a subclass, unlike shallowCopy,
		// which keeps the runtime class.
		Calendar copy = new Calendar();
		copyInto(copy);
		return copy;
	}
	protected void copyInto(Calendar copy) {
		// Only the model content is copied; the file object, timestamp, dirty flag, listeners and
		// loaded flag keep their defaults in the copy.
		copy.m_Name = m_Name;
		// A null metadata stays null in the copy.
		if (m_Metadata != null)
			copy.m_Metadata = m_Metadata.deepCopy();
		// Fresh lists are built so the copy never shares a list with the source; each element is
		// deep-copied in order.
		copy.m_DailyCalendar = new ArrayList<DailyInterval>();
		for (DailyInterval e : m_DailyCalendar)
			copy.addDailyCalendar(e.deepCopy());
		copy.m_WeeklyCalendar = new ArrayList<DayOfWeek>();
		for (DayOfWeek e : m_WeeklyCalendar)
			copy.addWeeklyCalendar(e.deepCopy());
		copy.m_MonthlyCalendar = new ArrayList<DayOfMonth>();
		for (DayOfMonth e : m_MonthlyCalendar)
			copy.addMonthlyCalendar(e.deepCopy());
		copy.m_SpecificDates = new ArrayList<DateString>();
		for (DateString e : m_SpecificDates)
			copy.addSpecificDates(e.deepCopy());
		copy.m_CronExpressions = new ArrayList<CronExpression>();
		for (CronExpression e : m_CronExpressions)
			copy.addCronExpressions(e.deepCopy());
	}
	private static Logger m_Log = Logger.getLogger(Calendar.class);
	protected boolean m_IsLoaded;
}
