/*
 * Stores output as a row in a database table, located by the name property. getOutputStream loads
 * the configured driver class, opens a connection, and finds or inserts the row for that name. It
 * returns a stream that buffers everything in memory. When that stream is closed, BlobWriter
 * writes the buffered bytes and a new lastmodified time into the row, then closes the connection.
 * Any failure before the stream is returned closes the connection and is reported as an
 * IOException.
 */
package com.alvator.ers2.target;

import com.alvator.util.FileUtil;
import com.alvator.util.OnCloseOutputStream;
import com.alvator.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Writes content into a table with the columns id, name,
 * lastmodified and content.
 */
public class JDBCTarget extends AbstractTarget
{
  static public final String DRIVER = "driver";
  static public final String URL = "url";
  static public final String TABLE = "table";
  static public final String OVERWRITE = "overwrite";
  static public final String MIME_TYPE = "mime-type";
  static public final String QUERY_ID = "query-id";
  static public final String NAME = "name";

  static public final String USER = "user";
  static public final String PASSWORD = "password";

  @Override
  public Map<String,String>
  getRequiredPropertiesAndDefaults()
  {
    LinkedHashMap<String,String> ret =
      new LinkedHashMap<String,String>();

    ret.put(DRIVER, "");
    ret.put(URL, "");
    ret.put(TABLE, "");
    ret.put(USER, "");
    ret.put(PASSWORD, "");
    ret.put(NAME, "");
    ret.put(OVERWRITE, "false");
    ret.put(MIME_TYPE, "${mime-type}");

    return Collections.unmodifiableMap(ret);
  }

  @Override
  public String
  getType()
  {
    return "Target.JDBCTarget";
  }

  @Override
  public OutputStream
  getOutputStream(Map<String,String> properties)
  throws IOException
  {
    String driver = getValue(DRIVER, properties);

    try
    {
      ClassLoader cl =
        Thread.currentThread().getContextClassLoader();

      // Loading with initialization runs the driver's static setup, and the context class loader
      // is used so drivers visible only there are found. Any problem, including a missing class,
      // becomes an IOException.
      Class.forName(driver, true, cl);
    }
    catch (Throwable ex)
    {
      throw new IOException("Can't load driver: \"" + driver + "\": " + ex);
    }

    return doGetOutputStream(properties);
  }

