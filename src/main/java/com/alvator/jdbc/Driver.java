/*
 * Registers itself with DriverManager when the class loads, and hands connections to
 * Factory.newConnection. Loading also gives log4j a console appender at WARN level if nothing has
 * configured it yet.
 */
package com.alvator.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Driver implements java.sql.Driver {
  private static final Logger m_Log;

  static {
    // Log4j is set up before the logger is fetched and before registration, so a registration
    // failure can still be logged.
    setupLog4JDefaultAppender();
    m_Log = Logger.getLogger(Driver.class);
    try {
      DriverManager.registerDriver(new Driver());
    } catch (SQLException ex) {
      m_Log.error("Can't register driver");
    }
  }
  
  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    return Factory.newConnection(url, info);
  }

  @Override
  public boolean acceptsURL(String url) throws SQLException {
    // The prefix match is case-sensitive.
    return url.startsWith("jdbc:repertoire:");
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
      throws SQLException {
    List<DriverPropertyInfo> dpis = new ArrayList<DriverPropertyInfo>();
    // No connection properties are described, so the array is always empty.
    return new DriverPropertyInfo[dpis.size()];
  }

  @Override
  public int getMajorVersion() {
    return 1;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }
  
  @Override
  public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
    return null;
  }
  
  /**
   * Lets connection code, such as the timeout parsing in ElxConnection3, log warnings through this
   * class's logger.
   */
  protected static void warn(String msg) {
    m_Log.warn(msg);
  }
  
  @SuppressWarnings("unchecked")
  protected static void setupLog4JDefaultAppender() {
    Logger root = Logger.getRootLogger();
    if(!root.getAllAppenders().hasMoreElements()) {
      BasicConfigurator.configure();
      root.setLevel(Level.WARN);
    }
  }
  
}
