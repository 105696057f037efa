package com.alvator.repository;

import java.io.IOException;
import java.util.Map;

/**
 * A file object whose attributes are stored along with it.
 */
public interface IPersistent
{
    public Map<String, IPersistentAttribute> getPersistentAttributeMap() throws IOException;

    public void setPersistentAttributeMap(Map<String, IPersistentAttribute> map) throws IOException;

    public void deletePersistentAttributes(String[] keys) throws IOException;
}
