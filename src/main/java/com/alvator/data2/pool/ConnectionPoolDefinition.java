package com.alvator.data2.pool;

import com.alvator.arch.BasicSecurity;
import com.alvator.arch.ISecurity;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Reads connection pools from their XML form: an element with the attributes name, driver, url,
 * user, password, min-size and max-size (the element's name and namespace do not matter), with
 * &lt;property name=".." value=".."/&gt; children for the driver properties and an optional
 * &lt;security name=".." encrypted="Yes|No" read-only="Yes|No" hide-internals="Yes|No"/&gt; child
 * (the security password is never stored). Pools are written as &lt;connection-pool&gt;.
 */
public final class ConnectionPoolDefinition {

	/** Reads the pool a repository file describes. */
	public static ConnectionPool load(FileObject fo) throws IOException {
		InputStream is = fo.getInputStream();
		try {
			Document doc = new SAXBuilder().build(is);
			ConnectionPool ret = buildPool(doc.getRootElement());
			if (ret.getPoolName() == null) {
				ret.setPoolName(fo.getPath());
			}
			return ret;
		} catch (JDOMException ex) {
			throw new IOException("Can't read connection pool " + fo.getPath() + ": " + ex, ex);
		} finally {
			is.close();
		}
	}

	/** The pool an element describes. */
	public static ConnectionPool buildPool(Element e) {
		ConnectionPool ret = new ConnectionPool();
		ret.setPoolName(e.getAttributeValue("name"));
		ret.setDriver(e.getAttributeValue("driver"));
		ret.setURL(e.getAttributeValue("url"));
		ret.setUser(e.getAttributeValue("user"));
		ret.setPassword(e.getAttributeValue("password"));
		ret.setMinSize(toInt(e.getAttributeValue("min-size"), ret.getMinSize()));
		ret.setMaxSize(toInt(e.getAttributeValue("max-size"), ret.getMaxSize()));
		Properties props = new Properties();
		for (Element p : e.getChildren()) {
			if ("property".equals(p.getName()) && p.getAttributeValue("name") != null) {
				props.setProperty(p.getAttributeValue("name"), p.getAttributeValue("value", ""));
			}
		}
		ret.setJDBCProperties(props);
		ISecurity sec = new BasicSecurity();
		for (Element p : e.getChildren()) {
			if ("security".equals(p.getName())) {
				sec.setName(p.getAttributeValue("name"));
				sec.setEncrypted("Yes".equals(p.getAttributeValue("encrypted")));
				sec.setReadOnly("Yes".equals(p.getAttributeValue("read-only")));
				sec.setHideInternals("Yes".equals(p.getAttributeValue("hide-internals")));
			}
		}
		ret.setSecurity(sec);
		ret.setDirty(false);
		return ret;
	}

	/** The element describing the pool, as buildPool reads it. */
	public static Element toElement(ConnectionPool pool) {
		Element e = new Element("connection-pool");
		set(e, "name", pool.getPoolName());
		set(e, "driver", pool.getDriver());
		set(e, "url", pool.getURL());
		set(e, "user", pool.getUser());
		set(e, "password", pool.getPassword());
		e.setAttribute("min-size", String.valueOf(pool.getMinSize()));
		e.setAttribute("max-size", String.valueOf(pool.getMaxSize()));
		for (Map.Entry<Object, Object> en : pool.getJDBCProperties().entrySet()) {
			Element p = new Element("property");
			p.setAttribute("name", String.valueOf(en.getKey()));
			p.setAttribute("value", String.valueOf(en.getValue()));
			e.addContent(p);
		}
		ISecurity sec = pool.getSecurity();
		if (sec != null) {
			Element p = new Element("security");
			set(p, "name", sec.getName());
			p.setAttribute("encrypted", sec.isEncrypted() ? "Yes" : "No");
			p.setAttribute("read-only", sec.isReadOnly() ? "Yes" : "No");
			p.setAttribute("hide-internals", sec.isHideInternals() ? "Yes" : "No");
			e.addContent(p);
		}
		return e;
	}

	/** Writes the pool to a repository file and marks it clean. */
	public static void save(ConnectionPool pool, FileObject fo) throws IOException {
		FileLock lock = fo.lock();
		try {
			OutputStream os = fo.getOutputStream(lock);
			try {
				new XMLOutputter(Format.getPrettyFormat()).output(new Document(toElement(pool)), os);
			} finally {
				os.close();
			}
		} finally {
			lock.releaseLock();
		}
		pool.setDirty(false);
	}

	private static void set(Element e, String name, String value) {
		if (value != null) {
			e.setAttribute(name, value);
		}
	}

	private static int toInt(String s, int dflt) {
		try {
			return (s == null) ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException ex) {
			return dflt;
		}
	}

	private ConnectionPoolDefinition() {
	}
}
