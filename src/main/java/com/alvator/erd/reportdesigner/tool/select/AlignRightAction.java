/*
 * Moves the selected shapes so their right edges line up on the rightmost right edge. A shape that
 * would then overlap another is shifted to the left of it.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.SortUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

class AlignRightAction extends AbstractShapeAction {
    public AlignRightAction(CPSelection selection) {
        super("Align.Right", ERDIcons.ALIGN_RIGHT, selection);
    }

    public void actionPerformed(ActionEvent ev) {
        newXYCommands();
        int x = 0;
        List<RawModelElement> rawlist = m_CPSelection.m_Selection;
        
        for(RawModelElement rme:rawlist) {
            // x starts at 0, so a selection lying wholly left of 0 is aligned at 0.
            x = Math.max(x, rme.getLeft() + rme.getWidth());
        }
        RawModelElement[] anArray = rawlist.toArray(new RawModelElement[rawlist.size()]);
        // Sorting by descending left puts the rightmost-starting shape first; it gets left x minus
        // its width.
        SortUtil.sort(anArray, this);

        for (int j = 0; j < anArray.length; j++) {
            RawModelElement currentElement = anArray[j];
            int newValX = x;
            if (j > 0) {
                Rectangle curElem = getBounds(currentElement);
                int curX = x;
                // curX is the candidate's right edge, and an overlap moves it to the other shape's
                // left edge. Example: x=200, so a first shape of width 50 gets left 150. A next
                // shape of width 40, tried at 160..200, overlaps it, so curX becomes 150 and its
                // left 110.
                for (int k = 0; k < anArray.length; k++) {
                    Rectangle rectCheckJC = getBounds(anArray[k]);
                    curElem.setLocation(curX - curElem.width, curElem.y);
                    if (anArray[k] != currentElement && rectCheckJC.intersects(curElem)) {
                        curX = rectCheckJC.x;
                    }
                }
                newValX = curX - curElem.width;
                currentElement.setLeft(newValX);
            } else {
                currentElement.setLeft(newValX - currentElement.getWidth());
            }
        }

        addCommands();
        repaint();
    }

    public boolean lessThan(Object o1, Object o2) {
        return (((RawModelElement)o1).getLeft() > ((RawModelElement)o2).getLeft());
    }
}
