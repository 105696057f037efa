package com.alvator.data2.datasource.filter;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;
import com.alvator.data2.RecordScope;
import com.alvator.js.CompiledScript;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Scriptable;

/**
 * Passes records for which a JavaScript expression is true. The record's fields are variables
 * named after their columns; other names resolve in the base scope, or else the engine's scope.
 * A script error rejects the record.
 */
public class JavaScriptFilter implements Filter {

	public JavaScriptFilter(String name, String script) {
		m_Name = name;
		m_Script = script;
	}

	/** The scope that names other than fields resolve in. */
	public void setBaseScope(Scriptable scope) {
		m_BaseScope = scope;
	}

	@Override
	public String getName() {
		return m_Name;
	}

	@Override
	public String getType() {
		return When.SCRIPT.getName();
	}

	@Override
	public String getValue() {
		return m_Script;
	}

	@Override
	public void buildParameters(ArgumentMap map) {
		map.extractParameters(m_Script);
	}

	@Override
	public void setSchema(PushContext cxt, DataSchema schema) {
		String script = (cxt == null) ? m_Script : cxt.substitute(m_Script);
		if (script.startsWith("=")) {
			script = script.substring(1);
		}
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		m_Compiled = engine.compile(m_Name, script);
		m_Scope = new RecordScope(schema);
		m_Scope.setContext(cxt);
		m_Scope.setParentScope((m_BaseScope != null) ? m_BaseScope : engine.getScope());
	}

	@Override
	public boolean accept(DataRecord rec) {
		if (m_Compiled == null) {
			return false;
		}
		m_Scope.setData(rec.getData());
		try {
			return Boolean.TRUE.equals(m_Compiled.eval(m_Scope));
		} catch (ScriptException ex) {
			if (!m_Warned) {
				m_Log.warn("Filter script error: " + ex);
				m_Warned = true;
			}
			return false;
		}
	}

	private final String m_Name;
	private final String m_Script;
	private Scriptable m_BaseScope;
	private CompiledScript m_Compiled;
	private RecordScope m_Scope;
	private boolean m_Warned;

	private static final Logger m_Log = Logger.getLogger(JavaScriptFilter.class);
}
