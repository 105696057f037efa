package com.alvator.jdbc.ver4;

import com.alvator.jdbc.ElxConnection3;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Struct;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection with the JDBC 4 methods. Client info is kept on this side only; the server has no
 * schemas, and large objects cannot be created.
 */
public class ElxConnection4 extends ElxConnection3
{
  public ElxConnection4(String url, Properties info) throws SQLException
  {
    super(url, info);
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

  /**
   * Valid while open and the server answers its version request.
   */
  public boolean isValid(int timeout) throws SQLException
  {
    if (timeout < 0)
      throw new SQLException("Negative timeout: " + timeout);
    if (isClosed())
      return false;
    try
    {
      initConnection();
      return true;
    }
    catch (SQLException ex)
    {
      return false;
    }
  }

  public void setClientInfo(String name, String value) throws SQLClientInfoException
  {
    if (value == null)
      m_ClientInfo.remove(name);
    else
      m_ClientInfo.setProperty(name, value);
  }

  public void setClientInfo(Properties properties) throws SQLClientInfoException
  {
    m_ClientInfo.clear();
    if (properties != null)
      m_ClientInfo.putAll(properties);
  }

  public String getClientInfo(String name) throws SQLException
  {
    return m_ClientInfo.getProperty(name);
  }

  public Properties getClientInfo() throws SQLException
  {
    Properties ret = new Properties();
    ret.putAll(m_ClientInfo);
    return ret;
  }

  public void setSchema(String schema) throws SQLException
  {
    // the server has no schemas: ignored, as the JDBC contract allows
  }

  public String getSchema() throws SQLException
  {
    return null;
  }

  public void abort(Executor executor) throws SQLException
  {
    close();
  }

  /**
   * The read timeout is set from the "timeout" URL property when the connection opens.
   */
  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
  {
    throw new SQLException("Feature not supported: setNetworkTimeout()");
  }

  public int getNetworkTimeout() throws SQLException
  {
    return getTimeout();
  }

  public Clob createClob() throws SQLException
  {
    throw new SQLException("Feature not supported: createClob()");
  }

  public Blob createBlob() throws SQLException
  {
    throw new SQLException("Feature not supported: createBlob()");
  }

  public NClob createNClob() throws SQLException
  {
    throw new SQLException("Feature not supported: createNClob()");
  }

  public SQLXML createSQLXML() throws SQLException
  {
    throw new SQLException("Feature not supported: createSQLXML()");
  }

  public Array createArrayOf(String typeName, Object[] elements) throws SQLException
  {
    throw new SQLException("Feature not supported: createArrayOf()");
  }

  public Struct createStruct(String typeName, Object[] attributes) throws SQLException
  {
    throw new SQLException("Feature not supported: createStruct()");
  }

  private final Properties m_ClientInfo = new Properties();
}
