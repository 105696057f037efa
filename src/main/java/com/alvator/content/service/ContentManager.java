/*
 * Keeps a synchronized registry of Store objects keyed by name. Stores add themselves to it after
 * they start. start publishes this manager through Elixir.registerInstance, so a Store whose JMX
 * registration fails can look it up and call addStore directly.
 */
package com.alvator.content.service;

import com.alvator.arch.Elixir;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ContentManager implements ContentManagerMBean
{
    @Override
    public void start()
    {
        Elixir.registerInstance(ContentManager.class, this);
    }

    public void addStore(String name, Store store)
    {
        m_Map.put(name, store);
    }

    public void removeStore(String name)
    {
        m_Map.remove(name);
    }

    public String[] getStoreNames()
    {
        Set<String> keySet = m_Map.keySet();
        return keySet.toArray(new String[keySet.size()]);
    }

    public Store getStore(String storename)
    {
        return m_Map.get(storename);
    }

    public Collection<Store> getStores()
    {
        // Returns the map's live values view, not a copy. Iterating it needs a lock on m_Map, as
        // Collections.synchronizedMap requires.
        return m_Map.values();
    }

    Map<String, Store> m_Map = Collections.synchronizedMap(new HashMap<String, Store>());
}

// EOF //
