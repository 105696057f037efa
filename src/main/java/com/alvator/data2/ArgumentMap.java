package com.alvator.data2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds and replaces "${...}" references. A reference is "${name}", "${name#type}" or
 * "${name#type#default}"; "${key##true}" has no type and the default "true".
 */
public class ArgumentMap {

	/**
	 * Supplies the value of a named reference, or null if the name is unknown.
	 */
	public interface ICallback {
		public String getValue(String name, String type);
	}

	/**
	 * A callback over a map of values.
	 */
	public static class MapWrapper implements ICallback {

		public MapWrapper(Map<String, String> map) {
			m_Map = map;
		}

		@Override
		public String getValue(String name, String type) {
			return (m_Map == null) ? null : m_Map.get(name);
		}

		private final Map<String, String> m_Map;
	}

	/**
	 * A map that is its own callback. Names it does not hold fall back to system properties.
	 */
	public static class CallbackMap extends HashMap<String, String> implements ICallback {

		@Override
		public String getValue(String name, String type) {
			String ret = get(name);
			if (ret == null) {
				ret = System.getProperty(name);
			}
			return ret;
		}

		private static final long serialVersionUID = 1L;
	}

	public ArgumentMap() {
	}

	/**
	 * Adds a parameter for every reference in the text that is not known yet. Script ("=...") and
	 * record field ("@...") references are not parameters.
	 *
	 * @return true if the text refers to any parameter, known or not
	 */
	public boolean extractParameters(String text) {
		List<Parameter> found = extractListofParameters(text);
		for (Parameter p : found) {
			if (!contains(p.getName())) {
				addParameter(p);
			}
		}
		return !found.isEmpty();
	}

	/** Adds the parameter, replacing an earlier one of the same name. */
	public void addParameter(Parameter p) {
		m_Parameters.put(p.getName(), p);
	}

	public boolean contains(String name) {
		return m_Parameters.containsKey(name);
	}

	/** The parameters found so far, in order of first appearance. */
	public List<Parameter> getParameters() {
		return new ArrayList<Parameter>(m_Parameters.values());
	}

	public void resetParameters() {
		m_Parameters.clear();
	}

	/**
	 * Every parameter reference in the text, in order, duplicates included.
	 */
	public static List<Parameter> extractListofParameters(String text) {
		List<Parameter> ret = new ArrayList<Parameter>();
		if (text == null) {
			return ret;
		}
		int pos = 0;
		while (true) {
			int start = text.indexOf("${", pos);
			if (start < 0) {
				break;
			}
			int end = text.indexOf('}', start + 2);
			if (end < 0) {
				break;
			}
			String[] parts = split(text.substring(start + 2, end));
			String name = parts[0];
			if (name.length() > 0 && !name.startsWith("=") && !name.startsWith("@")) {
				ret.add(new Parameter(name, parts[1], parts[2]));
			}
			pos = end + 1;
		}
		return ret;
	}

	/**
	 * Replaces each reference with the callback's value. Where the callback has no value the
	 * reference's default is used; a reference without a default is left as it is.
	 */
	public static String substitute(String text, ICallback callback) {
		if (text == null || text.indexOf("${") < 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int pos = 0;
		while (true) {
			int start = text.indexOf("${", pos);
			if (start < 0) {
				break;
			}
			int end = text.indexOf('}', start + 2);
			if (end < 0) {
				break;
			}
			sb.append(text, pos, start);
			String ref = text.substring(start + 2, end);
			String[] parts = split(ref);
			String value = (callback == null) ? null : callback.getValue(parts[0], parts[1]);
			if (value == null && ref.indexOf('#', ref.indexOf('#') + 1) >= 0) {
				value = parts[2];
			}
			if (value == null) {
				sb.append(text, start, end + 1);
			} else {
				sb.append(value);
			}
			pos = end + 1;
		}
		sb.append(text, pos, text.length());
		return sb.toString();
	}

	/**
	 * Replaces each reference that has a default with that default.
	 */
	public static String getDefaultString(String text) {
		return substitute(text, null);
	}

	/** Splits "name#type#default" into its three parts; missing parts are "". */
	private static String[] split(String ref) {
		String[] ret = new String[] { ref, "", "" };
		int i1 = ref.indexOf('#');
		if (i1 >= 0) {
			ret[0] = ref.substring(0, i1);
			int i2 = ref.indexOf('#', i1 + 1);
			if (i2 >= 0) {
				ret[1] = ref.substring(i1 + 1, i2);
				ret[2] = ref.substring(i2 + 1);
			} else {
				ret[1] = ref.substring(i1 + 1);
			}
		}
		return ret;
	}

	private final Map<String, Parameter> m_Parameters = new LinkedHashMap<String, Parameter>();
}
