/*
 * Moves the selected shapes so their tops sit on the topmost top edge. A shape that would then
 * overlap another is placed just below it.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.SortUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

class AlignTopAction extends AbstractShapeAction {
    public AlignTopAction(CPSelection selection) {
        super("Align.Top", ERDIcons.ALIGN_TOP, selection);
    }

    public void actionPerformed(ActionEvent ev) {
        newXYCommands();
        RawModelElement[] anArray = m_CPSelection.m_Selection.toArray(new RawModelElement[m_CPSelection.m_Selection.size()]);
        int y = Integer.MAX_VALUE;
        // Sorting by ascending top puts the topmost shape first, so it keeps top y.
        SortUtil.sort(anArray, this);

        for (int j = 0; j < anArray.length; j++) {
            y = Math.min(y, anArray[j].getTop());
        }

        for (int j = 0; j < anArray.length; j++) {
            int newVal = y;
            if (j > 0) { //only some need realx
                Rectangle curElem = getBounds(anArray[j]);
                int curY = y;
                curElem.setLocation(curElem.x, newVal);
                // curY is the candidate's top. Each overlap with another shape's current bounds
                // moves it to that shape's bottom edge, and newVal follows. Example: y=20 and the
                // first shape spans 20..50. A next shape sharing horizontal space is tried at 20
                // and ends with top 50.
                for (int k = 0;k < anArray.length; k++) {
                    Rectangle rectCheckJC = getBounds(anArray[k]);
                    curElem.y = curY;
                    if (anArray[k] != anArray[j] && rectCheckJC.intersects(curElem)) {
                        curY = rectCheckJC.y + rectCheckJC.height;
                    }
                    newVal = curY;
                }
            }
            anArray[j].setTop(newVal);
        }

        addCommands();
        repaint();
    }

    public boolean lessThan(Object o1, Object o2) {
        return (((RawModelElement)o1).getTop() < ((RawModelElement)o2).getTop());
    }
}
