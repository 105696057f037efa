package com.alvator.data2.datasource.jdbc;

/**
 * A known JDBC driver: a display name, the driver class and a sample URL to fill in.
 */
public class JDBCDriver {

	public JDBCDriver(String name, String cls, String url) {
		this.name = name;
		this.cls = cls;
		this.url = url;
	}

	@Override
	public String toString() {
		return name;
	}

	public final String name;
	public final String cls;
	public final String url;
}
