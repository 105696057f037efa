package com.alvator.report2.data.function;

/**
 * The aggregate given for a field that cannot be found: every value is null.
 */
public class Null extends Function {

	public Null() {
		super();
	}

	public Object getValueOverAll() {
		return null;
	}

	public Object getValueOverGroup() {
		return null;
	}

	public Object getRunningValueOverAll() {
		return null;
	}

	public Object getRunningValueOverGroup() {
		return null;
	}
}
