/*
 * DateEx provides static date helpers. diff measures the gap between two dates in a chosen unit,
 * add shifts a date by an amount of a unit, and the field getters read one calendar field each
 * through getTimeField. add and getTimeField share one static calendar and are synchronized on the
 * class, so that setting the time and reading it happen as one step. diff makes its own calendars
 * instead. All three return a message string for a non-date argument and null for a null one
 * rather than throwing.
 */
package com.alvator.report2.data.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date and Time builtins.
 *
 */
public final class DateEx {
		
	/**
	 * <p>Diff two Dates. Date1 must be older than date2 otherwise a negative value is returned.</p>
	 * <p>Scope could be one of the following:</p>
	 * <table>
	 * 		<tr><td>Value</td><td>Description</td></tr>
	 * 		<tr><td>S</td><td>Milliseconds</td></tr><tr><td>s</td><td>Seconds</td></tr>
	 * 		<tr><td>m</td><td>Minutes</td></tr><tr><td>H</td><td>Hour</td></tr>
	 *		<tr><td>d</td><td>Day</td></tr><tr><td>M</td><td>Month</td></tr>
	 * 		<tr><td>y</td><td>Year</td></tr>
	 * </table>
	 */
	public static Object diff( Object date1, Object date2, String scope ){
		if ( (date1 instanceof Date || date1 instanceof java.sql.Date)
			 && (date2 instanceof Date || date2 instanceof java.sql.Date) ) {
			// The result is negative when date2 is earlier. The S, s, m and H scopes divide it
			// with truncation toward zero, so -90000 ms in minutes gives -1.
			long resultTime = ((Date)date2).getTime() - ((Date)date1).getTime();
			if ( scope.equals("S") )
				return new Long(resultTime);
			else if ( scope.equals("s") ){
				return new Long(resultTime/1000L);
				
			} else if ( scope.equals("m") ){
				return new Long(resultTime/60000L);
				
			} else if ( scope.equals("H") ){
				return new Long(resultTime/3600000L);

			} else if ( scope.equals("d") ){
				//
				// Diff days = (days in each year between the two years)
				//             + (day of year date2) - (day of year date1)
				//
				GregorianCalendar c = new GregorianCalendar();
				// d holds the days in the whole years between the two years. Added to the
				// day-of-year difference, this counts calendar days, not 24-hour periods. For Dec
				// 31 2023 (day 365) to Jan 1 2024 (day 1), d is 365 and the result is (1-365)+365
				// = 1.
				long d = 0;
				
				c.setTime((Date)date1);
				long d1 = c.get(Calendar.DAY_OF_YEAR);
				int y1 = c.get(Calendar.YEAR);
				
				c.setTime((Date)date2);
				long d2 = c.get(Calendar.DAY_OF_YEAR);
				int y2 = c.get(Calendar.YEAR);
				
				if ( y2 > y1 )
					for ( int i = y1; i < y2; i++ )
						d += (c.isLeapYear(i))?366:365;
				else if ( y1 > y2 ){
					for ( int i = y2; i < y1; i++ )
						d += (c.isLeapYear(i))?366:365;
					// When date2's year is earlier, the same year lengths are summed and negated.
					// For Jan 1 2024 to Dec 31 2023, d is -365 and the result is (365-1)-365 = -1.
					d = d*-1;
				}
					
				return new Long((d2-d1)+d);
				
			} else if ( scope.equals("M") ) {
				//
				// Difference in months
				// Diff months = ( (dif years in months + month date2) - (month date1) )
				Calendar c = new GregorianCalendar();
				// Each year between adds 12 months. For Nov 2023 (MONTH 10) to Feb 2024 (MONTH 1),
				// m is 12 and the result is 1-10+12 = 3, whatever the days of the month.
				int m = 0;
				
				c.setTime((Date)date1);
				long m1 = c.get(Calendar.MONTH);
				int y1 = c.get(Calendar.YEAR);
				
				c.setTime((Date)date2);
				long m2 = c.get(Calendar.MONTH);
				int y2 = c.get(Calendar.YEAR);
				
				if ( y2 > y1 )
					for ( int i = y1; i < y2; i++ )
						m += 12;
				else if ( y1 > y2 ){
					for ( int i = y2; i < y1; i++ )
						m += 12;
					m = m*-1;
				}

				return new Long((m2-m1)+m);

			} else if ( scope.equals("y") ) {
				Calendar c = new GregorianCalendar();
				
				c.setTime((Date)date1);
				long y1 = c.get(Calendar.YEAR);
				
				c.setTime((Date)date2);
				long y2 = c.get(Calendar.YEAR);
				
				// Only the year numbers are compared, so Dec 31 to the following Jan 1 gives 1.
				return new Long((y2-y1));
			}
		} else if ( date1 != null && date2 != null ){
			return "Wrong data type for parameters.";
		} else {
			return null;
		}
		// Reached when both arguments are dates but the scope matches none of the letters.
		return "Wrong data type for parameters.";
	}

