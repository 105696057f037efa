package com.alvator.report2.data.util;

import com.alvator.data2.Data;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.GroupNode;

import org.apache.log4j.Logger;

/**
 * Mathematical functions.
 *
 */
public final class MathEx {
	/**
	 * Returns the aritmetic average of the specified field in the data supplied.
	 */
	public static Object average( Data data, String fieldname ){
		DataTable dt = data.getDataTable();
		if ( dt != null ){
				
			// The group set on the data limits the rows that are aggregated.
			GroupNode group = data.getGroup();
			DataSchema schema = dt.getSchema();
			int idx = schema.getColumnIndex(fieldname);
			
			// A negative index means the field is not in the schema. A warning is logged and null
			// is returned.
			if ( idx >= 0 )
				return dt.average( group, idx );
			else
				m_Log.warn("Average: Field not found: " + fieldname);
		} else
			m_Log.warn("Average only supported for DataTable");
		return null;
	}

	/**
	 * Returns the number of rows in the data supplied.
	 */
	public static Object count( Data data ){
		DataTable dt = data.getDataTable();
		if ( dt != null ){
			GroupNode group = data.getGroup();
			// Start and stop are both inclusive; for example, start 3 and stop 7 gives 5 rows. No
			// field is involved.
			return Integer.valueOf(group.getStop() - group.getStart() + 1);
		} else 
			m_Log.warn("Count only supported for DataTable");
		return null;
	}

	/**
	 * Returns the max value of the specified field in the data supplied.
	 */
	public static Object max( Data data, String fieldname ){
		DataTable dt = data.getDataTable();
		if ( dt != null ){
			GroupNode group = data.getGroup();
			DataSchema schema = dt.getSchema();
			int idx = schema.getColumnIndex(fieldname);
			
			if ( idx >= 0 )
				return dt.max( group, idx );
			else
				m_Log.warn("Max: Field not found: " + fieldname);
		} else 
			m_Log.warn("Max only supported for DataTable");
		return null;
	}

	/**
	 * Returns the min value of the specified field in the data supplied.
	 */
	public static Object min( Data data, String fieldname ){
		DataTable dt = data.getDataTable();
		if ( dt != null ){
			GroupNode group = data.getGroup();
			DataSchema schema = dt.getSchema();
			int idx = schema.getColumnIndex(fieldname);
			
			if ( idx >= 0 )
				return dt.min( group, idx );
			else
				m_Log.warn("Min: Field not found: " + fieldname);
		} else 
			m_Log.warn("Min only supported for DataTable");
		return null;
	}


	/**
	 * Returns the sum of the specified field in the data supplied.
	 */
	public static Object sum( Data data, String fieldname ){
		DataTable dt = data.getDataTable();
		if ( dt != null ){
			GroupNode group = data.getGroup();
			DataSchema schema = dt.getSchema();
			int idx = schema.getColumnIndex(fieldname);
			
			if ( idx >= 0 )
				return dt.sum( group, idx );
			else
				m_Log.warn("Sum: Field not found: " + fieldname);
		} else 
			m_Log.warn("Sum only supported for DataTable");
		return null;
	}

	/**
	 * Returns the standard deviation of the specified field in the data supplied.
	 */
	public static Object standardDeviation( Data data, String fieldname ){
		DataTable dt = data.getDataTable();
		if ( dt != null ){
			GroupNode group = data.getGroup();
			DataSchema schema = dt.getSchema();
			int idx = schema.getColumnIndex(fieldname);
			
			if ( idx >= 0 )
				return dt.standardDeviation( group, idx );
			else
				m_Log.warn("StandardDeviation: Field not found: " + fieldname);
		} else 
			m_Log.warn("StandardDeviation only supported for DataTable");
		return null;
	}

	/**
	 * Returns the variance of the specified field in the data supplied.
	 */
	public static Object var( Data data, String fieldname ){
		Object tmp = standardDeviation(data, fieldname);
		// The value is squared only when the standard deviation is a Double. Null or any other
		// result is returned as it is.
		if ( tmp != null && tmp instanceof Double )
			return new Double(Math.pow(((Double)tmp).doubleValue(), 2));
		else
			return tmp;
	}

	// Math functions
	
	/**
	 * Returns true if the value of the Number is NaN.
	 */
	public static boolean isNaN( Number value ){
		// Values are widened to double, so integer types always give false.
		return Double.isNaN(value.doubleValue());
	}

	/**
	 * Returns true if the float argument has the same value as NaN
	 */
	public static boolean isNaN( float value ){
		return Float.isNaN(value);
	}

	/**
	 * Returns true if the double argument has the same value as NaN
	 */
	public static boolean isNaN( double value ){
		return Double.isNaN(value);
	}

	/**
	 * Returns the double value that is closer than any other to e, the base of natural
	 * logarithms.
	 */
	public static double E() {
		// Digits past double precision round to the nearest double.
		return 2.718281828459045235360;
	}

	/**
	 * Returns the double value that is closer than any other to pi, the ratio of the
	 * circumference of a circle to its diameter.
	 */
	public static double PI() {
		return 3.1415926535897931 ;
	}

	/**
	 * Converts an angle measured in radians to an approximately equivalent angle meaured in
	 * degrees.
	 */
	public static double toDegrees(double radian) {
		// For example, PI() gives 180.
		return radian / (2 * PI()) * 360;
	}

	/**
	 * Converts an angle measured in degrees to an approximately equivalent angle
	 * measured in radians.
	 */
	public static double toRadians(double degree) {
		// For example, 180 gives PI().
		return degree / 360 * 2 * PI();
	}

	private static Logger m_Log = Logger.getLogger(MathEx.class);
}
