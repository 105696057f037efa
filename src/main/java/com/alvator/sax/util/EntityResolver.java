package com.alvator.sax.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the objects that written XML refers to by key, such as images and embedded documents,
 * which are not themselves written as XML. Each key is unique within one resolver.
 */
public class EntityResolver {

    /**
     * Returns a key based on the given name that no object is stored under. The name itself is
     * returned when it is free; otherwise a number is appended to it.
     *
     * @param name the preferred key, null gives "entity"
     * @return a free key
     */
    public String getKey(String name) {
        String base = (name == null || name.length() == 0) ? "entity" : name;
        if (!m_Objects.containsKey(base)) {
            return base;
        }
        int n = 1;
        while (m_Objects.containsKey(base + n)) {
            n++;
        }
        return base + n;
    }

    /**
     * Stores an object under the given key, replacing any object stored there.
     *
     * @param key the key
     * @param obj the object
     */
    public void setObject(String key, Object obj) {
        m_Objects.put(key, obj);
    }

    /**
     * Returns the object stored under the given key.
     *
     * @param key the key
     * @return the object, or null if none is stored
     */
    public Object getObject(String key) {
        return m_Objects.get(key);
    }

    /**
     * Drops every stored object.
     */
    public void dispose() {
        m_Objects.clear();
    }

    private final Map<String, Object> m_Objects = new HashMap<String, Object>();
}
