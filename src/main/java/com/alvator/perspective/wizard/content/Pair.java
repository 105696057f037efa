/*
 * Pairs a data-source Parameter with an editable string value; the pair's name is the parameter's
 * name, and pairs sort by that name.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.data2.Parameter;

/** File: Pair.java
 *  Desc: A simple value pair
 */
public class Pair
	implements Comparable<Pair>
{
	public Pair(Parameter parameter)
	{
		this.parameter = parameter;
		// The value starts as null; ParameterModel fills it in after construction.
		this.value = null;
	}
	
	public String getName()
	{
		return parameter.getName();
	}
	
	public String getValue()
	{
		return value;
	}
	
// ======================================================================
//  Comparable
// ======================================================================
	public int compareTo(Pair other)
	{
		// Case-sensitive String order; throws NullPointerException if either name is null.
		return getName().compareTo(other.getName());
	}
	
// ======================================================================
// Fields
// ======================================================================
	public Parameter parameter;
	public String value;
}
