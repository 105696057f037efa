package com.alvator.canvas.graph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node of the diagram graph. Nodes are linked by relationships; a node owns the nodes it is
 * linked to with RelType.Owns. Each node keeps string properties that describe it (saved with
 * the diagram) and free user properties that the application sets.
 */
public abstract class Node {

    /** The prefix of user properties among the saved properties. */
    public static final String USER_PREFIX = "user.";

    protected Node() {
    }

    /**
     * Links this node to dest and returns the new, connected relationship.
     */
    public Relationship connectTo(Node dest, RelType type) {
        Relationship r = new Relationship(this, dest, type);
        r.reconnect();
        return r;
    }

    public List<Relationship> getOutRelationships() {
        return new ArrayList<Relationship>(m_Out);
    }

    public List<Relationship> getInRelationships() {
        return new ArrayList<Relationship>(m_In);
    }

    public RelCol getOutRelCol(RelType type) {
        List<Relationship> list = new ArrayList<Relationship>();
        for (Relationship r : m_Out) {
            if (r.getType() == type) {
                list.add(r);
            }
        }
        return new RelCol(list, true);
    }

    public RelCol getInRelCol(RelType type) {
        List<Relationship> list = new ArrayList<Relationship>();
        for (Relationship r : m_In) {
            if (r.getType() == type) {
                list.add(r);
            }
        }
        return new RelCol(list, false);
    }

    /**
     * Removes the outgoing relationships of the type for good. Owned nodes lose their own links
     * too, so they leave the graph.
     */
    public void removeOutRelationships(RelType type) {
        for (Relationship r : getOutRelCol(type)) {
            r.disconnect();
        }
    }

    /** The node owning this one, or null. */
    public Node getOwner() {
        for (Relationship r : m_In) {
            if (r.getType() == RelType.Owns) {
                return r.getOrigin();
            }
        }
        return null;
    }

    /**
     * Takes this node out of the graph: all its relationships are disconnected and remembered,
     * so reconnect can restore them.
     */
    public void disconnect() {
        List<Relationship> all = new ArrayList<Relationship>(m_In);
        all.addAll(m_Out);
        for (Relationship r : all) {
            if (r.isConnected()) {
                r.disconnect();
                m_Detached.add(r);
            }
        }
    }

    /** Restores the relationships taken away by disconnect. */
    public void reconnect() {
        for (Relationship r : m_Detached) {
            r.reconnect();
        }
        m_Detached.clear();
    }

    /**
     * Adds this node and everything that goes with it when it is deleted: the nodes it owns.
     */
    public void buildDeleteSet(Set<Node> set) {
        if (set.add(this)) {
            for (Relationship r : getOutRelCol(RelType.Owns)) {
                r.getDestination().buildDeleteSet(set);
            }
        }
    }

    public String getName() {
        return m_Name;
    }

    public void setName(String name) {
        m_Name = name;
    }

    /* ------------------------------ user properties ------------------------------ */

    public String getUserProperty(String name) {
        return m_UserProperties.get(name);
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            m_UserProperties.remove(name);
        } else {
            m_UserProperties.put(name, value);
        }
    }

    /** Sets a yes/no user property ("Yes" or "No"). */
    public void setUserProperty(String name, boolean value) {
        m_UserProperties.put(name, value ? "Yes" : "No");
    }

    /** True when the user property is set to yes ("Yes" or "true"). */
    public boolean isUserProperty(String name) {
        String v = m_UserProperties.get(name);
        return "Yes".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v);
    }

    public boolean hasUserProperty(String name) {
        return m_UserProperties.containsKey(name);
    }

    public void removeUserProperty(String name) {
        m_UserProperties.remove(name);
    }

    /** A copy of the user properties in the order they were first set. */
    public Map<String, String> getUserProperties() {
        return new LinkedHashMap<String, String>(m_UserProperties);
    }

    /* ------------------------------ saved properties ------------------------------ */

    /**
     * The properties that describe this node when the diagram is saved. Subclasses add theirs to
     * the map they get from super.
     */
    public Map<String, String> getProperties() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (m_Name != null) {
            map.put("name", m_Name);
        }
        for (Map.Entry<String, String> e : m_UserProperties.entrySet()) {
            map.put(USER_PREFIX + e.getKey(), e.getValue());
        }
        return map;
    }

    /** Sets one property read back from a saved diagram. Unknown names are ignored. */
    public void setProperty(String name, String value) {
        if (name.equals("name")) {
            m_Name = value;
        } else if (name.startsWith(USER_PREFIX)) {
            m_UserProperties.put(name.substring(USER_PREFIX.length()), value);
        }
    }

    /**
     * Called once all nodes of a loaded diagram exist and are linked, so properties naming other
     * nodes (by their saved id) can be resolved.
     */
    public void resolveReferences(Map<String, Node> nodes) {
    }

    /** The id given to this node while its diagram is saved or loaded. */
    public String getXmlId() {
        return m_XmlId;
    }

    public void setXmlId(String id) {
        m_XmlId = id;
    }

    public String getTypeName() {
        return getClass().getSimpleName();
    }

    final List<Relationship> m_Out = new ArrayList<Relationship>();
    final List<Relationship> m_In = new ArrayList<Relationship>();
    private final List<Relationship> m_Detached = new ArrayList<Relationship>();
    private final Map<String, String> m_UserProperties = new LinkedHashMap<String, String>();
    private String m_Name;
    private String m_XmlId;
}
