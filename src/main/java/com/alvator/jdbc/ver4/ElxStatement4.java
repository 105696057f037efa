package com.alvator.jdbc.ver4;

import com.alvator.jdbc.ElxConnection3;
import com.alvator.jdbc.ElxStatement3;

import java.sql.SQLException;

/**
 * Statement with the JDBC 4 methods.
 */
public class ElxStatement4 extends ElxStatement3
{
  public ElxStatement4(ElxConnection3 conn)
  {
    super(conn);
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

  private boolean m_Poolable;
  private boolean m_CloseOnCompletion;
}