  private OutputStream
  doGetOutputStream(Map<String,String> properties) throws IOException
  {
    String name = getName(properties);
    String url = getValue(URL, properties);
    String table = getValue(TABLE, properties);

    // All three values are required; an empty or missing one fails before any connection is
    // opened.
    if (StringUtil.isEmpty(name))
      throw new IOException("No name supplied");

    if (StringUtil.isEmpty(url))
      throw new IOException("No url supplied");

    if (StringUtil.isEmpty(table))
      throw new IOException("No table supplied");

    Connection conn = null;
    try
    {
      Properties props = new Properties();
      String user = getValue(USER, properties);
      // User and password are passed only when non-empty, so empty settings send no credential
      // properties to the driver.
      if (StringUtil.notEmpty(user))
        props.put("user", user);
      String password = getValue(PASSWORD, properties);
      if (StringUtil.notEmpty(password))
        props.put("password", password);

      conn =
        DriverManager.getConnection(url, props);
      // A non-negative id means a row with this name already exists; -1 means none does.
      int id = getId(conn, table, name);

      if (id >= 0)
      {
        // An existing row is reused, keeping its id, only if overwrite allows it; its content is
        // replaced on close.
        if (!canOverwrite(properties))
          throw new IOException("Name " + name + " exists");
      }
      else
      {
        String queryId = getValue(QUERY_ID, properties);

        // A query-id of yes or true, ignoring case, reads the new id back by name instead of
        // relying on the driver's generated keys.
        if ("yes".equalsIgnoreCase(queryId) ||
            "true".equalsIgnoreCase(queryId))
        {
          id = insertReturnQueryKey(name, table, conn);
        }
        else
        {
          id = insertReturnGeneratedKey(name, table, conn);
        }
      }

      // From here the connection belongs to BlobWriter, which closes it after the final update.
      BlobWriter bw = new BlobWriter(conn, table, id);

      // The returned stream wraps the in-memory buffer with bw as its on-close action.
      return new OnCloseOutputStream(bw.getOutputStream(), bw);
    }
    catch (Throwable t)
    {
      // Any error after connecting closes the connection here, since the caller never receives a
      // stream that would close it; the cause is kept on the IOException.
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (SQLException ignore)
        {
        }
      }
      IOException ex = new IOException("Database error: " + t);
      ex.initCause(t);
      throw ex;
    }
  }

  private int
  insertReturnGeneratedKey(String name, 
                           String table,
                           Connection conn)
    throws SQLException
  {
    int id = -1;
    
    String insert =
      "INSERT INTO " +
      table +
      " (name,lastmodified,content) VALUES (?,?,?)";

    m_Log.debug(insert);

    // Inserts a placeholder row with empty content and the current time in milliseconds; the id
    // comes from the first column of the generated keys.
    PreparedStatement ps = conn.prepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
    long lm = System.currentTimeMillis();
    ps.setString(1, name);
    ps.setLong(2, lm);
    ps.setBinaryStream(3, new ByteArrayInputStream(new byte[0]), 0);
    ps.executeUpdate();
    ResultSet rs = ps.getGeneratedKeys();
    if (rs.next())
      id = rs.getInt(1);
    rs.close();
    ps.close();
    // If no generated key is returned, the id stays -1 and the insert is reported as failed.
    if (id < 0)
      throw new SQLException("Can't read generated id from table");
    return id;
  }

  private int
  insertReturnQueryKey(String name, 
                       String table, 
                       Connection conn)
    throws SQLException, IOException
  {
    String insert =
      "INSERT INTO " +
      table +
      " (name,lastmodified,content) VALUES (?,?,?)";

    m_Log.debug(insert);

    // Same empty-content insert, without asking for generated keys.
    PreparedStatement ps = conn.prepareStatement(insert);
    long lm = System.currentTimeMillis();
    ps.setString(1, name);
    ps.setLong(2, lm);
    ps.setBinaryStream(3, new ByteArrayInputStream(new byte[0]), 0);
    ps.executeUpdate();
    ps.close();

    // Reads the id back by name; if several rows share the name, the first row the query returns
    // is used.
    int id = getId(conn, table, name);
    if (id < 0)
      throw new IOException("Can't read id from table");

    return id;
  }

  private static int
  getId(Connection conn, String table, String name)
  throws SQLException
  {
    // Returns -1 when no row matches; otherwise the id of the first row returned.
    int id = -1;

    String sql =
      "SELECT id FROM " + table + " WHERE name=?";

    m_Log.debug(sql);

    PreparedStatement s = conn.prepareStatement(sql);
    s.setString(1, name);

    ResultSet rs = s.executeQuery();

    if (rs.next())
      id = rs.getInt(1);

    rs.close();
    s.close();

    return id;

  }

  private String
  getName(Map<String,String> properties)
  {
    // Backslashes become forward slashes, then the mime-type value is passed with the name to
    // FileUtil.getFilename, as FileTarget does for file names.
    String name = fixSlashes(getValue(NAME, properties));

    name = FileUtil.getFilename(name, getValue(MIME_TYPE, properties));

    return name;
  }

  private boolean
  canOverwrite(Map<String,String> properties)
  {
    String can = getValue(OVERWRITE, properties);

    if (can == null)
      return false;

    can = can.toLowerCase(Locale.ENGLISH);

    // Matching ignores case: yes, true or ok allow replacing an existing row; null or anything
    // else does not.
    if (can.equals("yes") || can.equals("true") || can.equals("ok"))
      return true;

    return false;
  }

  private static String
  fixSlashes(String s)
  {
    if (s == null)
      return null;

    // Unlike in FileTarget, this always yields forward slashes regardless of platform; for example
    // "a\\b" becomes "a/b".
    return s.replace('\\', '/');
  }

  /**
   * Buffers written bytes in memory and, on close, writes them as the row's content.
   */
  private static class BlobWriter
    implements OnCloseOutputStream.OnClose
  {
    private final Connection           m_Connection;
    private final String               m_Table;
    private final int                  m_Id;
    private final ByteArrayOutputStream m_Out;

    public
    BlobWriter(Connection connection, String table, int id)
    {
      if (connection == null)
        throw new IllegalArgumentException("Connection is null");

      m_Connection = connection;
      m_Table = table;
      m_Id = id;

      m_Out = new ByteArrayOutputStream();
    }

    public OutputStream
    getOutputStream()
    {
      return m_Out;
    }

    @Override
    public void
    runOnClose() throws IOException
    {
      PreparedStatement s = null;

      try
      {
        try
        {
          // The whole buffer is sent at once, and its length is the stream length given to the
          // driver.
          byte[] bytes = m_Out.toByteArray();

          // The id is appended directly to the SQL text, while the content and the time are bound
          // parameters.
          String sql =
            "UPDATE " + m_Table +
            " SET content=?, lastmodified=?" +
            " WHERE id=" + m_Id;

          m_Log.debug(sql);

          s = m_Connection.prepareStatement(sql);
          s.setBinaryStream(1, new ByteArrayInputStream(bytes), bytes.length);
          s.setLong(2, System.currentTimeMillis());
          
          s.execute();
        }
        finally
        {
          // The statement and then the connection are closed whether or not the update succeeds,
          // so the connection is not used again afterwards.
          if (s != null)
            s.close();

          if (m_Connection != null)
            m_Connection.close();
        }
      }
      catch (SQLException ex)
      {
        // SQL errors are rethrown as an IOException with the original kept as its cause, since
        // runOnClose may only throw IOException.
        IOException ioex = new IOException("Error writing data: " + ex);
        ioex.initCause(ex);
        throw ioex;
      }
    }
  }

  final static Logger m_Log = Logger.getLogger(JDBCTarget.class);
}
