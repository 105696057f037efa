package com.alvator.report2.data.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * A number of conversion operations.
 *
 */
public class Conversion {
	
	/**
	 * One formatter is shared by every toDate call, and each call replaces its pattern. The time
	 * zone is read once, when the class loads, so later changes to the JVM default zone do not
	 * reach it.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat();
	static {
		formatter.setTimeZone(TimeZone.getDefault());
	}

	/**
	 * Returns -1 for anything that is not a byte[], null included.
	 */
	public static int sizeOfArray(Object value){
		if(value instanceof byte[]) return ((byte[])value).length;
		else return -1;
	}

	/**
	 * Returns the <code>boolean</code> value Represented by the specified object.
	 */
	public static boolean toboolean( Object value ) {
		// Only a Boolean is accepted; any other type fails the cast.
		return ((Boolean)value).booleanValue();
	}
	
	/**
	 * Returns the <code>short</code> value Represented by the specified object.
	 */
	public static short toshort( Object value ) {
		// This narrows silently; for example, 70000 becomes 4464, which is 70000 - 65536.
		return ((Number)value).shortValue();
	}
	
	/**
	 * Returns the <code>int</code> value represented by the specified object.
	 */
	public static int toint( Object value ) {
		return ((Number)value).intValue();
	}
	
	/**
	 * Returns the <code>long</code> value represented by the specified object.
	 */
	public static long tolong( Object value ) {
		return ((Number)value).longValue();
	}
	
	/**
	 * Returns the <code>float</code> value represented by the specified object.
	 */
	public static float tofloat( Object value ) {
		return ((Number)value).floatValue();
	}

	/**
	 * Returns the <code>double</code> value represented by the specified object.
	 */
	public static double todouble( Object value ) {
        // Numeric strings and char arrays are parsed, and a malformed one throws
        // NumberFormatException. Other types log a warning and give 0.
        if ( value instanceof Number ) {
		    return ((Number)value).doubleValue();
        } else if ( value instanceof String ) {
		    return Double.parseDouble((String)value);
        } else if ( value instanceof char[] ){
            char[] c = (char[])value;
            return Double.parseDouble(new String(c));
        } else {
            m_Log.warn("Expected a Number, got " + value + " of type " + (value == null ? "null" : value.getClass().getName()));
            return 0;
        }
	}

	/**
	 * Returns string holding the representation of the specified <code>long</code>
	 * as an unsigned integer in base 16.
	 */
	public static String toHexString(Object value) {
		// Negative values print as two's complement, so -1 becomes "ffffffffffffffff".
		return Long.toHexString(((Number)value).longValue());
	}

	/**
	 * Returns string holding the representation of the specified <code>long</code>
	 * as an unsigned integer in base 2.
	 */
	public static String toBinaryString(Object value) {
		return Long.toBinaryString(((Number)value).longValue());
	}

	/**
	 * Returns string holding the representation of the specified <code>long</code>
	 * as an unsigned integer in base 8.
	 */
	public static String toOctalString(Object value) {
		return Long.toOctalString(((Number)value).longValue());
	}

	/**
	 * Converts date string to <code>java.util.Date</code> instance.
	 */
	public static Date toDate( String d, String pattern ) {
		// Parsing is lenient and ignores trailing text. Only a ParseException yields null.
		try {
			synchronized (formatter) {
				formatter.applyPattern(pattern);
				return formatter.parse(d);
			}
		} catch (ParseException e){
			return null;
		}
	}


	public static Short toShort( short value ) {
		return value;
	}

	public static Integer toInteger( int value ) {
		return value;
	}

	public static Long toLong( long value ) {
		return value;
	}

	public static Float toFloat( float value ) {
		return new Float(value);
	}

	public static Double toDouble( double value ) {
		return new Double(value);
	}


	private static Logger m_Log = Logger.getLogger(Conversion.class);
}
