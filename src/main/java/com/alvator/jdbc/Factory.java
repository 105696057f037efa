package com.alvator.jdbc;

import com.alvator.data2.DataSchema;
import com.alvator.jdbc.ver4.ElxConnection4;
import com.alvator.jdbc.ver4.ElxDatabaseMetaData4;
import com.alvator.jdbc.ver4.ElxPreparedStatement4;
import com.alvator.jdbc.ver4.ElxResultSet4;
import com.alvator.jdbc.ver4.ElxResultSetMetaData4;
import com.alvator.jdbc.ver4.ElxStatement4;
import org.jdom2.Document;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Factory for creating JDBC implementation objects.
 */

public class Factory
{
  /**
   * Create a new ElxConnection
   */
  public static ElxConnection3 newConnection(String url, Properties properties)
    throws SQLException
  {
    // Every method here returns the ver4 subclass typed as its abstract *3 base. This class is the
    // single place that picks the concrete implementation.
    return new ElxConnection4(url, properties);
  }

  /**
   * Create a new ElxDatabaseMetaData
   */
  public static ElxDatabaseMetaData3 newDatabaseMetaData(ElxConnection3 conn)
  {
    return new ElxDatabaseMetaData4(conn);
  }

  /**
   * Create a new ElxPreparedStatement
   */
  public static ElxPreparedStatement3 newPreparedStatement(ElxConnection3 conn, String sql)
  {
    return new ElxPreparedStatement4(conn, sql);
  }

  /**
   * Create a new ElxResultSet
   * @param s statement associated with result set
   * @param doc parsed XML DataSource
   */
  public static ElxResultSet3 newResultSet(ElxStatement3 s, Document doc)
    throws SQLException
  {
    // ElxStatement3.execute calls this once the response root is datasource. The doc argument is
    // the whole parsed response.
    return new ElxResultSet4(s, doc);
  }

  /**
   * Create a new ElxResultSetMetaData
   * @param rs associated result set
   * @param schema associated schema
   */
  public static ElxResultSetMetaData3 newResultSetMetaData(ElxResultSet3 rs, DataSchema schema)
  {
    return new ElxResultSetMetaData4(rs, schema);
  }

  /**
   * Create a new ElxStatement
   */
  public static ElxStatement3 newStatement(ElxConnection3 conn)
  {
    return new ElxStatement4(conn);
  }
}
