package com.alvator.jdbc;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Metadata of a connection to the report server. The tables are the data sources (.ds files) of
 * the server's repository, named by their path, and their columns are the data sources' schema
 * columns; both are read from the server's jdbc/tables and jdbc/columns commands. The server runs
 * read-only SELECT queries over one data source, without catalogs, schemas or transactions.
 */
public abstract class ElxDatabaseMetaData3 implements DatabaseMetaData
{
  public ElxDatabaseMetaData3(ElxConnection3 conn)
  {
    m_Connection = conn;
  }

  /**
   * A result set over the given table. The subclass picks the result set implementation.
   */
  protected abstract ResultSet newResultSet(DataTable table) throws SQLException;

  // ------------------------------------------------------------------ tables and columns

  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
    throws SQLException
  {
    DataTable table = table("tables", new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE",
        "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" }, null);
    if (types != null && !Arrays.asList(types).contains(TABLE))
      return newResultSet(table);
    Element request = new Element("tables");
    if (tableNamePattern != null)
      request.setAttribute("tableNamePattern", tableNamePattern);
    Element reply = post("jdbc/tables", request);
    for (Element e : reply.getChildren("table"))
    {
      add(table, new Object[] { null, null, e.getAttributeValue("name"), TABLE, null, null, null, null, null, null });
    }
    return newResultSet(table);
  }

  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
    throws SQLException
  {
    DataTable table = table("columns", new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME",
        "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE",
        "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION",
        "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT",
        "IS_GENERATEDCOLUMN" },
        new int[] { 4, 6, 7, 8, 9, 10, 13, 14, 15, 16, 21 });
    Element request = new Element("columns");
    if (tableNamePattern != null)
      request.setAttribute("tableNamePattern", tableNamePattern);
    if (columnNamePattern != null)
      request.setAttribute("columnNamePattern", columnNamePattern);
    Element reply = post("jdbc/columns", request);
    for (Element e : reply.getChildren("column"))
    {
      String typeName = e.getAttributeValue("type");
      DataType type = DataType.getInstance(typeName);
      long idx = 0;
      try
      {
        idx = Long.parseLong(e.getAttributeValue("idx"));
      }
      catch (NumberFormatException ex)
      {
        // a missing position stays 0
      }
      add(table, new Object[] { null, null, e.getAttributeValue("table"), e.getAttributeValue("column"),
          Long.valueOf(sqlType(type)), typeName, null, null, null, null, Long.valueOf(columnNullable),
          null, null, null, null, null, Long.valueOf(idx), "YES", null, null, null, null, "NO", "NO" });
    }
    return newResultSet(table);
  }

  public ResultSet getTableTypes() throws SQLException
  {
    DataTable table = table("table-types", new String[] { "TABLE_TYPE" }, null);
    add(table, new Object[] { TABLE });
    return newResultSet(table);
  }

  public ResultSet getSchemas() throws SQLException
  {
    return empty("TABLE_SCHEM", "TABLE_CATALOG");
  }

  public ResultSet getCatalogs() throws SQLException
  {
    return empty("TABLE_CAT");
  }

  /**
   * One row for each value type of the server's data sources.
   */
  public ResultSet getTypeInfo() throws SQLException
  {
    DataTable table = table("types", new String[] { "TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX",
        "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE",
        "FIXED_PREC_SCALE", "AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE",
        "SQL_DATETIME_SUB", "NUM_PREC_RADIX" },
        new int[] { 1, 2, 6, 8, 13, 14, 15, 16, 17 });
    DataType[] types = { DataType.STRING, DataType.BOOLEAN, DataType.DATE, DataType.DOUBLE, DataType.LONG,
        DataType.TIME, DataType.TIMESTAMP, DataType.BYTE_ARRAY, DataType.DECIMAL };
    for (DataType type : types)
    {
      boolean quoted = !type.isNumeric() && type != DataType.BOOLEAN;
      add(table, new Object[] { type.getTypeName(), Long.valueOf(sqlType(type)), null, quoted ? "'" : null,
          quoted ? "'" : null, null, Long.valueOf(typeNullable), Boolean.valueOf(type == DataType.STRING),
          Long.valueOf(typeSearchable), Boolean.valueOf(!type.isNumeric()), Boolean.FALSE, Boolean.FALSE,
          type.getTypeName(), null, null, null, null, type.isNumeric() ? Long.valueOf(10) : null });
    }
    return newResultSet(table);
  }

  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
  {
    return empty("PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "reserved1", "reserved2", "reserved3",
        "REMARKS", "PROCEDURE_TYPE", "SPECIFIC_NAME");
  }

  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
      String columnNamePattern) throws SQLException
  {
    return empty("PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE",
        "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE",
        "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME");
  }

  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
    throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE",
        "IS_GRANTABLE");
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE");
  }

  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
    throws SQLException
  {
    return empty("SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS",
        "PSEUDO_COLUMN");
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
  {
    return empty("SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS",
        "PSEUDO_COLUMN");
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME");
  }

  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
  {
    return emptyKeys();
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
  {
    return emptyKeys();
  }

  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
      String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
  {
    return emptyKeys();
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
    throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE",
        "ORDINAL_POSITION", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY", "PAGES", "FILTER_CONDITION");
  }

  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
    throws SQLException
  {
    return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "CLASS_NAME", "DATA_TYPE", "REMARKS", "BASE_TYPE");
  }

  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
  {
    return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SUPERTYPE_CAT", "SUPERTYPE_SCHEM", "SUPERTYPE_NAME");
  }

  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "SUPERTABLE_NAME");
  }

  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
      String attributeNamePattern) throws SQLException
  {
    return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME", "DATA_TYPE", "ATTR_TYPE_NAME", "ATTR_SIZE",
        "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "ATTR_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB",
        "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE",
        "SOURCE_DATA_TYPE");
  }

  // ------------------------------------------------------------------ connection and product

  public Connection getConnection() throws SQLException
  {
    return m_Connection;
  }

  public String getURL() throws SQLException
  {
    return m_Connection.getURL();
  }

  public String getUserName() throws SQLException
  {
    return m_Connection.getUserName();
  }

  public String getDatabaseProductName() throws SQLException
  {
    return "Report Server";
  }

  public String getDatabaseProductVersion() throws SQLException
  {
    return m_Connection.getDatabaseProductVersion();
  }

  public int getDatabaseMajorVersion() throws SQLException
  {
    return m_Connection.getDatabaseMajorVersion();
  }

  public int getDatabaseMinorVersion() throws SQLException
  {
    return m_Connection.getDatabaseMinorVersion();
  }

  public String getDriverName() throws SQLException
  {
    return Driver.class.getName();
  }

  public String getDriverVersion() throws SQLException
  {
    return getDriverMajorVersion() + "." + getDriverMinorVersion();
  }

  public int getDriverMajorVersion()
  {
    return DRIVER_MAJOR;
  }

  public int getDriverMinorVersion()
  {
    return DRIVER_MINOR;
  }

  public boolean isReadOnly() throws SQLException
  {
    return true;
  }

  public boolean allProceduresAreCallable() throws SQLException { return false; }
  public boolean allTablesAreSelectable() throws SQLException { return true; }
  public boolean nullsAreSortedHigh() throws SQLException { return false; }
  public boolean nullsAreSortedLow() throws SQLException { return false; }
  public boolean nullsAreSortedAtStart() throws SQLException { return false; }
  public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
  public boolean usesLocalFiles() throws SQLException { return false; }
  public boolean usesLocalFilePerTable() throws SQLException { return false; }

  // ------------------------------------------------------------------ identifiers and SQL

  public boolean supportsMixedCaseIdentifiers() throws SQLException { return true; }
  public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
  public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
  public boolean storesMixedCaseIdentifiers() throws SQLException { return true; }
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return true; }
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return true; }

  public String getIdentifierQuoteString() throws SQLException { return "\""; }
  public String getSQLKeywords() throws SQLException { return ""; }
  public String getNumericFunctions() throws SQLException { return ""; }
  public String getStringFunctions() throws SQLException { return ""; }
  public String getSystemFunctions() throws SQLException { return ""; }
  public String getTimeDateFunctions() throws SQLException { return ""; }
  /** the table and column name patterns escape with a backslash */
  public String getSearchStringEscape() throws SQLException { return "\\"; }
  public String getExtraNameCharacters() throws SQLException { return "/.-"; }
  public String getSchemaTerm() throws SQLException { return "schema"; }
  public String getProcedureTerm() throws SQLException { return "procedure"; }
  public String getCatalogTerm() throws SQLException { return "catalog"; }
  public boolean isCatalogAtStart() throws SQLException { return true; }
  public String getCatalogSeparator() throws SQLException { return "."; }

  public boolean supportsAlterTableWithAddColumn() throws SQLException { return false; }
  public boolean supportsAlterTableWithDropColumn() throws SQLException { return false; }
  public boolean supportsColumnAliasing() throws SQLException { return true; }
  public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
  public boolean supportsConvert() throws SQLException { return false; }
  public boolean supportsConvert(int fromType, int toType) throws SQLException { return false; }
  public boolean supportsTableCorrelationNames() throws SQLException { return false; }
  public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
  public boolean supportsExpressionsInOrderBy() throws SQLException { return false; }
  public boolean supportsOrderByUnrelated() throws SQLException { return false; }
  public boolean supportsGroupBy() throws SQLException { return false; }
  public boolean supportsGroupByUnrelated() throws SQLException { return false; }
  public boolean supportsGroupByBeyondSelect() throws SQLException { return false; }
  public boolean supportsLikeEscapeClause() throws SQLException { return false; }
  public boolean supportsMultipleResultSets() throws SQLException { return false; }
  public boolean supportsMultipleTransactions() throws SQLException { return true; }
  public boolean supportsNonNullableColumns() throws SQLException { return false; }
  public boolean supportsMinimumSQLGrammar() throws SQLException { return false; }
  public boolean supportsCoreSQLGrammar() throws SQLException { return false; }
  public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
  public boolean supportsANSI92EntryLevelSQL() throws SQLException { return false; }
  public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
  public boolean supportsANSI92FullSQL() throws SQLException { return false; }
  public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
  public boolean supportsOuterJoins() throws SQLException { return false; }
  public boolean supportsFullOuterJoins() throws SQLException { return false; }
  public boolean supportsLimitedOuterJoins() throws SQLException { return false; }

  public boolean supportsSchemasInDataManipulation() throws SQLException { return false; }
  public boolean supportsSchemasInProcedureCalls() throws SQLException { return false; }
  public boolean supportsSchemasInTableDefinitions() throws SQLException { return false; }
  public boolean supportsSchemasInIndexDefinitions() throws SQLException { return false; }
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return false; }
  public boolean supportsCatalogsInDataManipulation() throws SQLException { return false; }
  public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
  public boolean supportsCatalogsInTableDefinitions() throws SQLException { return false; }
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }

  public boolean supportsPositionedDelete() throws SQLException { return false; }
  public boolean supportsPositionedUpdate() throws SQLException { return false; }
  public boolean supportsSelectForUpdate() throws SQLException { return false; }
  public boolean supportsStoredProcedures() throws SQLException { return false; }
  public boolean supportsSubqueriesInComparisons() throws SQLException { return false; }
  public boolean supportsSubqueriesInExists() throws SQLException { return false; }
  public boolean supportsSubqueriesInIns() throws SQLException { return false; }
  public boolean supportsSubqueriesInQuantifieds() throws SQLException { return false; }
  public boolean supportsCorrelatedSubqueries() throws SQLException { return false; }
  public boolean supportsUnion() throws SQLException { return false; }
  public boolean supportsUnionAll() throws SQLException { return false; }
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return true; }
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return true; }
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return true; }
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return true; }

  // ------------------------------------------------------------------ limits (0: none known)

  public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
  public int getMaxCharLiteralLength() throws SQLException { return 0; }
  public int getMaxColumnNameLength() throws SQLException { return 0; }
  public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
  public int getMaxColumnsInIndex() throws SQLException { return 0; }
  public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
  public int getMaxColumnsInSelect() throws SQLException { return 0; }
  public int getMaxColumnsInTable() throws SQLException { return 0; }
  public int getMaxConnections() throws SQLException { return 0; }
  public int getMaxCursorNameLength() throws SQLException { return 0; }
  public int getMaxIndexLength() throws SQLException { return 0; }
  public int getMaxSchemaNameLength() throws SQLException { return 0; }
  public int getMaxProcedureNameLength() throws SQLException { return 0; }
  public int getMaxCatalogNameLength() throws SQLException { return 0; }
  public int getMaxRowSize() throws SQLException { return 0; }
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
  public int getMaxStatementLength() throws SQLException { return 0; }
  public int getMaxStatements() throws SQLException { return 0; }
  public int getMaxTableNameLength() throws SQLException { return 0; }
  public int getMaxTablesInSelect() throws SQLException { return 1; }
  public int getMaxUserNameLength() throws SQLException { return 0; }

  // ------------------------------------------------------------------ transactions and results

  public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_NONE; }
  public boolean supportsTransactions() throws SQLException { return false; }
  public boolean supportsTransactionIsolationLevel(int level) throws SQLException
  {
    return level == Connection.TRANSACTION_NONE;
  }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }

  /** results are read whole into memory, so they scroll but do not see later changes */
  public boolean supportsResultSetType(int type) throws SQLException
  {
    return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
  {
    return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
  }

  public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
  public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
  public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
  public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
  public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
  public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
  public boolean updatesAreDetected(int type) throws SQLException { return false; }
  public boolean deletesAreDetected(int type) throws SQLException { return false; }
  public boolean insertsAreDetected(int type) throws SQLException { return false; }
  public boolean supportsBatchUpdates() throws SQLException { return false; }
  public boolean supportsSavepoints() throws SQLException { return false; }
  public boolean supportsNamedParameters() throws SQLException { return false; }
  public boolean supportsMultipleOpenResults() throws SQLException { return false; }
  public boolean supportsGetGeneratedKeys() throws SQLException { return false; }

  public boolean supportsResultSetHoldability(int holdability) throws SQLException
  {
    return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public int getResultSetHoldability() throws SQLException { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
  public int getSQLStateType() throws SQLException { return sqlStateSQL; }
  public boolean locatorsUpdateCopy() throws SQLException { return false; }
  public boolean supportsStatementPooling() throws SQLException { return false; }

  // ------------------------------------------------------------------ helpers

  /**
   * java.sql.Types of a value type, as the result set metadata reports it.
   */
  protected static int sqlType(DataType type)
  {
    switch (type == null ? 0 : type.getTypeId())
    {
      case 2:  return Types.VARCHAR;
      case 3:  return Types.BOOLEAN;
      case 4:  return Types.DATE;
      case 6:  return Types.DOUBLE;
      case 8:  return Types.BIGINT;
      case 12: return Types.TIME;
      case 13: return Types.TIMESTAMP;
      case 17: return Types.VARBINARY;
      case 18: return Types.DECIMAL;
      default: return Types.OTHER;
    }
  }

  /**
   * An empty table with the given columns; the listed (0-based) columns hold whole numbers, the
   * others strings.
   */
  protected static DataTable table(String name, String[] columns, int[] numeric)
  {
    DataType[] types = new DataType[columns.length];
    Arrays.fill(types, DataType.STRING);
    if (numeric != null)
    {
      for (int i : numeric)
        types[i] = DataType.LONG;
    }
    return new DataTable(name, new DataSchema(false, columns, types));
  }

  protected static void add(DataTable table, Object[] values)
  {
    table.addRecord(new DataRecord(table.getSchema(), values));
  }

  protected ResultSet empty(String... columns) throws SQLException
  {
    return newResultSet(table("empty", columns, null));
  }

  private ResultSet emptyKeys() throws SQLException
  {
    return empty("PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_CAT", "FKTABLE_SCHEM",
        "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "UPDATE_RULE", "DELETE_RULE", "FK_NAME", "PK_NAME",
        "DEFERRABILITY");
  }

  /**
   * Posts the request document to the server command and returns the root of the reply.
   */
  protected Element post(String command, Element request) throws SQLException
  {
    PostMethod post = null;
    try
    {
      HttpClient client = m_Connection.connect();
      post = new PostMethod(m_Connection.getServerURL() + command);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      new XMLOutputter().output(new Document(request), baos);
      post.setRequestEntity(new ByteArrayRequestEntity(baos.toByteArray()));
      int status = client.executeMethod(post);
      if (status != HttpStatus.SC_OK)
        throw new SQLException("Server error " + status + " on " + command);
      SAXBuilder sb = new SAXBuilder();
      // do not resolve external entities in the response
      sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return sb.build(post.getResponseBodyAsStream()).getRootElement();
    }
    catch (IOException ex)
    {
      SQLException ex2 = new SQLException("Error reading " + command + ": " + ex);
      ex2.initCause(ex);
      throw ex2;
    }
    catch (JDOMException ex)
    {
      SQLException ex2 = new SQLException("Error parsing " + command + ": " + ex);
      ex2.initCause(ex);
      throw ex2;
    }
    finally
    {
      if (post != null)
        post.releaseConnection();
    }
  }

  protected static final String TABLE = "TABLE";
  private static final int DRIVER_MAJOR = 1;
  private static final int DRIVER_MINOR = 0;

  protected final ElxConnection3 m_Connection;
}
