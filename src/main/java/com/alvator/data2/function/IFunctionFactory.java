package com.alvator.data2.function;

import com.alvator.data2.DataType;

/**
 * Supplies functions by name for a data type.
 */
public interface IFunctionFactory {

	/**
	 * A new function with the given name suited to the data type, or null if there is none.
	 */
	public Function getFunction(DataType type, String name);

	/** One function of each name offered for charts and fields. */
	public Function[] getAll();

	/** The functions offered for cube measures. */
	public Function[] getAllCube();

	/** The functions offered where a function reduces a set of records. */
	public Function[] getAllWithRecord();

	/** The functions offered to users of the query interface. */
	public Function[] getUserFunctions();
}
