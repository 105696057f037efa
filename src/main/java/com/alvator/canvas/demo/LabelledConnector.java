/*
 * An arrow connector that carries a text label. The label sits at a stored offset from an anchor
 * point that moves along the connector, held by a MovingConnection. Drawing, hit testing and the
 * repaint rectangle each build a fresh TextBlock from the current text and place it at the anchor
 * plus the offset. Three extra handles move the label, move the anchor and edit the text. The
 * text, the offset and the anchor point are saved and restored as properties.
 */
package com.alvator.canvas.demo;

import com.alvator.awt.ITextHolder;
import com.alvator.awt.TextBlock;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.corego.MovingConnection;
import com.alvator.canvas.corego.TextHandle;
import com.alvator.canvas.geometry.Geometry;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;
import java.util.Map;

/**
 * An arrow connector with text label.
 */
public class LabelledConnector extends ArrowConnector implements ITextHolder {
    /**
     * Paint the component.
     */
    @Override
    public void draw(Graphics2D g) {
        super.draw(g);
        TextBlock txt = getLabelTextBlock();
        txt.drawTop(g, getLabelPoint());
    }

    @Override
    public RectangleEx getPaintRect() {
        RectangleEx rc = super.getPaintRect();
        RectangleEx rc2 = new RectangleEx(m_Stop.getPoint());
        // Also pads the stop point by RADIUS/5, which is 10 pixels, on top of the arrowhead area.
        rc2.grow(RADIUS/5);
        rc = rc.union(rc2);
        rc2 = getLabelTextBlock().getOutlineRectTop(getLabelPoint());
        return rc.union(rc2);
    }

    @Override
    public boolean contains(Point pt) {
        // Points on the label count as hits on the connector.
        if (super.contains(pt))
            return true;

        RectangleEx rc = getLabelTextBlock().getOutlineRectTop(getLabelPoint());
        return rc.contains(pt);
    }

    /**
     * Implementation of ITextHolder.
     */
    public String getTypeName() {
        return "LabelledConnector";
    }

    /**
     * Implementation of ITextHolder.
     */
    public void setText(String text) {
        m_Text = text;
    }

    /**
     * Implementation of ITextHolder.
     */
    public String getText() {
        return m_Text;
    }

    /**
     * Get a handle's position.
     */
    @Override
    public Point getHandlePoint(Handle h) {
        // Handle 3 and the text handle 5 both sit at the label position; handle 4 sits at the
        // anchor point.
        switch (h.getId()) {
          case 3:
            return getLabelPoint();

          case 4:
            return m_Label.getPoint();

          case 5:
            return getLabelPoint();
        }
        return super.getHandlePoint(h);
    }

    /**
     * Set a handle's position.
     */
    @Override
    public void setHandlePoint(Handle h, Point pt) {
        switch (h.getId()) {
          case 3:
            setLabelPoint(pt);
            break;

          case 4:
            // The dragged point is snapped before it is stored, which keeps the anchor on the
            // connector.
            m_Label.setPoint(m_Label.snapToEdge(pt));
            break;

          case 5:
            // Handle 5 never sets a position; with assertions enabled, reaching this case fails.
            assert false : "dead end";
            break;

          default:
            super.setHandlePoint(h, pt);
        }
    }

    /**
     * Override to add label handles.
     */
    @Override
    public void buildHandles(List<Handle> list, boolean editable) {
        list.add(new Handle(3, this, 13, editable));
        list.add(new Handle(4, this, 13, editable));
        // The text handle is added only when the connector is editable. Handles 3 and 4 go into
        // the list before the base class's handles.
        if (editable)
            list.add(new TextHandle(5, this, 2, this, 2));
        super.buildHandles(list, editable);
    }

    TextBlock getLabelTextBlock() {
        TextBlock txt = new TextBlock();
        txt.update(m_Text);
        return txt;
    }

    /**
     * The label position is the anchor point plus the stored offset, so the label follows the
     * anchor when the anchor moves.
     */
    Point getLabelPoint() {
        Point pt = m_Label.getPoint();
        return new Point(m_LabelPoint.x+pt.x, m_LabelPoint.y+pt.y);
    }

    public void setLabelPoint(Point pt) {
        Point bestPt = pt;
        Point p = m_Label.getPoint();
        // A point more than RADIUS (50) from the anchor is moved onto the ellipse of the anchor's
        // rectangle grown by RADIUS. For anchor (100,100) and pt (130,140) the distance is exactly
        // 50, so pt is kept and the offset becomes (30,40).
        if (Geometry.distanceBetweenPoints(p, pt) > RADIUS) {
            RectangleEx rc = new RectangleEx(p).grow(RADIUS);
            bestPt = Geometry.closestPointOnEllipse(rc, pt);
        }
        m_LabelPoint = new Point(bestPt.x-p.x, bestPt.y-p.y);
    }

    @Override
    public Map<String, String> getProperties() {
        Map<String, String> map = super.getProperties();
        // Null text is left out of the map, while the offset and the anchor point are always
        // written.
        if (m_Text != null)
            map.put(TEXT, m_Text);
        map.put(LABEL_POINT, toString(m_LabelPoint));
        map.put(MOVING_POINT, toString(m_Label.getPoint()));
        return map;
    }

    @Override
    public void setProperty(String name, String value) {
        // The offset is restored exactly as stored, without the RADIUS limit that setLabelPoint
        // applies. Names not handled here go to the base class.
        if (name.equals(TEXT))
            m_Text = value;
        else if (name.equals(LABEL_POINT))
            m_LabelPoint = parsePoint(value);
        else if (name.equals(MOVING_POINT))
            m_Label.setPoint(parsePoint(value));
        else
            super.setProperty(name, value);
    }

    public LabelledConnector() {
        m_Label = new MovingConnection(this);
        // A new connector starts with its label 10 pixels right of and below the anchor.
        m_LabelPoint = new Point(10, 10);
    }

    protected String m_Text = "label";
    protected Point m_LabelPoint;
    protected MovingConnection m_Label;

    private static final int RADIUS = 50;

    protected static final String TEXT = "text";
    private static final String LABEL_POINT = "labelPoint";
    private static final String MOVING_POINT = "movingPoint";
}
