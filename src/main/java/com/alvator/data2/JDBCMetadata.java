package com.alvator.data2;

import com.alvator.data2.attributes.ForeignKey;
import com.alvator.data2.attributes.Nullable;
import com.alvator.data2.attributes.PrimaryKey;
import com.alvator.data2.datasource.jdbc.JDBCConnector;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Describes the tables of a database as a ds:metadata document: a ds:table element (catalog,
 * schema, name, type) per table or view, holding a ds:column element (name, type as a
 * java.sql.Types code, type-name, size, default) per column, with PrimaryKey, ForeignKey and
 * Nullable ds:attribute children.
 */
public final class JDBCMetadata {

	private static final String[] TABLE_TYPES = { "TABLE", "VIEW" };

	/** Every table with its columns. */
	public static Document getMetadata(JDBCConnector conn) throws DataException {
		return build(conn, null, true);
	}

	/** Every table, without columns. */
	public static Document getTableMetadata(JDBCConnector conn) throws DataException {
		return build(conn, null, false);
	}

	/** One table with its columns. */
	public static Document getColumnMetadata(JDBCConnector conn, String catalog, String schema,
			String table) throws DataException {
		TableIdentifier ti = new TableIdentifier();
		ti.catalog = catalog;
		ti.schema = schema;
		ti.table = table;
		return build(conn, ti, true);
	}

	private static Document build(JDBCConnector conn, TableIdentifier only, boolean columns)
			throws DataException {
		Connection c = conn.getConnection();
		try {
			DatabaseMetaData md = c.getMetaData();
			Element root = new Element("metadata", Data2Constants.NS_DATASOURCE);
			String quote = md.getIdentifierQuoteString();
			if (quote != null) {
				root.setAttribute("identifier-quote-string", quote);
			}
			ResultSet rs = (only == null)
				? md.getTables(null, null, null, TABLE_TYPES)
				: md.getTables(only.catalog, only.schema, only.table, TABLE_TYPES);
			try {
				while (rs.next()) {
					TableIdentifier ti = new TableIdentifier();
					ti.catalog = rs.getString("TABLE_CAT");
					ti.schema = rs.getString("TABLE_SCHEM");
					ti.table = rs.getString("TABLE_NAME");
					ti.type = rs.getString("TABLE_TYPE");
					Element t = new Element("table", Data2Constants.NS_DATASOURCE);
					setAttribute(t, "catalog", ti.catalog);
					setAttribute(t, "schema", ti.schema);
					setAttribute(t, "name", ti.table);
					setAttribute(t, "type", ti.type);
					if (columns) {
						addColumns(md, ti, t);
					}
					root.addContent(t);
				}
			} finally {
				rs.close();
			}
			return new Document(root);
		} catch (SQLException ex) {
			throw new DataException("Can't read database metadata: " + ex.getMessage(), ex);
		} finally {
			try {
				c.close();
			} catch (SQLException ex) {
				// the metadata is read already
			}
		}
	}

	private static void addColumns(DatabaseMetaData md, TableIdentifier ti, Element table)
			throws SQLException {
		ResultSet rs = md.getColumns(ti.catalog, ti.schema, ti.table, null);
		try {
			while (rs.next()) {
				String name = rs.getString("COLUMN_NAME");
				Element col = new Element("column", Data2Constants.NS_DATASOURCE);
				col.setAttribute("name", name);
				col.setAttribute("type", String.valueOf(rs.getInt("DATA_TYPE")));
				setAttribute(col, "type-name", rs.getString("TYPE_NAME"));
				col.setAttribute("size", String.valueOf(rs.getInt("COLUMN_SIZE")));
				setAttribute(col, "default", rs.getString("COLUMN_DEF"));
				boolean nullable = rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
				col.addContent(new Nullable(nullable).getElement());
				table.addContent(col);
			}
		} finally {
			rs.close();
		}
		ResultSet pk = md.getPrimaryKeys(ti.catalog, ti.schema, ti.table);
		try {
			while (pk.next()) {
				Element col = findColumn(table, pk.getString("COLUMN_NAME"));
				if (col != null) {
					col.addContent(new PrimaryKey(pk.getInt("KEY_SEQ"), pk.getString("PK_NAME")).getElement());
				}
			}
		} finally {
			pk.close();
		}
		ResultSet fk = md.getImportedKeys(ti.catalog, ti.schema, ti.table);
		try {
			while (fk.next()) {
				Element col = findColumn(table, fk.getString("FKCOLUMN_NAME"));
				if (col != null) {
					Element a = new ForeignKey().getElement();
					a.setAttribute("table", fk.getString("PKTABLE_NAME"));
					a.setAttribute("column", fk.getString("PKCOLUMN_NAME"));
					setAttribute(a, "constraint-name", fk.getString("FK_NAME"));
					a.setAttribute("update-rule", String.valueOf(fk.getInt("UPDATE_RULE")));
					a.setAttribute("delete-rule", String.valueOf(fk.getInt("DELETE_RULE")));
					col.addContent(a);
				}
			}
		} finally {
			fk.close();
		}
	}

	private static Element findColumn(Element table, String name) {
		for (Element col : table.getChildren("column", Data2Constants.NS_DATASOURCE)) {
			if (col.getAttributeValue("name").equals(name)) {
				return col;
			}
		}
		return null;
	}

	private static void setAttribute(Element e, String name, String value) {
		if (value != null) {
			e.setAttribute(name, value);
		}
	}

	private JDBCMetadata() {
	}
}
