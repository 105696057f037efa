package com.alvator.canvas.corego;

import com.alvator.awt.ITextHolder;
import com.alvator.awt.TextBlock;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A handle over a shape's text. It is not dragged; a double click edits the text of its holder.
 * The alignment is the TextBlock alignment the text is drawn with.
 */
public class TextHandle extends Handle {

    public TextHandle(int id, GO owner, int cursorId, ITextHolder holder, int alignment) {
        super(id, owner, cursorId, false);
        m_Holder = holder;
        m_Alignment = alignment;
    }

    public ITextHolder getTextHolder() {
        return m_Holder;
    }

    private RectangleEx getTextRect() {
        TextBlock tb = new TextBlock();
        tb.update(m_Holder.getText());
        RectangleEx rc = tb.getOutlineRect(getPoint(), m_Alignment);
        if (rc.width() < 2 * SIZE) {
            rc.grow(SIZE, 0);
        }
        if (rc.height() < 2 * SIZE) {
            rc.grow(0, SIZE);
        }
        return rc;
    }

    public RectangleEx getPaintRect() {
        return getTextRect().grow(2);
    }

    public void draw(Graphics2D g) {
        RectangleEx rc = getTextRect().grow(1);
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
                                    new float[] { 2, 2 }, 0));
        g.setColor(HANDLECOLOR);
        g.drawRect(rc.left, rc.top, rc.width(), rc.height());
        g.setStroke(old);
    }

    /** Asks for the new text; an unchanged or cancelled edit leaves the holder alone. */
    public boolean doDoubleClick(Component parent) {
        GO owner = getOwner();
        if (!owner.isEditable()) {
            return false;
        }
        JTextArea area = new JTextArea(m_Holder.getText(), 4, 30);
        int ret = JOptionPane.showConfirmDialog(parent, new JScrollPane(area), "Text",
                                                JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.PLAIN_MESSAGE);
        if (ret == JOptionPane.OK_OPTION) {
            String text = area.getText();
            String old = m_Holder.getText();
            if (old == null ? text != null : !old.equals(text)) {
                m_Holder.setText(text);
                owner.changed();
            }
        }
        return true;
    }

    private final ITextHolder m_Holder;
    private final int m_Alignment;

}
