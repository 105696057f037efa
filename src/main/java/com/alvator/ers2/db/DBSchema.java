/*
 * Parses a JDOM description of database tables (table, column and attribute elements in the
 * Data2Constants.NS_DATASOURCE namespace) into an in-memory schema model and compares two such
 * models. DBSchema builds one Table per table element, and each Table builds its Columns. It then
 * gathers columns carrying PrimaryKey attributes into a DBPrimaryKey and groups columns carrying
 * ForeignKey attributes into one DBForeignKey per referenced table. DBSchema.diff pairs tables by
 * TableIdentifier and hands each pair to Table.diff, which walks columns, primary key and foreign
 * keys and collects DBSchemaDiff entries describing how this schema departs from the expected one.
 * The inner types are non-static, so they are created through a DBSchema instance and share its
 * hash helper.
 */
package com.alvator.ers2.db;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataAttribute;
import com.alvator.data2.TableIdentifier;
import com.alvator.data2.attributes.ForeignKey;
import com.alvator.data2.attributes.Nullable;
import com.alvator.data2.attributes.PrimaryKey;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;
import com.alvator.web.I18N;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the parsed tables in document order; equality is list equality, so the same tables in
 * another order make two schemas unequal.
 */
public final class DBSchema {
	private List<Table>						m_Tables;
	/**
	 * Prefix for the I18N.SERVER keys used by the toString methods; for example the suffix
	 * CONSTRAINT_TYPE becomes the key "Admin.Database.Schema.CONSTRAINT_TYPE".
	 */
	private static final String				I18N_PREFIX = "Admin.Database.Schema.";


	/**
	 * Only direct "table" children of the root in the NS_DATASOURCE namespace are read; elements
	 * in another namespace or nested deeper are ignored. Each table is parsed eagerly, so one
	 * malformed column, for example a non-numeric size, fails the whole construction.
	 */
	public DBSchema(final Document doc) {
		Element										root;
		List<Element> 								tables;

		root = doc.getRootElement();
		tables = root.getChildren("table",Data2Constants.NS_DATASOURCE);

		m_Tables = new ArrayList<Table>();
		for (Element table : tables) {
			m_Tables.add(new Table(table));
		}
	}

	/**
	 * @return the tables
	 */
	public List<Table> getTables() {
		return m_Tables;
	}

	/**
	 * Tables only in this schema become TABLE_ADDED with the name as new value, and tables only in
	 * expectedSchema become TABLE_REMOVED with the name as old value. Each table present in both
	 * contributes its Table.diff entries. In every DBSchemaDiff built here the expected side's
	 * text is the third argument and this side's the fourth. Table-level locations carry only
	 * catalog and schema, since the table name is the value itself.
	 */
	public List<DBSchemaDiff> diff(final DBSchema expectedSchema) {
		List<DBSchemaDiff>							result;
		Map<TableIdentifier,Table> 					expectedTables;
		Map<TableIdentifier,Table> 					myTables;
		List<TableIdentifier> 						matchingTables;
		Table 										myTable;
		Table 										expectedTable;

		if (expectedSchema == null) {
			throw new IllegalArgumentException("Expected schema is null.");
		}

		result = new ArrayList<DBSchemaDiff>();

		// find which schema objects are same, which are not.
		expectedTables = getTableIdentifiers(expectedSchema.getTables());
		// Tables are keyed by TableIdentifier's own equals and hashCode; two tables with equal
		// identifiers collapse to the later one.
		myTables = getTableIdentifiers(m_Tables);
		// Intersection of the two key sets, taken in HashMap key order, so the order of entries
		// between different tables is not fixed.
		matchingTables = new ArrayList<TableIdentifier>(myTables.keySet());
		matchingTables.retainAll(expectedTables.keySet());

		// to find which table is added and which is table is removed
		// use the above information
		for (TableIdentifier table : myTables.keySet()) {
			if (!matchingTables.contains(table)) {
				DBSchemaDiff.Location					diffLocation;

				diffLocation = new DBSchemaDiff.Location();
				diffLocation.setCatalog(table.catalog);
				diffLocation.setSchema(table.schema);
				result.add(new DBSchemaDiff("TABLE_ADDED",
						diffLocation,
						"",
						table.table));
			}
		}
		for (TableIdentifier table : expectedTables.keySet()) {
			if (!matchingTables.contains(table)) {
				DBSchemaDiff.Location					diffLocation;

				diffLocation = new DBSchemaDiff.Location();
				diffLocation.setCatalog(table.catalog);
				diffLocation.setSchema(table.schema);
				result.add(new DBSchemaDiff("TABLE_REMOVED",
						diffLocation,
						table.table,
						""));
			}
		}

		// compare two tables with same identifier then
		for (TableIdentifier table : matchingTables) {
			// Both lookups succeed because the identifier comes from the intersection of the two
			// key sets.
			myTable = myTables.get(table);
			expectedTable = expectedTables.get(table);
			result.addAll(myTable.diff(expectedTable));
		}

		return result;
	}

