package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node owned by a flow node (a sort, a filter, a join column ...). Its settings are named
 * strings, all saved with the diagram.
 */
public abstract class EnsembleNode extends Node {

    protected EnsembleNode() {
    }

    protected String get(String name) {
        return m_Values.get(name);
    }

    protected void set(String name, String value) {
        if (value == null) {
            m_Values.remove(name);
        } else {
            m_Values.put(name, value);
        }
    }

    protected boolean getBoolean(String name, boolean def) {
        String v = m_Values.get(name);
        return v == null ? def : "Yes".equals(v) || "true".equals(v);
    }

    protected void setBoolean(String name, boolean b) {
        m_Values.put(name, b ? "Yes" : "No");
    }

    public Map<String, String> getProperties() {
        Map<String, String> map = super.getProperties();
        for (Map.Entry<String, String> e : m_Values.entrySet()) {
            map.put(VALUE_PREFIX + e.getKey(), e.getValue());
        }
        return map;
    }

    public void setProperty(String name, String value) {
        if (name.startsWith(VALUE_PREFIX)) {
            m_Values.put(name.substring(VALUE_PREFIX.length()), value);
        } else {
            super.setProperty(name, value);
        }
    }

    private static final String VALUE_PREFIX = "value.";
    private final Map<String, String> m_Values = new LinkedHashMap<String, String>();
}