	/**
	 * <p>Add/Subtract time to date. Date is found in 'date1', the amount in 'value'
	 * and the unit in 'interval'.</p>
	 * <p>Interval could be one of the following:</p>
	 * <table>
	 * 		<tr><td>Value</td><td>Description</td></tr>
	 * 		<tr><td>S</td><td>Milliseconds</td></tr><tr><td>s</td><td>Seconds</td></tr>
	 * 		<tr><td>m</td><td>Minutes</td></tr><tr><td>H</td><td>Hour</td></tr>
	 *		<tr><td>d</td><td>Day</td></tr><tr><td>M</td><td>Month</td></tr>
	 * 		<tr><td>y</td><td>Year</td></tr>
	 * </table>
	 */
	public static synchronized Object add( Object date1, int value, String interval ){
		if ( date1 instanceof Date || date1 instanceof java.sql.Date ) {
			// Setting and then moving the shared calendar must not interleave with another thread,
			// so the method is synchronized.
			m_Calendar.setTime((Date)date1);
			if ( interval.equals("S") )
				m_Calendar.add(Calendar.MILLISECOND,value);
			else if ( interval.equals("s") ){
				m_Calendar.add(Calendar.SECOND,value);
			} else if ( interval.equals("m") ){
				m_Calendar.add(Calendar.MINUTE,value);
			} else if ( interval.equals("H") ){
				m_Calendar.add(Calendar.HOUR,value);
			} else if ( interval.equals("d") ){
				m_Calendar.add(Calendar.DAY_OF_MONTH,value);
			} else if ( interval.equals("M") ) {
				m_Calendar.add(Calendar.MONTH,value);
			} else if ( interval.equals("y") ) {
				m_Calendar.add(Calendar.YEAR,value);
			} else {
				// An unknown interval returns the argument itself, not a new Date.
				return date1;
			}
			return m_Calendar.getTime();
		} else if ( date1 != null ){
			return "Wrong data type for parameters.";
		} else {
			return null;
		}
	}

	public static Object year( Object value ){
		return getTimeField(value, Calendar.YEAR);
	}

	public static Object quarter( Object value ){
		Object m = month(value);
		if ( m == null )
			return null;
		// The month value is 1-based here, so May (5) gives quarter 2. Any value outside 1 to 9
		// falls through to 4.
		int i = ((Number)m).intValue();

		if ( i >= 1 && i <= 3 )
			return 1;
		else if ( i >= 4 && i <= 6 )
			return 2;
		else if ( i >= 7 && i <= 9 )
			return 3;

		return 4;
	}

	public static Object month( Object value ){
		Object rtnvalue = getTimeField(value, Calendar.MONTH);

		// Calendar.MONTH counts from 0, so January's 0 becomes 1. Only an Integer is shifted; the
		// error string and null pass through unchanged.
		if ( rtnvalue instanceof Integer )
			return Integer.valueOf(((Integer)rtnvalue).intValue() + 1);
		else
			return rtnvalue;
	}

	public static Object weekOfYear( Object value ){
		return getTimeField(value, Calendar.WEEK_OF_YEAR);
	}

	public static Object weekOfMonth( Object value ){
		return getTimeField(value, Calendar.WEEK_OF_MONTH);
	}

	public static Object dayOfYear( Object value ){
		return getTimeField(value, Calendar.DAY_OF_YEAR);
	}

	public static Object dayOfMonth( Object value ){
		return getTimeField(value, Calendar.DAY_OF_MONTH);
	}

	public static Object dayOfWeek( Object value ){
		// The values are the Calendar constants, from Sunday = 1 to Saturday = 7.
		return getTimeField(value, Calendar.DAY_OF_WEEK);
	}

	public static Object hourOfDay( Object value ){
		return getTimeField(value, Calendar.HOUR_OF_DAY);
	}

	public static Object hour( Object value ){
		// HOUR is the 12-hour field (0 to 11), so 15:00 gives 3. hourOfDay gives 15 for the same
		// time.
		return getTimeField(value, Calendar.HOUR);
	}

	public static Object minute( Object value ){
		return getTimeField(value, Calendar.MINUTE);
	}

	public static Object second( Object value ){
		return getTimeField(value, Calendar.SECOND);
	}

	public static Object millisecond( Object value ){
		return getTimeField(value, Calendar.MILLISECOND);
	}

	/**
	 * Get current date and time.
	 */
	public static Object now(){
		return new Date();
	}

	/**
	*	Extract <code>fieldconstant</code> from date.
	*	@param value date
	*	@param fieldconstant field to be extracted
	*/
	public static synchronized Object getTimeField( Object value, int fieldconstant ){
		if ( value instanceof Date || value instanceof java.sql.Date ) {
			m_Calendar.setTime((Date)value);
			// The int field value is autoboxed to an Integer.
			return m_Calendar.get(fieldconstant);
		} else if ( value != null ){
			return "Wrong data type for parameters.";
		} else {
			return null;
		}
	}

	/**
	 * The calendar is built with the default time zone and locale, so every field is read in that
	 * zone.
	 */
	private static Calendar m_Calendar = new GregorianCalendar();
}
