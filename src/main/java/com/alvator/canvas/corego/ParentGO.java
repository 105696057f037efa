package com.alvator.canvas.corego;

import com.alvator.canvas.geometry.RectangleEx;

/**
 * A rectangle that holds other shapes. Its children are owned by it, move with it and are
 * dropped into its child rectangle.
 */
public abstract class ParentGO extends RectGO {

    protected ParentGO() {
    }

    /** The area that children are placed in. */
    public abstract RectangleEx getChildRect();

    public void moveBy(int dx, int dy) {
        super.moveBy(dx, dy);
        for (GO child : getChildGOs()) {
            child.moveBy(dx, dy);
        }
    }

    /** The parent's paint area includes its children. */
    public RectangleEx getPaintRect() {
        RectangleEx rc = super.getPaintRect();
        for (GO child : getChildGOs()) {
            rc = rc.union(child.getPaintRect());
        }
        return rc;
    }
}
