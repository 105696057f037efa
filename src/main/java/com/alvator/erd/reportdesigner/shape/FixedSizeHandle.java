/*
 * Provides a size handle that is shown but never grabbed: isHit always reports a miss, and draw
 * paints a grey, black-outlined square at the handle's current position.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.UIConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class FixedSizeHandle extends SizeHandle {

    public FixedSizeHandle(AbstractShape shape, int id) {
        super(shape, id, null);
    }

    //----- SizeHandle Implementation Methods -----%<-----

    @Override
    public boolean isHit(Point pt) {
        return false;
    }

    @Override
    public void draw(Graphics2D g) {
        // update point first
        m_Shape.getHandlePos(m_Id, m_Point);

        g.setColor(Color.gray);
        // The square runs from 40 units before the handle point to 60 units past it on each axis.
        g.fillRect(m_Point.x - 40, m_Point.y - 40, 100, 100);
        g.setColor(Color.black);
        g.setStroke(UIConstants.THIN_LINE);
        g.drawRect(m_Point.x - 40, m_Point.y - 40, 100, 100);
    }

}
