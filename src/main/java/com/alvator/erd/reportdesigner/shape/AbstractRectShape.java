/*
 * A rectangular shape base that paints a white box with a black outline, hit-tests points against
 * its rectangle, and turns handle drags into new rectangles. The constructor calls init() and then
 * buildHandles(), so any state a subclass sets in init exists before its handles are made. When a
 * handle is dragged, setHandlePos snaps the point to rulers unless the model sits in a ShapeGroup.
 * It then clamps the point to the parent shape's rectangle and to the minimum size, and passes the
 * result to the subclass's setRect. Reading and storing the rectangle is left to subclasses
 * through getRect and setRect.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.report2.raw.model.ShapeGroup;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractRectShape extends AbstractShape {

    // minimum width and height is 105 twips
    public static final int MIN_WIDTH = 105;
    public static final int MIN_HEIGHT = 105;
    
    /**
     * Filled by buildHandles() in the order buildHandles(List) adds them. getHandle indexes this
     * array by position, not by handle id, so the move handle (id 0) sits last, at index 4.
     */
    protected Handle[] m_Handles;

    /**
     * Both calls run inside the superclass constructor, so they run before a subclass's field
     * initializers and constructor body.
     */
    public AbstractRectShape() {
        init();
        buildHandles();
    }

    public abstract void setRect(Rectangle rc);

    public abstract void getRect(Rectangle rc);

    protected void init() { }
    
    /**
     * The list is collected first, so overrides of the protected overload only need to append
     * their handles; the array is then sized exactly to the list.
     */
    public void buildHandles() {
        List<Handle> list = new ArrayList<Handle>();
        buildHandles(list);
        m_Handles = new Handle[list.size()];
        list.toArray(m_Handles);
    }

    // handle ids: 0 = move, 1 = top-left, 2 = top-right, 3 = bottom-right, 4 = bottom-left
    protected void buildHandles(List<Handle> list) {
        // Each id given here is the one getHandlePos and setHandlePos switch on, so the corner and
        // its cursor must match the cases there.
        list.add(new SizeHandle(this, 1, Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR)));
        list.add(new SizeHandle(this, 2, Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR)));
        list.add(new SizeHandle(this, 3, Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR)));
        list.add(new SizeHandle(this, 4, Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR)));
        list.add(new MoveHandle(this, 0));
    }

    /**
     * Fill comes before outline so that the black border stays visible on top of the white
     * interior.
     */
    public void draw(Graphics2D g) {
        Rectangle rc = new Rectangle();
        getRect(rc);
        g.setColor(Color.white);
        g.fill(rc);
        g.setColor(Color.black);
        g.draw(rc);
    }
    
    public boolean contains(Point pt) {
        Rectangle rc = new Rectangle();
        getRect(rc);
        return rc.contains(pt);
    }
    
    public int getHandleCount() {
        return m_Handles.length;
    }
    
    public Handle getHandle(int idx) {
        return m_Handles[idx];
    }
    
    /**
     * No names are reported here, so getProperty fails for every name unless a subclass overrides
     * both methods.
     */
    public void getPropertyNames(Set names) {
    }

    public Property getProperty(Name name) {
        throw new RuntimeException("Property: " + name.getName() + " not supported");
    }

    /**
     * Right and bottom positions are inclusive, using width - 1 and height - 1. For example,
     * rectangle (100,200,300,150) puts handle 3 at (399,349). Id 0 shares the top-left spot, and
     * any unknown id leaves pt unchanged.
     */
    protected void getHandlePos(int id, Point pt) {
        Rectangle bb = new Rectangle();
        getRect(bb);
        switch (id) {
            case 0:
            case 1:
                pt.x = bb.x;
                pt.y = bb.y;
                break;
            case 2:
                pt.x = bb.x + bb.width - 1;
                pt.y = bb.y;
                break;
            case 3:
                pt.x = bb.x + bb.width - 1;
                pt.y = bb.y + bb.height - 1;
                break;
            case 4:
                pt.x = bb.x;
                pt.y = bb.y + bb.height - 1;
                break;
        }
    }
    
    /**
     * pt is changed in place by the snapping and clamping. Inside a ShapeGroup no rulers are
     * fetched and hrulers and vrulers stay null, which is why the second snap in case 0 checks the
     * same condition.
     */
    protected void setHandlePos(int id, Point pt) {
        Rectangle bb = getRect();
        int[] hrulers=null, vrulers=null;
        if (!(getModel().getParent() instanceof ShapeGroup)) {
            hrulers = getHRulers();
            vrulers = getVRulers();
            snapToRulers(pt, hrulers, vrulers);
        }
        // The parent shape's rectangle bounds every drag below.
        Rectangle rc = getContainerRect();
        // Exclusive right and bottom edges are taken before bb changes, so the opposite edges stay
        // fixed in cases 1, 2 and 4.
        int right = bb.x + bb.width;
        int bottom = bb.y + bb.height;
        switch (id) {
            case 0:
                {
                if (pt.x<rc.x) pt.x = rc.x;
                // The moved box must end strictly inside the container. For example, a container
                // at x 0 with width 1000 and a box 300 wide limits pt.x to 699.
                if ((pt.x + bb.width) >=(rc.x + rc.width)) pt.x = rc.x + rc.width - bb.width - 1;
                if (pt.y<rc.y) pt.y = rc.y;
                if ((pt.y + bb.height) >=(rc.y + rc.height)) pt.y = rc.y + rc.height - bb.height - 1;
                bb.x = pt.x;
                bb.y = pt.y;
                // After clamping, the bottom-right corner is snapped too and the box is shifted so
                // that corner lands on a ruler. When both corners are near rulers, this second
                // snap decides the final position.
                Point pt2 = new Point(bb.x + bb.width, bb.y + bb.height);
                if (!(getModel().getParent() instanceof ShapeGroup)) {
                    snapToRulers(pt2, hrulers, vrulers);
                }
                bb.x = pt2.x - bb.width;
                bb.y = pt2.y - bb.height;
                break;
                }
            case 1:
                if (pt.x<rc.x) pt.x = rc.x;
                // The container clamp runs first and the minimum-size clamp last, so minimum size
                // wins on conflict. For example, with right at 1000, a pt.x of 950 becomes 895,
                // giving width 105.
                if ((pt.x + MIN_WIDTH) > right) pt.x = right - MIN_WIDTH;
                if (pt.y<rc.y) pt.y = rc.y;
                if ((pt.y + MIN_HEIGHT) > bottom) pt.y = bottom - MIN_HEIGHT;
                bb.x = pt.x;
                bb.y = pt.y;
                bb.width = right - pt.x;
                bb.height = bottom - pt.y;
                break;
            case 2:
                // A right-side drag stops at rc.x + rc.width - 1, the last column inside the
                // container, and then keeps at least MIN_WIDTH from the fixed left edge.
                if (pt.x >=(rc.x + rc.width)) pt.x = rc.x + rc.width - 1;
                if ((pt.x - MIN_WIDTH) < bb.x) pt.x = bb.x + MIN_WIDTH;
                if (pt.y<rc.y) pt.y = rc.y;
                if ((pt.y + MIN_HEIGHT) > bottom) pt.y = bottom - MIN_HEIGHT;
                bb.width = pt.x - bb.x;
                bb.y = pt.y;
                bb.height = bottom - pt.y;
                break;
            case 3:
                // Only the right and bottom edges move here; the top-left corner stays where it
                // was.
                if (pt.x >=(rc.x + rc.width)) pt.x = rc.x + rc.width - 1;
                if ((pt.x - MIN_WIDTH) < bb.x) pt.x = bb.x + MIN_WIDTH;
                if (pt.y >= (rc.y + rc.height)) pt.y = rc.y + rc.height - 1;
                if ((pt.y - MIN_HEIGHT) < bb.y) pt.y = bb.y + MIN_HEIGHT;
                bb.width = pt.x - bb.x;
                bb.height = pt.y - bb.y;
                break;
            case 4:
                if (pt.x<rc.x) pt.x = rc.x;
                if ((pt.x + MIN_WIDTH) > right) pt.x = right - MIN_WIDTH;
                if (pt.y >= (rc.y + rc.height)) pt.y = rc.y + rc.height - 1;
                if ((pt.y - MIN_HEIGHT) < bb.y) pt.y = bb.y + MIN_HEIGHT;
                bb.x = pt.x;
                bb.width = right - pt.x;
                bb.height = pt.y - bb.y;
                break;
        }
        // The subclass stores the new bounds, and later getHandlePos calls read them back through
        // getRect.
        setRect(bb);
    }

    /**
     * Empty arrays by default make snapToRulers change nothing; subclasses can override these to
     * supply ruler positions.
     */
    protected int[] getHRulers() {
        return new int[0];
    }

    protected int[] getVRulers() {
        return new int[0];
    }

    protected Rectangle getContainerRect() {
        // The parent element's shape is cast to AbstractShape; when the parent has no shape, null
        // is returned.
        AbstractShape s = (AbstractShape) m_Model.getParent().getShape();
        if (s != null) {
            return s.getRect();
        }
        return null;
    }

    /**
     * x snaps to the first entry of hRulers within 79 units, and y snaps to the first entry of
     * vRulers within 79 units. Arrays are scanned in order, so with rulers 100 and 150, an x of
     * 130 becomes 100.
     */
    protected void snapToRulers(Point pt, int[] hRulers, int[] vRulers) {
        for (int i = 0; i < hRulers.length; i++) {
            if (Math.abs(pt.x - hRulers[i]) < 80) {
                pt.x = hRulers[i];
                break;
            }
        }
        for (int i = 0; i < vRulers.length; i++) {
            if (Math.abs(pt.y - vRulers[i]) < 80) {
                pt.y = vRulers[i];
                break;
            }
        }
    }
}
