package com.alvator.data2.grouping;

import com.alvator.data2.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The ways records can be grouped on a field, and the group value each gives for a field value.
 * <ul>
 * <li>"None": no groups; "All": one group; "Each Value": a group per value.</li>
 * <li>Numbers: "Range" puts values in bands of the width given as group data.</li>
 * <li>Text: "First Letter"; "Prefix" (group data: length); "Substring" (group data:
 * "start,end", 0 based, end excluded).</li>
 * <li>Dates and times: "Year", "Quarter", "Month", "Week", "Day", "Hour", "Minute", "Second"
 * truncate the value to the start of its period, counting periods in steps of the interval given
 * as group data; "Day of Week" (1 Sunday to 7), "Day of Month" and "Day of Year" give numbers.</li>
 * </ul>
 */
public final class GrouperFactory {

	/** Gives the group value of a field value; records with equal group values form a group. */
	public interface Grouper {
		public Object getGroupValue(Object value);
	}

	private static final String[] COMMON = { "None", "All", "Each Value" };
	private static final String[] NUMBER = { "Range" };
	private static final String[] TEXT = { "First Letter", "Prefix", "Substring" };
	private static final String[] TIME = { "Hour", "Minute", "Second" };
	private static final String[] DATE = { "Year", "Quarter", "Month", "Week", "Day", "Day of Week",
		"Day of Month", "Day of Year" };

	/** Every group-on name. */
	public static String[] getGroupOnNames() {
		List<String> ret = new ArrayList<String>();
		ret.addAll(Arrays.asList(COMMON));
		ret.addAll(Arrays.asList(NUMBER));
		ret.addAll(Arrays.asList(TEXT));
		ret.addAll(Arrays.asList(DATE));
		ret.addAll(Arrays.asList(TIME));
		return ret.toArray(new String[ret.size()]);
	}

	/** The group-on names that apply to fields of the type. */
	public static String[] getGroupOnNames(DataType type) {
		List<String> ret = new ArrayList<String>(Arrays.asList(COMMON));
		if (type != null) {
			if (type.isNumeric()) {
				ret.addAll(Arrays.asList(NUMBER));
			} else if (DataType.STRING.equals(type)) {
				ret.addAll(Arrays.asList(TEXT));
			} else if (DataType.DATE.equals(type)) {
				ret.addAll(Arrays.asList(DATE));
			} else if (DataType.TIME.equals(type)) {
				ret.addAll(Arrays.asList(TIME));
			} else if (DataType.TIMESTAMP.equals(type)) {
				ret.addAll(Arrays.asList(DATE));
				ret.addAll(Arrays.asList(TIME));
			}
		}
		return ret.toArray(new String[ret.size()]);
	}

	/** The type of the group values for a field of the given type. */
	public static DataType getGroupType(String groupOn, DataType type) {
		if ("All".equals(groupOn) || "First Letter".equals(groupOn) || "Prefix".equals(groupOn)
				|| "Substring".equals(groupOn)) {
			return DataType.STRING;
		}
		if ("Day of Week".equals(groupOn) || "Day of Month".equals(groupOn)
				|| "Day of Year".equals(groupOn)) {
			return DataType.LONG;
		}
		return type;
	}

	/**
	 * The grouper for the group-on name, or null for "None" or an unknown name, meaning no groups.
	 */
	public static Grouper getGrouper(String groupOn, String groupData, DataType type) {
		if (groupOn == null || "None".equals(groupOn)) {
			return null;
		}
		if ("All".equals(groupOn)) {
			return new Grouper() {
				public Object getGroupValue(Object value) {
					return "All";
				}
			};
		}
		if ("Each Value".equals(groupOn)) {
			return new Grouper() {
				public Object getGroupValue(Object value) {
					return value;
				}
			};
		}
		if ("Range".equals(groupOn)) {
			return new RangeGrouper(toDouble(groupData, 1), DataType.LONG.equals(type));
		}
		if ("First Letter".equals(groupOn)) {
			return new SubstringGrouper(0, 1);
		}
		if ("Prefix".equals(groupOn)) {
			return new SubstringGrouper(0, toInt(groupData, 1));
		}
		if ("Substring".equals(groupOn)) {
			int start = 0;
			int end = Integer.MAX_VALUE;
			if (groupData != null) {
				String[] parts = groupData.split(",");
				start = toInt(parts[0], 0);
				if (parts.length > 1) {
					end = toInt(parts[1], Integer.MAX_VALUE);
				}
			}
			return new SubstringGrouper(start, end);
		}
		int field = calendarField(groupOn);
		if (field >= 0) {
			return new DateGrouper(groupOn, field, Math.max(1, toInt(groupData, 1)));
		}
		return null;
	}

