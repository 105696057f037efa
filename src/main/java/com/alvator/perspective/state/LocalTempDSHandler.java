/*
 * Keeps temporary data sources in a map under generated names "temp:ds-0", "temp:ds-1", and so on.
 * The counter only grows, so a removed name is not handed out again. All map access is
 * synchronized on the map, so concurrent adds get distinct names.
 */
package com.alvator.perspective.state;

import com.alvator.data2.IDataSource;

import java.util.HashMap;
import java.util.Map;

public class LocalTempDSHandler implements ITempDSHandler
{
    public String addTempDataSource(IDataSource src)
    {
        String name;
        
        synchronized(m_TempDataSources)
        {
            // The name is built and the counter advanced inside one lock, so no two adds can read
            // the same m_TempId.
            name = TEMP_PREFIX + "ds-" + m_TempId;
            m_TempDataSources.put(name,src);
            m_TempId++;
        }
        
        return name;
    }
    
    public IDataSource getTempDataSource(String name)
    {
        synchronized(m_TempDataSources)
        {
            return m_TempDataSources.get(name);
        }
    }
    
    public void removeTempDataSource(String name)    
    {
        synchronized(m_TempDataSources)
        {
            m_TempDataSources.remove(name);
        }
    }

    private Map<String,IDataSource> m_TempDataSources = new HashMap<String,IDataSource>();
    private int m_TempId;
}
