package com.alvator.canvas.graph;

/**
 * A directed link between two nodes. A connected relationship is listed in the origin's outgoing
 * and the destination's incoming relationships; disconnect takes it out of both lists and
 * reconnect appends it again.
 */
public class Relationship {

    public Relationship(Node origin, Node destination, RelType type) {
        m_Origin = origin;
        m_Destination = destination;
        m_Type = type;
    }

    public Node getOrigin() {
        return m_Origin;
    }

    public Node getDestination() {
        return m_Destination;
    }

    public RelType getType() {
        return m_Type;
    }

    public boolean isConnected() {
        return m_Connected;
    }

    /** Moves the start of the relationship to another node. */
    public void setOrigin(Node n) {
        boolean connected = m_Connected;
        if (connected) {
            disconnect();
        }
        m_Origin = n;
        if (connected) {
            reconnect();
        }
    }

    /** Moves the end of the relationship to another node. */
    public void setDestination(Node n) {
        boolean connected = m_Connected;
        if (connected) {
            disconnect();
        }
        m_Destination = n;
        if (connected) {
            reconnect();
        }
    }

    public void disconnect() {
        if (m_Connected) {
            m_Origin.m_Out.remove(this);
            m_Destination.m_In.remove(this);
            m_Connected = false;
        }
    }

    public void reconnect() {
        if (!m_Connected) {
            m_Origin.m_Out.add(this);
            m_Destination.m_In.add(this);
            m_Connected = true;
        }
    }

    public String toString() {
        return m_Origin + " -" + m_Type + "-> " + m_Destination;
    }

    private Node m_Origin;
    private Node m_Destination;
    private final RelType m_Type;
    private boolean m_Connected;
}
