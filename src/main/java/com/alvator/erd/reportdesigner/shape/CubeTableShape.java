/*
 * Lays out and draws a cube table made of a row header, a column header and a row of measure
 * cells, each reached through the shape of its model part. Every draw first runs layoutChildren,
 * which measures each child and places the column header at the top, to the right of the row
 * header's width. The row header goes below the column header on the left, and the measures sit
 * side by side under the column header. The table then grows to enclose them, is painted, and its
 * children are drawn over it in that order.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.CubeTable;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

public class CubeTableShape
        extends UiElementShape {

    @Override
    public String getName() {
        // Returns null while no model is attached.
        if (m_Model != null) {
            return ((CubeTable) m_Model).getName();
        }
        return null;
    }

    public void layoutChildren(Graphics2D g) {
        CubeTable table = (CubeTable) m_Model;
        Rectangle rc = getRect();
        // A None border style adds no width, even when side flags are set.
        int borderWidth = table.getBorderWidth();
        if ("None".equals(table.getBorderStyle()))
            borderWidth = 0;
        // Content starts past the left and top border, when present, and the padding; e.g. a left
        // border of 20 with padding 40 gives offsetX 60.
        int offsetX = (table.isBorderLeft() ? borderWidth : 0) +
                table.getPaddingLeft();
        int offsetY = (table.isBorderTop() ? borderWidth : 0) +
                table.getPaddingTop();
        int x = rc.x + offsetX;
        int y = rc.y + offsetY;

        CubeHeaderShape row = getRowShape();
        // Each header is laid out before its rectangle is read, because layout sets the width and
        // height used below.
        row.layout(g);
        CubeHeaderShape col = getColumnShape();
        col.layout(g);

        Rectangle rowRc = row.getRect();
        Rectangle colRc = col.getRect();
        // row header goes below the column header
        row.setRect(new Rectangle(x, y + colRc.height, rowRc.width, rowRc.height));
        // column header goes to the right of the row header
        col.setRect(new Rectangle(x + rowRc.width, y, colRc.width, colRc.height));
        // The first minimum covers both headers plus the leading offsets; the trailing padding and
        // border are added after the measures.
        int minWidth = offsetX + rowRc.width + colRc.width;
        int minHeight = offsetY + rowRc.height + colRc.height;
        // now set position of measures below column
        CubeMeasureShape[] ms = getMeasureShapes();
        // we are going to place measures below column shape
        x += rowRc.width;
        y += colRc.height;
        for (int i = 0; i < ms.length; i++) {
            ms[i].layout(g);
            // mrc is the measure's own live rectangle, edited in place and then set back.
            Rectangle mrc = ms[i].getRect();
            mrc.x = x;
            mrc.y = y;
            // Measures run left to right; with offsetX 60, a row header 1000 wide and two measures
            // 1200 wide, x goes 1060, 2260 and 3460, so minWidth becomes 3460 before the right
            // padding and border.
            x += mrc.width;

            ms[i].setRect(mrc);
            // we have to take into account offset at the beginning of the row
            minWidth = Math.max(minWidth, x - rc.x);
            // Only the tallest measure under the column header matters here; the row header's
            // height is already in the initial minHeight.
            minHeight = Math.max(minHeight, offsetY + colRc.height + mrc.height);
        }
        // resize if needed
        minWidth += table.getPaddingRight() + (table.isBorderRight() ? borderWidth : 0);
        minHeight += table.getPaddingBottom() + (table.isBorderBottom() ? borderWidth : 0);
        // The table only grows to fit its children and never shrinks below its current size.
        if (rc.width < minWidth)
            rc.width = minWidth;
        if (rc.height < minHeight)
            rc.height = minHeight;
        setRect(rc);
    }

    @Override
    public void draw(Graphics2D g) {
        // Layout runs on every paint, so children reflect the current model before anything is
        // drawn.
        layoutChildren(g);
        // draw table first, border and background
        super.draw(g);
        // draw row header
        getRowShape().draw(g);
        // draw column header
        getColumnShape().draw(g);
        // draw measures
        CubeMeasureShape[] ms = getMeasureShapes();
        for (int i = 0; i < ms.length; i++) {
            ms[i].draw(g);
        }
    }

    @Override
    public Icon getIcon() {
        return ERDIcons.CUBE;
    }

    protected CubeHeaderShape getRowShape() {
        // The cast relies on the row and column parts carrying CubeHeaderShape shapes.
        return (CubeHeaderShape) ((CubeTable) m_Model).getRow().getShape();
    }

    protected CubeHeaderShape getColumnShape() {
        return (CubeHeaderShape) ((CubeTable) m_Model).getColumn().getShape();
    }

    protected CubeMeasureShape[] getMeasureShapes() {
        CubeTable ct = (CubeTable) m_Model;
        int count = ct.getMeasureCount();
        // There is one entry per measure in model order, which is also the left-to-right placement
        // order.
        CubeMeasureShape[] ret = new CubeMeasureShape[count];
        for (int i = 0; i < count; i++) {
            CubeMeasure cm = ct.getMeasure(i);
            ret[i] = (CubeMeasureShape) cm.getShape();
        }
        return ret;
    }
}
