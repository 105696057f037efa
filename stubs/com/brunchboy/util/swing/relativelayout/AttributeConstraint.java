/*
 * Stand-in for the relative-layout library that the project used (not served by any registry here):
 * places one attribute of a component at an attribute of another named component (or "_container"),
 * plus an offset in pixels.
 */
package com.brunchboy.util.swing.relativelayout;

public class AttributeConstraint {
    private final String anchor;
    private final AttributeType type;
    private final int offset;

    public AttributeConstraint(String anchor, AttributeType type) {
        this(anchor, type, 0);
    }

    public AttributeConstraint(String anchor, AttributeType type, int offset) {
        this.anchor = anchor;
        this.type = type;
        this.offset = offset;
    }

    public String getAnchor() {
        return anchor;
    }

    public AttributeType getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }
}
