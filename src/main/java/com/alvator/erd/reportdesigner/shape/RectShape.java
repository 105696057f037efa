/*
 * Holds its rectangle in a private field rather than in a model.
 */
package com.alvator.erd.reportdesigner.shape;

import java.awt.Rectangle;

import javax.swing.Icon;

public class RectShape extends AbstractRectShape
{
	@Override
	public String getName()
	{
		return "RectShape";
	}

	@Override
	public Icon getIcon()
	{
		return null;
	}

	@Override
	public void setRect(Rectangle rc)
	{
		// Copied field by field, so later changes to the caller's rectangle leave the stored box
		// unchanged.
		m_BoundingBox.x = rc.x;
		m_BoundingBox.y = rc.y;
		m_BoundingBox.width = rc.width;
		m_BoundingBox.height = rc.height;
	}

	@Override
	public void getRect(Rectangle rc)
	{
		rc.x = m_BoundingBox.x;
		rc.y = m_BoundingBox.y;
		rc.width = m_BoundingBox.width;
		rc.height = m_BoundingBox.height;
	}

	private Rectangle m_BoundingBox = new Rectangle();
}