	@Override public boolean equals(final Object obj) {
		DBSchema									schema;

		if (obj == null) {
			return false;
		}

		if (!(obj instanceof DBSchema)){
			return false;
		}

		schema = (DBSchema)obj;
		// List.equals compares the Table elements pairwise and in order using Table.equals.
		return m_Tables.equals(schema.getTables());
	}

	public int hashCode() {
		// Uses the list's own hashCode, consistent with equals.
		return hash(m_Tables);
	}

	/**
	 * Indexes tables by identifier; on duplicate identifiers the later table replaces the earlier
	 * one.
	 */
	private Map<TableIdentifier,Table> getTableIdentifiers(final List<Table> tables) {
		Map<TableIdentifier,Table>					result;

		result = new HashMap<TableIdentifier,Table>();
		for (Table table : tables) {
			result.put(table.getIdentifer(), table);
		}
		return result;
	}

	/**
	 * One table element: its identifier, its columns in document order, and keys derived from the
	 * column attributes. Equality looks only at identifier and columns, from which the keys are
	 * built.
	 */
	public class Table {
		private TableIdentifier						m_Identifer;
		private List<Column>						m_Columns;

		private DBPrimaryKey						m_PrimaryKey;
		private HashMap<String,DBForeignKey>		m_ForeignKeys;

		/**
		 * The identifier must be set first, since DBPrimaryKey and DBForeignKey take the table
		 * name from it. Foreign-key columns are grouped only by the name of the table they
		 * reference, so every column pointing at the same table ends up in one DBForeignKey.
		 */
		public Table(final Element table) {
			List<Column> 							m_PrimaryKeyColumns;
			HashMap<String,List<Column>> 			m_ForeignKeyColumns;

			constructTableIdentifier(table);

			// parse the columns
			m_PrimaryKeyColumns = new ArrayList<Column>();
			m_ForeignKeyColumns = new HashMap<String,List<Column>>();

			m_Columns = new ArrayList<Column>();
			constructColumns(table,m_Columns,m_PrimaryKeyColumns,m_ForeignKeyColumns);

			// Built even when no column is a primary key; the key then has no columns and a null
			// constraint name. Throws IllegalArgumentException when StringUtil.isEmpty accepts the
			// table name.
			m_PrimaryKey = new DBPrimaryKey(m_Identifer.table,m_PrimaryKeyColumns);

			m_ForeignKeys = new HashMap<String,DBForeignKey>();
			Set<String> refTables = m_ForeignKeyColumns.keySet();
			// Each group list is non-empty, because detectForeignKeyColumn creates a list only
			// when adding its first column, so DBForeignKey's empty-list check cannot fire here.
			for (String refTable : refTables) {
				m_ForeignKeys.put(
						refTable ,
						new DBForeignKey(m_Identifer.table,m_ForeignKeyColumns.get(refTable))
				);
			}
		}

		public List<Column> getPrimaryKeyColumns() {
			return m_PrimaryKey.getColumns();
		}

		/**
		 * Looks up by referenced table name, the key used when grouping; an unknown name throws
		 * rather than returning null.
		 */
		public List<Column> getForeignKeyColumns(final String referencedTable) {
			DBForeignKey								fk;

			fk = m_ForeignKeys.get(referencedTable);
			if (fk == null) {
				throw new IllegalArgumentException("There is no foreign key referening table '" + referencedTable + "'.");
			}
			return fk.getColumns();
		}

		public DBPrimaryKey getPrimaryKey() {
			return m_PrimaryKey;
		}

		/**
		 * Same lookup as getForeignKeyColumns but returns the whole key; diffForeignKey passes
		 * only names taken from getForeignKeyReferredTables, so it does not throw there.
		 */
		public DBForeignKey getForeignKey(final String tableName) {
			DBForeignKey								result;

			result = m_ForeignKeys.get(tableName);
			if (result == null) {
				throw new IllegalArgumentException("There are no foreign keys refering to table '" + tableName + "'.");
			}
			return result;
		}

		/**
		 * @return the identifer
		 */
		public TableIdentifier getIdentifer() {
			return m_Identifer;
		}

		public List<Column> getColumns() {
			return m_Columns;
		}

		/**
		 * Returns the key set view of m_ForeignKeys itself; diffForeignKey copies it before
		 * intersecting, so the map is not altered.
		 */
		public Set<String> getForeignKeyReferredTables() {
			return m_ForeignKeys.keySet();
		}


		/**
		 * Throws unless both tables have equal identifiers. Entries come in a fixed order: column
		 * differences, then primary key, then foreign keys.
		 */
		public List<DBSchemaDiff> diff(final Table expectedTable) {
			List<DBSchemaDiff>							result;

			if (!getIdentifer().equals(expectedTable.getIdentifer())) {
				throw new IllegalArgumentException("Cannot diff two tables with different identifer (type, catalog, name, etc).");
			}

			result = new ArrayList<DBSchemaDiff>();
			diffColumns(expectedTable,result);
			diffPrimaryKey(expectedTable,result);
			diffForeignKey(expectedTable,result);
			return result;
		}

