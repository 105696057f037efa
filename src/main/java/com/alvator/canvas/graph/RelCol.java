package com.alvator.canvas.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The relationships of one type leaving (or entering) a node, in order. It is a snapshot: later
 * changes to the node are not seen.
 */
public class RelCol implements Iterable<Relationship> {

    RelCol(List<Relationship> rels, boolean outgoing) {
        m_Rels = rels;
        m_Outgoing = outgoing;
    }

    public int getCount() {
        return m_Rels.size();
    }

    public Relationship getItem(int idx) {
        return m_Rels.get(idx);
    }

    /** The nodes at the far end of the relationships. */
    public List<Node> getTargetElements() {
        List<Node> ret = new ArrayList<Node>(m_Rels.size());
        for (Relationship r : m_Rels) {
            ret.add(m_Outgoing ? r.getDestination() : r.getOrigin());
        }
        return ret;
    }

    public Iterator<Relationship> iterator() {
        return m_Rels.iterator();
    }

    private final List<Relationship> m_Rels;
    private final boolean m_Outgoing;
}
