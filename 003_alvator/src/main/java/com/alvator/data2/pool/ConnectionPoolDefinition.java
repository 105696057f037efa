package com.alvator.data2.pool;

import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Reads connection pools from their XML form: an element with the attributes name, driver, url,
 * user, password, min-size and max-size (the element's name and namespace do not matter).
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
		return ret;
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