		public boolean equals(final Object obj) {
			Table 										tab;

			if (obj == null) {
				return false;
			}

			if (!(obj instanceof Table)) {
				return false;
			}

			tab = (Table)obj;

			// Column lists are compared in order, so the same columns in a different order make
			// two tables unequal.
			return  m_Identifer.equals(tab.getIdentifer()) &&
					m_Columns.equals(tab.getColumns());
		}

		public int hashCode() {
			// XOR of the hashes of the two parts equals compares, so equal tables hash equally.
			return hash(m_Identifer)^hash(m_Columns);
		}

		/**
		 * Name index used by diffColumns; with duplicate names the later column wins.
		 */
		private Map<String,Column> buildColumnMap(final List<Column> columns) {
			Map<String,Column>							result;

			result = new HashMap<String,Column>();
			for (Column col : columns) {
				result.put(col.getColumnName(), col);
			}
			return result;
		}

		/**
		 * Fills the three caller-supplied collections in one pass over the column elements,
		 * keeping document order in each; one column can land in all three.
		 */
		private void constructColumns(final Element table,
				final List<Column> columns,
				final List<Column> primaryKeyColumns,
				final HashMap<String,List<Column>> foreignKeyColumns) {
			List<Element>								columnElements;

			columnElements = table.getChildren("column",Data2Constants.NS_DATASOURCE);
			for (Element col : columnElements) {
				Column								column;

				column = new Column(col);

				// general columns
				columns.add(column);

				// primary key columns
				detectPrimaryKeyColumn(primaryKeyColumns,column);

				// foreign key columns
				detectForeignKeyColumn(foreignKeyColumns,column);
			}
		}


		/**
		 * Type is always "TABLE"; catalog, schema and name come from attributes and are null when
		 * absent, as JDOM's getAttributeValue returns.
		 */
		private void constructTableIdentifier(final Element table) {
			this.m_Identifer = new TableIdentifier();
			m_Identifer.type = "TABLE";
			m_Identifer.catalog =
				table.getAttributeValue("catalog");
			m_Identifer.schema =
				table.getAttributeValue("schema");
			m_Identifer.table =
				table.getAttributeValue("name");
		}

		/**
		 * Appends the column to the list of its ForeignKey's referenced table, creating the list
		 * on first use; columns without a ForeignKey are skipped. For example, columns a and b
		 * both referencing orders yield one entry orders -> [a, b].
		 */
		private void detectForeignKeyColumn(final HashMap<String,List<Column>> fkColumns,
				final Column column) {
			List<Column> 								fk;
			ForeignKey 									fkColumn;

			fkColumn = column.getForeignKey();
			if (fkColumn != null) {
				fk = fkColumns.get(fkColumn.getTable());
				if (fk == null) {
					fk = new ArrayList<Column>();
					fkColumns.put(fkColumn.getTable(), fk);
				}
				fk.add(column);
			}
		}

		/**
		 * A column joins the primary key solely because it carries a PrimaryKey attribute, so key
		 * column order is document order.
		 */
		private void detectPrimaryKeyColumn(final List<Column> pkColumns,
				final Column column) {
			PrimaryKey									pkColumn;

			pkColumn = column.getPrimaryKey();
			if (pkColumn != null) {
				pkColumns.add(column);
			}
		}

		/**
		 * Foreign keys are paired by referenced table name. Keys only here give FOREIGN_KEY_ADDED,
		 * keys only in expectedTable give FOREIGN_KEY_REMOVED, and paired keys that differ by
		 * DBForeignKey.equals give FOREIGN_KEY_CHANGED; each entry carries the full toString text
		 * of the key.
		 */
		private void diffForeignKey(final Table expectedTable,
				final List<DBSchemaDiff> result) {
			Set<String> 								expectedFKTables;
			Set<String> 								myFKTables;
			Set<String> 								commonTables;
			DBSchemaDiff.Location						diffLocation;

			expectedFKTables = expectedTable.getForeignKeyReferredTables();
			myFKTables = getForeignKeyReferredTables();

			// A fresh set, so retainAll leaves both tables' key set views untouched.
			commonTables = new HashSet<String>();
			commonTables.addAll(myFKTables);
			commonTables.retainAll(expectedFKTables);

			// One location shared by every entry this method adds; it names the table but no
			// column.
			diffLocation = new DBSchemaDiff.Location();
			diffLocation.setCatalog(m_Identifer.catalog);
			diffLocation.setSchema(m_Identifer.schema);
			diffLocation.setTableName(m_Identifer.table);

			// find which foreign keys are added
			for (String table : myFKTables) {
				if (!commonTables.contains(table)) {
					result.add(new DBSchemaDiff("FOREIGN_KEY_ADDED",
							diffLocation,
							"",
							getForeignKey(table).toString()
							));
				}
			}

			// find which foreign keys are removed
			for (String table : expectedFKTables) {
				if (!commonTables.contains(table)) {
					result.add(new DBSchemaDiff("FOREIGN_KEY_REMOVED",
							diffLocation,
							expectedTable.getForeignKey(table).toString(),
							""));
				}
			}

			// find which foreign keys are different
			for (String table : commonTables) {
				if (!getForeignKey(table).equals(expectedTable.getForeignKey(table))) {
					result.add(new DBSchemaDiff("FOREIGN_KEY_CHANGED",
						diffLocation,
						expectedTable.getForeignKey(table).toString(),
						getForeignKey(table).toString()));
				}
			}
		}


