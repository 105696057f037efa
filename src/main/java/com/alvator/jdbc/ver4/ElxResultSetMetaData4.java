package com.alvator.jdbc.ver4;

import com.alvator.data2.DataSchema;
import com.alvator.jdbc.ElxResultSet3;
import com.alvator.jdbc.ElxResultSetMetaData3;

import java.sql.SQLException;

/**
 * Result set metadata with the JDBC 4 methods.
 */
public class ElxResultSetMetaData4 extends ElxResultSetMetaData3
{
  public ElxResultSetMetaData4(ElxResultSet3 rs, DataSchema schema)
  {
    super(rs, schema);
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
}
