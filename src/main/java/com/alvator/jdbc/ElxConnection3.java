/*
 * Base for a read-only JDBC Connection that talks to an HTTP server. The constructor parses a
 * jdbc:repertoire URL into host, port and query parameters, which are merged into the caller's
 * Properties. It then reads a timeout and makes one GET to config/server-version, which checks the
 * server and stores its version string. Statements, prepared statements and metadata come from
 * Factory, which is given this connection. Transactions, savepoints, callable statements and
 * writable mode are refused with SQLException. Warnings accumulate in a list chained through
 * setNextWarning.
 */
package com.alvator.jdbc;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;

public abstract class ElxConnection3 implements Connection {
  
  public ElxConnection3(String url, Properties info) throws SQLException {
    m_URL       = url;
    m_Properties  = info;
    Matcher m = MAIN_PATTERN.matcher(url);
    if(m.matches()) {
      m_Server  = m.group(1);
      m_Port    = Integer.parseInt(m.group(2));
      String rest = m.group(3);
      if(rest.length() > 0) {
        // Parse properties
        if(!rest.startsWith("?")) {
          throw new IllegalArgumentException("Invalid url parameter prefix, expected '?' : " + url);
        }
        rest = rest.substring(1);
        String[] pairs = rest.split("&");
        for(int i = 0; i < pairs.length; i++) {
          // Only the first '=' splits, so "a=b=c" gives a -> "b=c". A pair with no '=' or a
          // leading '=' becomes a key with an empty value, and an empty pair from "&&" sets key
          // "".
          int idx = pairs[i].indexOf('=');
          if(idx > 0) {
            String key = pairs[i].substring(0, idx);
            String value = pairs[i].substring(idx + 1);
            m_Properties.setProperty(key, value);
          } else {
            m_Properties.setProperty(pairs[i], "");
          }
        }
      }
      // An unparseable timeout logs a warning and stays 0; connect() sets a socket timeout only
      // when it is above 0.
      String timeoutString = m_Properties.getProperty("timeout");
      int timeout = 0;
      if(timeoutString != null) {
        try {
          timeout = Integer.parseInt(timeoutString);
        } catch(NumberFormatException ex) {
          Driver.warn("cannot parse timeout: " + timeoutString);
        }
      }
      // Must be set before initConnection, because connect() reads m_Timeout.
      m_Timeout = timeout;
      // Connect
      initConnection();
    } else {
      throw new IllegalArgumentException("Invalid url: " + url);
    }
  }
  
  /**
   * Uses a fresh client from connect(). Any non-200 status becomes an SQLException, and
   * IOExceptions are wrapped with their cause kept. The finally block releases the HTTP connection
   * even when the status check throws. The body is stored as the version string read by
   * getDatabaseMajorVersion and getDatabaseMinorVersion.
   */
  protected void initConnection() throws SQLException {
    try {
      HttpClient client = connect();
      GetMethod get = new GetMethod(getServerURL() + "config/server-version");
      try {
        int status = client.executeMethod(get);
        if(status != HttpStatus.SC_OK) {
          throw new SQLException("Unable to connect to server. Return code: " + status);
        }
        m_DatabaseVersion = get.getResponseBodyAsString();
      } finally {
        get.releaseConnection();
      }
    } catch (IOException ex) {
      SQLException ex2 = new SQLException("Exception connecting to server: " + ex);
      ex2.initCause(ex);
      throw ex2;
    }
  }
  
  public String      getServerURL() {
    boolean secure = "true".equals(m_Properties.getProperty("secure"));
    StringBuilder sb = new StringBuilder();
    if(secure) {
      sb.append("https://");
    } else {
      sb.append("http://");
    }
    sb.append(m_Server);
    sb.append(':');
    sb.append(m_Port);
    sb.append('/');
    return sb.toString();
  }
  
  //
  // Connection implementation
  // 
  
  @Override
  public void clearWarnings() throws SQLException {
    m_Warnings.clear();
  }

  @Override
  public void close() throws SQLException {
    m_Closed = true;
  }

  /**
   * Does nothing; getAutoCommit always reports false, and changes cannot be made through this
   * connection.
   */
  @Override
  public void commit() throws SQLException {
  }