		/**
		 * Adds COLUMN_ADDED and COLUMN_REMOVED entries whose value is only the column name, plus,
		 * for paired columns, the attribute entries from Column.diff, whose location also names
		 * the column.
		 */
		private void diffColumns(final Table expectedTable,
				final List<DBSchemaDiff> result) {
			List<Column> 								expectedColumns;
			Map<String,Column> 							expectedColumnMap;
			Map<String,Column> 							myColumnMap;
			DBSchemaDiff.Location						diffLocation;
			int 										myColPos;
			int 										expectedColPos;
			Column 										myCol;
			Column 										expectedCol;

			expectedColumns = expectedTable.getColumns();

			// index both column lists by name
			expectedColumnMap = buildColumnMap(expectedTable.getColumns());
			myColumnMap = buildColumnMap(m_Columns);

			diffLocation = new DBSchemaDiff.Location();
			diffLocation.setCatalog(m_Identifer.catalog);
			diffLocation.setSchema(m_Identifer.schema);
			diffLocation.setTableName(m_Identifer.table);

			myColPos = 0;
			expectedColPos = 0;
			// Columns are paired by position, not looked up by name. While both lists last, a
			// matching name is compared and both sides advance. On a mismatch, a column of mine
			// that is not expected is reported added and my side advances; otherwise the expected
			// column is reported removed and the expected side advances. For example, mine
			// [id, note, name] against expected [id, name] gives: id compared, note added, name
			// compared. Reordered columns therefore show up as remove/add pairs.
			while (myColPos < m_Columns.size() &&
				expectedColPos < expectedColumns.size()) {
				String myColName = m_Columns.get(myColPos).getColumnName();
				String expectedColName = expectedColumns.get(expectedColPos).getColumnName();

				if (myColName.equals(expectedColName)) {
					// columns with the same name: compare their attributes
					myCol = myColumnMap.get(myColName);
					expectedCol = expectedColumnMap.get(expectedColName);
					// The identifier is passed so that Column.diff can name catalog, schema and
					// table in its own locations.
					result.addAll(myCol.diff(expectedCol,m_Identifer));

					++expectedColPos;
					++myColPos;
				}
				else if (!expectedColumnMap.containsKey(myColName)) {
					// my column is not expected at all: it counts as added
					result.add(new DBSchemaDiff("COLUMN_ADDED",
							diffLocation,
							"",
							myColName)
					);
					++myColPos;
				}
				else {
					// names differ: the expected column counts as removed
					result.add(new DBSchemaDiff("COLUMN_REMOVED",
							diffLocation,
							expectedColName,
							"")
					);
					++expectedColPos;
				}
			}

			// columns that are left should be either added or deleted
			// further comparision is not needed since they lack a pair
			for (; myColPos < m_Columns.size(); ++myColPos) {
				result.add(new DBSchemaDiff("COLUMN_ADDED",
					diffLocation,
					"",
					m_Columns.get(myColPos).getColumnName()));
			}

			for (; expectedColPos < expectedColumns.size(); ++expectedColPos) {
				result.add(new DBSchemaDiff("COLUMN_REMOVED",
					diffLocation,
					expectedColumns.get(expectedColPos).getColumnName(),
					""));
			}
		}

		/**
		 * Any difference by DBPrimaryKey.equals (table name, ordered column names, constraint
		 * name) yields a single PRIMARY_KEY_CHANGED entry. A side without key columns shows as an
		 * empty string, because DBPrimaryKey.toString returns "" then.
		 */
		private void diffPrimaryKey(final Table expectedTable,
				final List<DBSchemaDiff> result) {
			DBSchemaDiff.Location						diffLocation;

			if(!m_PrimaryKey.equals(expectedTable.getPrimaryKey())) {
				diffLocation = new DBSchemaDiff.Location();
				diffLocation.setCatalog(m_Identifer.catalog);
				diffLocation.setSchema(m_Identifer.schema);
				diffLocation.setTableName(m_Identifer.table);

				result.add(new DBSchemaDiff("PRIMARY_KEY_CHANGED",
						diffLocation,
						expectedTable.getPrimaryKey().toString(),
						m_PrimaryKey.toString()));
			}
		}
	}

