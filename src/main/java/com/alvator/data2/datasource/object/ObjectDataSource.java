package com.alvator.data2.datasource.object;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.PushContext;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Reads Java objects as records. The data holder's access method gives the objects of the data
 * class; a JavaScript made by JavaScriptGenerator (and perhaps edited) turns them into an array
 * of value arrays, one per record, in the order of the schema's columns. Extra class path
 * entries (files or URLs, separated by the path separator) are searched for the classes.
 */
public class ObjectDataSource extends FileBasedDataSource {

	public static final String TYPE = "Java";

	public ObjectDataSource() {
	}

	@Override
	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
		setDirty(true);
	}

	@Override
	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String desc) {
		m_Description = desc;
		setDirty(true);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	/** Extra class path entries separated by File.pathSeparator (or ';'); may be empty. */
	public String getClassPath() {
		return m_ClassPath;
	}

	public void setClassPath(String cp) {
		m_ClassPath = cp;
		setDirty(true);
	}

	/** The class whose access method gives the objects; empty to use the data class. */
	public String getDataHolder() {
		return m_DataHolder;
	}

	public void setDataHolder(String className) {
		m_DataHolder = className;
		setDirty(true);
	}

	public String getDataAccessMethod() {
		return m_DataAccessMethod;
	}

	public void setDataAccessMethod(String name) {
		m_DataAccessMethod = name;
		setDirty(true);
	}

	public String getDataClass() {
		return m_DataClass;
	}

	public void setDataClass(String className) {
		m_DataClass = className;
		setDirty(true);
	}

	/** The script whose value is the records. */
	public String getScript() {
		return m_Script;
	}

	public void setScript(String script) {
		m_Script = script;
		setDirty(true);
	}

	@Override
	public DataSchema getSchema() {
		return m_Schema;
	}

	public void setSchema(DataSchema schema) {
		m_Schema = schema;
		setDirty(true);
	}

	/**
	 * Makes the script and the schema from the data holder, access method and data class.
	 *
	 * @throws DataException if a class or the method is not found
	 */
	public void generate() throws DataException {
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(getClassLoader());
		try {
			JavaScriptGenerator gen = new JavaScriptGenerator();
			gen.setDataHolder(m_DataHolder);
			gen.setDataAccessMethod(m_DataAccessMethod);
			gen.setDataClass(m_DataClass);
			setScript(gen.generate());
			setSchema(gen.getSchema());
		} catch (IllegalArgumentException ex) {
			throw new DataException(ex.getMessage(), ex);
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		if (m_Schema == null) {
			throw new DataException("No schema for " + m_Name);
		}
		if (m_Script == null || m_Script.trim().length() == 0) {
			throw new DataException("No script for " + m_Name);
		}
		Object result;
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(getClassLoader());
		// a new engine, so that its Packages see the class path of this data source
		JavaScriptEngine engine = new JavaScriptEngine();
		try {
			result = engine.evaluate(m_Name, m_Script);
		} catch (ScriptException ex) {
			throw new DataException("Script error in " + m_Name + ": " + ex.getMessage(), ex);
		} finally {
			engine.dispose();
			Thread.currentThread().setContextClassLoader(old);
		}
		Iterator<?> rows = rows(result);
		int cols = m_Schema.getColumnCount();
		dl.startData(this);
		try {
			while (rows.hasNext()) {
				Object row = rows.next();
				List<?> values = asList(row);
				Object[] data = new Object[cols];
				for (int i = 0; i < cols && i < values.size(); i++) {
					data[i] = convert(values.get(i), m_Schema.getColumnType(i));
				}
				if (!dl.processRecord(new DataRecord(m_Schema, data))) {
					break;
				}
				if (cxt != null) {
					cxt.throb();
				}
			}
		} finally {
			dl.endData(this);
		}
	}

	private ClassLoader getClassLoader() {
		ClassLoader parent = ObjectDataSource.class.getClassLoader();
		if (m_ClassPath == null || m_ClassPath.trim().length() == 0) {
			return parent;
		}
		List<URL> urls = new ArrayList<URL>();
		for (String s : entries(m_ClassPath)) {
			try {
				if (isURL(s)) {
					urls.add(new URL(s));
				} else {
					urls.add(new File(s).toURI().toURL());
				}
			} catch (MalformedURLException ex) {
				// an entry that is no URL can't hold classes
			}
		}
		return new URLClassLoader(urls.toArray(new URL[urls.size()]), parent);
	}

	/**
	 * The class path entries: separated by ';' or new lines, and by the platform's path separator
	 * in entries that are not URLs.
	 */
	private static List<String> entries(String cp) {
		List<String> ret = new ArrayList<String>();
		for (String s : cp.split("[;\\r\\n]")) {
			s = s.trim();
			if (s.length() == 0) {
				continue;
			}
			if (isURL(s) || File.pathSeparatorChar == ';') {
				ret.add(s);
			} else {
				for (String t : s.split(java.util.regex.Pattern.quote(File.pathSeparator))) {
					if (t.trim().length() > 0) {
						ret.add(t.trim());
					}
				}
			}
		}
		return ret;
	}

	private static boolean isURL(String s) {
		return s.indexOf("://") > 0 || s.startsWith("file:") || s.startsWith("jar:");
	}

	private static Iterator<?> rows(Object result) throws DataException {
		if (result == null) {
			return new ArrayList<Object>().iterator();
		}
		if (result instanceof Iterator) {
			return (Iterator<?>) result;
		}
		if (result instanceof Iterable) {
			return ((Iterable<?>) result).iterator();
		}
		if (result instanceof Object[]) {
			return java.util.Arrays.asList((Object[]) result).iterator();
		}
		throw new DataException("The script did not give an array of records");
	}

	private static List<?> asList(Object row) {
		if (row instanceof List) {
			return (List<?>) row;
		}
		if (row instanceof Object[]) {
			return java.util.Arrays.asList((Object[]) row);
		}
		if (row instanceof Collection) {
			return new ArrayList<Object>((Collection<?>) row);
		}
		List<Object> one = new ArrayList<Object>();
		one.add(row);
		return one;
	}

	/** The value as the column type wants it; script numbers come as doubles, text as strings. */
	private static Object convert(Object v, DataType type) {
		if (v instanceof org.mozilla.javascript.Wrapper) {
			v = ((org.mozilla.javascript.Wrapper) v).unwrap();
		}
		if (v == null || org.mozilla.javascript.Undefined.isUndefined(v)) {
			return null;
		}
		if (v instanceof CharSequence) {
			v = v.toString();
		}
		if (DataType.STRING.equals(type)) {
			return v.toString();
		}
		if (DataType.LONG.equals(type)) {
			if (v instanceof Number) {
				return Long.valueOf(((Number) v).longValue());
			}
			return Long.valueOf(Long.parseLong(v.toString().trim()));
		}
		if (DataType.DOUBLE.equals(type)) {
			if (v instanceof Number) {
				return Double.valueOf(((Number) v).doubleValue());
			}
			return Double.valueOf(Double.parseDouble(v.toString().trim()));
		}
		if (DataType.DECIMAL.equals(type)) {
			if (v instanceof BigDecimal) {
				return v;
			}
			if (v instanceof BigInteger) {
				return new BigDecimal((BigInteger) v);
			}
			if (v instanceof Long || v instanceof Integer) {
				return BigDecimal.valueOf(((Number) v).longValue());
			}
			if (v instanceof Number) {
				return BigDecimal.valueOf(((Number) v).doubleValue());
			}
			return new BigDecimal(v.toString().trim());
		}
		if (DataType.BOOLEAN.equals(type)) {
			if (v instanceof Boolean) {
				return v;
			}
			return Boolean.valueOf(v.toString().trim());
		}
		if (DataType.DATE.equals(type) || DataType.TIME.equals(type) || DataType.TIMESTAMP.equals(type)) {
			if (v instanceof Date) {
				return v;
			}
			if (v instanceof Number) {
				return new Date(((Number) v).longValue());
			}
			if (v instanceof org.mozilla.javascript.Scriptable
					&& "Date".equals(((org.mozilla.javascript.Scriptable) v).getClassName())) {
				return org.mozilla.javascript.Context.jsToJava(v, Date.class);
			}
		}
		return v;
	}

	private String m_Name;
	private String m_Description;
	private String m_ClassPath;
	private String m_DataHolder;
	private String m_DataAccessMethod;
	private String m_DataClass;
	private String m_Script;
	private DataSchema m_Schema;
}
