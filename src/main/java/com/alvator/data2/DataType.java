package com.alvator.data2;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The type of a column. There is one instance per type; compare with == or equals.
 * Type ids: 0 Unknown, 2 String, 3 Boolean, 4 Date, 6 Double, 8 Long, 12 Time, 13 Timestamp,
 * 17 ByteArray, 18 Decimal.
 */
public final class DataType implements Serializable {

	public static final DataType UNKNOWN    = new DataType(0, "Unknown", false);
	public static final DataType STRING     = new DataType(2, "String", false);
	public static final DataType BOOLEAN    = new DataType(3, "Boolean", false);
	public static final DataType DATE       = new DataType(4, "Date", false);
	public static final DataType DOUBLE     = new DataType(6, "Double", true);
	public static final DataType LONG       = new DataType(8, "Long", true);
	public static final DataType TIME       = new DataType(12, "Time", false);
	public static final DataType TIMESTAMP  = new DataType(13, "Timestamp", false);
	public static final DataType BYTE_ARRAY = new DataType(17, "ByteArray", false);
	public static final DataType DECIMAL    = new DataType(18, "Decimal", true);

	private static final DataType[] ALL = { UNKNOWN, STRING, BOOLEAN, DATE, DOUBLE, LONG, TIME,
		TIMESTAMP, BYTE_ARRAY, DECIMAL };

	private DataType(int id, String name, boolean numeric) {
		m_Id = id;
		m_Name = name;
		m_Numeric = numeric;
	}

	/**
	 * The type with the given name, ignoring case. An unknown or null name gives UNKNOWN.
	 */
	public static DataType getInstance(String name) {
		if (name != null) {
			String test = name.trim();
			for (DataType dt : ALL) {
				if (dt.m_Name.equalsIgnoreCase(test)) {
					return dt;
				}
			}
		}
		return UNKNOWN;
	}

	/**
	 * The type with the given id. An unknown id gives UNKNOWN.
	 */
	public static DataType getInstance(int id) {
		for (DataType dt : ALL) {
			if (dt.m_Id == id) {
				return dt;
			}
		}
		return UNKNOWN;
	}

	public int getTypeId() {
		return m_Id;
	}

	public String getTypeName() {
		return m_Name;
	}

	/**
	 * The localised name, looked up as "DataType.&lt;name&gt;" in the ensemble strings. Falls back to
	 * the type name.
	 */
	public String getI18NName() {
		try {
			return ResourceBundle.getBundle("i18n.ensemble").getString("DataType." + m_Name);
		} catch (MissingResourceException ex) {
			return m_Name;
		}
	}

	/** True for DOUBLE, LONG and DECIMAL. */
	public boolean isNumeric() {
		return m_Numeric;
	}

	/**
	 * Orders two values of this type. null sorts before any value. Numbers, dates and booleans
	 * compare by value, other values of the same class by their natural order, and anything else
	 * by its text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare(Object o1, Object o2) {
		if (o1 == o2) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		if (o1 instanceof BigDecimal && o2 instanceof BigDecimal) {
			return ((BigDecimal) o1).compareTo((BigDecimal) o2);
		}
		if (o1 instanceof Number && o2 instanceof Number) {
			if (isIntegral(o1) && isIntegral(o2)) {
				long l1 = ((Number) o1).longValue();
				long l2 = ((Number) o2).longValue();
				return (l1 < l2) ? -1 : ((l1 == l2) ? 0 : 1);
			}
			return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
		}
		if (o1 instanceof Date && o2 instanceof Date) {
			long l1 = ((Date) o1).getTime();
			long l2 = ((Date) o2).getTime();
			return (l1 < l2) ? -1 : ((l1 == l2) ? 0 : 1);
		}
		if (o1 instanceof Boolean && o2 instanceof Boolean) {
			return ((Boolean) o1).compareTo((Boolean) o2);
		}
		if (o1 instanceof byte[] && o2 instanceof byte[]) {
			byte[] b1 = (byte[]) o1;
			byte[] b2 = (byte[]) o2;
			int len = Math.min(b1.length, b2.length);
			for (int i = 0; i < len; i++) {
				if (b1[i] != b2[i]) {
					return (b1[i] < b2[i]) ? -1 : 1;
				}
			}
			return b1.length - b2.length;
		}
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
			return ((Comparable) o1).compareTo(o2);
		}
		return o1.toString().compareTo(o2.toString());
	}

	private static boolean isIntegral(Object o) {
		return o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof DataType) && ((DataType) o).m_Id == m_Id;
	}

	@Override
	public int hashCode() {
		return m_Id;
	}

	@Override
	public String toString() {
		return m_Name;
	}

	private Object readResolve() throws ObjectStreamException {
		return getInstance(m_Id);
	}

	private final int m_Id;
	private final String m_Name;
	private final boolean m_Numeric;

	private static final long serialVersionUID = 1L;
}