	/**
	 * One column element: name, numeric type, type name, size, default value, and at most one each
	 * of ForeignKey, PrimaryKey and Nullable, each null when absent.
	 */
	public class Column {
		private String								m_ColumnName;
		private int									m_ColumnType;
		private int									m_ColumnSize;
		private String								m_ColumnTypeName;
		private String								m_DefaultValue;

		private ForeignKey							m_ForeignKey;
		private PrimaryKey							m_PrimaryKey;
		private Nullable							m_Nullable;

		/**
		 * The type and size attributes must be present and numeric, or Integer.parseInt throws
		 * NumberFormatException; name, type-name and default may be absent and stay null.
		 * Attributes for which newDataAttribute yields no ForeignKey, PrimaryKey or Nullable are
		 * ignored, and if one kind appears twice the later one wins.
		 */
		public Column(final Element column) {
			List<Element> 							attrs;
			DataAttribute 							da;

			m_ColumnName = column.getAttributeValue("name");
			m_ColumnType = Integer.parseInt(column.getAttributeValue("type"));
			m_ColumnTypeName = column.getAttributeValue("type-name");
			m_ColumnSize = Integer.parseInt(column.getAttributeValue("size"));
			m_DefaultValue = column.getAttributeValue("default");

			attrs = column.getChildren("attribute",Data2Constants.NS_DATASOURCE);
			for (Element attr : attrs) {
				da = DataAttribute.newDataAttribute(attr);
				if (da != null) {
					if (da instanceof ForeignKey) {
						m_ForeignKey = (ForeignKey)da;
					} else if (da instanceof PrimaryKey) {
						m_PrimaryKey = (PrimaryKey)da;
					} else if (da instanceof Nullable) {
						m_Nullable = (Nullable)da;
					}
				}
			}
		}

		/**
		 * @return the columnName
		 */
		public String getColumnName() {
			return m_ColumnName;
		}

		/**
		 * @return the columnType
		 */
		public int getColumnType() {
			return m_ColumnType;
		}

		/**
		 * @return the columnTypeName
		 */
		public String getColumnTypeName() {
			return m_ColumnTypeName;
		}

		/**
		 * @return the defaultValue
		 */
		public String getDefaultValue() {
			return m_DefaultValue;
		}

		/**
		 * @return the columnSize
		 */
		public int getColumnSize() {
			return m_ColumnSize;
		}


		/**
		 * @return the foreignKey
		 */
		public ForeignKey getForeignKey() {
			return m_ForeignKey;
		}

		/**
		 * @return the primaryKey
		 */
		public PrimaryKey getPrimaryKey() {
			return m_PrimaryKey;
		}

		/**
		 * @return the nullable
		 */
		public Nullable getNullable() {
			return m_Nullable;
		}

		/**
		 * Compares two columns of the same name, otherwise throws. Type name and size are checked
		 * separately, so VARCHAR(20) expected against TEXT(40) here yields both
		 * COLUMN_TYPE_CHANGED and COLUMN_SIZE_CHANGED, each with old "VARCHAR(20)" and new
		 * "TEXT(40)". The numeric type code and the key attributes are not compared here; keys are
		 * handled at table level.
		 */
		public List<DBSchemaDiff> diff(final Column expectedCol,
				final TableIdentifier table) {
			DBSchemaDiff.Location 						diffLocation;
			List<DBSchemaDiff>							result;

			if (!m_ColumnName.equals(expectedCol.getColumnName())) {
				throw new IllegalArgumentException("Cannot compare two columns with different names.");
			}

			diffLocation = new DBSchemaDiff.Location();
			diffLocation.setCatalog(table.catalog);
			diffLocation.setSchema(table.schema);
			diffLocation.setTableName(table.table);
			diffLocation.setColumnName(m_ColumnName);

			result = new ArrayList<DBSchemaDiff>();
			if (columnTypeChanged(expectedCol)) {
				result.add(new DBSchemaDiff("COLUMN_TYPE_CHANGED",
						diffLocation,
						getColumnTypeString(expectedCol.getColumnTypeName(),expectedCol.getColumnSize()),
						getColumnTypeString(m_ColumnTypeName,m_ColumnSize)));
			}

			if (columnSizeChanged(expectedCol)) {
				result.add(new DBSchemaDiff("COLUMN_SIZE_CHANGED",
						diffLocation,
						getColumnTypeString(expectedCol.getColumnTypeName(),expectedCol.getColumnSize()),
						getColumnTypeString(m_ColumnTypeName,m_ColumnSize)));
			}

			if (columnNullableChanged(expectedCol)) {
				result.add(new DBSchemaDiff("COLUMN_NULLABLE_CHANGED",
						diffLocation,
						getNullableString(expectedCol),
						getNullableString(this)));
			}

			if (columnDefaultChanged(expectedCol)) {
				result.add(new DBSchemaDiff("COLUMN_DEFAULT_CHANGED",
						diffLocation,
						getDefaultValueString(expectedCol),
						getDefaultValueString(this)));
			}


			return result;
		}

