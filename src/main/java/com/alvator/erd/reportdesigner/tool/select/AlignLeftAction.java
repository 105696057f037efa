/*
 * Moves the selected shapes so their left edges sit on the leftmost left edge. A shape that would
 * then overlap another is pushed to the right of it.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.SortUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

class AlignLeftAction extends AbstractShapeAction {
    
	public AlignLeftAction(CPSelection cp) {
        super("Align.Left", ERDIcons.ALIGN_LEFT, cp);
    }

    public void actionPerformed(ActionEvent ev) {
        newXYCommands();
        int x = Integer.MAX_VALUE;
        List<RawModelElement> rawlist = m_CPSelection.m_Selection;
        for(RawModelElement rme:rawlist) {
        	x = Math.min(x, rme.getLeft());
        }
        RawModelElement[] anArray = rawlist.toArray(new RawModelElement[rawlist.size()]);
        // Sorting by ascending left lets the shape that is already leftmost be placed first, at x.
        SortUtil.sort(anArray, this);
        for (int j = 0; j < anArray.length; j++) {
            RawModelElement currentElement = anArray[j];
            int newVal = x;
            if (j > 0) {
                Rectangle curElem = getBounds(currentElement);
                int curX = x;
                // The candidate starts at curX. If it intersects another shape's current bounds,
                // curX moves to that shape's right edge. Example: x=10 and the first shape spans
                // 10..60. A later shape sharing vertical space with it is tried at 10, hits it,
                // and ends with left 60.
                for (int k = 0; k < anArray.length; k++) {
                    Rectangle rectCheckJC = getBounds(anArray[k]);
                    curElem.x = curX;
                    if (anArray[k] != currentElement && rectCheckJC.intersects(curElem)) {
                        curX = rectCheckJC.x + rectCheckJC.width;
                    }
                }
                newVal = curX;
            }
            currentElement.setLeft(newVal);

        }
        addCommands();
        repaint();
    }

    public boolean lessThan(Object o1, Object o2) {
        return (((RawModelElement)o1).getLeft() < ((RawModelElement)o2).getLeft());
    }
}
