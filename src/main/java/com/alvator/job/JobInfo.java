package com.alvator.job;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stores information about a job
 */
public class JobInfo implements IJobInfo {

	/**
	 * Entry class to store entries
	 */
	public static class Entry {

		/**
		 * Constructor for a new entry
		 * 
		 * @param value String value, cannot be null
		 */
		public Entry(String value) {
			m_Type  = TYPE_STRING;
			m_Value = value;
		}

		/**
		 * Constructor for a new entry
		 * 
		 * @param value Integer value, cannot be null
		 */
		public Entry(int value) {
			m_Type  = TYPE_INTEGER;
			// The int is boxed as Integer. getInteger and getLong cast by m_Type, so the type code
			// and the boxed class must always agree.
			m_Value = value;
		}

		/**
		 * Constructor for a new entry
		 * 
		 * @param value Long value, cannot be null
		 */
		public Entry(long value) {
			m_Type  = TYPE_LONG;
			m_Value = value;
		}

		/**
		 * Return the type of entry (TYPE_XXX)
		 * 
		 * @return int
		 */
		public int getType() {
			return(m_Type);
		}

		/**
		 * Return the name of the entry type (STRING, INTEGER or LONG)
		 * 
		 * @return String, or null for an unknown type
		 */
		public String getTypeString() {
			if (m_Type == TYPE_STRING) {
				return(STRING);
			}
			if (m_Type == TYPE_INTEGER) {
				return(INTEGER);
			}
			if (m_Type == TYPE_LONG) {
				return(LONG);
			}
			// Not reached through the constructors, which only set the three known codes.
			return(null);
		}

		/**
		 * Return reference to the value stored in the entry
		 * 
		 * @return Object
		 */
		public Object getValue() {
			return(m_Value);
		}
		/**
		 * Return the String stored value
		 * 
		 * @return String
		 */
		public String getString() {
			if (m_Type == TYPE_STRING) {
				return((String) m_Value);
			}
			// Numbers become decimal text, e.g. Integer 42 gives "42".
			return(String.valueOf(m_Value));
		}

		/**
		 * Return the Integer stored value
		 * 
		 * @return int
		 */
		public int getInteger() {
			if (m_Type == TYPE_INTEGER) {
				return((Integer) m_Value);
			}
			if (m_Type == TYPE_LONG)
				return(((Long) m_Value).intValue());
			// String entries are never parsed, so a stored "5" reads back as 0.
			return(0);
		}

		/**
		 * Return the Long stored value
		 * 
		 * @return long
		 */
		public long getLong() {
			if (m_Type == TYPE_LONG) {
				return((Long) m_Value);
			}
			if (m_Type == TYPE_INTEGER) {
				return(((Integer) m_Value).intValue());
			}
			return(0);
		}

		private int     m_Type;
		private Object  m_Value; 
	}

	public static final int    TYPE_STRING  = 1;
	public static final int    TYPE_INTEGER = 2;
	public static final int    TYPE_LONG    = 3;
	public static final String STRING  = "String";
	public static final String INTEGER = "Integer";
	public static final String LONG    = "Long";

	/**
	 * Constructor, build object with empty map
	 */
	public JobInfo() {
	}

	/**
	 * Stores a String metadata item.
	 * @param name       property name
	 * @param value      property value
	 */
	@Override
	public void setString(String name, String value) {
		// Any earlier entry under this name is replaced whatever its type. After setString("x",
		// "7"), getInteger("x") returns 0.
		setEntry(name, new Entry(value));
	}

	/**
	 * Stores a int metadata item.
	 * @param name       property name
	 * @param value      property value
	 */
	@Override
	public void setInteger(String name, int value) {
		setEntry(name, new Entry(value));
	}

	/**
	 * Stores a long metadata item.
	 * @param name       property name
	 * @param value      property value
	 */
	@Override
	public void setLong(String name, long value) {
		setEntry(name, new Entry(value));
	}

	/**
	 * Gets the value of a string property from the metadata log or
	 * returns null if not set.
	 * @param name  Property name to return
	 * @return the value of the metadata property or null if not set.
	 */
	@Override
	public String getString(String name) {
		Entry e = getEntry(name);
		if (e != null)
			return(e.getString());
		return(null);
	}

	/**
	 * Gets the value of a integer property from the metadata log or
	 * returns zero if not set.
	 * @param name  Property name to return
	 * @return the value of the metadata property or zero if not set.
	 */
	@Override
	public int getInteger(String name) {
		Entry e = getEntry(name);
		if (e != null)
			return(e.getInteger());
		return(0);
	}

	/**
	 * Gets the value of a long property from the metadata log or
	 * returns zero if not set.
	 * 
	 * @param name  Property name to return
	 * @return the value of the metadata property or zero if not set.
	 */
	@Override
	public long getLong(String name) {
		Entry e = getEntry(name);
		if (e != null)
			return(e.getLong());
		return(0);
	}

	/**
	 * @return list of all property names.
	 */
	@Override
	public String[] getPropertyNames() {
		Set<String> set = m_Entries.keySet();
		String[] ret = new String[set.size()];
		// TreeMap keeps keys sorted, so names come back in ascending order.
		set.toArray(ret);
		return(ret);
	}

	/**
	 * Gets the named metadata entry.
	 * @param name  Property name to return
	 * @return the metadata entry or null if not set.
	 */
	public Entry getEntry(String name) {
		return(m_Entries.get(name));
	}

	/**
	 * Stores a metadata item.
	 * @param name  property name
	 * @param e     Entry value
	 */
	public void setEntry(String name, Entry e) {
		// TreeMap with natural ordering throws NullPointerException for a null name. A null Entry
		// may be stored and reads as unset.
		m_Entries.put(name, e);
	}

	/**
	 * Returns an unmodifiable view of the entries in the this object.
	 * @return Map of entries
	 */
	public Map<String, Entry> getEntries() {
		// This is a live view, not a snapshot: later setEntry calls show through it.
		return(Collections.unmodifiableMap(m_Entries));
	}

	/**
	 * Returns a text form of the metadata from the log (for debug purposes).
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		Iterator<Map.Entry<String, Entry>> it = m_Entries.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Entry> entry = it.next();
			sb.append(entry.getKey());
			sb.append('=');
			Entry value = entry.getValue();
			// A null Entry is possible through setEntry.
			if (value != null) {
				sb.append(value.getString());
			} else {
				sb.append("null");
			}
			if (it.hasNext()) {
				sb.append(", ");
			}
		}
		sb.append(']');
		return sb.toString();
	}

	/**
	 * The map is not synchronized, so a JobInfo shared across threads needs external locking.
	 */
	private Map<String, Entry> m_Entries = new TreeMap<String, Entry>();
}