		/**
		 * Stricter than diff: it also compares the numeric type and the key attributes. The
		 * two-argument equals calls resolve to the private DataAttribute overload, which compares
		 * attribute mementos.
		 */
		public boolean equals(final Object obj) {
			Column										col;

			if (obj == null) {
				return false;
			}

			if (!(obj instanceof Column)) {
				return false;
			}
			col = (Column)obj;

			return m_ColumnName.equals(col.getColumnName()) &&
				m_ColumnType == col.getColumnType() &&
				m_ColumnTypeName.equals(col.getColumnTypeName()) &&
				m_ColumnSize == col.getColumnSize() &&
				defaultValueEquals(m_DefaultValue,col.getDefaultValue()) &&
				equals(m_ForeignKey,col.getForeignKey()) &&
				equals(m_PrimaryKey,col.getPrimaryKey()) &&
				equals(m_Nullable,col.getNullable());
		}

		/**
		 * XOR of the hashes of the same eight fields equals compares.
		 */
		public int hashCode() {
			return hash(m_ColumnName)^
				hash(m_ColumnType)^
				hash(m_ColumnTypeName)^
				hash(m_ColumnSize)^
				hash(m_DefaultValue)^
				hash(m_ForeignKey)^
				hash(m_PrimaryKey)^
				hash(m_Nullable);
		}

		/**
		 * An absent default renders as "", so a change from no default to "0" shows old "" and new
		 * "0".
		 */
		private String getDefaultValueString(final Column col) {
			return col.getDefaultValue() == null ? "" : col.getDefaultValue();
		}

		private boolean columnDefaultChanged(final Column expectedCol) {
			return !defaultValueEquals(m_DefaultValue,expectedCol.getDefaultValue());
		}

		/**
		 * Renders "" when there is no Nullable attribute, otherwise "true" or "false" from
		 * isNullable.
		 */
		private String getNullableString(final Column col) {
			return col.getNullable() == null ? "" : String.valueOf(col.getNullable().isNullable());
		}


		/**
		 * Goes through the private memento comparison, so a column without a Nullable attribute
		 * differs from any column that has one.
		 */
		private boolean columnNullableChanged(final Column expectedCol) {
			return !equals(m_Nullable,expectedCol.getNullable());
		}


		/**
		 * For example "VARCHAR" and 20 give "VARCHAR(20)".
		 */
		private String getColumnTypeString(final String typeName,
				final int size) {
			return typeName + "(" + size + ")";
		}

		private boolean columnTypeChanged(final Column expectedCol) {
			return !m_ColumnTypeName.equals(expectedCol.getColumnTypeName());
		}

		private boolean columnSizeChanged(final Column expectedCol) {
			return m_ColumnSize != expectedCol.getColumnSize();
		}

		/**
		 * Null-safe: two nulls are equal, while null and any string are not.
		 */
		private boolean defaultValueEquals(final String defaultValue,
			final String defaultValue2) {
			if (defaultValue == null) {
				return defaultValue2 == null;
			}
			else {
				return defaultValue.equals(defaultValue2);
			}
		}

		/**
		 * Null-safe comparison of data attributes by their getMemento values rather than by
		 * DataAttribute.equals.
		 */
		private boolean equals(final DataAttribute first,
				final DataAttribute second) {
			if (first == null) {
				return second == null;
			}

			if (second == null) {
				return false;
			}

			return first.getMemento().equals(
					second.getMemento());
		}
	}

	/**
	 * Foreign key formed by all columns of one table that reference one other table. Constraint
	 * name and update and delete rules are read from the first column only.
	 */
	public class DBForeignKey {
		private final String						m_Table;
		private final String						m_ConstraintName;
		private final List<Column>					m_Columns;
		private String								m_RefTable;
		private List<String>						m_RefColumns;
		private int									m_UpdateRule;
		private int									m_DeleteRule;

		/**
		 * An empty list throws before columns.get(0) is used. findReferencedTable requires every
		 * column to carry a ForeignKey naming the same table. The referenced column list keeps the
		 * order of the given columns, so position i pairs key column i with referenced column i.
		 */
		public DBForeignKey(final String table,
				final List<Column> columns) {
			if (columns.size() == 0) {
				throw new IllegalArgumentException("Foreign key columns cannot be empty.");
			}
			m_Table = table;
			m_Columns = columns;
			m_ConstraintName = columns.get(0).getForeignKey().getConstraintName();
			m_RefTable = findReferencedTable(columns);
			m_RefColumns = getImportedKeyColumns(columns);
			m_UpdateRule = columns.get(0).getForeignKey().getUpdateRule();
			m_DeleteRule = columns.get(0).getForeignKey().getDeleteRule();
		}

		/**
		 * @return the table
		 */
		public String getTableName() {
			return m_Table;
		}

		public String getConstraintType() {
			return "ForeignKey";
		}

		/**
		 * @return the constraintName
		 */
		public String getConstraintName() {
			return m_ConstraintName;
		}

		public List<Column> getColumns() {
			return m_Columns;
		}

