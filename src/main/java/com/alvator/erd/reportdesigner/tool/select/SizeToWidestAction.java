/*
 * Sets every selected element's width to the largest width in the selection. The width change
 * happens between the inherited newWidthHeightCommands and addCommands calls, and a repaint
 * follows.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.event.ActionEvent;
import java.util.List;

class SizeToWidestAction extends AbstractShapeAction
{
	public SizeToWidestAction(CPSelection cpselect)
	{
		super("Size.ToWidest", ERDIcons.SIZE_TO_WIDEST, cpselect);
	}

	public void actionPerformed(ActionEvent e)
	{
		newWidthHeightCommands();

		// Because the maximum starts at 0, an empty selection leaves both loops with nothing to
		// do. Widths 40, 75 and 60 all become 75.
		int size = 0;
		List<RawModelElement> list = m_CPSelection.m_Selection;
		for (RawModelElement rawElement : list)
		{
			size = Math.max(size, rawElement.getWidth());
		}

		for (RawModelElement rawElement : list)
		{
			rawElement.setWidth(size);
		}

		addCommands();
		repaint();
	}
}
