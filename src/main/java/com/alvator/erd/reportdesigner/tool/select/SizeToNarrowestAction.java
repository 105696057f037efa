/*
 * Sets every selected shape's width to the smallest width in the selection and leaves heights
 * alone. The SetSizeCommand created first records the widths and heights so the change can be
 * undone.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.event.ActionEvent;
import java.util.List;

class SizeToNarrowestAction extends AbstractShapeAction {

    public SizeToNarrowestAction(CPSelection cpselect) {
        super("Size.ToNarrowest", ERDIcons.SIZE_TO_NARROWEST, cpselect);
    }

    public void actionPerformed(ActionEvent e) {
        newWidthHeightCommands();
        // Starting at MAX_VALUE lets the first element set the initial minimum; widths of 80, 40
        // and 60 all become 40.
        int size = Integer.MAX_VALUE;
        List<RawModelElement> list = m_CPSelection.m_Selection;
        for(RawModelElement rawElement:list) {
        	size = Math.min(size, rawElement.getWidth());
        }
        for(RawModelElement rawElement:list) {
        	rawElement.setWidth(size);
        }
        addCommands();
        repaint();
    }
}
