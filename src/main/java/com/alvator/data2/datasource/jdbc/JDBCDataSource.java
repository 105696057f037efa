package com.alvator.data2.datasource.jdbc;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the rows of an SQL query. "${name}" references in the query become statement parameters
 * (never text pasted into the SQL); a type hint of "int"/"integer"/"long", "number"/"double" or
 * "date" binds the value with that type, anything else as text.
 */
public class JDBCDataSource extends FileBasedDataSource {

	public static final String TYPE = "JDBC";

	public JDBCDataSource() {
	}

	@Override
	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		if (changed(m_Name, name)) {
			m_Name = name;
			setDirty(true);
		}
	}

	@Override
	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String desc) {
		if (changed(m_Description, desc)) {
			m_Description = desc;
			setDirty(true);
		}
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public JDBCConnector getConnector() {
		return m_Connector;
	}

	public void setConnector(JDBCConnector connector) {
		m_Connector = connector;
		setDirty(true);
	}

	public String getSQL() {
		return m_SQL;
	}

	public void setSQL(String sql) {
		if (changed(m_SQL, sql)) {
			m_SQL = sql;
			setDirty(true);
		}
	}

	/** The schema set, or else the one read from the result of the last push. */
	@Override
	public DataSchema getSchema() {
		return (m_Schema != null) ? m_Schema : m_Inferred;
	}

	public void setSchema(DataSchema schema) {
		if (changed(m_Schema, schema)) {
			m_Schema = schema;
			setDirty(true);
		}
	}

	/** The references of the query and of a driver connector's URL and user. */
	@Override
	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		if (m_Connector instanceof JDBCConnector.Driver) {
			JDBCConnector.Driver d = (JDBCConnector.Driver) m_Connector;
			map.extractParameters(d.url);
			map.extractParameters(d.user);
		}
		map.extractParameters(m_SQL);
		return map.getParameters();
	}

	/**
	 * Runs the query and pushes a record per row, converted to the schema's column types. Without
	 * a schema, one is taken from the result's metadata.
	 */
	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		Connection c = connect(cxt);
		try {
			PreparedStatement ps = prepare(c, cxt);
			try {
				ResultSet rs = ps.executeQuery();
				try {
					DataSchema schema = m_Schema;
					if (schema == null) {
						schema = schemaOf(rs.getMetaData());
						m_Inferred = schema;
					}
					int count = Math.min(schema.getColumnCount(), rs.getMetaData().getColumnCount());
					dl.startData(this);
					try {
						boolean more = true;
						while (more && rs.next()) {
							Object[] data = new Object[schema.getColumnCount()];
							for (int i = 0; i < count; i++) {
								data[i] = read(rs, i + 1, schema, i);
							}
							more = dl.processRecord(new DataRecord(schema, data));
							if (cxt != null) {
								cxt.throb();
							}
						}
					} finally {
						dl.endData(this);
					}
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			throw new DataException("Error reading " + getName() + ": " + ex.getMessage(), ex);
		} finally {
			close(c);
		}
	}

	/** The schema of the query's result, read from its metadata. */
	public DataSchema inferSchema(PushContext cxt) throws DataException {
		Connection c = connect(cxt);
		try {
			PreparedStatement ps = prepare(c, cxt);
			try {
				ps.setMaxRows(1);
				ResultSet rs = ps.executeQuery();
				try {
					return schemaOf(rs.getMetaData());
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			throw new DataException("Error reading metadata of " + getName() + ": " + ex.getMessage(), ex);
		} finally {
			close(c);
		}
	}

	/** The column type for a java.sql.Types code. */
	public static DataType getDataTypeFromJDBC(int sqlType) {
		switch (sqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return DataType.STRING;
		case Types.BIT:
		case Types.BOOLEAN:
			return DataType.BOOLEAN;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return DataType.LONG;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return DataType.DOUBLE;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return DataType.DECIMAL;
		case Types.DATE:
			return DataType.DATE;
		case Types.TIME:
			return DataType.TIME;
		case Types.TIMESTAMP:
			return DataType.TIMESTAMP;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return DataType.BYTE_ARRAY;
		default:
			return DataType.UNKNOWN;
		}
	}

	private Connection connect(PushContext cxt) throws DataException {
		if (m_Connector == null) {
			throw new DataException("No database connection defined for " + getName());
		}
		JDBCConnector conn = m_Connector;
		if (cxt != null && conn instanceof JDBCConnector.Driver) {
			// connection settings may refer to parameters as well
			JDBCConnector.Driver d = (JDBCConnector.Driver) conn;
			JDBCConnector.Driver copy = new JDBCConnector.Driver();
			copy.driver = d.driver;
			copy.url = cxt.substitute(d.url);
			copy.user = cxt.substitute(d.user);
			copy.pass = d.pass;
			copy.properties = d.properties;
			conn = copy;
		}
		return conn.getConnection();
	}

	/** The query with each reference replaced by '?', and the values bound in order. */
	private PreparedStatement prepare(Connection c, PushContext cxt) throws SQLException, DataException {
		if (m_SQL == null || m_SQL.trim().length() == 0) {
			throw new DataException("No query defined for " + getName());
		}
		StringBuilder sql = new StringBuilder();
		List<String> refs = new ArrayList<String>();
		int pos = 0;
		while (true) {
			int start = m_SQL.indexOf("${", pos);
			int end = (start < 0) ? -1 : m_SQL.indexOf('}', start + 2);
			if (end < 0) {
				break;
			}
			sql.append(m_SQL, pos, start).append('?');
			refs.add(m_SQL.substring(start, end + 1));
			pos = end + 1;
		}
		sql.append(m_SQL.substring(pos));
		PreparedStatement ps = c.prepareStatement(sql.toString());
		for (int i = 0; i < refs.size(); i++) {
			String ref = refs.get(i);
			String value = (cxt == null) ? ArgumentMap.getDefaultString(ref) : cxt.substitute(ref);
			if (value != null && value.equals(ref)) {
				value = null; // unresolved
			}
			bind(ps, i + 1, typeOf(ref), value);
		}
		return ps;
	}

	private static String typeOf(String ref) {
		List<Parameter> params = ArgumentMap.extractListofParameters(ref);
		return params.isEmpty() ? "" : params.get(0).getType().trim().toLowerCase();
	}

	private static void bind(PreparedStatement ps, int idx, String type, String value)
			throws SQLException, DataException {
		if (value == null) {
			ps.setNull(idx, Types.VARCHAR);
			return;
		}
		try {
			if ("int".equals(type) || "integer".equals(type) || "long".equals(type)) {
				ps.setLong(idx, Long.parseLong(value.trim()));
			} else if ("number".equals(type) || "double".equals(type)) {
				ps.setDouble(idx, Double.parseDouble(value.trim()));
			} else if (type.startsWith("date")) {
				ps.setDate(idx, java.sql.Date.valueOf(value.trim()));
			} else {
				ps.setString(idx, value);
			}
		} catch (IllegalArgumentException ex) {
			throw new DataException("Parameter " + idx + " is not a " + type + ": " + value, ex);
		}
	}

	private static DataSchema schemaOf(ResultSetMetaData md) throws SQLException {
		SchemaBuilder sb = new SchemaBuilder(false);
		for (int i = 1; i <= md.getColumnCount(); i++) {
			sb.add(md.getColumnLabel(i), getDataTypeFromJDBC(md.getColumnType(i)), new DataAttributes());
		}
		return sb.getSchema();
	}

	private static Object read(ResultSet rs, int col, DataSchema schema, int idx)
			throws SQLException, DataException {
		DataType type = schema.getColumnType(idx);
		Object ret;
		switch (type.getTypeId()) {
		case 3:
			ret = rs.getBoolean(col);
			break;
		case 4: {
			java.sql.Date d = rs.getDate(col);
			ret = (d == null) ? null : new Date(d.getTime());
			break;
		}
		case 6:
			ret = rs.getDouble(col);
			break;
		case 8:
			ret = rs.getLong(col);
			break;
		case 12: {
			java.sql.Time t = rs.getTime(col);
			ret = (t == null) ? null : new Date(t.getTime());
			break;
		}
		case 13: {
			java.sql.Timestamp t = rs.getTimestamp(col);
			ret = (t == null) ? null : new Date(t.getTime());
			break;
		}
		case 17:
			ret = rs.getBytes(col);
			break;
		case 18:
			ret = rs.getBigDecimal(col);
			break;
		case 2:
			ret = rs.getString(col);
			break;
		default:
			ret = rs.getObject(col);
			break;
		}
		return rs.wasNull() ? null : ret;
	}

	private static void close(Connection c) {
		try {
			c.close();
		} catch (SQLException ex) {
			// the data has been read
		}
	}

	private static boolean changed(Object o1, Object o2) {
		return (o1 == null) ? o2 != null : !o1.equals(o2);
	}

	private String m_Name;
	private String m_Description;
	private JDBCConnector m_Connector;
	private String m_SQL;
	private DataSchema m_Schema;
	private DataSchema m_Inferred;
}
