package com.alvator.content.persist;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The named SQL scripts of one database kind ("vendor.version", e.g. "Derby.10"), read from the
 * class path resource <code>/com/alvator/content/config/db/sqlmap.&lt;name&gt;.properties</code>
 * (script name = SQL text). Maps are loaded once and shared.
 */
public class SQLMap
{
	private static final Logger m_Log = Logger.getLogger(SQLMap.class);
	private static final String RESOURCE_PREFIX = "/com/alvator/content/config/db/sqlmap.";
	private static final Map<String, SQLMap> MAPS = new HashMap<String, SQLMap>();

	private final String m_Name;
	private final Properties m_Scripts = new Properties();

	private SQLMap(String name)
	{
		m_Name = name;
	}

	/**
	 * The scripts for the database kind name.
	 * 
	 * @throws IllegalArgumentException if no script file exists for name
	 */
	public static synchronized SQLMap getSQLMap(String name) throws IOException
	{
		SQLMap map = MAPS.get(name);
		if (map == null)
		{
			String resource = RESOURCE_PREFIX + name + ".properties";
			InputStream is = SQLMap.class.getResourceAsStream(resource);
			if (is == null)
				throw new IllegalArgumentException("No SQL scripts for " + name + " (" + resource + ")");
			map = new SQLMap(name);
			try
			{
				map.m_Scripts.load(is);
			}
			finally
			{
				is.close();
			}
			m_Log.debug("Loaded " + map.m_Scripts.size() + " SQL scripts from " + resource);
			MAPS.put(name, map);
		}
		return map;
	}

	/**
	 * The SQL text of the script called name.
	 * 
	 * @throws IllegalArgumentException if the map has no such script
	 */
	public String getSQLScript(String name)
	{
		String sql = m_Scripts.getProperty(name);
		if (sql == null)
			throw new IllegalArgumentException("No SQL script " + name + " for " + m_Name);
		return sql.trim();
	}
}
