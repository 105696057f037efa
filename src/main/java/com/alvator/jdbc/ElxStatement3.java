package com.alvator.jdbc;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * ElxStatement3 implements the JDBC Statement interface.
 */

public abstract class ElxStatement3 implements Statement
{
  /**
   * Construct a ElxStatement.
   */
  public ElxStatement3(ElxConnection3 conn)
  {
    m_Connection = conn;
  }

  /**
   * JDBC method.
   * @param sql SQL statement to add to batch
   */
  public void addBatch(String sql)
    throws SQLException
  {
    m_Batch.add(sql);
  }

  /**
   * JDBC method.
   */
  public void cancel()
    throws SQLException
  {
    throw new SQLException("Feature not supported: cancel()");
  }

  /**
   * JDBC method.
   * Removes all statements from the current batch.
   */
  public void clearBatch()
    throws SQLException
  {
    m_Batch.clear();
  }

  /**
   * JDBC method.
   * Removes all SQL warnings.
   */
  public void clearWarnings()
    throws SQLException
  {
    // Only the list is emptied. Links already set between the warnings with setNextWarning stay in
    // place.
    m_Warnings.clear();
  }

  /**
   * JDBC method.
   */
  public void close()
    throws SQLException
  {
    m_Closed = true;
    // Close only drops local state. Nothing is sent to the server.
    m_ResultSet = null;
    m_UpdateCount = -1;
  }

  /**
   * JDBC method.
   * @param sql SQL statement to execute
   * @return true if a result set was generated
   * @exception SQLException upon connectivity, query, or parser error
   */
  public boolean execute(String sql)
    throws SQLException
  {
    // This is the only check on m_Closed in this class. Getters keep working on a closed
    // statement.
    if (m_Closed)
      throw new SQLException("statement closed");

    // The command path is appended to the server URL with no separator, so that URL has to end
    // with '/'.
    PostMethod post = null;
    try
    {
      // establish connectivity
      HttpClient client = m_Connection.connect();

      // construct JDOM of SQL command
      post = new PostMethod(m_Connection.getServerURL() + "jdbc/command");
      Element command = new Element("command");
      Element param = new Element("parameter");
      param.setAttribute("name", "max-rows");
      param.setText(String.valueOf(m_MaxRows));
      command.addContent(param);
      Element sqlElement = new Element("sql");
      sqlElement.setText(sql);
      command.addContent(sqlElement);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      XMLOutputter out = new XMLOutputter();
      out.output(new Document(command), baos);
      // The whole XML document is buffered in memory before it is posted.
      RequestEntity entity = new ByteArrayRequestEntity(baos.toByteArray());
      post.setRequestEntity(entity);

      // send the query
      int status = client.executeMethod(post);

      // wrap the result in a ResultSet
      if (status == HttpStatus.SC_OK)
      {
        SAXBuilder sb = new SAXBuilder();
        // do not resolve external entities in the response
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = sb.build(post.getResponseBodyAsStream());
        Element root = doc.getRootElement();
        // Only a root element named datasource produces a result set. Any other root produces none
        // at this point.
        if ("datasource".equals(root.getName()))
          m_ResultSet = Factory.newResultSet(this, doc);
      }
      // The return value reflects m_ResultSet, which execute does not clear itself. executeQuery
      // and executeUpdate clear it before calling here.
      return (m_ResultSet != null);
    }
    catch (IOException ex)
    {
      // initCause keeps the original exception reachable through getCause, because this
      // SQLException constructor takes only a message.
      SQLException ex2 = new SQLException("Unable to connect: " + ex);
      ex2.initCause(ex);
      throw ex2;
    }
    catch (JDOMException ex)
    {
      SQLException ex2 = new SQLException("Error parsing response: " + ex);
      ex2.initCause(ex);
      throw ex2;
    }
    finally
    {
      if (post != null)
        post.releaseConnection();
    }
  }

  /**
   * JDBC method.
   * @param sql SQL statement to execute
   * @param autoGeneratedKeys controls key generation
   * @return true if a result set was generated
   * @exception SQLException upon connectivity, query, or parser error
   */
  public boolean execute(String sql, int autoGeneratedKeys)
    throws SQLException
  {
    // The literal 1 is JDBC's Statement.RETURN_GENERATED_KEYS. Any other value, such as
    // NO_GENERATED_KEYS, runs the plain execute.
    if (1 == autoGeneratedKeys)
      throw new SQLException("Feature not supported: execute(sql,RETURN_GENERATED_KEYS)");
    else
      return execute(sql);
  }

  /**
   * JDBC method.
   * Not implemented.
   * @param sql SQL statement to execute
   * @param columnIndexes array indicating desired key values
   * @exception SQLException always
   */
  public boolean execute(String sql, int[] columnIndexes)
    throws SQLException
  {
    throw new SQLException("Feature not supported: execute(sql,columnIndexes)");
  }

