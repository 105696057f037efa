/*
 * Builds a Timestamp bean from the attributes of a timestamp, start or stop element while SAX
 * parsing. doStart sends those three element names to initAttributes. initAttributes reads year,
 * month, day, hour, minute and second independently and stores each one that is present on the
 * Timestamp created in the constructor. getObject returns that same instance, and any other
 * element goes to the base delegate.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class TimestampSAX extends BasicSAXDelegate
{

	public TimestampSAX()
	{
		// The default tag is the empty string. doStart matches fixed element names rather than
		// m_Tag, so the tag only matters to callers of getTag.
		this("");
	}

	public TimestampSAX(String tag)
	{
		m_Tag = tag;
		// Each delegate gets its own Timestamp, so every parsed element fills a separate bean.
		// Fields whose attribute is absent keep whatever value the Timestamp starts with.
		setTimestamp(new Timestamp());
	}

	public String getTag()
	{
		return m_Tag;
	}


	protected void setTimestamp(Timestamp obj)
	{
		m_Timestamp = obj;
	}

	public Object getObject()
	{
		return m_Timestamp;
	}

	protected void doStart(String localName, Attributes atts)
	{
		// All three names are handled the same way. No m_AttributesInitialized check is made here,
		// so every occurrence of these names reaches initAttributes.
		if (localName.equals("timestamp") || localName.equals("start") || localName.equals("stop"))
		{
			initAttributes(atts);
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	// Each field is a plain integer, or a number with a "pt" suffix which is scaled by 20.
	protected void initAttributes(Attributes atts)
	{
		// Every attribute goes through the same steps. It first tries a plain int. If that fails
		// and the text ends in "pt", the suffix is stripped, the rest is trimmed, parsed and
		// multiplied by 20; if that fails too, the value is logged and 0 is kept. For example, "3"
		// gives 3 and "3 pt" gives 60. "x" gives 0 with no log because it lacks the suffix, while
		// "xpt" gives 0 and is logged.
		String year;
		year = atts.getValue("year");
		if (year != null)
		{
			int i = 0;
			try
			{
				i = Integer.parseInt(year);
			}
			catch (NumberFormatException ex)
			{
				if (year.endsWith("pt"))
				{
					year = year.substring(0, year.length() - 2).trim();
					try
					{
						i = Integer.parseInt(year) * 20;
					}
					catch (NumberFormatException ex2)
					{
						// The message re-reads the raw value from atts, because year now holds the
						// stripped text.
						m_Log.error("Can't process Year : " + atts.getValue("year"));
					}
				}
			}
			// The setter runs whenever the attribute exists, even if both parses failed, so a
			// malformed value stores 0 rather than leaving the field untouched.
			m_Timestamp.setYear(i);
		}
		String month;
		month = atts.getValue("month");
		if (month != null)
		{
			int i = 0;
			try
			{
				i = Integer.parseInt(month);
			}
			catch (NumberFormatException ex)
			{
				if (month.endsWith("pt"))
				{
					month = month.substring(0, month.length() - 2).trim();
					try
					{
						i = Integer.parseInt(month) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process Month : " + atts.getValue("month"));
					}
				}
			}
			m_Timestamp.setMonth(i);
		}
		String day;
		day = atts.getValue("day");
		if (day != null)
		{
			int i = 0;
			try
			{
				i = Integer.parseInt(day);
			}
			catch (NumberFormatException ex)
			{
				if (day.endsWith("pt"))
				{
					day = day.substring(0, day.length() - 2).trim();
					try
					{
						i = Integer.parseInt(day) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process Day : " + atts.getValue("day"));
					}
				}
			}
			m_Timestamp.setDay(i);
		}
		String hour;
		hour = atts.getValue("hour");
		if (hour != null)
		{
			int i = 0;
			try
			{
				i = Integer.parseInt(hour);
			}
			catch (NumberFormatException ex)
			{
				if (hour.endsWith("pt"))
				{
					hour = hour.substring(0, hour.length() - 2).trim();
					try
					{
						i = Integer.parseInt(hour) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process Hour : " + atts.getValue("hour"));
					}
				}
			}
			m_Timestamp.setHour(i);
		}
		String minute;
		minute = atts.getValue("minute");
		if (minute != null)
		{
			int i = 0;
			try
			{
				i = Integer.parseInt(minute);
			}
			catch (NumberFormatException ex)
			{
				if (minute.endsWith("pt"))
				{
					minute = minute.substring(0, minute.length() - 2).trim();
					try
					{
						i = Integer.parseInt(minute) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process Minute : " + atts.getValue("minute"));
					}
				}
			}
			m_Timestamp.setMinute(i);
		}
		String second;
		second = atts.getValue("second");
		if (second != null)
		{
			int i = 0;
			try
			{
				i = Integer.parseInt(second);
			}
			catch (NumberFormatException ex)
			{
				if (second.endsWith("pt"))
				{
					second = second.substring(0, second.length() - 2).trim();
					try
					{
						i = Integer.parseInt(second) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process Second : " + atts.getValue("second"));
					}
				}
			}
			m_Timestamp.setSecond(i);
		}
		// Base attribute handling runs only after all six fields have been set.
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}

	protected Timestamp m_Timestamp;
	private String m_Tag;
}
