package com.alvator.data2.output.sql;

/**
 * The SQL dialects a JDBC data store can write tables in.
 */
public final class Dialect {

	private static final String[] NAMES = { "DB2", "Derby", "H2", "HSQLDB", "MySQL", "Oracle",
		"PostgreSQL", "SQL Server", "SQLite" };

	/** The dialect names, sorted. */
	public static String[] getNames() {
		return NAMES.clone();
	}

	private Dialect() {
	}
}
