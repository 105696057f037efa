package com.alvator.data2.datasource.composite;

/**
 * The kinds of data store a data flow can write its result to.
 */
public final class DataStoreRegistry {

	private static final String[] NAMES = { "Binary", "CSV File", "Excel File", "JDBC",
		"JSON File", "Connection Pool", "XML File", "Custom Java DataStore", "Text File",
		"JDBC JNDI", "Google Spreadsheet" };

	/** The type ids of the data stores. */
	public static String[] getNames() {
		return NAMES.clone();
	}

	private DataStoreRegistry() {
	}
}
