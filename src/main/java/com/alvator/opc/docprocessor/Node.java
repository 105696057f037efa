/*
 * Builds a tree of named nodes in which each node keeps its children by name in insertion order. A
 * node created with a parent registers itself there, and buildChild reuses an existing child of
 * that name or creates one. The text methods follow only the first child at each level, while
 * toString prints the whole tree indented.
 */
package com.alvator.opc.docprocessor;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Node {
	public Node(Node parent, String name) {
		m_Name = name;
		if (parent != null) {
			parent.addChild(this);
		}
	}

    public String getName() { return m_Name; }

    public boolean hasChildren() {
        return ((m_Children != null) && (!m_Children.isEmpty()));
    }

    /**
     * A child whose name is already present replaces the old node but keeps the original position
     * in the LinkedHashMap order.
     */
    public void addChild(Node node) {
        if (m_Children == null) {
            m_Children = new LinkedHashMap<String, Node>();
        }
        m_Children.put(node.getName(), node);
    }

    public Node getChild(String name) {
        if (m_Children == null) {
            return null;
        }
        return m_Children.get(name);
    }

    public Node buildChild(String name) {
        Node ret = getChild(name);
        if (ret == null) {
            ret = new Node(this, name);
        }
        return ret;
    }

    public Collection<Node> children() {
        if (m_Children == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableCollection(m_Children.values());
    }

    /**
     * Returns the text of the first-child chain below this node, without this node's name; for
     * a→b→c called on a it returns "b/c".
     */
    public String getChildText() {
        if (m_Children == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Node child = getChild();
        if (child != null) {
            child.getSelfAndChildText(sb);
        }
        return sb.toString();
    }

    public String getFullText() {
        StringBuilder sb = new StringBuilder();
        getSelfAndChildText(sb);
        return sb.toString();
    }

    /**
     * Appends this name and then the names along the first-child chain, each joined by '/', giving
     * "a/b/c" for the same tree.
     */
    public void getSelfAndChildText(StringBuilder sb) {
        sb.append(m_Name);
        Node child = getChild();
        if (child != null) {
            sb.append('/');
            child.getSelfAndChildText(sb);
        }
    }

    // returns the first child only
    public Node getChild() {
        // The map is created only by addChild, which adds an entry at once, so it is never empty
        // here and next() finds an element.
        if (m_Children == null) {
            return null;
        }
        return m_Children.values().iterator().next();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        toString(sb, 0);
        return sb.toString();
    }

	/**
	 * Indents one space per depth; a node with children wraps them in braces, closing at its own
	 * indent.
	 */
	public void toString(StringBuilder sb, int depth) {
        for (int i = 0; i < depth; i++) {
            sb.append(' ');
        }
        sb.append(m_Name);
		Collection<Node> children = children();
		if (!children.isEmpty()) {
			sb.append("{\n");
			int newDepth = depth + 1;
			for (Node node : children) {
                node.toString(sb, newDepth);
            }
			for (int i = 0; i < depth; i++) {
				sb.append(' ');
			}
			sb.append("}");
		}
        sb.append('\n');
    }

    private final String m_Name;
    private Map<String, Node> m_Children;
}
