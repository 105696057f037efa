package com.alvator.data2.datasource.filter;

/**
 * The kinds of filter test. Each has a name, which is also the type of the filters built for it.
 */
public final class When {

	public static final When NONE = new When("");
	public static final When EQUALS = new When("Equals");
	public static final When NOT_EQUALS = new When("Not Equals");
	public static final When LESS_THAN = new When("Less Than");
	public static final When NOT_LESS_THAN = new When("Not Less Than");
	public static final When MORE_THAN = new When("More Than");
	public static final When NOT_MORE_THAN = new When("Not More Than");
	public static final When IN_RANGE = new When("In Range");
	public static final When NOT_IN_RANGE = new When("Not In Range");
	public static final When MATCHES = new When("Matches");
	public static final When NOT_MATCHES = new When("Not Matches");
	public static final When NULL = new When("Null");
	public static final When NOT_NULL = new When("Not Null");
	public static final When IN_DATASET = new When("In DataSet");
	public static final When NOT_IN_DATASET = new When("Not In DataSet");
	public static final When SCRIPT = new When("Script");
	public static final When NOT_SCRIPT = new When("Not Script");

	private static final When[] ALL = { NONE, EQUALS, NOT_EQUALS, LESS_THAN, NOT_LESS_THAN,
		MORE_THAN, NOT_MORE_THAN, IN_RANGE, NOT_IN_RANGE, MATCHES, NOT_MATCHES, NULL, NOT_NULL,
		IN_DATASET, NOT_IN_DATASET, SCRIPT, NOT_SCRIPT };

	private When(String name) {
		m_Name = name;
	}

	public String getName() {
		return m_Name;
	}

	/** Every kind, NONE first. */
	public static When[] getAll() {
		return ALL.clone();
	}

	/**
	 * The kind with the given name, ignoring case; "Not Equal" is read as "Not Equals". An unknown
	 * or null name gives NONE.
	 */
	public static When getInstance(String name) {
		if (name == null) {
			return NONE;
		}
		String test = name.trim();
		if ("Not Equal".equalsIgnoreCase(test)) {
			return NOT_EQUALS;
		}
		for (When w : ALL) {
			if (w.m_Name.equalsIgnoreCase(test)) {
				return w;
			}
		}
		return NONE;
	}

	@Override
	public String toString() {
		return m_Name;
	}

	private final String m_Name;
}