  @Override
  public Statement createStatement() throws SQLException {
    return Factory.newStatement(this);
  }

  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency)
      throws SQLException {
    // The result-set type, concurrency and holdability arguments are ignored by every
    // createStatement and prepareStatement overload that takes them.
    return createStatement();
  }

  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    return createStatement();
  }

  @Override
  public boolean getAutoCommit() throws SQLException {
    return false;
  }

  @Override
  public String getCatalog() throws SQLException {
    return m_Catalog;
  }

  @Override
  public int getHoldability() throws SQLException {
    return ResultSet.CLOSE_CURSORS_AT_COMMIT;
  }
  
  @Override
  public DatabaseMetaData getMetaData() throws SQLException {
    return Factory.newDatabaseMetaData(this);
  }
  
  public int getPort() { return m_Port; }
  
  public String getProperty(String key) { return m_Properties.getProperty(key); }
  
  public String getServer() { return m_Server; }
  
  public int getTimeout() { return m_Timeout; }

  @Override
  public int getTransactionIsolation() throws SQLException {
    return Connection.TRANSACTION_NONE;
  }

  @Override
  public Map<String, Class<?>> getTypeMap() throws SQLException {
    // The returned view reflects later setTypeMap calls, but callers cannot change it.
    return Collections.unmodifiableMap(m_TypeMap);
  }

  @Override
  public SQLWarning getWarnings() throws SQLException {
    // Only the first warning is returned; the rest follow through getNextWarning, as linked by
    // addWarning.
    if(m_Warnings.size() == 0) {
      return null;
    } else {
      return m_Warnings.get(0);
    }
  }

  @Override
  public boolean isClosed() throws SQLException {
    return m_Closed;
  }

  @Override
  public boolean isReadOnly() throws SQLException {
    return true;
  }

  @Override
  public String nativeSQL(String sql) throws SQLException {
    return sql;
  }

  @Override
  public CallableStatement prepareCall(String sql) throws SQLException {
    throw new SQLException("Feature not supported: prepareCall(sql)");
  }

  @Override
  public CallableStatement prepareCall(String sql, int resultSetType,
      int resultSetConcurrency) throws SQLException {
    return prepareCall(sql);
  }

  @Override
  public CallableStatement prepareCall(String sql, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return prepareCall(sql);
  }

  @Override
  public PreparedStatement prepareStatement(String sql) throws SQLException {
    return Factory.newPreparedStatement(this, sql);
  }

  @Override
  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
      throws SQLException {
    throw new SQLException("Feature not supported: prepareStatement(sql,autoGeneratedKeys)");
  }

  @Override
  public PreparedStatement prepareStatement(String sql, int resultSetType,
      int resultSetConcurrency) throws SQLException {
    return prepareStatement(sql);
  }
  
  @Override
  public PreparedStatement prepareStatement(String sql, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return prepareStatement(sql);
  }

  @Override
  public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
      throws SQLException {
    throw new SQLException("Feature not supported: prepareStatement(sql,columnIndexes)");
  }

  @Override
  public PreparedStatement prepareStatement(String sql, String[] columnNames)
      throws SQLException {
    throw new SQLException("Feature not supported: prepareStatement(sql,columnNames)");
  }

  @Override
  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    throw new SQLException("Feature not supported: releaseSavepoint(savepoint)");
  }

  @Override
  public void rollback() throws SQLException {
    throw new SQLException("Feature not supported: rollback()");
  }

  @Override
  public void rollback(Savepoint savepoint) throws SQLException {
    throw new SQLException("Feature not supported: rollback(savepoint)");
  }

  @Override
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    // False is accepted silently because autocommit is always off.
    if(autoCommit) {
      throw new SQLException("Feature not supported: setAutoCommit(true)");
    }
  }

  @Override
  public void setCatalog(String catalog) throws SQLException {
    m_Catalog = catalog;
  }

  @Override
  public void setHoldability(int holdability) throws SQLException {
    // Only the value already reported by getHoldability is accepted.
    if(holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
      throw new SQLException("Feature not supported: setHoldability(" + holdability + ")");
    }
  }

  @Override
  public void setReadOnly(boolean readOnly) throws SQLException {
    // True is accepted silently because the connection is always read-only.
    if(!readOnly) {
      throw new SQLException("Feature not supported: setReadOnly(false)");
    }
  }

  @Override
  public Savepoint setSavepoint() throws SQLException {
    throw new SQLException("Feature not supported: setSavepoint()");
  }

  @Override
  public Savepoint setSavepoint(String name) throws SQLException {
    throw new SQLException("Feature not supported: setSavepoint(name)");
  }

  @Override
  public void setTransactionIsolation(int level) throws SQLException {
    throw new SQLException("Feature not supported: setTransactionIsolation(level)");
  }

  @Override
  public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
    // Clearing first makes this a replacement of the map's contents, not a merge.
    m_TypeMap.clear();
    m_TypeMap.putAll(map);    
  }
  
  //
  // Protected members
  //
  
  protected HttpClient connect() throws IOException {
    // Also records the user name, so getUserName returns null until connect() has run. Credentials
    // are scoped to this server and port in any realm. Preemptive authentication sends them on the
    // first request instead of waiting for a challenge, and UTF-8 covers non-ASCII user names and
    // passwords.
    m_UserName = m_Properties.getProperty("user");
    String password = m_Properties.getProperty("password");
    HttpClient client = new HttpClient();
    Credentials defaultCreds = new UsernamePasswordCredentials(m_UserName, password);
    client.getState().setCredentials(new AuthScope(m_Server, m_Port, AuthScope.ANY_REALM),
        defaultCreds);
    HttpClientParams params = client.getParams();
    params.setCredentialCharset("UTF-8");
    params.setAuthenticationPreemptive(true);
    if(m_Timeout > 0) {
      params.setSoTimeout(m_Timeout);
    }
    return client;
  }
  
  protected void          addWarning(SQLWarning warning) {
    // Links the new warning to the current tail, so adding A then B gives a list [A, B] with
    // A.getNextWarning() == B.
    int sz = m_Warnings.size();
    if(sz > 0) {
      SQLWarning last = m_Warnings.get(sz - 1);
      last.setNextWarning(warning);
    }
    m_Warnings.add(warning);
  }
  protected String        getURL()                  { return m_URL; }
  protected String        getUserName()             { return m_UserName; }
  /**
   * For "2.5.1" the split gives ["2","5","1"], so the result is 2. A null, empty or non-numeric
   * first part gives 0.
   */
  protected int           getDatabaseMajorVersion() {
    if(m_DatabaseVersion != null) {
      String[] split = m_DatabaseVersion.split("\\.");
      try {
        return Integer.parseInt(split[0]);
      } catch (NumberFormatException e) { return 0; }
    } else return 0;
  }
  /**
   * For "2.5.1" the result is 5. A version with no dot, such as "2", or a non-numeric second part
   * gives 0.
   */
  protected int           getDatabaseMinorVersion() {
    if(m_DatabaseVersion != null) {
      String[] split = m_DatabaseVersion.split("\\.");
      if(split.length > 1) {
        try {
          return Integer.parseInt(split[1]);
        } catch (NumberFormatException e) { return 0; }
      } else return 0;
    } else return 0;
  }
  protected String        getDatabaseProductVersion() { return m_DatabaseVersion; }
  
  protected final String        m_URL;
  protected final String        m_Server;
  protected final int           m_Port;
  protected final int           m_Timeout;
  /**
   * This is the same object the caller passed in, with URL parameters written into it.
   */
  protected final Properties    m_Properties;
  protected final List<SQLWarning>    m_Warnings = new ArrayList<SQLWarning>();
  protected final Map<String, Class<?>>   m_TypeMap = new HashMap<String, Class<?>>();
  protected boolean                     m_Closed;
  protected String            m_Catalog;
  protected String              m_UserName;
  /**
   * Raw response body of the server-version request, set during construction.
   */
  protected String              m_DatabaseVersion;
  
  /**
   * The whole URL must match. Because the host group is greedy, the port is taken from the last
   * ":digits/" in the URL.
   */
  private static final Pattern  MAIN_PATTERN = Pattern.compile("jdbc:repertoire://(.+):([0-9]+)/(.*)");
}
