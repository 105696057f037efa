package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.report2.raw.model.RawModelElement;

/**
 * A command that represents a resize operation.
 */
class SetSizeCommand extends SetMoveCommand {
    /**
     * The inherited constructor calls the overriding updatePoints, which reads only m_CPSelection,
     * already set, so the arrays hold widths and heights.
     */
    public SetSizeCommand(CPSelection cpsel) {
        super(cpsel);
    }

    public void updatePoints(int[] widths, int[] heights) {
    	int i=0;
    	for(RawModelElement rawElement:m_CPSelection.m_Selection) {
    		widths[i] = rawElement.getWidth();
    		heights[i] = rawElement.getHeight();
    		i++;
    	}
    }

    /**
     * Resizing shifts no children.
     */
    public void doIt() {
    }

    /**
     * Restores the old widths and heights only; the children stay where they are.
     */
    public void undoIt() {
    	setPoints(m_OldPointsLeft, m_OldPointsTop);
    }

    public void setPoints(int[] widths, int[] heights) {
    	int i=0;
    	for(RawModelElement rawElement:m_CPSelection.m_Selection) {
    		rawElement.setWidth(widths[i]);
    		rawElement.setHeight(heights[i++]);
    	}
    }
}
