/*
 * Exposes a string map as IProperties, so that get and getProperty both return the value stored
 * under a key.
 */
package com.alvator.perspective.util;

import com.alvator.report2.js.IProperties;

import java.util.Map;

public class ParamWrapper implements IProperties
	{

	public ParamWrapper(Map<String, String> params)
		{
		m_Parameters = params;
		}

	public String get(String key)
		{
		return m_Parameters.get(key);
		}

	public String getProperty(String key)
		{
		return get(key);
		}

	private Map<String, String> m_Parameters;

	}
