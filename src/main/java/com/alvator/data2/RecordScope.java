package com.alvator.data2;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A JavaScript scope that shows the fields of the current record as variables, named after their
 * columns. Parameters of the push context are visible too; any other name is looked up in the
 * parent scope.
 */
public class RecordScope extends ScriptableObject {

	public RecordScope(DataSchema schema) {
		m_Schema = schema;
	}

	@Override
	public String getClassName() {
		return "RecordScope";
	}

	public void setContext(PushContext cxt) {
		m_Context = cxt;
	}

	/** Sets the values of the current record. */
	public void setData(Object[] data) {
		m_Data = data;
	}

	public Object getData(int idx) {
		return (m_Data == null) ? null : m_Data[idx];
	}

	@Override
	public boolean has(String name, Scriptable start) {
		if (m_Schema.getColumnIndex(name) >= 0) {
			return true;
		}
		if (m_Context != null && m_Context.getParameter(name) != null) {
			return true;
		}
		return super.has(name, start);
	}

	@Override
	public Object get(String name, Scriptable start) {
		int idx = m_Schema.getColumnIndex(name);
		if (idx >= 0) {
			return toJS(getData(idx));
		}
		if (m_Context != null) {
			String value = m_Context.getParameter(name);
			if (value != null) {
				return value;
			}
		}
		return super.get(name, start);
	}

	private Object toJS(Object value) {
		if (value == null) {
			return null;
		}
		if (Context.getCurrentContext() == null) {
			return value;
		}
		return Context.javaToJS(value, this);
	}

	private final DataSchema m_Schema;
	private PushContext m_Context;
	private Object[] m_Data;

	private static final long serialVersionUID = 1L;
}
