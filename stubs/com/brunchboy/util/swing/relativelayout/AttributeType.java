/*
 * Stand-in for the relative-layout library that the project used (not served by any registry here):
 * the attribute names of a component's edges and centres that a constraint ties together.
 */
package com.brunchboy.util.swing.relativelayout;

public final class AttributeType {
    public static final AttributeType LEFT = new AttributeType("left", true);
    public static final AttributeType RIGHT = new AttributeType("right", true);
    public static final AttributeType HORIZONTAL_CENTER = new AttributeType("horizontalCenter", true);
    public static final AttributeType TOP = new AttributeType("top", false);
    public static final AttributeType BOTTOM = new AttributeType("bottom", false);
    public static final AttributeType VERTICAL_CENTER = new AttributeType("verticalCenter", false);

    private final String name;
    private final boolean horizontal;

    private AttributeType(String name, boolean horizontal) {
        this.name = name;
        this.horizontal = horizontal;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public String toString() {
        return name;
    }
}
