/*
 * Holds one trigger definition: a disabled flag, a job name, optional metadata, security and
 * trigger-type children, and ordered lists of calendar references and parameters. loaded and
 * dispose walk the same children, marking them loaded or releasing them. deepCopy copies the whole
 * tree, while shallowCopy copies only the two scalar fields. The class also tracks its source file
 * through a last-modified time captured on assignment, and keeps a dirty flag whose changes are
 * pushed to registered listeners.
 */
package com.alvator.chore.model;

import com.alvator.arch.IAdaptable;
import com.alvator.arch.ICachedFile;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;
import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class Trigger implements IBean, IAdaptable, IDirtyState, ICachedFile, IParameterHolder
{
	// ---------------- Static Methods ----------------

	protected static void logError(String msg)
	{
		m_Log.error(msg);
	}

	protected static void logError(String msg, Throwable t)
	{
		m_Log.error(msg, t);
	}

	protected static void logInfo(String msg)
	{
		m_Log.info(msg);
	}

	public static boolean isHidden(String methodName)
	{
		// Always false, so no accessor of this bean is reported as hidden.
		return false;
	}

	// ---------------- Constructors ----------------

	public Trigger()
	{
		// A new trigger starts with an empty Security, so getAdapter(ISecurity.class) finds a
		// non-null value until setSecurity(null) or dispose clears it.
		m_Security = new Security();
	}

	// ---------------- Methods ----------------

	public String getTagName()
	{
		return "trigger";
	}

	public void loaded()
	{
		m_IsLoaded = true;
		if (m_Metadata != null)
		{
			m_Metadata.loaded();
		}
		if (m_Security != null)
		{
			m_Security.loaded();
		}
		if (m_TriggerType != null)
		{
			m_TriggerType.loaded();
		}
		// Both lists are iterated with no null check, so loaded must not be called after dispose,
		// which sets them to null.
		for (Iterator it = m_Calendar.iterator(); it.hasNext();)
		{
			((IBean) it.next()).loaded();
		}
		for (Iterator it = m_Parameter.iterator(); it.hasNext();)
		{
			((IBean) it.next()).loaded();
		}
	}

	public void dispose()
	{
		// Each child is disposed and then its reference cleared. After this the list accessors
		// throw NullPointerException until setCalendarList or setParameterList installs new lists.
		if (m_Metadata != null)
		{
			if (m_Metadata != null)
			{
				m_Metadata.dispose();
			}
			m_Metadata = null;
		}
		if (m_Security != null)
		{
			if (m_Security != null)
			{
				m_Security.dispose();
			}
			m_Security = null;
		}
		if (m_TriggerType != null)
		{
			if (m_TriggerType != null)
			{
				m_TriggerType.dispose();
			}
			m_TriggerType = null;
		}
		if (m_Calendar != null)
		{
			for (Iterator it = m_Calendar.iterator(); it.hasNext();)
			{
				((IBean) it.next()).dispose();
			}
		}
		m_Calendar = null;
		if (m_Parameter != null)
		{
			for (Iterator it = m_Parameter.iterator(); it.hasNext();)
			{
				((IBean) it.next()).dispose();
			}
		}
		m_Parameter = null;
	}

	public void copyAttrs(Element out)
	{
		// disabled is always written as "Yes" or "No", the spelling TriggerSAX reads back.
		// job-name is omitted when it is null.
		out.setAttribute("disabled", m_Disabled ? "Yes" : "No");
		if (m_JobName != null)
			out.setAttribute("job-name", m_JobName);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		// The runtime class is instantiated reflectively, so a subclass gets a copy of its own
		// type; this needs an accessible no-argument constructor. Children are not copied, so the
		// copy keeps the fresh Security and empty lists its constructor creates.
		Trigger copy = (Trigger) getClass().newInstance();
		copy.m_Disabled = m_Disabled;
		copy.m_JobName = m_JobName;
		return copy;
	}

	public <T> T getAdapter(Class<T> cls)
	{
		if (cls == ISecurity.class)
			return cls.cast(m_Security);
		if (cls == IAdaptable.class)
			return cls.cast(this);
		if (cls == IDirtyState.class)
			return cls.cast(this);

		// Any other class returns null, including ICachedFile and IParameterHolder, which this
		// class implements.
		return null;
	}

	public boolean isUpToDate()
	{
		// Compares against the time captured in setFileObject. setFileObject must have been called
		// first, since m_FileObject is dereferenced directly.
		return m_LastModified == m_FileObject.lastModified();
	}

	public void setFileObject(FileObject fo)
	{
		m_FileObject = fo;
		// The modification time is read now, so isUpToDate turns false once the file is modified
		// afterwards.
		m_LastModified = m_FileObject.lastModified();
	}

	public FileObject getFileObject()
	{
		return m_FileObject;
	}

	public boolean isDirty()
	{
		return m_IsDirty;
	}

	public void setDirty(boolean b)
	{
		// Listeners hear only real changes, so calling setDirty(true) twice notifies once. They
		// are called in the order they were registered.
		if (m_IsDirty != b)
		{
			m_IsDirty = b;
			for (IDirtyState.Listener ls : m_DirtyListeners)
				ls.dirtyStateChanged(this);
		}
	}

	public void addDirtyListener(IDirtyState.Listener l)
	{
		// Duplicates are kept, so a listener added twice is notified twice per change and needs
		// two removals.
		m_DirtyListeners.add(l);
	}

	public void removeDirtyListener(IDirtyState.Listener l)
	{
		m_DirtyListeners.remove(l);
	}

	// ---------------- Fields ----------------

	private static Logger m_Log = Logger.getLogger(Trigger.class);
	protected boolean m_IsLoaded;
	private long m_LastModified;
	private FileObject m_FileObject;
	private boolean m_IsDirty;
	/**
	 * The listener list is never null and is not carried over by either copy method.
	 */
	private List<IDirtyState.Listener> m_DirtyListeners = new ArrayList<IDirtyState.Listener>();
	// ---------------- Methods ----------------

	public Metadata getMetadata()
	{
		return m_Metadata;
	}

	public void setMetadata(Metadata metadata)
	{
		m_Metadata = metadata;
	}

	public Security getSecurity()
	{
		return m_Security;
	}

	public void setSecurity(Security security)
	{
		m_Security = security;
	}

	public TriggerType getTriggerType()
	{
		return m_TriggerType;
	}

	public void setTriggerType(TriggerType triggerType)
	{
		m_TriggerType = triggerType;
	}

	public void addCalendar(CalendarRef calendar)
	{
		m_Calendar.add(calendar);
	}

	public void addCalendar(int idx, CalendarRef calendar)
	{
		m_Calendar.add(idx, calendar);
	}

	public void addAllCalendars(Collection<CalendarRef> collection)
	{
		m_Calendar.addAll(collection);
	}

	public int indexOfCalendar(CalendarRef calendar)
	{
		return m_Calendar.indexOf(calendar);
	}

	public void removeCalendar(CalendarRef calendar)
	{
		m_Calendar.remove(calendar);
	}

	public void removeAllCalendars(Collection collection)
	{
		m_Calendar.removeAll(collection);
	}

	public void removeAllCalendars()
	{
		m_Calendar.clear();
	}

	public CalendarRef getCalendar(int idx)
	{
		return m_Calendar.get(idx);
	}

	public int getCalendarCount()
	{
		return m_Calendar.size();
	}

	public Iterator<CalendarRef> getCalendarIterator()
	{
		return m_Calendar.iterator();
	}

	public List<CalendarRef> getCalendarList()
	{
		// Returns the live list, so changes made through it act on this trigger directly.
		return m_Calendar;
	}

	public void setCalendarList(List<CalendarRef> list)
	{
		// Stores the caller's list object itself, so later changes to it show up in this trigger.
		m_Calendar = list;
	}

	public void addParameter(Parameter parameter)
	{
		m_Parameter.add(parameter);
	}

	public void addParameter(int idx, Parameter parameter)
	{
		m_Parameter.add(idx, parameter);
	}

	public void addAllParameters(Collection<Parameter> collection)
	{
		m_Parameter.addAll(collection);
	}

	public int indexOfParameter(Parameter parameter)
	{
		return m_Parameter.indexOf(parameter);
	}

	public void removeParameter(Parameter parameter)
	{
		m_Parameter.remove(parameter);
	}

	public void removeAllParameters(Collection collection)
	{
		m_Parameter.removeAll(collection);
	}

	public void removeAllParameters()
	{
		m_Parameter.clear();
	}

	public Parameter getParameter(int idx)
	{
		return m_Parameter.get(idx);
	}

	public int getParameterCount()
	{
		return m_Parameter.size();
	}

	public Iterator<Parameter> getParameterIterator()
	{
		return m_Parameter.iterator();
	}

	public List<Parameter> getParameterList()
	{
		return m_Parameter;
	}

	public void setParameterList(List<Parameter> list)
	{
		m_Parameter = list;
	}

	public boolean isDisabled()
	{
		return m_Disabled;
	}

	public void setDisabled(boolean disabled)
	{
		m_Disabled = disabled;
	}

	public String getJobName()
	{
		return m_JobName;
	}

	public void setJobName(String jobName)
	{
		m_JobName = jobName;
	}

	public Trigger deepCopy()
	{
		// Uses new Trigger() rather than getClass(), so the copy is always a plain Trigger, even
		// when called on a subclass.
		Trigger copy = new Trigger();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(Trigger copy)
	{
		copy.m_Disabled = m_Disabled;
		copy.m_JobName = m_JobName;
		if (m_Metadata != null)
			copy.m_Metadata = m_Metadata.deepCopy();
		// When this trigger's security is null, the copy keeps the empty Security from its
		// constructor rather than null.
		if (m_Security != null)
			copy.m_Security = m_Security.deepCopy();
		if (m_TriggerType != null)
		{
			copy.m_TriggerType = m_TriggerType.deepCopy();
		}
		// New lists are created so the copy never shares a list with the original. Elements are
		// deep-copied in their existing order.
		copy.m_Calendar = new ArrayList<CalendarRef>();
		for (CalendarRef e : m_Calendar)
		{
			copy.addCalendar(e.deepCopy());
		}
		copy.m_Parameter = new ArrayList<Parameter>();
		for (Parameter e : m_Parameter)
		{
			copy.addParameter(e.deepCopy());
		}
	}

	// ---------------- Fields ----------------
	protected Metadata m_Metadata;
	protected Security m_Security;
	protected TriggerType m_TriggerType;
	protected List<CalendarRef> m_Calendar = new ArrayList<CalendarRef>();
	protected List<Parameter> m_Parameter = new ArrayList<Parameter>();
	protected boolean m_Disabled;
	protected String m_JobName;
}
