package com.alvator.jdbc.ver4;

import com.alvator.jdbc.DataTable;
import com.alvator.jdbc.ElxResultSet3;
import com.alvator.jdbc.ElxStatement3;
import org.jdom2.Document;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Read-only result set with the JDBC 4 methods. National character values are the plain string
 * values; updates are not supported.
 */
public class ElxResultSet4 extends ElxResultSet3
{
  public ElxResultSet4(ElxStatement3 statement, Document doc) throws SQLException
  {
    super(statement, doc);
  }

  public ElxResultSet4(DataTable table)
  {
    super(table);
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

  @Override
  public void close() throws SQLException
  {
    super.close();
    m_Closed = true;
  }

  public boolean isClosed() throws SQLException
  {
    return m_Closed;
  }

  public int getHoldability() throws SQLException
  {
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public String getNString(int columnIndex) throws SQLException
  {
    return getString(columnIndex);
  }

  public String getNString(String columnLabel) throws SQLException
  {
    return getString(columnLabel);
  }

  public Reader getNCharacterStream(int columnIndex) throws SQLException
  {
    String s = getString(columnIndex);
    return (s == null) ? null : new StringReader(s);
  }

  public Reader getNCharacterStream(String columnLabel) throws SQLException
  {
    return getNCharacterStream(findColumn(columnLabel));
  }

  /**
   * The value converted to the requested class through the typed getters.
   */
  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
  {
    if (type == null)
      throw new SQLException("No type given");
    Object value;
    if (type == String.class)
      value = getString(columnIndex);
    else if (type == Integer.class)
      value = Integer.valueOf(getInt(columnIndex));
    else if (type == Long.class)
      value = Long.valueOf(getLong(columnIndex));
    else if (type == Short.class)
      value = Short.valueOf(getShort(columnIndex));
    else if (type == Byte.class)
      value = Byte.valueOf(getByte(columnIndex));
    else if (type == Double.class)
      value = Double.valueOf(getDouble(columnIndex));
    else if (type == Float.class)
      value = Float.valueOf(getFloat(columnIndex));
    else if (type == Boolean.class)
      value = Boolean.valueOf(getBoolean(columnIndex));
    else if (type == BigDecimal.class)
      value = getBigDecimal(columnIndex);
    else if (type == Date.class)
      value = getDate(columnIndex);
    else if (type == Time.class)
      value = getTime(columnIndex);
    else if (type == Timestamp.class)
      value = getTimestamp(columnIndex);
    else
    {
      Object o = getObject(columnIndex);
      if (o != null && !type.isInstance(o))
        throw new SQLException("Cannot convert " + o.getClass().getName() + " to " + type.getName());
      return type.cast(o);
    }
    return wasNull() ? null : type.cast(value);
  }

  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
  {
    return getObject(findColumn(columnLabel), type);
  }

  public RowId getRowId(int columnIndex) throws SQLException
  {
    throw new SQLException("Feature not supported: getRowId()");
  }

  public RowId getRowId(String columnLabel) throws SQLException
  {
    throw new SQLException("Feature not supported: getRowId()");
  }

  public NClob getNClob(int columnIndex) throws SQLException
  {
    throw new SQLException("Feature not supported: getNClob()");
  }

  public NClob getNClob(String columnLabel) throws SQLException
  {
    throw new SQLException("Feature not supported: getNClob()");
  }

  public SQLXML getSQLXML(int columnIndex) throws SQLException
  {
    throw new SQLException("Feature not supported: getSQLXML()");
  }

  public SQLXML getSQLXML(String columnLabel) throws SQLException
  {
    throw new SQLException("Feature not supported: getSQLXML()");
  }

  public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
  {
    throw new SQLException("Feature not supported: updateAsciiStream()");
  }

  public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateAsciiStream()");
  }

  public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
  {
    throw new SQLException("Feature not supported: updateAsciiStream()");
  }

  public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateAsciiStream()");
  }

  public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
  {
    throw new SQLException("Feature not supported: updateBinaryStream()");
  }

  public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateBinaryStream()");
  }

  public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
  {
    throw new SQLException("Feature not supported: updateBinaryStream()");
  }

  public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateBinaryStream()");
  }

  public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException
  {
    throw new SQLException("Feature not supported: updateBlob()");
  }

  public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateBlob()");
  }

  public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException
  {
    throw new SQLException("Feature not supported: updateBlob()");
  }

  public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateBlob()");
  }

  public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
  {
    throw new SQLException("Feature not supported: updateCharacterStream()");
  }

  public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateCharacterStream()");
  }

  public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException
  {
    throw new SQLException("Feature not supported: updateCharacterStream()");
  }

  public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateCharacterStream()");
  }

  public void updateClob(int columnIndex, Reader reader) throws SQLException
  {
    throw new SQLException("Feature not supported: updateClob()");
  }

  public void updateClob(int columnIndex, Reader reader, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateClob()");
  }

  public void updateClob(String columnLabel, Reader reader) throws SQLException
  {
    throw new SQLException("Feature not supported: updateClob()");
  }

  public void updateClob(String columnLabel, Reader reader, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateClob()");
  }

  public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNCharacterStream()");
  }

  public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNCharacterStream()");
  }

  public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNCharacterStream()");
  }

  public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNCharacterStream()");
  }

  public void updateNClob(int columnIndex, Reader reader) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNClob()");
  }

  public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNClob()");
  }

  public void updateNClob(int columnIndex, NClob nClob) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNClob()");
  }

  public void updateNClob(String columnLabel, Reader reader) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNClob()");
  }

  public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNClob()");
  }

  public void updateNClob(String columnLabel, NClob nClob) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNClob()");
  }

  public void updateNString(int columnIndex, String nString) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNString()");
  }

  public void updateNString(String columnLabel, String nString) throws SQLException
  {
    throw new SQLException("Feature not supported: updateNString()");
  }

  public void updateRowId(int columnIndex, RowId x) throws SQLException
  {
    throw new SQLException("Feature not supported: updateRowId()");
  }

  public void updateRowId(String columnLabel, RowId x) throws SQLException
  {
    throw new SQLException("Feature not supported: updateRowId()");
  }

  public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
  {
    throw new SQLException("Feature not supported: updateSQLXML()");
  }

  public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
  {
    throw new SQLException("Feature not supported: updateSQLXML()");
  }
  private boolean m_Closed;
}
