package com.alvator.report2.data.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number functions like rounding and currency formatting.
 */
public class NumberEx {

	/**
	 * Round towards positive infinity
	 */
	public static final String ROUND_CEILING = "r-c";
	
	/**
	 * Round towards negative infinity
	 */
	public static final String ROUND_FLOOR = "r-f";
	
	/**
	 * Round towards the nearest neighbor unless both neighbors are equidistant, in which case round up.
	 */
	public static final String ROUND_HALF_UP = "r-h-u";
	
	/**
	 * Round towards the nearest neighbor unless both neighbors are equidistant, in which case round down.
	 */
	public static final String ROUND_HALF_DOWN = "r-h-d";
	
	/**
	 * Round towards the nearest neighbor unless both neighbors are equidistant, in which case round towards the even neighbor.
	 */
	public static final String ROUND_HALF_EVEN = "r-h-e";
	
	/**
	 * Round away from zero.
	 */
	public static final String ROUND_UP = "r-u";
	
	private static int roundType(String type){
		
		// A null or unknown code maps to ROUND_UNNECESSARY. With that mode, setScale throws
		// whenever digits would be lost.
		if ( ROUND_CEILING.equals(type) ) return BigDecimal.ROUND_CEILING;
		else if ( ROUND_FLOOR.equals(type) ) return BigDecimal.ROUND_FLOOR;
		else if ( ROUND_HALF_UP.equals(type) ) return BigDecimal.ROUND_HALF_UP;
		else if ( ROUND_HALF_DOWN.equals(type) ) return BigDecimal.ROUND_HALF_DOWN;
		else if ( ROUND_HALF_EVEN.equals(type) ) return BigDecimal.ROUND_HALF_EVEN;
		else if ( ROUND_UP.equals(type) ) return BigDecimal.ROUND_UP;
		else return BigDecimal.ROUND_UNNECESSARY;
	}

	/**
	 * Rounds the decimal string to the given number of decimal places and returns it as a string.
	 */
	public static String roundString( String val, int decimal, String type ){
		// A non-numeric string throws NumberFormatException here, before the try.
		BigDecimal bd = new BigDecimal(val);
		
		try {
			// If rounding fails, the error is printed and the unrounded value is kept. For
			// example, "1.25" with scale 1 and an unknown code gives "1.25", while "r-h-e" gives
			// "1.2".
			bd = bd.setScale(decimal, roundType(type));
		} catch (Exception e){
			System.err.println(e);
		}
		
		return bd.toString();
	}
	
	public static double round( String val, int decimal, String type ){
		BigDecimal bd = new BigDecimal(val);
		
		try {
			bd = bd.setScale(decimal, roundType(type));
		} catch (Exception e){
			System.err.println(e);
		}
		
		// The rounded decimal may not be exact as a double; 0.1 is one example.
		return bd.doubleValue();
	}

	public static synchronized String currency(double val){
		// The shared format keeps the last minimum and maximum set, so each overload sets
		// them again.
		m_LocalCurrency.setMinimumFractionDigits(2);
		m_LocalCurrency.setMaximumFractionDigits(2);
		return m_LocalCurrency.format(val);
	}

	public static String currency(double val, int decimal, Locale l){
		NumberFormat nf = NumberFormat.getCurrencyInstance(l);
		nf.setMinimumFractionDigits(decimal);
		nf.setMaximumFractionDigits(decimal);
		return nf.format(val);
	}

	public static synchronized String currency(double val, int decimal){
		m_LocalCurrency.setMinimumFractionDigits(decimal);
		m_LocalCurrency.setMaximumFractionDigits(decimal);
		return m_LocalCurrency.format(val);
	}
	
	private static NumberFormat m_LocalCurrency = NumberFormat.getCurrencyInstance();
}
