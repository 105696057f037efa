package com.alvator.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Prepared statement of the HTTP driver. The server's command protocol carries plain SQL text,
 * so the parameter values are bound on this side: each '?' outside quotes is replaced by the
 * value's SQL literal (strings quoted with embedded quotes doubled, numbers and booleans as
 * written, null as NULL) when the statement runs.
 */
public abstract class ElxPreparedStatement3 extends ElxStatement3 implements PreparedStatement
{
  public ElxPreparedStatement3(ElxConnection3 conn, String sql)
  {
    super(conn);
    m_SQL = sql;
    m_Markers = findMarkers(sql);
    m_Values = new String[m_Markers.size()];
    m_Set = new boolean[m_Markers.size()];
  }

  public boolean execute() throws SQLException
  {
    return execute(bind());
  }

  public ResultSet executeQuery() throws SQLException
  {
    return executeQuery(bind());
  }

  public int executeUpdate() throws SQLException
  {
    return executeUpdate(bind());
  }

  public void addBatch() throws SQLException
  {
    addBatch(bind());
  }

  public void clearParameters() throws SQLException
  {
    for (int i = 0; i < m_Values.length; i++)
    {
      m_Values[i] = null;
      m_Set[i] = false;
    }
  }

  /**
   * The shape of the result is known only once the query has run.
   */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    return (m_ResultSet != null) ? m_ResultSet.getMetaData() : null;
  }

  public ParameterMetaData getParameterMetaData() throws SQLException
  {
    throw new SQLException("Feature not supported: getParameterMetaData()");
  }

  public void setNull(int parameterIndex, int sqlType) throws SQLException
  {
    set(parameterIndex, null, NULL);
  }

  public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
  {
    set(parameterIndex, null, NULL);
  }

  public void setBoolean(int parameterIndex, boolean x) throws SQLException
  {
    set(parameterIndex, String.valueOf(x), PLAIN);
  }

  public void setByte(int parameterIndex, byte x) throws SQLException
  {
    set(parameterIndex, String.valueOf(x), PLAIN);
  }

  public void setShort(int parameterIndex, short x) throws SQLException
  {
    set(parameterIndex, String.valueOf(x), PLAIN);
  }

  public void setInt(int parameterIndex, int x) throws SQLException
  {
    set(parameterIndex, String.valueOf(x), PLAIN);
  }

  public void setLong(int parameterIndex, long x) throws SQLException
  {
    set(parameterIndex, String.valueOf(x), PLAIN);
  }

  public void setFloat(int parameterIndex, float x) throws SQLException
  {
    set(parameterIndex, String.valueOf(x), PLAIN);
  }

  public void setDouble(int parameterIndex, double x) throws SQLException
  {
    set(parameterIndex, String.valueOf(x), PLAIN);
  }

  public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
  {
    set(parameterIndex, x == null ? null : x.toPlainString(), x == null ? NULL : PLAIN);
  }

  public void setString(int parameterIndex, String x) throws SQLException
  {
    set(parameterIndex, x, x == null ? NULL : QUOTED);
  }

  public void setDate(int parameterIndex, Date x) throws SQLException
  {
    setQuoted(parameterIndex, x);
  }

  public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
  {
    setQuoted(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x) throws SQLException
  {
    setQuoted(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
  {
    setQuoted(parameterIndex, x);
  }

  public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
  {
    setQuoted(parameterIndex, x);
  }

  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
  {
    setQuoted(parameterIndex, x);
  }

  public void setObject(int parameterIndex, Object x) throws SQLException
  {
    if (x == null)
      set(parameterIndex, null, NULL);
    else if (x instanceof Number || x instanceof Boolean)
      set(parameterIndex, (x instanceof BigDecimal) ? ((BigDecimal) x).toPlainString() : x.toString(), PLAIN);
    else
      set(parameterIndex, x.toString(), QUOTED);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
  {
    setObject(parameterIndex, x);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
  {
    setObject(parameterIndex, x);
  }

  public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
  {
    set(parameterIndex, read(reader, length), reader == null ? NULL : QUOTED);
  }

  public void setBytes(int parameterIndex, byte[] x) throws SQLException
  {
    throw new SQLException("Feature not supported: setBytes()");
  }

  public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
  {
    throw new SQLException("Feature not supported: setAsciiStream()");
  }

  @Deprecated
  public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
  {
    throw new SQLException("Feature not supported: setUnicodeStream()");
  }

  public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
  {
    throw new SQLException("Feature not supported: setBinaryStream()");
  }

  public void setRef(int parameterIndex, Ref x) throws SQLException
  {
    throw new SQLException("Feature not supported: setRef()");
  }

  public void setBlob(int parameterIndex, Blob x) throws SQLException
  {
    throw new SQLException("Feature not supported: setBlob()");
  }

  public void setClob(int parameterIndex, Clob x) throws SQLException
  {
    throw new SQLException("Feature not supported: setClob()");
  }

  public void setArray(int parameterIndex, Array x) throws SQLException
  {
    throw new SQLException("Feature not supported: setArray()");
  }

  public void setURL(int parameterIndex, URL x) throws SQLException
  {
    set(parameterIndex, x == null ? null : x.toString(), x == null ? NULL : QUOTED);
  }

  /**
   * The SQL text with every marker replaced by its parameter's literal. A parameter that was
   * never set fails the statement.
   */
  protected String bind() throws SQLException
  {
    StringBuilder sb = new StringBuilder(m_SQL.length() + 16 * m_Markers.size());
    int from = 0;
    for (int i = 0; i < m_Markers.size(); i++)
    {
      if (!m_Set[i])
        throw new SQLException("No value specified for parameter " + (i + 1));
      int pos = m_Markers.get(i);
      sb.append(m_SQL, from, pos);
      sb.append(m_Values[i]);
      from = pos + 1;
    }
    sb.append(m_SQL.substring(from));
    return sb.toString();
  }

  protected void set(int parameterIndex, String value, int kind) throws SQLException
  {
    if (parameterIndex < 1 || parameterIndex > m_Values.length)
      throw new SQLException("Parameter index out of range: " + parameterIndex);
    String literal;
    if (kind == NULL)
      literal = "NULL";
    else if (kind == QUOTED)
      literal = "'" + value.replace("'", "''") + "'";
    else
      literal = value;
    m_Values[parameterIndex - 1] = literal;
    m_Set[parameterIndex - 1] = true;
  }

  private void setQuoted(int parameterIndex, Object x) throws SQLException
  {
    set(parameterIndex, x == null ? null : x.toString(), x == null ? NULL : QUOTED);
  }

  protected static String read(Reader reader, long length) throws SQLException
  {
    if (reader == null)
      return null;
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[4096];
    try
    {
      int n;
      while ((length < 0 || sb.length() < length) && (n = reader.read(buf)) > 0)
        sb.append(buf, 0, n);
    }
    catch (IOException ex)
    {
      SQLException ex2 = new SQLException("Error reading parameter: " + ex);
      ex2.initCause(ex);
      throw ex2;
    }
    if (length >= 0 && sb.length() > length)
      sb.setLength((int) length);
    return sb.toString();
  }

  /**
   * Positions of the '?' markers that stand outside quoted strings and identifiers.
   */
  private static List<Integer> findMarkers(String sql)
  {
    List<Integer> ret = new ArrayList<Integer>();
    char quote = 0;
    for (int i = 0; i < sql.length(); i++)
    {
      char ch = sql.charAt(i);
      if (quote != 0)
      {
        if (ch == quote)
          quote = 0;
      }
      else if (ch == '\'' || ch == '"')
        quote = ch;
      else if (ch == '?')
        ret.add(i);
    }
    return ret;
  }

  private static final int NULL   = 0;
  private static final int PLAIN  = 1;
  private static final int QUOTED = 2;

  protected final String m_SQL;
  private final List<Integer> m_Markers;
  private final String[] m_Values;
  private final boolean[] m_Set;
}
