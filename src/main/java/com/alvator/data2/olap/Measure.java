package com.alvator.data2.olap;

import com.alvator.data2.DataType;
import com.alvator.data2.function.Function;

/**
 * A function applied to a field of the cube for each cell, with the pattern its column headings
 * are built from (empty for the function's result name).
 */
public class Measure {

	/** A measure whose field type is not known; its result type is the function's for numbers. */
	public Measure(String name, int index, Function fn, String columnNamePattern) {
		this(name, index, null, fn, columnNamePattern);
	}

	public Measure(String name, int index, DataType type, Function fn, String columnNamePattern) {
		m_Name = name;
		m_Index = index;
		m_Type = type;
		m_Function = fn;
		m_ColumnNamePattern = columnNamePattern;
	}

	/** The name of the measured field. */
	public String getName() {
		return m_Name;
	}

	/** The position of the measured field in the cube's schema. */
	public int getIndex() {
		return m_Index;
	}

	public Function getFunction() {
		return m_Function;
	}

	public String getColumnNamePattern() {
		return m_ColumnNamePattern;
	}

	/** The name of the function's result for the field, such as "Sum of Amount". */
	public String getResultName() {
		String ret = null;
		try {
			ret = m_Function.getResultName(m_Name);
		} catch (RuntimeException ex) {
			// no translation available
		}
		return (ret == null || ret.length() == 0) ? m_Function.getName() + " of " + m_Name : ret;
	}

	/** The type of the function's result for input of the given type. */
	public DataType getResultType(DataType in) {
		return m_Function.getResultType(in);
	}

	/** The type of the function's result for the measured field. */
	public DataType getResultType() {
		return m_Function.getResultType((m_Type == null) ? CubeHelper.CUBE_DATA_TYPE : m_Type);
	}

	@Override
	public String toString() {
		return getResultName();
	}

	private final String m_Name;
	private final int m_Index;
	private final DataType m_Type;
	private final Function m_Function;
	private final String m_ColumnNamePattern;
}
