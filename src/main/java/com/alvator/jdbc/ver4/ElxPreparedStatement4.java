package com.alvator.jdbc.ver4;

import com.alvator.jdbc.ElxConnection3;
import com.alvator.jdbc.ElxPreparedStatement3;

import java.io.InputStream;
import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Prepared statement with the JDBC 4 methods. Character streams and national strings bind as
 * strings; binary values are not supported.
 */
public class ElxPreparedStatement4 extends ElxPreparedStatement3
{
  public ElxPreparedStatement4(ElxConnection3 conn, String sql)
  {
    super(conn, sql);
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

  public boolean isClosed() throws SQLException
  {
    return m_Closed;
  }

  public void setPoolable(boolean poolable) throws SQLException
  {
    m_Poolable = poolable;
  }

  public boolean isPoolable() throws SQLException
  {
    return m_Poolable;
  }

  /**
   * Results are read whole when the statement runs and need no open statement, so closing with
   * the result changes nothing but this flag.
   */
  public void closeOnCompletion() throws SQLException
  {
    m_CloseOnCompletion = true;
  }

  public boolean isCloseOnCompletion() throws SQLException
  {
    return m_CloseOnCompletion;
  }

  public void setNString(int parameterIndex, String value) throws SQLException
  {
    setString(parameterIndex, value);
  }

  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
  {
    setString(parameterIndex, read(reader, -1));
  }

  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
  {
    setString(parameterIndex, read(reader, length));
  }

  public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
  {
    setString(parameterIndex, read(value, -1));
  }

  public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
  {
    setString(parameterIndex, read(value, length));
  }

  public void setClob(int parameterIndex, Reader reader) throws SQLException
  {
    setString(parameterIndex, read(reader, -1));
  }

  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
  {
    setString(parameterIndex, read(reader, length));
  }

  public void setNClob(int parameterIndex, Reader reader) throws SQLException
  {
    setString(parameterIndex, read(reader, -1));
  }

  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
  {
    setString(parameterIndex, read(reader, length));
  }

  public void setNClob(int parameterIndex, NClob value) throws SQLException
  {
    throw new SQLException("Feature not supported: setNClob()");
  }

  public void setRowId(int parameterIndex, RowId x) throws SQLException
  {
    throw new SQLException("Feature not supported: setRowId()");
  }

  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
  {
    throw new SQLException("Feature not supported: setSQLXML()");
  }

  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
  {
    throw new SQLException("Feature not supported: setAsciiStream()");
  }

  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: setAsciiStream()");
  }

  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
  {
    throw new SQLException("Feature not supported: setBinaryStream()");
  }

  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: setBinaryStream()");
  }

  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
  {
    throw new SQLException("Feature not supported: setBlob()");
  }

  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
  {
    throw new SQLException("Feature not supported: setBlob()");
  }

  private boolean m_Poolable;
  private boolean m_CloseOnCompletion;
}
