/*
 * Static helpers for report parameters. They drop internal, data-typed and system-property-backed
 * parameters, unwrap format strings written as date(...), choice(...) and lookup(...), and resolve
 * choice lists. A lookup spec names a data source, a field and optional key/value parameters.
 * lookupChoices pushes that source into a table and returns the field's distinct formatted values
 * in sorted order. getValue can then pick from such a list by [first], [last] or a 1-based [n]
 * position.
 */
package com.alvator.data2;

import com.alvator.arch.Elixir;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class ParameterUtil {

	/**
	 * Callback that lets a caller resolve data source names before the global DataSourceManager is
	 * tried.
	 */
	public interface DSLookup {

		public IDataSource getDataSource(String name) throws DataException;
	}

	public static int getParamCount(List<Parameter> params) {
		int count = 0;
		for (Parameter p : params) {
			if (!ignoreParam(p)) {
				++count;
			}
		}
		return count;
	}

	public static List<Parameter> getParams(List<Parameter> params) {
		List<Parameter> ret = new ArrayList<Parameter>();
		for (Parameter p : params) {
			if (!ignoreParam(p)) {
				ret.add(p);
			}
		}
		return ret;
	}

	/**
	 * A parameter is skipped when its name has the internal prefix, when its type is "data" in any
	 * case, or when a JVM system property of the same name is set, so a parameter named user.home
	 * is hidden.
	 */
	public static boolean ignoreParam(Parameter p) {
		boolean ignore = false;
		String name = p.getName();

		// First, ignore any specified system internals (attributes)
		ignore |= name.startsWith("elixir.report.ds.");

		// Then ignore data parameters and any java properties
		if (!ignore) {
			ignore |= "data".equalsIgnoreCase(p.getType());
		}
		if (!ignore) {
			ignore = System.getProperty(name) != null;
		}
		return ignore;
	}

	/**
	 * The leading date( and the trailing ) are stripped independently, so " date(yyyy-MM-dd) "
	 * becomes yyyy-MM-dd, and a bare pattern comes back just trimmed.
	 */
	public static String getFormat(String format) {
		String buff = format.trim();
		if (buff.startsWith("date(")) {
			buff = buff.substring(5);
		}
		if (buff.endsWith(")")) {
			buff = buff.substring(0, buff.length() - 1);
		}
		return buff;
	}

	public static String[] getChoices(String choice) {
		String buff = choice.trim();
		if (buff.startsWith("choice(")) {
			buff = buff.substring(7);
		}
		if (buff.endsWith(")")) {
			buff = buff.substring(0, buff.length() - 1);
		}
		// Splits on commas that are not preceded by a backslash, then drops each backslash escape,
		// so a\,b,c yields the two choices a,b and c.
		String[] ret = buff.split("(?<=[^\\\\])[\\,]");
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ret[i].replaceAll("[\\\\](.)", "$1");
		}
		return ret;
	}

	public static String[] getLookup(String lookup) {
		String buff = lookup.trim();
		if (buff.startsWith("lookup(")) {
			buff = buff.substring(7);
		}
		if (buff.endsWith(")")) {
			buff = buff.substring(0, buff.length() - 1);
		}
		// Uses the same escape-aware comma split as getChoices, applied after stripping lookup(
		// and ).
		String[] ret = buff.split("(?<=[^\\\\])[\\,]");
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ret[i].replaceAll("[\\\\](.)", "$1");
		}
		return ret;
	}

	public static Object[] lookupChoices(DSLookup dsl, String[] lookup) {
		// With fewer than two parts there is no field to read, so an empty array is returned
		// instead of an error.
		if (lookup == null || lookup.length < 2) {
			return new Object[0];
		}
		// First, get the parts.  The first is the datasource, the second is the
		// field name, and the following are a list of parameters and values for the
		// datasource
		String ds = lookup[0];
		String field = lookup[1];
		Map<String, String> props = new HashMap<String, String>();
		for (int i = 2; i < lookup.length; i++) {
			// The remaining parts are key/value pairs split by StringUtil.keyAndValue; if a key
			// repeats, its last value wins.
			String[] kv = StringUtil.keyAndValue(lookup[i]);
			props.put(kv[0], kv[1]);
		}
		try {
			IDataSource src = getDataSource(dsl, ds);
			DefaultPushContext cxt = new DefaultPushContext();
			cxt.setParameters(props);
			// Builds a whole table from the source with the lookup's parameters, so every row is
			// read before any values are collected.
			DataTable table = DataTable.build(cxt, src);
			DataSchema schema = table.getSchema();
			int idx = schema.getColumnIndex(field);
			if (idx < 0) {
				return new Object[0];
			}
			DataType type = schema.getColumnType(idx);
			// The TreeSet removes duplicate formatted strings and sorts them, so the choices come
			// back in string order rather than record order.
			Set<String> set = new TreeSet<String>();
			DataRecord[] recs = table.getRecords();
			for (int i = 0; i < recs.length; i++) {
				Object data = recs[i].getData(idx);
				set.add(schema.format(type, data));
			}
			String[] ret = new String[set.size()];
			set.toArray(ret);
			return ret;
		} catch (DataException ex) {
			// Failures are logged and turned into an empty choice list, so callers never see a
			// DataException from this method.
			m_Log.error("Can't lookup values: " + ex, ex);
			return new Object[0];
		}
	}

	/**
	 * Only the trimmed bracket forms are interpreted. With choices {x, y, z}, [first] gives x,
	 * [last] gives z and [2] gives y. Inputs such as [0], [4], [abc], or [first] on an empty array
	 * return the original untrimmed value.
	 */
	public static Object getValue(String value, Object[] choices) {
		if (StringUtil.notEmpty(value)) {
			String test = value.trim();
			if ("[first]".equals(test) && choices.length > 0) {
				return choices[0];
			}
			if ("[last]".equals(test) && choices.length > 0) {
				return choices[choices.length - 1];
			}
			if (test.startsWith("[") && test.endsWith("]")) {
				try {
					int idx = Integer.parseInt(test.substring(1, test.length() - 1));
					if (idx <= 0 || idx > choices.length) {
						return value;
					}
					return choices[idx - 1];
				} catch (NumberFormatException e) {
					return value;
				}
			}
		}
		return value;
	}

	protected static IDataSource getDataSource(DSLookup dsl, String name) throws DataException {
		IDataSource ret = null;
		// The caller's lookup is tried first; only when it is absent or returns null is the global
		// DataSourceManager asked.
		if (dsl != null) {
			ret = dsl.getDataSource(name);
		}
		if (ret == null) {
			DataSourceManager dsm = Elixir.get(DataSourceManager.class);
			ret = dsm.getDataSource(dsm, name);
		}
		return ret;
	}

	private static final Logger m_Log = Logger.getLogger(ParameterUtil.class);

}
