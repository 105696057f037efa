package com.alvator.data2.pool;

import com.alvator.arch.BasicSecurity;
import com.alvator.arch.Elixir;
import com.alvator.arch.ISecurity;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * The settings of a shared pool of database connections, and the pool itself, which is made on
 * the first getConnection by the registered IPoolFactory.
 */
public class ConnectionPool {

	public ConnectionPool() {
	}

	public String getPoolName() {
		return m_PoolName;
	}

	public void setPoolName(String name) {
		m_PoolName = name;
	}

	public String getDriver() {
		return m_Driver;
	}

	public void setDriver(String driver) {
		m_Driver = driver;
	}

	public String getURL() {
		return m_URL;
	}

	public void setURL(String url) {
		m_URL = url;
	}

	public String getUser() {
		return m_User;
	}

	public void setUser(String user) {
		m_User = user;
	}

	public String getPassword() {
		return m_Password;
	}

	public void setPassword(String password) {
		m_Password = password;
	}

	/** Connections kept open while idle. */
	public int getMinSize() {
		return m_MinSize;
	}

	public void setMinSize(int size) {
		m_MinSize = size;
	}

	/** Connections open at most at a time. */
	public int getMaxSize() {
		return m_MaxSize;
	}

	public void setMaxSize(int size) {
		m_MaxSize = size;
	}

	/** Extra driver properties passed on to each new connection; never null. */
	public Properties getJDBCProperties() {
		return m_JDBCProperties;
	}

	public void setJDBCProperties(Properties props) {
		m_JDBCProperties = (props == null) ? new Properties() : props;
		setDirty(true);
	}

	/** Who may change or see the pool's settings. */
	public ISecurity getSecurity() {
		return m_Security;
	}

	public void setSecurity(ISecurity sec) {
		m_Security = (sec == null) ? new BasicSecurity() : sec;
	}

	public boolean isDirty() {
		return m_Dirty;
	}

	/** Marks the settings as changed; a pool made with the old settings is closed. */
	public void setDirty(boolean b) {
		m_Dirty = b;
		if (b) {
			destroyPool();
		}
	}

	/** A connection from the pool; closing it returns it to the pool. */
	public synchronized Connection getConnection() throws SQLException {
		if (m_DataSource == null) {
			m_Factory = Elixir.get(IPoolFactory.class);
			if (m_Factory == null) {
				m_Factory = new C3POPoolFactory();
			}
			m_DataSource = m_Factory.createDataSource(this);
		}
		return m_DataSource.getConnection();
	}

	/** Closes the pool's connections; the next getConnection makes a new pool. */
	public synchronized void destroyPool() {
		if (m_DataSource != null) {
			m_Factory.destroyDataSource(m_DataSource);
			m_DataSource = null;
		}
	}

	private String m_PoolName;
	private String m_Driver;
	private String m_URL;
	private String m_User;
	private String m_Password;
	private int m_MinSize = 1;
	private int m_MaxSize = 10;
	private Properties m_JDBCProperties = new Properties();
	private ISecurity m_Security = new BasicSecurity();
	private boolean m_Dirty;
	private IPoolFactory m_Factory;
	private DataSource m_DataSource;
}
