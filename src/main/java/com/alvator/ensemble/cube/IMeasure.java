package com.alvator.ensemble.cube;

/**
 * The description of a cube measure: the measured field, the name of the function applied to it
 * and the pattern its column headings are built from.
 */
public interface IMeasure {

	public String getName();

	public String getFunction();

	public String getPattern();

	public void setName(String name);

	public void setFunction(String fn);

	public void setPattern(String pattern);
}
