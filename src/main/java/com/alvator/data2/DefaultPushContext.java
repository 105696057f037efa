package com.alvator.data2;

import java.util.HashMap;
import java.util.Map;

/**
 * A PushContext over a map of parameters. Names that are not parameters resolve to Java system
 * properties.
 */
public class DefaultPushContext implements PushContext, ArgumentMap.ICallback {

	public DefaultPushContext() {
	}

	@Override
	public String getParameter(String name) {
		return m_Parameters.get(name);
	}

	@Override
	public Map<String, String> getParameters() {
		return m_Parameters;
	}

	/**
	 * The values are copied, so later changes to the map do not reach this context. A null map
	 * clears the parameters.
	 */
	@Override
	public void setParameters(Map<String, String> params) {
		m_Parameters = new HashMap<String, String>();
		if (params != null) {
			m_Parameters.putAll(params);
		}
	}

	public void setParameter(String name, String value) {
		m_Parameters.put(name, value);
	}

	@Override
	public String substitute(String s) {
		return ArgumentMap.substitute(s, this);
	}

	/**
	 * The child uses the map as its parameters. Keys starting with "elx." are carried over only
	 * where the map lacks them.
	 */
	@Override
	public PushContext subContext(Map<String, String> map) {
		DefaultPushContext ret = new DefaultPushContext();
		ret.setParameters(map);
		for (Map.Entry<String, String> entry : m_Parameters.entrySet()) {
			String key = entry.getKey();
			if (key.startsWith("elx.") && !ret.m_Parameters.containsKey(key)) {
				ret.setParameter(key, entry.getValue());
			}
		}
		return ret;
	}

	@Override
	public void throb() {
	}

	@Override
	public String getValue(String name, String type) {
		String ret = getParameter(name);
		if (ret == null) {
			ret = System.getProperty(name);
		}
		return ret;
	}

	protected Map<String, String> m_Parameters = new HashMap<String, String>();
}
