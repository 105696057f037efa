/*
 * Lays out a horizontal box whose cells share its width in proportion to their integer weights,
 * and lets the user drag the borders between neighbouring cells. Any change of bounds reruns
 * layoutCells, which sizes each cell's shape from the weights in the HBox model and then rebuilds
 * the handles. Dragging a border handle rewrites the weights of just the two cells beside it and
 * lays the cells out again. Handle ids from HANDLE_START upward name a border by the index of the
 * cell on its left. All other ids go to the superclass.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.StringUtil;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class HBoxShape extends BoxShape
{
	@Override
	public void setModel(RawModelElement e)
	{
		// Stored before super.setModel runs, so any overridden method reached from there already
		// sees the HBox.
		m_HBoxModel = (HBox)e;
		super.setModel(e);
	}

	@Override
	public String getName()
	{
		String name = m_HBoxModel.getName();
		if (StringUtil.notEmpty(name))
			return name;

		return I18N.ERD.getString("Shape.HorizontalBox");
	}

	@Override
	public Icon getIcon()
	{
		return m_Icon;
	}

	/**
	 * Cells fill the whole box, so the child area is the box's own rectangle.
	 */
	public void getChildRect(Rectangle rc)
	{
		getRect(rc);
	}

	@Override
	public void sizeToFitChildren()
	{
		// this is expected to stretch, ignore this call
	}

	@Override
	public void setRect(Rectangle rc)
	{
		super.setRect(rc);
		// Keeps the cell shapes in step with the new bounds.
		layoutCells();
	}

	@Override
	public void layoutCells()
	{
		Rectangle rc = new Rectangle();
		getRect(rc);
		int x = rc.x;

		Rectangle temp = new Rectangle();

		long totalWeight = getTotalWeight();
		// Each cell takes its weight's share of the width and weight still left, e.g. width 1000
		// and weights 1,1,1 give 333, 333 and 334, so rounding leftovers end up in later cells and
		// the widths always add up to the box width.
		for (Iterator<Cell> it = m_HBoxModel.getCellIterator(); it.hasNext();)
		{
			Cell cell = it.next();
			long weight = cell.getWeight();
			CellShape s = (CellShape)cell.getShape();

			temp.x = x;
			temp.y = rc.y;
			// When the weights add up to zero, every cell gets zero width.
			if (totalWeight == 0)
				temp.width = 0;
			else
				temp.width = (int)((weight * rc.width) / totalWeight);
			totalWeight -= weight;
			rc.width -= temp.width;
			temp.height = rc.height;
			s.setRect(temp);
			x += temp.width;
		}

		buildHandles();
	}

	@Override
	protected void buildHandles(List<Handle> list)
	{
		int sz = m_HBoxModel.getCellCount();
		// One handle for each border between adjacent cells, so sz-1 handles, and none when there
		// are fewer than two cells.
		for (int i = sz - 2; i >= 0; --i)
			list.add(new SizeHandle(this, HANDLE_START + i, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)));

		super.buildHandles(list);
	}

	@Override
	protected void getHandlePos(int id, Point pt)
	{
		if (id >= HANDLE_START)
		{
			int cellNo = id - HANDLE_START;
			Cell cell = m_HBoxModel.getCell(cellNo);

			AbstractShape cellShape = (CellShape)cell.getShape();
			Rectangle rc = new Rectangle();
			cellShape.getRect(rc);

			// The handle sits on the right edge of its cell, Y_OFFSET below the top of the cell.
			pt.x = rc.x + rc.width;

			pt.y = rc.y + Y_OFFSET;
		}
		else
			super.getHandlePos(id, pt);
	}

	@Override
	protected void setHandlePos(int id, Point pt)
	{
		if (id >= HANDLE_START)
		{
			int[] hrulers = getHRulers();
			snapToRulers(pt, hrulers, null, true);

			int cellNo = id - HANDLE_START;
			Cell cell = m_HBoxModel.getCell(cellNo);
			Rectangle rc = new Rectangle();
			getRect(rc);

			// if weights are too small this will cause significant errors
			// instead we could take the max error and keep it for the
			// next setHandlePos()
			while (getTotalWeight() < rc.width)
			{
				Iterator<Cell> it = m_HBoxModel.getCellIterator();
				while (it.hasNext())
				{
					Cell c = it.next();
					c.setWeight(Math.max(1, c.getWeight() * 10));
				}
			}

			Cell nextCell = m_HBoxModel.getCell(cellNo + 1);

			int left = cell.getLeft();
			int min = left + 80;
			int max = nextCell.getLeft() + nextCell.getWidth() - 80;

			// Clamps the border so that both this cell and the next one stay at least 80 wide.
			pt.x = Math.max(pt.x, min);
			pt.x = Math.min(pt.x, max);

			int newWidth = Math.max(80, pt.x - left);

			int totalWeight = cell.getWeight() + nextCell.getWeight();
			int totalWidth = cell.getWidth() + nextCell.getWidth();

			// Splits the pair's combined weight in the ratio of the new width, e.g. weights
			// 600/400 over widths 600/400 dragged to 700 give 700 and 300. Because the pair's
			// total does not change, the other cells keep their widths.
			int newWeight = totalWeight * newWidth / totalWidth;

			int diff = Math.abs(cell.getWeight() - newWeight);
			if (diff > 20000)
				System.out.println("Something wrong here");

			cell.setWeight(newWeight);
			nextCell.setWeight(totalWeight - newWeight);

			layoutCells();
		}
		else
			super.setHandlePos(id, pt);
	}

	protected HBox m_HBoxModel;
	/**
	 * Ids below this value belong to the superclass handles.
	 */
	private static final int HANDLE_START = 100;
	private static final int Y_OFFSET = 160;
	private static Icon m_Icon = ERDIcons.HORIZONTAL_BOX;
}
