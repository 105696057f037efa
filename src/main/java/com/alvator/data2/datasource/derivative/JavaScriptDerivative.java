package com.alvator.data2.datasource.derivative;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.PushContext;
import com.alvator.data2.RecordScope;
import com.alvator.data2.SchemaItem;
import com.alvator.js.CompiledScript;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Columns computed by JavaScript expressions. In an expression the record's fields are variables
 * named after their columns, derived columns earlier in the list included; other names resolve in
 * the engine's scope. A value is converted to the column's type; an expression that fails gives
 * null.
 */
public class JavaScriptDerivative implements Derivative {

	public JavaScriptDerivative() {
	}

	/** Adds a column computed by the script (a leading "=" is ignored). */
	public void addColumn(String name, DataType type, String script) {
		m_Columns.add(new SchemaItem(name, type, new DataAttributes()));
		m_Scripts.add(script);
	}

	@Override
	public List<SchemaItem> getColumns() {
		return new ArrayList<SchemaItem>(m_Columns);
	}

	@Override
	public void buildParameters(ArgumentMap map) {
		for (String s : m_Scripts) {
			map.extractParameters(s);
		}
	}

	@Override
	public void setSchema(PushContext cxt, DataSchema schema) throws DataException {
		m_Schema = schema;
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		int count = m_Columns.size();
		m_Compiled = new CompiledScript[count];
		m_Index = new int[count];
		for (int i = 0; i < count; i++) {
			String name = m_Columns.get(i).name;
			String script = m_Scripts.get(i);
			if (script == null) {
				script = "";
			}
			if (cxt != null) {
				script = cxt.substitute(script);
			}
			if (script.startsWith("=")) {
				script = script.substring(1);
			}
			m_Compiled[i] = engine.compile(name, script);
			m_Index[i] = schema.getColumnIndex(name);
			if (m_Index[i] < 0) {
				throw new DataException("Derived column " + name + " is not in the schema");
			}
		}
		m_Scope = new RecordScope(schema);
		m_Scope.setContext(cxt);
		m_Scope.setParentScope(engine.getScope());
		m_Warned = false;
	}

	@Override
	public void derive(Object[] data) throws DataException {
		m_Scope.setData(data);
		for (int i = 0; i < m_Compiled.length; i++) {
			DataType type = m_Columns.get(i).type;
			Object value;
			try {
				value = m_Schema.narrow(type, m_Compiled[i].eval(m_Scope));
			} catch (ScriptException ex) {
				warn(ex);
				value = null;
			} catch (DataException ex) {
				warn(ex);
				value = null;
			}
			data[m_Index[i]] = value;
		}
	}

	private void warn(Exception ex) {
		if (!m_Warned) {
			m_Log.warn("Derived column script error: " + ex);
			m_Warned = true;
		}
	}

	private final List<SchemaItem> m_Columns = new ArrayList<SchemaItem>();
	private final List<String> m_Scripts = new ArrayList<String>();
	private DataSchema m_Schema;
	private CompiledScript[] m_Compiled;
	private int[] m_Index;
	private RecordScope m_Scope;
	private boolean m_Warned;
	private static final Logger m_Log = Logger.getLogger(JavaScriptDerivative.class);
}
