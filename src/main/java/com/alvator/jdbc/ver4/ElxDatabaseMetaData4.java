package com.alvator.jdbc.ver4;

import com.alvator.jdbc.DataTable;
import com.alvator.jdbc.ElxConnection3;
import com.alvator.jdbc.ElxDatabaseMetaData3;

import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Database metadata with the JDBC 4 methods; its result sets are ElxResultSet4.
 */
public class ElxDatabaseMetaData4 extends ElxDatabaseMetaData3
{
  public ElxDatabaseMetaData4(ElxConnection3 conn)
  {
    super(conn);
  }

  @Override
  protected ResultSet newResultSet(DataTable table) throws SQLException
  {
    return new ElxResultSet4(table);
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }

  public int getJDBCMajorVersion() throws SQLException
  {
    return 4;
  }

  public int getJDBCMinorVersion() throws SQLException
  {
    return 0;
  }

  public RowIdLifetime getRowIdLifetime() throws SQLException
  {
    return RowIdLifetime.ROWID_UNSUPPORTED;
  }

  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
  {
    return getSchemas();
  }

  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
  {
    return false;
  }

  public boolean autoCommitFailureClosesAllResultSets() throws SQLException
  {
    return false;
  }

  public boolean generatedKeyAlwaysReturned() throws SQLException
  {
    return false;
  }

  public ResultSet getClientInfoProperties() throws SQLException
  {
    return empty("NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION");
  }

  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
    throws SQLException
  {
    return empty("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "REMARKS", "FUNCTION_TYPE", "SPECIFIC_NAME");
  }

  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
      String columnNamePattern) throws SQLException
  {
    return empty("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE",
        "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS", "CHAR_OCTET_LENGTH",
        "ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME");
  }

  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
      String columnNamePattern) throws SQLException
  {
    return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "COLUMN_SIZE",
        "DECIMAL_DIGITS", "NUM_PREC_RADIX", "COLUMN_USAGE", "REMARKS", "CHAR_OCTET_LENGTH", "IS_NULLABLE");
  }
}
