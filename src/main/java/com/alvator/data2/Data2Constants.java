package com.alvator.data2;

import org.jdom2.Namespace;

/**
 * Constants shared by the data source XML formats.
 */
public final class Data2Constants {

	/** Namespace of every ds: element (datasource, schema, column, attribute, record, field). */
	public static final Namespace NS_DATASOURCE =
		Namespace.getNamespace("ds", "http://www.alvator.com/DataSource");

	private Data2Constants() {
	}
}
