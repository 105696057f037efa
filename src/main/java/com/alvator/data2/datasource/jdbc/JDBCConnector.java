package com.alvator.data2.datasource.jdbc;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.jdom2.Element;

/**
 * How to reach a database: through a JDBC driver or a JNDI data source. Saved as a ds:jdbc
 * element whose type attribute is "Driver" or "JNDI", with a ds:property child per extra
 * connection property.
 */
public abstract class JDBCConnector {

	/** A new connection; the caller closes it. */
	public abstract Connection getConnection() throws DataException;

	/** This connector as a ds:jdbc element. */
	public abstract Element save();

	/**
	 * Reads a connector saved by save.
	 *
	 * @throws IllegalArgumentException for an unknown connector type
	 */
	public static JDBCConnector load(Element e) {
		String type = e.getAttributeValue("type", "Driver");
		JDBCConnector ret;
		if ("JNDI".equals(type)) {
			JNDI jndi = new JNDI();
			jndi.name = e.getAttributeValue("name");
			loadProperties(e, jndi.properties);
			ret = jndi;
		} else if ("Driver".equals(type)) {
			Driver d = new Driver();
			d.driver = e.getAttributeValue("driver");
			d.url = e.getAttributeValue("url");
			d.user = e.getAttributeValue("user");
			d.pass = e.getAttributeValue("password");
			loadProperties(e, d.properties);
			ret = d;
		} else {
			throw new IllegalArgumentException("Unknown JDBC connector type: " + type);
		}
		return ret;
	}

	private static void loadProperties(Element e, Properties props) {
		for (Element p : e.getChildren("property", Data2Constants.NS_DATASOURCE)) {
			String name = p.getAttributeValue("name");
			if (name != null) {
				props.setProperty(name, p.getText());
			}
		}
	}

	static Element newElement(String type, Properties props) {
		Element e = new Element("jdbc", Data2Constants.NS_DATASOURCE);
		e.setAttribute("type", type);
		for (Map.Entry<Object, Object> entry : props.entrySet()) {
			Element p = new Element("property", Data2Constants.NS_DATASOURCE);
			p.setAttribute("name", String.valueOf(entry.getKey()));
			p.setText(String.valueOf(entry.getValue()));
			e.addContent(p);
		}
		return e;
	}

	static void setAttribute(Element e, String name, String value) {
		if (value != null) {
			e.setAttribute(name, value);
		}
	}

	/**
	 * Connects through a JDBC driver class and URL, with user, password and extra properties.
	 */
	public static class Driver extends JDBCConnector {

		public String driver;
		public String url;
		public String user;
		public String pass;
		public Properties properties = new Properties();

		@Override
		public Connection getConnection() throws DataException {
			try {
				if (driver != null && driver.length() > 0) {
					Class.forName(driver);
				}
				Properties info = new Properties();
				info.putAll(properties);
				if (user != null) {
					info.setProperty("user", user);
				}
				if (pass != null) {
					info.setProperty("password", pass);
				}
				return DriverManager.getConnection(url, info);
			} catch (ClassNotFoundException ex) {
				throw new DataException("JDBC driver not found: " + driver, ex);
			} catch (SQLException ex) {
				throw new DataException("Can't connect to " + url + ": " + ex.getMessage(), ex);
			}
		}

		@Override
		public Element save() {
			Element e = newElement("Driver", properties);
			setAttribute(e, "driver", driver);
			setAttribute(e, "url", url);
			setAttribute(e, "user", user);
			setAttribute(e, "password", pass);
			return e;
		}
	}

	/**
	 * Connects through a javax.sql.DataSource found by name in JNDI; the properties form the JNDI
	 * environment.
	 */
	public static class JNDI extends JDBCConnector {

		public String name;
		public Properties properties = new Properties();

		@Override
		public Connection getConnection() throws DataException {
			try {
				Hashtable<Object, Object> env = new Hashtable<Object, Object>(properties);
				InitialContext cxt = new InitialContext(env);
				try {
					DataSource ds = (DataSource) cxt.lookup(name);
					return ds.getConnection();
				} finally {
					cxt.close();
				}
			} catch (NamingException ex) {
				throw new DataException("Can't find JNDI data source " + name + ": " + ex, ex);
			} catch (SQLException ex) {
				throw new DataException("Can't connect to " + name + ": " + ex.getMessage(), ex);
			}
		}

		@Override
		public Element save() {
			Element e = newElement("JNDI", properties);
			setAttribute(e, "name", name);
			return e;
		}
	}
}
