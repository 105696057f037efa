package com.alvator.ensemble.canvas;

/**
 * One join condition: a column of the secondary input matched to a column of the primary.
 */
public class JoinNode extends EnsembleNode {

    public JoinNode() {
    }

    public JoinNode(String secondary, String primary) {
        setSecondary(secondary);
        setPrimary(primary);
    }

    public String getPrimary() {
        return get("primary");
    }

    public void setPrimary(String s) {
        set("primary", s);
    }

    public String getSecondary() {
        return get("secondary");
    }

    public void setSecondary(String s) {
        set("secondary", s);
    }
}