  /**
   * JDBC method.
   * Not implemented.
   * @param sql SQL statement to execute
   * @param columnNames array indicating desired key values
   * @exception SQLException always
   */
  public boolean execute(String sql, String[] columnNames)
    throws SQLException
  {
    throw new SQLException("Feature not supported: execute(sql,columnNames)");
  }

  /**
   * JDBC method.
   * @return an array of counts of rows changed by each command
   */
  public int[] executeBatch()
    throws SQLException
  {
    // resulting counts array
    int[] ret = new int[m_Batch.size()];

    // execute each command individually
    try
    {
      // Commands run one at a time in insertion order, each through executeUpdate, so a command
      // that yields a result set fails the batch. The batch is not cleared afterwards.
      for (int i = 0; i < ret.length; i++)
        ret[i] = executeUpdate(m_Batch.get(i));
    }

    // on error, report the counts collected so far
    catch (SQLException ex)
    {
      // The counts array keeps the full batch length, and entries from the failing command onward
      // stay 0. For example, a 4-command batch that fails on the third reports {n1, n2, 0, 0}.
      SQLException ex2 = new BatchUpdateException(ret);
      ex2.initCause(ex);
      throw ex2;
    }

    // return the resulting counts
    return ret;
  }

  /**
   * JDBC method.
   * @param sql SQL SELECT statement to execute
   * @return requested result set
   * @exception SQLException upon connectivity, query, or parser error
   */
  public ResultSet executeQuery(String sql)
    throws SQLException
  {
    // Clearing first stops a result set left over from an earlier call from passing the check
    // below.
    m_ResultSet = null;
    execute(sql);
    if (m_ResultSet == null)
      throw new SQLException("command was not a query");
    return m_ResultSet;
  }

  /**
   * JDBC method.
   * @param sql SQL statement to execute
   * @return number of rows modified
   * @exception SQLException upon connectivity, query, or parser error
   */
  public int executeUpdate(String sql)
    throws SQLException
  {
    // This clears m_ResultSet as executeQuery does. Here, a result set means the command was a
    // query.
    m_ResultSet = null;
    execute(sql);
    if (m_ResultSet != null)
      throw new SQLException("command was not an update");
    // This returns whatever setUpdateCount last stored. It is -1 if no count has been set since
    // close or setResultSet.
    return m_UpdateCount;
  }

  /**
   * JDBC method.
   * @param sql SQL statement to execute
   * @param autoGeneratedKeys controls key generation
   * @return number of rows modified
   * @exception SQLException upon connectivity, query, or parser error
   */
  public int executeUpdate(String sql, int autoGeneratedKeys)
    throws SQLException
  {
    if (1 == autoGeneratedKeys)
      throw new SQLException("Feature not supported: executeUpdate(sql,RETURN_GENERATED_KEYS)");
    else
      return executeUpdate(sql);
  }

  /**
   * JDBC method.
   * Not implemented.
   * @param sql SQL statement to execute
   * @param columnIndexes array indicating desired key values
   * @exception SQLException always
   */
  public int executeUpdate(String sql, int[] columnIndexes)
    throws SQLException
  {
    throw new SQLException("Feature not supported: executeUpdate(sql,columnIndexes)");
  }

  /**
   * JDBC method.
   * Not implemented.
   * @param sql SQL statement to execute
   * @param columnNames array indicating desired key values
   * @exception SQLException always
   */
  public int executeUpdate(String sql, String[] columnNames)
    throws SQLException
  {
    throw new SQLException("Feature not supported: executeUpdate(sql,columnNames)");
  }

  /**
   * JDBC method.
   */
  public Connection getConnection()
    throws SQLException
  {
    return m_Connection;
  }

  /**
   * JDBC method.
   */
  public int getFetchDirection()
    throws SQLException
  {
    return m_FetchDirection;
  }

  /**
   * JDBC method.
   */
  public int getFetchSize()
    throws SQLException
  {
    return m_FetchSize;
  }

  /**
   * JDBC method.
   * Not implemented.
   */
  public ResultSet getGeneratedKeys()
    throws SQLException
  {
    throw new SQLException("Feature not supported: getGeneratedKeys()");
  }

  /**
   * JDBC method.
   */
  public int getMaxFieldSize()
    throws SQLException
  {
    return m_MaxFieldSize;
  }

  /**
   * JDBC method.
   */
  public int getMaxRows()
    throws SQLException
  {
    return m_MaxRows;
  }

  /**
   * JDBC method.
   * Not implemented.
   * @return false
   */
  public boolean getMoreResults()
    throws SQLException
  {
    return false;
  }

