/*
 * A base shape bound to one RawModelElement. setModel links shape and element both ways, and the
 * fill and handle-lock flags are read from that element. It gives fixed or do-nothing defaults for
 * popups, double clicks, disposal and fitting to children. getRect() and getChildRect() are built
 * on the abstract getRect(Rectangle) that subclasses fill in.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Shape;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Base class for the shapes of RAW model elements.
 *
 * Provides default implementations of most of the methods of Shape, except
 * setRect, getRect, draw, contains, handle management, the name and the icon.
 * Subclasses must implement these methods.
 */
public abstract class AbstractShape implements Shape {

    /**
     * Set only through setModel. isFill reads it without a null check, while isHandleLocked
     * returns false when it is null.
     */
    protected RawModelElement m_Model;
    
    /**
     * Rounds toward zero to a multiple of 20 twips. For example, 1234 becomes 1220, and -30
     * becomes -20 because the remainder is negative.
     */
    public static int constrainToPixels(int twips) {
        return twips - (twips%20);
    }

    public boolean isInteractive() {
        return true;
    }

    public RawModelElement getModel() {
        return m_Model;
    }

    public void setModel(RawModelElement model) {
        // The element is pointed back at this shape, so other code can go from an element to its
        // shape through getShape().
        m_Model = model;
        model.setShape(this);
    }

    public boolean isFill() {
        return m_Model.isFill();
    }

    public void sizeToFitChildren() {
    }

    public Action[] getPopupActions(Point pt) {
        return new Action[0];
    }

    public void doDoubleClick(Point pt) {
    }

    public abstract String getName();
    
    public abstract Icon getIcon();

    public abstract void getRect(Rectangle rc);
    
    public abstract void setRect(Rectangle rc);
    
    public boolean isSelectable() {
        return true;
    }

    public boolean isHolder() {
        return false;
    }

    /**
     * A new Rectangle is made on each call, so callers can change the result without touching the
     * shape.
     */
    public Rectangle getRect() {
        Rectangle rc = new Rectangle();
        getRect(rc);
        return rc;
    }
    
    public Rectangle getChildRect() {
        return getRect();
    }

    public void dispose() {
    }

    public abstract void draw(Graphics2D g);
    
    public abstract boolean contains(Point pt);
    
    public abstract int getHandleCount();
    
    public abstract Handle getHandle(int idx);
    
    protected abstract void getHandlePos(int id, Point pt);
    
    protected abstract void setHandlePos(int id, Point pt);

    /**
     * The lock comes from the model's lockHandles flag for every id alike, and a shape with no
     * model is never locked.
     */
    public boolean isHandleLocked(int id) {
        if (m_Model != null) {
            return m_Model.isLockHandles();
        }
        return false;
    }
}