		public List<String> getColumnNames() {
			List<String>								names;

			names = getNames(m_Columns);
			return names;
		}

		/**
		 * @return the refTable
		 */
		public String getRefTable() {
			return m_RefTable;
		}

		public List<String> getRefColumnNames() {
			return m_RefColumns;
		}

		public String getUpdateRule() {
			return getCascadingRuleString(m_UpdateRule);
		}

		public String getDeleteRule() {
			return getCascadingRuleString(m_DeleteRule);
		}

		/**
		 * Builds one localized label per line, each ended by a newline; the constraint-name line
		 * is left out when StringUtil.notEmpty rejects the name. Column lists are joined with ", "
		 * inside parentheses. Rules go through getCascadingRuleString, so an unknown rule code
		 * throws here as well.
		 */
		public String toString() {
			String 										fkColNames;
			String										pkColNames;
			StrBuffer									buffer;

			fkColNames = StringUtil.concat(getColumnNames(), ", ");
			pkColNames = StringUtil.concat(getRefColumnNames(),", ");

			buffer = new StrBuffer();
			buffer.append(I18N.SERVER.getString(I18N_PREFIX + "CONSTRAINT_TYPE") + "ForeignKey");
			buffer.append("\n");;
			if (StringUtil.notEmpty(m_ConstraintName)) {
				buffer.append(I18N.SERVER.getString(I18N_PREFIX + "CONSTRAINT_NAME") + m_ConstraintName);
				buffer.append("\n");
			}
			buffer.append(I18N.SERVER.getString(I18N_PREFIX + "KEY_COLUMNS") + "(" + fkColNames + ")");
			buffer.append("\n");
			buffer.append(I18N.SERVER.getString(I18N_PREFIX + "FOREIGN_KEY_REFERENCED_TABLE") + m_RefTable);
			buffer.append("\n");
			buffer.append(I18N.SERVER.getString(I18N_PREFIX + "FOREIGN_KEY_REFERENCED_COLUMNS") + "(" + pkColNames + ")");
			buffer.append("\n");
			buffer.append(I18N.SERVER.getString(I18N_PREFIX + "FOREIGN_KEY_ON_UPDATE") + getUpdateRule());
			buffer.append("\n");
			buffer.append(I18N.SERVER.getString(I18N_PREFIX + "FOREIGN_KEY_ON_DELETE") + getDeleteRule());
			buffer.append("\n");
			return buffer.toString();

		}

		/**
		 * Compares rules as the text from getCascadingRuleString rather than as raw codes, and
		 * column names in order; the constraint name may be null on both sides.
		 */
		public boolean equals(final Object obj) {
			DBForeignKey								key;

			if (obj == null) {
				return false;
			}

			if (!(obj instanceof DBForeignKey)) {
				return false;
			}
			key = (DBForeignKey)obj;
			return  m_Table.equals(key.getTableName()) &&
					getColumnNames().equals(key.getColumnNames()) &&
					equals(m_ConstraintName,key.getConstraintName()) &&
					getRefTable().equals(key.getRefTable()) &&
					getRefColumnNames().equals(key.getRefColumnNames()) &&
					getUpdateRule().equals(key.getUpdateRule()) &&
					getDeleteRule().equals(key.getDeleteRule());
		}

		public int hashCode() {
			return hash(m_Table)^hash(getColumnNames())^
				hash(m_ConstraintName)^
				hash(m_RefTable)^
				hash(m_RefColumns)^
				hash(m_UpdateRule)^
				hash(m_DeleteRule);
		}

		/**
		 * The first column fixes the referenced table; any later column naming another table, or
		 * any column without a ForeignKey, throws. The result is null only when every column's
		 * ForeignKey names a null table.
		 */
		private String findReferencedTable(final List<Column> columns) {
			String										referencedTable;
			ForeignKey									foreignKeyCol;
			String 										temp;

			referencedTable = null;

			for (Column col : columns) {
				foreignKeyCol = col.getForeignKey();
				if (foreignKeyCol == null) {
					throw new IllegalArgumentException("Column '" + col.getColumnName() + "' is not part of foreign key.");
				}
				temp = foreignKeyCol.getTable();
				if (referencedTable == null) {
					referencedTable = temp;
				} else if (!referencedTable.equals(temp)) {
					throw new IllegalArgumentException("Column '" + col.getColumnName() + "' does not refer to table '" + referencedTable);
				}
			}
			return referencedTable;
		}


		/**
		 * One referenced column name per key column, in the same order, taken from each column's
		 * ForeignKey.getColumn.
		 */
		private List<String> getImportedKeyColumns(final List<Column> cols) {
			List<String> 								result;

			result = new ArrayList<String>();
			for(Iterator<Column> colItor = cols.iterator(); colItor.hasNext();) {
				result.add(colItor.next().getForeignKey().getColumn());
			}
			return result;
		}

		private List<String> getNames(final List<Column> cols) {
			List<String> 								names;

			names = new ArrayList<String>();
			for (Column col : cols) {
				names.add(col.getColumnName());
			}
			return names;
		}


