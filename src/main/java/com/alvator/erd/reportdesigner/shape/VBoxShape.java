/*
 * Shape for a vertical box that stacks its cells top to bottom and splits its height among them in
 * proportion to each cell's weight. Every setRect lays the cells out again and rebuilds the
 * handles, adding one divider handle between each pair of adjacent cells to the inherited corner
 * and move handles. Dragging a divider shifts weight between the two cells it separates and then
 * lays the cells out again.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.VBox;
import com.alvator.util.StringUtil;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class VBoxShape
	extends BoxShape
{

/* Constants
------------------------------------------------------------------------------*/

	private static final int
		HANDLE_START = 100, // Starting handle id of resize handles, for row resize
		X_OFFSET = 160;

/* Member(s)
------------------------------------------------------------------------------*/

	protected VBox m_VBoxModel;

/* Implementation of Shape interface
------------------------------------------------------------------------------*/

	/**
	 * Attach the shape to its underlying model
	 */
	public void setModel(RawModelElement e) {
		// The typed model must be set before super.setModel, because that call rebuilds handles
		// through the overridden buildHandles, which reads m_VBoxModel.
		m_VBoxModel = (VBox)e;
		super.setModel(e);
	}

/* Overridden AbstractShape methods
------------------------------------------------------------------------------*/

	public String getName() {
		String name = m_VBoxModel.getName();
		// An empty name falls back to the localized label for a vertical box.
		return StringUtil.notEmpty(name) ?
			name : I18N.ERD.getString("Shape.VerticalBox");
	}

	public Icon getIcon() {
		return m_Icon;
	}

/* Overridden BoxShape methods
-------------------------------------------------------------------------------*/

	public void getChildRect(Rectangle rc) {
		// Cells fill the whole box, so the child area is the shape's own rectangle.
		getRect(rc);
	}

	public void sizeToFitChildren() { // Do nothing
	}

	public void setRect(Rectangle rc) {
		super.setRect(rc);
		layoutCells(); // layout the cells inside
	}

/* Overridden VBox methods
-------------------------------------------------------------------------------*/

	public void layoutCells() {
		Rectangle rc = new Rectangle();
		getRect(rc);
		int y = rc.y;
		Rectangle temp = new Rectangle();
		// Each cell takes its weight's share of the height still left, and both remainders shrink
		// as it goes, so the last cell absorbs rounding: with height 100 and weights 1, 1, 1 the
		// cells get 33, 33 and 34. A total weight of zero gives every cell height zero.
		long totalWeight = getTotalWeight();
		for (Iterator<Cell> it = m_VBoxModel.getCellIterator(); it.hasNext(); ) {
			Cell cell = it.next();
			long weight = cell.getWeight();
			CellShape s = (CellShape)cell.getShape();
			temp.x = rc.x;
			temp.y = y;
			temp.width = rc.width;
			if (totalWeight == 0)
				temp.height = 0;
			else
				temp.height = (int)(weight * rc.height / totalWeight);
			totalWeight -= weight;
			rc.height -= temp.height;
			s.setRect(temp);
			y += temp.height;
		}
		buildHandles(); // Because we have to add or remove handles
	}

	protected void buildHandles(List<Handle> list) {
		int sz = m_VBoxModel.getCellCount();
		// There is one divider per gap, so none with fewer than two cells; divider i has id
		// HANDLE_START + i and sits below cell i.
		for (int i = sz - 2; i >= 0; i--) {
			list.add(new SizeHandle(this, HANDLE_START + i,
				Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)));
		}
		super.buildHandles(list); // Add parent's handles
	}

	protected void getHandlePos(int id, Point pt) {
		// A divider handle sits on the bottom edge of its cell.
		if (id >= HANDLE_START) {
			int cellNo = id - HANDLE_START;
			Cell cell = m_VBoxModel.getCell(cellNo);
			CellShape cellShape = (CellShape)cell.getShape();
			Rectangle rc = new Rectangle();
			cellShape.getRect(rc);
			pt.x = rc.x + X_OFFSET;
			pt.y = rc.y + rc.height;
		}
		else
			super.getHandlePos(id, pt);
	}

	protected void setHandlePos(int id, Point pt)
	{
		if (id >= HANDLE_START) {
			int[] vrulers = getVRulers();
			// Only the vertical coordinate is snapped; no rulers are passed for x.
			snapToRulers(pt, null, vrulers, true);
			int cellNo = id - HANDLE_START;
			Cell cell = m_VBoxModel.getCell(cellNo);
			Rectangle rc = new Rectangle();
			getRect(rc);
			/*
			 Increase the weights if their sum becomes smaller
			 than the actual height of VBox. Otherwise the cell
			 heights can become really tiny.
			 */
			while (getTotalWeight() < rc.height) {
				for (Iterator<Cell> it = m_VBoxModel.getCellIterator(); it.hasNext(); ) {
					Cell c = it.next();
					// Math.max(1, ...) lets zero weights grow, so the loop ends even when every
					// weight starts at 0.
					c.setWeight(Math.max(1, c.getWeight() * 10));
				}
			}
			Cell nextCell = m_VBoxModel.getCell(cellNo + 1);
			int top = cell.getTop();
		final int MIN_CELL_HEIGHT = 80;
			// Adjust the location
			int min = top + MIN_CELL_HEIGHT;
			int max = nextCell.getTop() + nextCell.getHeight() - MIN_CELL_HEIGHT;
			pt.y = Math.max(pt.y, min);
			pt.y = Math.min(pt.y, max);
			// Now guess the weight
			int newHeight = Math.max(MIN_CELL_HEIGHT, pt.y - top);
			int totalWeight = cell.getWeight() + nextCell.getWeight();
			int totalHeight = cell.getHeight() + nextCell.getHeight();
			// The pair's combined weight is split in proportion to the new height: for weights 50
			// and 50, heights 100 and 100 and a new height of 150, the cells get 75 and 25. Other
			// cells keep their weights.
			int newWeight = (totalWeight * newHeight)/totalHeight;
			cell.setWeight(newWeight);
			nextCell.setWeight(totalWeight - newWeight);
			// The layout rewrites the cell tops and heights that the next drag reads.
			layoutCells();
		}
		else
			super.setHandlePos(id, pt);
	}

	// Class data
	private static Icon m_Icon = ERDIcons.VERTICAL_BOX;

}
