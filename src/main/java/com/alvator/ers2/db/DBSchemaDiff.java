/*
 * Describes one difference between an expected and an actual database schema. It holds a type, a
 * location, and the expected and real values as strings. The location names the catalog, schema,
 * table and column, and renders them as a dotted path. Every field can be changed after
 * construction.
 */
package com.alvator.ers2.db;

import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;

public class DBSchemaDiff {

	/**
	 * The type is a plain string and is not checked against the constants below.
	 */
	public DBSchemaDiff(String type, Location location, String expectedValue, String realValue) {
		super();
		this.m_Type = type;
		this.m_Location = location;
		this.m_ExpectedValue = expectedValue;
		this.m_RealValue = realValue;
	}
	
	public String getType() {
		return m_Type;
	}
	public void setType(String type) {
		this.m_Type = type;
	}
	public String getExpectedValue() {
		return m_ExpectedValue;
	}
	public void setExpectedValue(String expectedValue) {
		this.m_ExpectedValue = expectedValue;
	}
	public String getRealValue() {
		return m_RealValue;
	}
	public void setRealValue(String realValue) {
		this.m_RealValue = realValue;
	}
	public Location getLocation() {
		return m_Location;
	}
	public void setLocation(Location location) {
		this.m_Location = location;
	}

	public static class Location {
		/**
		 * The parts start as empty strings, so a location with none set renders as "".
		 */
		private String m_Catalog = "";
		private String m_Schema = "";
		private String m_TableName = "";
		private String m_ColumnName = "";
		
		/**
		 * Adds each non-empty part followed by a dot, then trims the final dot. For example,
		 * schema APP, table T and column C with an empty catalog gives APP. T. C. and then
		 * APP.T.C.
		 */
		@Override
		public String toString() {
			StrBuffer sb = new StrBuffer();
			if (StringUtil.notEmpty(m_Catalog)) {
				sb.append(m_Catalog);
				sb.append(".");
			}
			if (StringUtil.notEmpty(m_Schema)) {
				sb.append(m_Schema);
				sb.append(".");
			}
			if (StringUtil.notEmpty(m_TableName)) {
				sb.append(m_TableName);
				sb.append(".");
			}
			if (StringUtil.notEmpty(m_ColumnName)) {
				sb.append(m_ColumnName);
				sb.append(".");
			}
			// Skipping the trim on an empty buffer avoids a substring with a negative end index.
			if (sb.length() > 0) {
				return sb.toString().substring(0, sb.length() - 1);
			}
			return "";
		}
		
		public String getCatalog() {
			return m_Catalog;
		}
		public void setCatalog(String catalog) {
			this.m_Catalog = catalog;
		}
		public String getSchema() {
			return m_Schema;
		}
		public void setSchema(String schema) {
			this.m_Schema = schema;
		}
		public String getTableName() {
			return m_TableName;
		}
		public void setTableName(String tableName) {
			this.m_TableName = tableName;
		}
		public String getColumnName() {
			return m_ColumnName;
		}
		public void setColumnName(String columnName) {
			this.m_ColumnName = columnName;
		}
	}
	
	/**
	 * These constants are the type names defined for differences; each one's value is its own
	 * name.
	 */
	public static final String TABLE_ADDED = "TABLE_ADDED";
	public static final String TABLE_REMOVED = "TABLE_REMOVED";
	
	public static final String PRIMARY_KEY_CHANGED = "PRIMARY_KEY_CHANGED";
	
	public static final String FOREIGN_KEY_CHANGED = "FOREIGN_KEY_CHANGED";
	public static final String FOREIGN_KEY_ADDED = "FOREIGN_KEY_ADDED";
	public static final String FOREIGN_KEY_REMOVED = "FOREIGN_KEY_REMOVED";
	
	public static final String COLUMN_ADDED = "COLUMN_ADDED";
	public static final String COLUMN_REMOVED = "COLUMN_REMOVED";
	public static final String COLUMN_TYPE_CHANGED = "COLUMN_TYPE_CHANGED";
	public static final String COLUMN_SIZE_CHANGED = "COLUMN_SIZE_CHANGED";
	public static final String COLUMN_NULLABLE_CHANGED = "COLUMN_NULLABLE_CHANGED";
	public static final String COLUMN_DEFAULT_CHANGED = "COLUMN_DEFAULT_CHANGED";
	
	public static final String CONSTRAINT_NAME_CHANGED = "CONSTRAINT_NAME_CHANGED";
	private String m_Type;
	private Location m_Location;
	private String m_ExpectedValue;
	private String m_RealValue;
	
}