	private static int calendarField(String groupOn) {
		if ("Year".equals(groupOn)) {
			return Calendar.YEAR;
		} else if ("Quarter".equals(groupOn) || "Month".equals(groupOn)) {
			return Calendar.MONTH;
		} else if ("Week".equals(groupOn)) {
			return Calendar.WEEK_OF_YEAR;
		} else if ("Day".equals(groupOn)) {
			return Calendar.DAY_OF_MONTH;
		} else if ("Hour".equals(groupOn)) {
			return Calendar.HOUR_OF_DAY;
		} else if ("Minute".equals(groupOn)) {
			return Calendar.MINUTE;
		} else if ("Second".equals(groupOn)) {
			return Calendar.SECOND;
		} else if ("Day of Week".equals(groupOn)) {
			return Calendar.DAY_OF_WEEK;
		} else if ("Day of Month".equals(groupOn)) {
			return Calendar.DAY_OF_MONTH;
		} else if ("Day of Year".equals(groupOn)) {
			return Calendar.DAY_OF_YEAR;
		}
		return -1;
	}

	private static int toInt(String s, int dflt) {
		try {
			return (s == null || s.trim().length() == 0) ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException ex) {
			return dflt;
		}
	}

	private static double toDouble(String s, double dflt) {
		try {
			double ret = (s == null || s.trim().length() == 0) ? dflt : Double.parseDouble(s.trim());
			return (ret > 0) ? ret : dflt;
		} catch (NumberFormatException ex) {
			return dflt;
		}
	}

	/** Bands of a fixed width: the group value is the start of the value's band. */
	private static class RangeGrouper implements Grouper {

		RangeGrouper(double width, boolean isLong) {
			m_Width = width;
			m_IsLong = isLong;
		}

		public Object getGroupValue(Object value) {
			if (!(value instanceof Number)) {
				return null;
			}
			double d = ((Number) value).doubleValue();
			double start = Math.floor(d / m_Width) * m_Width;
			java.math.BigDecimal exact = null;
			if (!Double.isNaN(d) && !Double.isInfinite(d)) {
				java.math.BigDecimal w = java.math.BigDecimal.valueOf(m_Width);
				java.math.BigDecimal v = (value instanceof java.math.BigDecimal)
					? (java.math.BigDecimal) value : java.math.BigDecimal.valueOf(d);
				exact = v.divide(w, 0, java.math.RoundingMode.FLOOR).multiply(w);
				start = exact.doubleValue();
			}
			if (m_IsLong) {
				return Long.valueOf((long) start);
			}
			if (value instanceof java.math.BigDecimal) {
				return (exact != null) ? exact : java.math.BigDecimal.valueOf(start);
			}
			return Double.valueOf(start);
		}

		private final double m_Width;
		private final boolean m_IsLong;
	}

	/** Part of the text of the value. */
	private static class SubstringGrouper implements Grouper {

		SubstringGrouper(int start, int end) {
			m_Start = Math.max(0, start);
			m_End = end;
		}

		public Object getGroupValue(Object value) {
			if (value == null) {
				return null;
			}
			String s = value.toString();
			int start = Math.min(m_Start, s.length());
			int end = Math.max(start, Math.min(m_End, s.length()));
			return s.substring(start, end);
		}

		private final int m_Start;
		private final int m_End;
	}

	/** Truncation to a period, or the number of the day in a week, month or year. */
	private static class DateGrouper implements Grouper {

		DateGrouper(String groupOn, int field, int interval) {
			m_GroupOn = groupOn;
			m_Field = field;
			m_Interval = "Quarter".equals(groupOn) ? 3 * interval : interval;
		}

		public Object getGroupValue(Object value) {
			if (!(value instanceof Date)) {
				return null;
			}
			Calendar c = Calendar.getInstance();
			c.setTime((Date) value);
			if (m_GroupOn.startsWith("Day of ")) {
				return Long.valueOf(c.get(m_Field));
			}
			int[] smaller = { Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE,
				Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.MONTH };
			for (int f : smaller) {
				if (f == m_Field) {
					break;
				}
				if (f == Calendar.DAY_OF_MONTH && m_Field == Calendar.WEEK_OF_YEAR) {
					c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
					break;
				}
				c.set(f, c.getActualMinimum(f));
			}
			if (m_Interval > 1) {
				int v = c.get(m_Field) - c.getActualMinimum(m_Field);
				c.set(m_Field, c.getActualMinimum(m_Field) + (v / m_Interval) * m_Interval);
			}
			return c.getTime();
		}

		private final String m_GroupOn;
		private final int m_Field;
		private final int m_Interval;
	}

	private GrouperFactory() {
	}
}
