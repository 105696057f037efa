/*
 * Builds a Trigger from a trigger element. The element's own attributes set the disabled flag and
 * job name. Each recognised child element gets a new delegate held in m_Delegate; when that child
 * ends, its result is taken from the delegate and attached to the trigger. Anything else falls
 * through to the base class.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class TriggerSAX extends BasicSAXDelegate
{

	public TriggerSAX()
	{
		this("trigger");
	}

	public TriggerSAX(String tag)
	{
		m_Tag = tag;
		setTrigger(new Trigger());
	}

	public String getTag()
	{
		return m_Tag;
	}


	protected void setTrigger(Trigger obj)
	{
		m_Trigger = obj;
	}

	public Object getObject()
	{
		return m_Trigger;
	}

	protected void doStart(String localName, Attributes atts)
	{
		// The attribute branch is tested first and applies only before attributes are initialised.
		// After that, an element named like m_Tag is treated like any other child.
		if (!m_AttributesInitialized && localName.equals(m_Tag))
		{
			initAttributes(atts);
		}
		else if (localName.equals("metadata"))
		{
			m_Delegate = new MetadataSAX("metadata");
		}
		else if (localName.equals("security"))
		{
			m_Delegate = new SecuritySAX("security");
		}
		else if (localName.equals("timed-trigger"))
		{
			// timed-trigger and cron-trigger both feed setTriggerType, so if both appear, the one
			// that ends last is kept.
			m_Delegate = new TimedTriggerSAX("timed-trigger");
		}
		else if (localName.equals("cron-trigger"))
		{
			m_Delegate = new CronTriggerSAX("cron-trigger");
		}
		else if (localName.equals("calendar-ref"))
		{
			m_Delegate = new CalendarRefSAX("calendar-ref");
		}
		else if (localName.equals("param"))
		{
			m_Delegate = new ParameterSAX("param");
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts)
	{
		String disabled = atts.getValue("disabled");
		if (disabled != null)
		{
			// Only the exact string "Yes" sets the flag. "yes" or "true" give false, and a missing
			// attribute leaves the current value.
			m_Trigger.setDisabled("Yes".equals(disabled));
		}
		// Runs even when the attribute is absent, in which case null is stored.
		m_Trigger.setJobName(atts.getValue("job-name"));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		// Relies on m_Delegate still holding the delegate that doStart created for this same
		// child.
		if (localName.equals("metadata"))
		{
			m_Trigger.setMetadata((Metadata) m_Delegate.getObject());
		}
		else if (localName.equals("security"))
		{
			m_Trigger.setSecurity((Security) m_Delegate.getObject());
		}
		else if (localName.equals("timed-trigger"))
		{
			m_Trigger.setTriggerType((TriggerType) m_Delegate.getObject());
		}
		else if (localName.equals("cron-trigger"))
		{
			m_Trigger.setTriggerType((TriggerType) m_Delegate.getObject());
		}
		else if (localName.equals("calendar-ref"))
		{
			CalendarRef value = (CalendarRef) m_Delegate.getObject();
			// Calendar refs and parameters are appended in document order.
			m_Trigger.addCalendar(value);
		}
		else if (localName.equals("param"))
		{
			Parameter value = (Parameter) m_Delegate.getObject();
			m_Trigger.addParameter(value);
		}
		else
		{
			super.doEnd(localName);
		}
	}

	protected Trigger m_Trigger;
	private String m_Tag;
}
