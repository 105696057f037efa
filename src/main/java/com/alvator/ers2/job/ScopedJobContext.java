/*
 * Job context layer that puts its own string properties in front of the inherited ones.
 * getProperty checks the local map first and falls back to the inherited lookup when the local
 * value is null. substitute resolves names through this layer. getScope adds a scope for the local
 * properties only when there are any.
 */
package com.alvator.ers2.job;

import com.alvator.data2.ArgumentMap;
import com.alvator.js.BasicScope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.ScriptableObject;

public class ScopedJobContext extends DelegateJobContext implements ArgumentMap.ICallback {

	public ScopedJobContext(JobContext parent) {
		this(parent, new HashMap<String, String>());
	}

	public ScopedJobContext(JobContext parent, Map<String, String> properties) {
		super(parent);
		m_Properties = properties;
	}

	@Override
	public void getScope(List<ScriptableObject> list) {
		super.getScope(list);
		if (!m_Properties.isEmpty())
			list.add(new BasicScope(m_Properties));
	}

	@Override
	public String substitute(String s) {
		return ArgumentMap.substitute(s, this);
	}

	public String getProperty(String s) {
		String value = m_Properties.get(s);
		if (value == null)
			value = super.getProperty(s);
		return value;
	}

	public String getValue(String name, String type) {
		return getProperty(name);
	}

	public void setProperty(String key, String value) {
		// Keys set here are found before any inherited value of the same name.
		m_Properties.put(key, value);
	}
	
	public void removeProperty(String key) {
		m_Properties.remove(key);
	}


	private Map<String, String> m_Properties = new HashMap<String, String>();
}
