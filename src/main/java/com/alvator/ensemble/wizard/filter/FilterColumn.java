/*
 * Holds one schema column's filter settings. getData maps table columns 1–4 to name, type, when
 * and condition, and any other index gives null.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.data2.DataType;
import com.alvator.data2.datasource.filter.When;

public class FilterColumn
{
	public Object getData(int idx)
	{
		if(idx == 1) return name;
		if(idx == 2) return type;
		if(idx == 3) return when;
		if(idx == 4) return condition;
		return null;
	}
	
	public String name = "";
	public DataType type = DataType.UNKNOWN;
	public When when = When.NONE;
	public String condition = "";
}
