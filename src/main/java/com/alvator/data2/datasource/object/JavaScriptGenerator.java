package com.alvator.data2.datasource.object;

import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writes the JavaScript that reads Java objects as records. The data holder class's access method
 * (static, or on a new instance made with the public no-argument constructor) gives the objects
 * as an array, a collection, an iterable or an iterator; each readable property of the data class
 * with a supported type (text, boolean, number, date, byte array) becomes a column, in name order.
 * The script's value is a JavaScript array with one array of values per object.
 */
public class JavaScriptGenerator {

	public JavaScriptGenerator() {
	}

	/** The class whose access method gives the objects; empty to use the data class. */
	public void setDataHolder(String className) {
		m_DataHolder = className;
	}

	/** The name of the no-argument method that gives the objects. */
	public void setDataAccessMethod(String name) {
		m_DataAccessMethod = name;
	}

	/** The class of the objects. */
	public void setDataClass(String className) {
		m_DataClass = className;
	}

	/**
	 * The script, and the schema of its records for getSchema.
	 *
	 * @throws IllegalArgumentException if a class or the method is not found
	 */
	public String generate() {
		Class<?> dataClass = load(m_DataClass, "data class");
		String holderName = isEmpty(m_DataHolder) ? m_DataClass.trim() : m_DataHolder.trim();
		Class<?> holder = load(holderName, "data holder");
		String methodName = isEmpty(m_DataAccessMethod) ? "" : m_DataAccessMethod.trim();
		if (methodName.endsWith("()")) {
			methodName = methodName.substring(0, methodName.length() - 2);
		}
		Method access;
		try {
			access = holder.getMethod(methodName);
		} catch (NoSuchMethodException ex) {
			throw new IllegalArgumentException("No public method " + methodName + "() in " + holderName, ex);
		}

		List<String> names = new ArrayList<String>();
		List<DataType> types = new ArrayList<DataType>();
		List<String> getters = new ArrayList<String>();
		try {
			BeanInfo bi = Introspector.getBeanInfo(dataClass, Object.class);
			for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
				Method read = pd.getReadMethod();
				DataType type = (read == null) ? null : typeOf(pd.getPropertyType());
				if (type != null) {
					names.add(pd.getName());
					types.add(type);
					getters.add(read.getName());
				}
			}
		} catch (IntrospectionException ex) {
			throw new IllegalArgumentException("Can't read the properties of " + m_DataClass, ex);
		}
		m_Schema = new DataSchema(true, names.toArray(new String[names.size()]),
			types.toArray(new DataType[types.size()]));

		String target = "Packages." + holder.getName();
		StringBuilder sb = new StringBuilder();
		sb.append("// Records of ").append(dataClass.getName()).append(" objects from ")
			.append(holder.getName()).append('.').append(methodName).append("()\n");
		if (Modifier.isStatic(access.getModifiers())) {
			sb.append("var source = ").append(target).append('.').append(methodName).append("();\n");
		} else {
			sb.append("var holder = new ").append(target).append("();\n");
			sb.append("var source = holder.").append(methodName).append("();\n");
		}
		sb.append("var rows = [];\n");
		sb.append("var it = null;\n");
		sb.append("if (source == null) {\n");
		sb.append("  it = java.util.Collections.emptyList().iterator();\n");
		sb.append("} else if (source instanceof java.util.Iterator) {\n");
		sb.append("  it = source;\n");
		sb.append("} else if (source instanceof java.lang.Iterable) {\n");
		sb.append("  it = source.iterator();\n");
		sb.append("} else {\n");
		sb.append("  it = java.util.Arrays.asList(source).iterator();\n");
		sb.append("}\n");
		sb.append("while (it.hasNext()) {\n");
		sb.append("  var o = it.next();\n");
		sb.append("  rows.push([");
		for (int i = 0; i < getters.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append("o.").append(getters.get(i)).append("()");
		}
		sb.append("]);\n");
		sb.append("}\n");
		sb.append("rows;\n");
		return sb.toString();
	}

	/** The schema of the records of the last generated script, or null before generate. */
	public DataSchema getSchema() {
		return m_Schema;
	}

	private static DataType typeOf(Class<?> c) {
		if (c == String.class || c == char.class || c == Character.class) {
			return DataType.STRING;
		}
		if (c == boolean.class || c == Boolean.class) {
			return DataType.BOOLEAN;
		}
		if (c == long.class || c == int.class || c == short.class || c == byte.class || c == Long.class
				|| c == Integer.class || c == Short.class || c == Byte.class || c == BigInteger.class) {
			return DataType.LONG;
		}
		if (c == double.class || c == float.class || c == Double.class || c == Float.class) {
			return DataType.DOUBLE;
		}
		if (c == BigDecimal.class) {
			return DataType.DECIMAL;
		}
		if (c == java.sql.Time.class) {
			return DataType.TIME;
		}
		if (c == java.sql.Timestamp.class) {
			return DataType.TIMESTAMP;
		}
		if (Date.class.isAssignableFrom(c)) {
			return DataType.DATE;
		}
		if (c == byte[].class) {
			return DataType.BYTE_ARRAY;
		}
		return null;
	}

	private static Class<?> load(String name, String what) {
		if (isEmpty(name)) {
			throw new IllegalArgumentException("No " + what + " given");
		}
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			return Class.forName(name.trim(), false,
				(cl != null) ? cl : JavaScriptGenerator.class.getClassLoader());
		} catch (ClassNotFoundException ex) {
			throw new IllegalArgumentException("Unknown " + what + ": " + name, ex);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private String m_DataHolder;
	private String m_DataAccessMethod;
	private String m_DataClass;
	private DataSchema m_Schema;
}
