/*
 * Sets every selected shape's height to the largest height in the selection, leaving widths
 * unchanged. A SetSizeCommand records the old and new sizes for undo.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.event.ActionEvent;
import java.util.List;

class SizeToTallestAction extends AbstractShapeAction {

    public SizeToTallestAction(CPSelection cpselect) {
        super("Size.ToTallest", ERDIcons.SIZE_TO_TALLEST, cpselect);
    }

    public void actionPerformed(ActionEvent e) {
        newWidthHeightCommands();
        // The maximum starts at 0; heights of 30 and 50 both become 50.
        int size = 0;
        List<RawModelElement> list = m_CPSelection.m_Selection;
        
        for(RawModelElement rawElement:list) {
        	size = Math.max(size, rawElement.getHeight());
        }
        for(RawModelElement rawElement:list) {
        	rawElement.setHeight(size);
        }
        addCommands();
        repaint();
    }
}
