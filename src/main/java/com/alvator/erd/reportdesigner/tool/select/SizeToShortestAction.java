/*
 * Sets every selected shape's height to the smallest height in the selection, leaving widths as
 * they are. The change is recorded in a SetSizeCommand for undo.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.event.ActionEvent;
import java.util.List;

class SizeToShortestAction extends AbstractShapeAction {

    public SizeToShortestAction(CPSelection cpselect) {
        super("Size.ToShortest", ERDIcons.SIZE_TO_SHORTEST, cpselect);
    }

    public void actionPerformed(ActionEvent e) {
        newWidthHeightCommands();
        // Example: heights of 30, 50 and 20 all become 20.
        int size = Integer.MAX_VALUE;
        List<RawModelElement> list = m_CPSelection.m_Selection;
        
        for(RawModelElement rawElement:list) {
        	size = Math.min(size, rawElement.getHeight());
        }
        for(RawModelElement rawElement:list) {
        	rawElement.setHeight(size);
        }
        addCommands();
        repaint();
    }
}
