package com.alvator.data2;

/**
 * Identifies a database table or view by catalog, schema and name. Fields may be null where the
 * database has no such level. Equal identifiers have equal fields.
 */
public class TableIdentifier {

	/** Kind of object, such as "TABLE" or "VIEW". */
	public String type;

	public String catalog;

	public String schema;

	public String table;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TableIdentifier)) {
			return false;
		}
		TableIdentifier ti = (TableIdentifier) o;
		return same(type, ti.type) && same(catalog, ti.catalog) && same(schema, ti.schema)
			&& same(table, ti.table);
	}

	private static boolean same(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int ret = 17;
		for (String s : new String[] { type, catalog, schema, table }) {
			ret = ret * 31 + ((s == null) ? 0 : s.hashCode());
		}
		return ret;
	}

	/** catalog.schema.table, leaving out levels that are not set. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { catalog, schema, table }) {
			if (s != null && s.length() > 0) {
				if (sb.length() > 0) {
					sb.append('.');
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}
}