  /**
   * JDBC method.
   * Not implemented.
   * @return false
   */
  public boolean getMoreResults(int current)
    throws SQLException
  {
    return false;
  }

  /**
   * JDBC method.
   */
  public int getQueryTimeout()
    throws SQLException
  {
    return m_QueryTimeout;
  }

  /**
   * JDBC method.
   */
  public ResultSet getResultSet()
    throws SQLException
  {
    return m_ResultSet;
  }

  /**
   * JDBC method.
   */
  public int getResultSetConcurrency()
    throws SQLException
  {
    return ResultSet.CONCUR_READ_ONLY;
  }

  /**
   * JDBC method.
   */
  public int getResultSetHoldability()
    throws SQLException
  {
    return ResultSet.CLOSE_CURSORS_AT_COMMIT;
  }

  /**
   * JDBC method.
   */
  public int getResultSetType()
    throws SQLException
  {
    return ResultSet.TYPE_FORWARD_ONLY;
  }

  /**
   * JDBC method.
   */
  public int getUpdateCount()
    throws SQLException
  {
    return m_UpdateCount;
  }

  /**
   * JDBC method.
   * @return the warning associated with this statement, or null
   */
  public SQLWarning getWarnings()
    throws SQLException
  {
    // This returns the head of the chain. Later warnings are reached through getNextWarning, as
    // linked by addWarning.
    if (m_Warnings.size() == 0)
      return null;
    return m_Warnings.get(0);
  }

  /**
   * JDBC method.
   * Not implemented.
   */
  public void setCursorName(String name)
    throws SQLException
  {
    throw new SQLException("Feature not supported: setCursorName(name)");
  }

  /**
   * JDBC method.
   */
  public void setEscapeProcessing(boolean enable)
    throws SQLException
  {
    m_EscapeProcessing = enable;
  }

  /**
   * JDBC method.
   */
  public void setFetchDirection(int direction)
    throws SQLException
  {
    // Only FETCH_REVERSE is rejected. Any other value is stored without a check.
    if (direction == ResultSet.FETCH_REVERSE)
      throw new SQLException("Feature not supported: setFetchDirection(FETCH_REVERSE)");
    else
      m_FetchDirection = direction;
  }

  /**
   * JDBC method.
   */
  public void setFetchSize(int rows)
    throws SQLException
  {
    m_FetchSize = rows;
  }

  /**
   * JDBC method.
   */
  public void setMaxFieldSize(int max)
    throws SQLException
  {
    m_MaxFieldSize = max;
  }

  /**
   * JDBC method.
   */
  public void setMaxRows(int max)
    throws SQLException
  {
    m_MaxRows = max;
  }

  /**
   * JDBC method.
   */
  public void setQueryTimeout(int seconds)
    throws SQLException
  {
    m_QueryTimeout = seconds;
  }

  /**
   * API method.
   * @param rs new result set
   */
  public void setResultSet(ResultSet rs)
  {
    // A result set and an update count are exclusive, so setting one resets the other. As in JDBC,
    // -1 means there is no update count.
    m_ResultSet = rs;
    m_UpdateCount = -1;
  }

  /**
   * API method.
   * @param c update count
   */
  public void setUpdateCount(int c)
  {
    m_UpdateCount = c;
    m_ResultSet = null;
  }

  /**
   * API method.
   */
  protected void addWarning(SQLWarning warning)
  {
    // Each new warning is linked onto the current last one, so the first warning heads a single
    // chain.
    int sz = m_Warnings.size();
    if (sz > 0)
    {
      SQLWarning last = m_Warnings.get(sz - 1);
      last.setNextWarning(warning);
    }
    m_Warnings.add(warning);
  }

  /**
   * warning chain
   */
  protected final List<SQLWarning> m_Warnings = new ArrayList<SQLWarning>();

  /**
   * batch of SQL statements
   */
  protected final List<String> m_Batch = new ArrayList<String>();

  /**
   * resources deallocated?
   */
  protected boolean m_Closed;

  /**
   * maximum number of rows
   */
  protected int m_MaxRows;

  /**
   * fetch size
   */
  protected int m_FetchSize;

  /**
   * query timeout
   */
  protected int m_QueryTimeout;

  /**
   * whether escape processing is performed
   */
  protected boolean m_EscapeProcessing = true;

  /**
   * desired fetch direction
   */
  protected int m_FetchDirection = ResultSet.FETCH_FORWARD;

  /**
   * maximum field size
   */
  protected int m_MaxFieldSize;

  /**
   * update count
   */
  protected int m_UpdateCount = -1;

  /**
   * current result set
   */
  protected ResultSet m_ResultSet;

  /**
   * connection
   */
  private final ElxConnection3 m_Connection;
}
