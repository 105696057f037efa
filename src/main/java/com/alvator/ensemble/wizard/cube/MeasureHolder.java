/*
 * Holds a measure's name, function and pattern as plain mutable values. The no-argument
 * constructor leaves all three null until the setters run.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.ensemble.cube.IMeasure;

public class MeasureHolder implements IMeasure {

	private String m_Name;
	private String m_Function;
	private String m_Pattern;

	public MeasureHolder() {
	}

	public MeasureHolder(String name, String fn, String pattern) {
		m_Name = name;
		m_Function = fn;
		m_Pattern = pattern;
	}

	public String getName() {
		return m_Name;
	}

	public String getFunction() {
		return m_Function;
	}

	public String getPattern() {
		return m_Pattern;
	}

	public void setName(String name) {
		this.m_Name = name;
	}

	public void setFunction(String fn) {
		this.m_Function = fn;
	}

	public void setPattern(String pattern) {
		this.m_Pattern = pattern;
	}
}
