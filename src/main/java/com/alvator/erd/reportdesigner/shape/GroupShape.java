/*
 * Keeps a group's rectangle tied to the bounding box of its member elements' shapes. Setting the
 * model computes that box. Drawing first widens the model's bounds to cover the children, then
 * draws the group and each child that has a shape. setRect treats an unchanged size as a move and
 * shifts the children by the same amount, and treats any size change as a resize that is widened
 * as needed to keep every child inside.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.ShapeGroup;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.Icon;

public class GroupShape
	extends UiModelElementShape {

	@Override
	public String getName() {
		return "Group";
	}

	@Override
	public void setModel(RawModelElement model) {
		super.setModel(model);
		// The box can only be built after the model is set, since the children come from it.
		buildBoundingBox();
	}

	@Override
	public Icon getIcon() {
		return m_GroupIcon;
	}

	public int getChildCount() {
		return ((ShapeGroup) m_Model).getRawElementCount();
	}

	public AbstractShape getChild(int idx) {
		return (AbstractShape) ((ShapeGroup) m_Model).getRawElement(idx).getShape();
	}

	@Override
	public void draw(Graphics2D g) {
		Rectangle rc = getBoundingBox();
		// Growing is skipped when any child lacks a shape, because the box is then null.
		if (rc != null) {
			// grow the group so that it contains the children's bounding box
			if (m_Model.getLeft() > rc.x)
				m_Model.setLeft(rc.x);
			if (m_Model.getTop() > rc.y)
				m_Model.setTop(rc.y);
			int rcRight = rc.x + rc.width;
			int rcBottom = rc.y + rc.height;
			int modelRight = m_Model.getLeft() + m_Model.getWidth();
			int modelBottom = m_Model.getTop() + m_Model.getHeight();
			if (modelRight < rcRight)
				m_Model.setWidth(rcRight - m_Model.getLeft());
			if (modelBottom < rcBottom)
				m_Model.setHeight(rcBottom - m_Model.getTop());
		}

		super.draw(g);

		// Children are drawn after the group so they appear over it, and elements without a shape
		// are skipped.
		Iterator it = ((ShapeGroup) m_Model).getRawElementIterator();
		while (it.hasNext()) {
			RawModelElement element = (RawModelElement) it.next();
			if (element.getShape() != null)
				((AbstractShape) element.getShape()).draw(g);
		}
	}

	public Rectangle getBoundingBox() {
		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int bottom = Integer.MIN_VALUE;

		Iterator it = ((ShapeGroup) m_Model).getRawElementIterator();
		while (it.hasNext()) {
			RawModelElement element = (RawModelElement) it.next();
			AbstractShape shape = (AbstractShape) element.getShape();
			// A single child without a shape makes the whole box unknown, and callers then leave
			// the rectangle as it is.
			if (shape == null) {
				return null;
			}
			Rectangle bb = shape.getRect();
			left = Math.min(left, bb.x);
			top = Math.min(top, bb.y);
			right = Math.max(right, bb.x + bb.width);
			bottom = Math.max(bottom, bb.y + bb.height);
		}

		return new Rectangle(left, top, right-left, bottom-top);
	}

	public void buildBoundingBox() {
		Rectangle rc = getBoundingBox();
		// This calls the superclass setRect directly, so building the box does not run this
		// class's move or resize handling.
		if (rc != null)
			super.setRect(rc);
	}

	protected void shiftChildren(int xOff, int yOff) {
		Rectangle temp = new Rectangle();
		Iterator it = ((ShapeGroup) m_Model).getRawElementIterator();
		while (it.hasNext()) {
			RawModelElement element = (RawModelElement) it.next();
			AbstractShape shape = (AbstractShape) element.getShape();
			// Each child keeps its size and is moved by the same offset.
			if (shape != null) {
				shape.getRect(temp);
				temp.x += xOff;
				temp.y += yOff;
				shape.setRect(temp);
			}
		}
	}

	@Override
	public void setRect(Rectangle rc) {
		Rectangle oldRc = new Rectangle();
		getRect(oldRc);

		// For example, moving from (100,100) to (150,80) at the same size shifts every child by
		// +50 and -20.
		if (oldRc.width == rc.width && oldRc.height == rc.height) {
			// group moved: shift the children along
			shiftChildren(rc.x - oldRc.x, rc.y - oldRc.y);
		} else {
			// allow resizing but keep children inside
			int right = rc.x + rc.width;
			int bottom = rc.y + rc.height;

			// right and bottom hold the requested far edges, taken before rc.x and rc.y are pulled
			// out to cover children, so asking for x 200 when a child starts at 150 gives rc.x 150
			// and a width 50 larger.
			Iterator it = ((ShapeGroup) m_Model).getRawElementIterator();
			while (it.hasNext()) {
				RawModelElement element = (RawModelElement) it.next();
				AbstractShape shape = (AbstractShape) element.getShape();
				if (shape == null)
					continue;
				Rectangle bb = shape.getRect();
				if (rc.x > bb.x)
					rc.x = bb.x;
				if (rc.y > bb.y)
					rc.y = bb.y;
				if (right < bb.x + bb.width)
					right = bb.x + bb.width;
				if (bottom < bb.y + bb.height)
					bottom = bb.y + bb.height;
			}
			rc.width = right - rc.x;
			rc.height = bottom - rc.y;
		}

		// rc is changed in place, so the caller's rectangle ends up holding the adjusted bounds.
		super.setRect(rc);
	}

	//----- Fields -----%<-----

	private static Icon m_GroupIcon = ERDIcons.GROUP;

}
