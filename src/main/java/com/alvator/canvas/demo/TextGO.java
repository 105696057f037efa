/*
 * Base for shapes whose outline is a polygon supplied by subclasses, with a text label drawn at
 * namePoint. Hit testing, paint bounds and drawing all include the label outline from the same
 * TextBlock, so a label that reaches past the shape can still be clicked and is still repainted.
 * The text is stored as the "text" property and, in edit mode, gets its own handle.
 */
package com.alvator.canvas.demo;

import com.alvator.awt.ITextHolder;
import com.alvator.awt.TextBlock;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.corego.RectGO;
import com.alvator.canvas.corego.TextHandle;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.List;
import java.util.Map;

public abstract class TextGO
  extends RectGO
  implements ITextHolder
{
    public boolean contains(Point pt) {
        Polygon p = shape();
        // The shape test runs first, and the text outline is only computed when it misses.
        if (p.contains(pt))
            return true;

        TextBlock tb = getTextBlock();
        RectangleEx rc = tb.getOutlineRect(namePoint(), getTextAlignment());
        return rc.contains(pt);
    }

    public RectangleEx getPaintRect() {
        TextBlock tb = getTextBlock();
        RectangleEx rc = tb.getOutlineRect(namePoint(), getTextAlignment());
        // The union with the label outline makes repaints cover text wider than the box.
        return m_Rect.union(rc);
    }

    public Point getHandlePoint(Handle h) {
        switch (h.getId()) {
        case TEXT_HANDLE:
            return namePoint();
        default:
            return super.getHandlePoint(h);
        }
    }

    public void draw(Graphics2D g) {
        Polygon p = shape();
        g.setColor(getFillColor());
        g.fillPolygon(p);
        g.setColor(Color.black);
        g.drawPolygon(p);
        getTextBlock().draw(g, namePoint(), getTextAlignment());
    }

    public void setText(String text) {
        m_Text = text;
    }

    public String getText() {
        return m_Text;
    }

    public Map<String, String> getProperties() {
        Map<String, String> map = super.getProperties();
        // Null text is left out of the map rather than stored as a null value.
        if (m_Text != null)
            map.put(TEXT, m_Text);
        return map;
    }

    public void setProperty(String name, String value) {
        // Any name other than text goes to RectGO, and a null name throws here.
        if (name.equals(TEXT))
            m_Text = value;
        else
            super.setProperty(name, value);
    }

    protected Color getFillColor() {
        return Color.white;
    }

    protected abstract Polygon shape();

    protected Point namePoint() {
        return m_Rect.center();
    }

    protected int getTextAlignment() {
        return 1;
    }

    protected void buildHandles(List<Handle> handles, boolean edit) {
        super.buildHandles(handles, edit);

        // The text handle exists only while editing; its id TEXT_HANDLE makes getHandlePoint place
        // it at namePoint.
        if (edit) {
            handles.add(new TextHandle(TEXT_HANDLE, this, 2, this,
                                       getTextAlignment()));
        }
    }

    /*
     * created lazily and refreshed with the current text on each call
     */
    protected TextBlock getTextBlock() {
        if (m_TextBlock == null)
            m_TextBlock = new TextBlock();
        // update runs on every call, so the block matches m_Text even right after setText.
        m_TextBlock.update(getText());
        return m_TextBlock;
    }

    /**
     * Because the field is transient, it is null after deserialization and getTextBlock rebuilds
     * it.
     */
    protected transient TextBlock m_TextBlock;
    protected String m_Text;

    protected static final int TEXT_HANDLE = 100; // handle at the name point

    protected static final String TEXT = "text";
}
