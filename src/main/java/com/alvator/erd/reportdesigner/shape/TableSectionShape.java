/*
 * Draws and lays out one section of a table as a container of child shapes; the model's tag name
 * picks the header, body or footer label and icon. The section cannot be picked interactively and
 * ignores size-to-fit. Instead, each setRect moves every child by the same offset as the section's
 * origin and then stretches fill children to the section's child rectangle. TableShape calls
 * getMinHeight so that a section cannot shrink above its lowest non-fill child.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.tool.PasteAction;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.TableSection;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Icon;

public class TableSectionShape extends UiModelElementShape
{
	@Override
    public boolean isInteractive ()
	{
		return false;
	}
	
	@Override
    public String getName()
	{
		// Tags other than the three section tags give an empty name here and a null icon in
		// getIcon.
		String tag = getModel().getTagName();
		if ("table-header".equals(tag))
			return I18N.ERD.getString("Shape.TableHeader");
		else if ("table-body".equals(tag))
			return I18N.ERD.getString("Shape.TableBody");
		else if ("table-footer".equals(tag))
			return I18N.ERD.getString("Shape.TableFooter");
		return "";
	}
	
	@Override
    public Icon getIcon()
	{
		String tag = getModel().getTagName();
		if ("table-header".equals(tag))
			return HEADER_ICON;
		else if ("table-body".equals(tag))
			return BODY_ICON;
		else if ("table-footer".equals(tag))
			return FOOTER_ICON;
		return null;
	}

	@Override
    public boolean isHolder ()
	{
		return true;
	}
	
	/**
	 * Moves every child that has a shape by (xOff, yOff) and skips children without one; setRect
	 * calls it after the model already holds the new bounds.
	 */
	protected void shiftChildren(int xOff, int yOff)
	{
		Iterator<RawModelElement> it = ((TableSection)m_Model).getRawElementIterator();
		if (it.hasNext())
		{
			Rectangle temp = new Rectangle();
			while (it.hasNext())
			{
				RawModelElement e = it.next();
				AbstractShape s = (AbstractShape)e.getShape();
				if (s != null)
				{
					s.getRect(temp);
					temp.setLocation(temp.x + xOff, temp.y + yOff);
					s.setRect(temp);
				}
			}
		}
	}

    /**
     * Fills rc with the full section bounds, with no insets removed.
     */
    public void getChildRect(Rectangle rc)
	{
		getRect(rc);
	}
	
	@Override
    public Action[] getPopupActions(Point pt)
	{
		return new Action[]{
				new PasteAction((ChunkPanel)getChunk().getChunkPanel())
		};
	}

	@Override
    public void sizeToFitChildren()
	{
	}

	@Override
    public void setRect(Rectangle rc)
	{
		// The old origin must be read before the model is overwritten, because the child shift is
		// the new position minus the old; e.g. moving from (10,20) to (15,50) shifts each child by
		// (5,30).
		Rectangle oldRc = new Rectangle();
		getRect(oldRc);
		
		m_Model.setLeft(rc.x);
		m_Model.setTop(rc.y);
		m_Model.setWidth(rc.width);
		m_Model.setHeight(rc.height);
		shiftChildren(rc.x - oldRc.x, rc.y - oldRc.y);
		// Fill children are resized after the shift, so they match the new bounds rather than the
		// old ones.
		sizeFillChildren();
	}
	
	@Override
    public void draw(Graphics2D g)
	{
		super.draw(g);

		// Children are drawn after the section's own painting, so they appear on top of it.
		Iterator<RawModelElement> it = ((TableSection)m_Model).getRawElementIterator();
		while (it.hasNext())
		{
			RawModelElement e = it.next();
			((AbstractShape)e.getShape()).draw(g);
		}
	}
	
	/**
	 * Returns the distance from the section top to the lowest bottom edge of any non-fill child,
	 * or 0 when there are none; e.g. top 100 and a child at y 120 with height 30 give 50.
	 */
	protected int getMinHeight()
	{
		int childBottom = m_Model.getTop();
		Rectangle temp = new Rectangle();
		Iterator<RawModelElement> it = ((TableSection)m_Model).getRawElementIterator();
		while (it.hasNext())
		{
			RawModelElement e = it.next();
			if (!e.isFill())
			{
				AbstractShape s = (AbstractShape)e.getShape();
				s.getRect(temp);
				childBottom = Math.max(childBottom, temp.y + temp.height);
			}
		}
		return childBottom - m_Model.getTop();
	}
	
	protected void sizeFillChildren()
	{
		Rectangle rc = getChildRect();
		Iterator<RawModelElement> it = ((TableSection)m_Model).getRawElementIterator();
		while (it.hasNext())
		{
			RawModelElement e = it.next();
			AbstractShape s = (AbstractShape)e.getShape();
			if (s.isFill())
				s.setRect(rc);
		}
	}
    
    @Override
    public boolean isHandleLocked(int id)
    {
        // Handles with id below 5 are locked here even when the base class would leave them free.
        boolean ret = super.isHandleLocked(id);
        if (!ret)
            return id < 5;
        return ret;
    }

	private Icon HEADER_ICON = ERDIcons.TABLE_HEADER;
	private Icon BODY_ICON = ERDIcons.TABLE_BODY;
	private Icon FOOTER_ICON = ERDIcons.TABLE_FOOTER;
}
