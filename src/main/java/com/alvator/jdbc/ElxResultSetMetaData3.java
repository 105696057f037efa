package com.alvator.jdbc;

import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.attributes.Nullable;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * ElxResultSetMetaData3 is the implementation of the JDBC
 * <CODE>ResultSetMetaData</CODE> interface.
 */

public abstract class ElxResultSetMetaData3 implements ResultSetMetaData
{
  /**
   * Construct an ElxResultSetMetaData3.
   */
  public ElxResultSetMetaData3(ElxResultSet3 rs, DataSchema schema)
  {
    // Instances come from Factory.newResultSetMetaData. Every method that takes a column converts
    // the JDBC index, which starts at 1, to the schema index, which starts at 0.
    m_ResultSet = rs;
    m_Schema = schema;
  }
  
  /**
   * JDBC method.
   * @param column unused
   * @return ""
   */
  public String getCatalogName(int column)
    throws SQLException
  {
    return "";
  }
  
  /**
   * JDBC method.
   * @param column requested column index
   * @return name of Java class
   */
  public String getColumnClassName(int column)
    throws SQLException
  {
    // Column 1 reads schema column 0. Type ids not listed here return null, whereas getColumnType
    // reports them as OTHER.
    DataType type = m_Schema.getColumnType(column - 1);
    // cases are DataType type ids
    switch (type.getTypeId())
    {
      case 0:           return Object.class.getName();
      case 2:           return String.class.getName();
      case 3:           return Boolean.class.getName();
      case 4:           return Date.class.getName();
      case 6:           return Double.class.getName();
      case 8:           return Long.class.getName();
      // Ids 4, 12 and 13 all map to java.util.Date, although getColumnType reports them as DATE,
      // TIME and TIMESTAMP. Keep both switches in step when adding an id.
      case 12:          return Date.class.getName();
      case 13:          return Date.class.getName();
      case 17:          return byte[].class.getName();
      case 18:          return BigDecimal.class.getName();
      default: return null;
    }
  }
  
  /**
   * JDBC method.
   * @return number of columns
   */
  public int getColumnCount()
    throws SQLException
  {
    return m_Schema.getColumnCount();
  }
  
  /**
   * JDBC method.
   * @param column requested column index
   * @return suggested column display size
   */
  public int getColumnDisplaySize(int column)
    throws SQLException
  {
    DataType type = m_Schema.getColumnType(column - 1);
    switch (type.getTypeId())
    {
      case 2:           return 32;
      // Five characters is the length of the longer boolean literal, so either value fits.
      case 3:           return "false".length();
      // Every other type, including numbers and dates, gets a fixed width of 10.
      default: return 10;
    }
  }
  
  /**
   * JDBC method.
   * @param column requested column index
   * @return label for specified column
   */
  public String getColumnLabel(int column)
    throws SQLException
  {
    // Label and name both come from the schema column name, so the two are always equal.
    return m_Schema.getColumnName(column - 1);
  }
  
  /**
   * JDBC method.
   * @param column requested column index
   * @return name of specified column
   */
  public String getColumnName(int column)
    throws SQLException
  {
    return m_Schema.getColumnName(column - 1);
  }
  
  /**
   * JDBC method.
   * @param column requested column index
   * @return SQL type code of specified column
   */
  public int getColumnType(int column)
    throws SQLException
  {
    DataType type = m_Schema.getColumnType(column - 1);
    switch (type.getTypeId())
    {
      case 0:           return Types.OTHER;
      case 2:           return Types.VARCHAR;
      case 3:           return Types.BOOLEAN;
      case 4:           return Types.DATE;
      case 6:           return Types.DOUBLE;
      case 8:           return Types.BIGINT;
      case 12:          return Types.TIME;
      case 13:          return Types.TIMESTAMP;
      case 17:          return Types.VARBINARY;
      case 18:          return Types.DECIMAL;
      default: return Types.OTHER;
    }
  }
  
  /**
   * JDBC method.
   * @param column requested column index
   * @return name of SQL type of specified column
   */
  public String getColumnTypeName(int column)
    throws SQLException
  {
    DataType type = m_Schema.getColumnType(column - 1);
    return type.getTypeName();
  }
  
  /**
   * JDBC method.
   * @param column requested column index
   * @return precision of specified column
   */
  public int getPrecision(int column)
    throws SQLException
  {
    DataType type = m_Schema.getColumnType(column - 1);
    switch (type.getTypeId())
    {
      // Ids 2, 17 and 18 report Integer.MAX_VALUE as their precision. All other ids report 0.
      case 2:
      case 17:
      case 18:
        return Integer.MAX_VALUE;

      default:
        return 0;
    }
  }
  
  /**
   * JDBC method.
   * @param column requested column index
   * @return scale of specified column
   */
  public int getScale(int column)
    throws SQLException
  {
    DataType type = m_Schema.getColumnType(column - 1);
    // Only id 18, which getColumnType reports as DECIMAL, gets a non-zero scale.
    if (type.getTypeId() == 18)
      return Integer.MAX_VALUE;
    else
      return 0;
  }
  
  /**
   * JDBC method.
   * @param column unused
   * @return ""
   */
  public String getSchemaName(int column)
    throws SQLException
  {
    return "";
  }
  
  /**
   * JDBC method.
   * @param column unused
   * @return table name of column
   */
  public String getTableName(int column)
    throws SQLException
  {
    // The table name comes from the result set, so every column reports the same table.
    return m_ResultSet.getTableName();
  }
  
  /**
   * JDBC method.
   * @param column unused
   * @return false
   */
  public boolean isAutoIncrement(int column)
    throws SQLException
  {
    return false;
  }
  
  /**
   * JDBC method.
   * @param column unused
   * @return true
   */
  public boolean isCaseSensitive(int column)
    throws SQLException
  {
    return true;
  }
  
  /**
   * JDBC method.
   * @param column unused
   * @return false
   */
  public boolean isCurrency(int column)
    throws SQLException
  {
    return false;
  }
  
  /**
   * JDBC method.
   * @param column unused
   * @return false
   */
  public boolean isDefinitelyWritable(int column)
    throws SQLException
  {
    return false;
  }
  
  /**
   * JDBC method.
   * @param column requested column index
   * @return nullability of specified column
   */
  public int isNullable(int column)
    throws SQLException
  {
    DataAttributes attrs = m_Schema.getAttributes(column - 1);
    Nullable n = attrs.getAttribute(Nullable.class);
    // A column without a Nullable attribute is reported as nullable. columnNullableUnknown is
    // never returned.
    if (n != null)
    {
      if (n.isNullable())
        return columnNullable;
      else
        return columnNoNulls;
    }
    else
      return columnNullable;
  }
  
  /**
   * JDBC method.
   * @param column unused
   * @return true
   */
  public boolean isReadOnly(int column)
    throws SQLException
  {
    return true;
  }
  
  /**
   * JDBC method.
   * @param column unused
   * @return true
   */
  public boolean isSearchable(int column)
    throws SQLException
  {
    return true;
  }
  
  /**
   * JDBC method.
   * @param column requested column index
   * @return true if the values of this column are signed
   */
  public boolean isSigned(int column)
    throws SQLException
  {
    // Signedness follows only the numeric flag of the type, so any numeric column counts as
    // signed.
    return m_Schema.getColumnType(column - 1).isNumeric();
  }
  
  /**
   * JDBC method.
   * @param column unused
   * @return false
   */
  public boolean isWritable(int column)
    throws SQLException
  {
    return false;
  }

  private final ElxResultSet3 m_ResultSet;
  private final DataSchema m_Schema;
}
