package com.alvator.ers2.job.quartz;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.quartz.utils.ConnectionProvider;

/**
 * The connection source of the scheduler's job store (quartz.properties:
 * org.quartz.dataSource.Quartz.connectionProvider.class). The embedded Derby database needs no
 * pool, so each call opens a connection through the driver; Quartz closes it after use. Quartz
 * sets the driver and URL properties of the data source through the setters.
 */
public class DerbyConnectionProvider implements ConnectionProvider
{
    public void setDriver(String driver) throws ClassNotFoundException
    {
        m_Driver = driver;
        Class.forName(driver, true, Thread.currentThread().getContextClassLoader());
    }

    public String getDriver()
    {
        return m_Driver;
    }

    public void setURL(String url)
    {
        m_URL = url;
    }

    public String getURL()
    {
        return m_URL;
    }

    @Override
    public Connection getConnection() throws SQLException
    {
        if (m_URL == null)
            throw new SQLException("No URL set for the scheduler data source");
        return DriverManager.getConnection(m_URL);
    }

    @Override
    public void shutdown() throws SQLException
    {
        // nothing pooled; the server shuts the Derby engine down itself
    }

    private String m_Driver;
    private String m_URL;
}
