/*
 * Moves the selected shapes so their bottom edges sit on the lowest bottom edge. A shape that
 * would then overlap one already placed is stacked above it instead.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.SortUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Aligns the bottom edges of the selected shapes.
 */
class AlignBottomAction extends AbstractShapeAction {
    public AlignBottomAction(CPSelection cpselection) {
        super("Align.Bottom", ERDIcons.ALIGN_BOTTOM, cpselection);
    }

    public void actionPerformed(ActionEvent ev) {
        newXYCommands();
        List<RawModelElement> list = m_CPSelection.m_Selection;
        RawModelElement[] anArray = list.toArray(new RawModelElement[list.size()]);
        int y = 0;
        // lessThan puts the element with the larger top first, so the shape starting lowest is
        // placed first.
        SortUtil.sort(anArray, this);

        for (int j = 0; j < anArray.length; j++) {
            // y starts at 0, so if every bottom edge is negative the shapes align at 0.
            y = Math.max(y, anArray[j].getTop() + anArray[j].getHeight());
        }

        for (int j = 0; j < anArray.length; j++) {
                int newVal = y;
                if (j > 0) { //only some need realx
                    Rectangle curElem = getBounds(anArray[j]);
                    int curY = y;
                    // The candidate has its bottom at curY and is tested against each other
                    // shape's current, possibly already moved, bounds. An overlap lifts curY to
                    // that shape's top. Example: y=100, so a first shape of height 20 gets top 80.
                    // A next shape of height 30, tried at 70..100 and sharing horizontal space
                    // with it, makes curY 80 and ends with top 50.
                    for (int k = 0; k < anArray.length; k++) {
                        Rectangle rectCheckJC = getBounds(anArray[k]);
                        curElem.y = curY - curElem.height;
                        if (anArray[k] != anArray[j] && rectCheckJC.intersects(curElem)) {
                            curY = rectCheckJC.y;
                        }
                    }
                    newVal = curY - curElem.height;
                    anArray[j].setTop(newVal);
                } else {
                    newVal = y - anArray[j].getHeight();
                    anArray[j].setTop(newVal);
                }
        }

        addCommands();
        repaint();
    }
    
    public boolean lessThan(Object o1, Object o2) {
        return (((RawModelElement)o1).getTop() > ((RawModelElement)o2).getTop());
    }
}