		/**
		 * Maps the java.sql.DatabaseMetaData importedKey rule codes to SQL rule text.
		 * importedKeyRestrict gives the same text, NO ACTION, as importedKeyNoAction, and any
		 * other code throws IllegalArgumentException.
		 */
		private String getCascadingRuleString(final int action) {
		switch(action) {
			case java.sql.DatabaseMetaData.importedKeyCascade:
				return "CASCADE";
			case java.sql.DatabaseMetaData.importedKeySetNull:
				return "SET NULL";
			case java.sql.DatabaseMetaData.importedKeySetDefault:
				return "SET DEFAULT";
			case java.sql.DatabaseMetaData.importedKeyNoAction:
				return "NO ACTION";
			case java.sql.DatabaseMetaData.importedKeyRestrict:
				return "NO ACTION";
			default : {
				throw new IllegalArgumentException("Unknown foreign key update cascading option '" + action + "'.");
			}
		}
		}
		/**
		 * Null-safe string comparison for the constraint name, which may be null.
		 */
		private boolean equals(final String first,
				final String second)  {
			if (first == null) {
				return second == null;
			} else {
				return first.equals(second);
			}
		}

	}



	/**
	 * Primary key of one table: its key columns in document order and the constraint name of the
	 * first column, or null when there are no columns.
	 */
	public class DBPrimaryKey {
		private final String                         m_Table;
		private final List<Column>					m_Columns;
		private final String						m_ConstraintName;

		/**
		 * Rejects an empty table name and any column without a PrimaryKey attribute. An empty
		 * column list is allowed and stands for a table without a primary key.
		 */
		public DBPrimaryKey(final String table, final List<Column> columns) {
			if (StringUtil.isEmpty(table)) {
				throw new IllegalArgumentException("Table name cannot be empty or null.");
			}

			for (Column col : columns) {
				if (col.getPrimaryKey() == null) {
					throw new IllegalArgumentException("Column '" + col.getColumnName() + "' is not part of primary key of table '" + table + "'.");
				}
			}

			m_Table = table;
			m_Columns = columns;
			if (columns.size() > 0) {
				m_ConstraintName = columns.get(0).getPrimaryKey().getConstraintName();
			}
			else {
				m_ConstraintName = null;
			}
		}

		public boolean equals(final Object obj) {
			DBPrimaryKey								key;

			if (obj == null) {
				return false;
			}

			if (!(obj instanceof DBPrimaryKey)) {
				return false;
			}

			key = (DBPrimaryKey)obj;
			// Only table name, ordered column names and constraint name count; column types and
			// other attributes play no part.
			return  m_Table.equals(key.getTableName()) &&
					getColumnNames().equals(key.getColumnNames()) &&
					equals(m_ConstraintName,key.getConstraintName());
		}

		public int hashCode() {
			return  hash(m_Table)^
					hash(getColumnNames())^
					hash(m_ConstraintName);
		}

		/**
		 * @return the table
		 */
		public String getTableName() {
			return m_Table;
		}

		public String getConstraintType() {
			return "PrimaryKey";
		}

		/**
		 * @return the constraintName
		 */
		public String getConstraintName() {
			return m_ConstraintName;
		}

		public List<Column> getColumns() {
			return m_Columns;
		}

		public List<String> getColumnNames() {
			List<String>								names;

			names = new ArrayList<String>();
			for (Column col : m_Columns) {
				names.add(col.getColumnName());
			}

			return names;
		}

		/**
		 * Returns "" for a key without columns, which diffPrimaryKey then shows as the missing
		 * side. Otherwise it lists the localized constraint type, the name when
		 * StringUtil.notEmpty accepts it, and the column names joined by ", " without parentheses.
		 */
		public String toString() {
			String 										pkCols;
			StrBuffer 									buffer;

			if (m_Columns.size() == 0) {
				return "";
			}

			pkCols = StringUtil.concat(getColumnNames(), ", ");

			buffer = new StrBuffer();
			buffer.append(I18N.SERVER.getString(I18N_PREFIX + "CONSTRAINT_TYPE") + getConstraintType());
			buffer.append("\n");;
			if (StringUtil.notEmpty(m_ConstraintName)) {
				buffer.append(I18N.SERVER.getString(I18N_PREFIX + "CONSTRAINT_NAME") + m_ConstraintName);
				buffer.append("\n");
			}
			buffer.append(I18N.SERVER.getString(I18N_PREFIX + "KEY_COLUMNS") + pkCols);
			buffer.append("\n");
			return buffer.toString();
		}

		private boolean equals(final String first,
				final String second)  {
			if (first == null) {
				return second == null;
			} else {
				return first.equals(second);
			}
		}
	}

	/**
	 * Null-safe hashCode used by every hashCode method here; null hashes to 0.
	 */
	private int hash(final Object s) {
		if (s == null) {
			return 0;
		} else {
			return s.hashCode();
		}
	}
}
