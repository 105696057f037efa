/*
 * Base shape for report model elements whose position and size live in the underlying
 * RawModelElement, drawn as a thin construction rectangle in the report designer. Attaching a
 * model builds an array of handles (one move handle and four corner size handles here) that the
 * designer reads by index. Dragging a handle goes through setHandlePos, which snaps the point to
 * the chunk's rulers or the report grid, clamps it to the parent shape's rectangle and the minimum
 * size, then writes the new bounds to the model through setRect. Subclasses supply the name and
 * icon and may add handles by overriding buildHandles(List).
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.UIConstants;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.IChunkPanel;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.ShapeGroup;
import com.alvator.ui.StandardColor;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public abstract class UiModelElementShape
	extends AbstractShape
{
/* Public constants
-------------------------------------------------------------------------------*/

	public static final int
		MIN_WIDTH = 105,
		MIN_HEIGHT = 105;

/* ctor(s)
-------------------------------------------------------------------------------*/

	public UiModelElementShape() {
	}

	public UiModelElementShape(RawModelElement raw) {
		// setModel is overridable, so a subclass override runs here before that subclass's own
		// field initializers have run.
		setModel(raw);
	}

/* Implementation of Shape interface
-------------------------------------------------------------------------------*/

	/**
	 * Attach the shape to its underlying model
	 */
	public void setModel(RawModelElement e) {
		super.setModel(e);
		// Handles are rebuilt after the model is attached, since subclass handle counts and all
		// handle positions are derived from the model.
		buildHandles();
	}

	/**
	 * Tells whether the given point lies inside the rectangular
	 * area of the shape.
	 */
	public boolean contains(Point pt) {
		Rectangle rc = new Rectangle();
		getRect(rc);
		return rc.contains(pt);
	}

/* Service(s)
-------------------------------------------------------------------------------*/

	protected int[] getHRulers() {
		// Assumes the chunk's panel is a ChunkPanel; the rulers it returns are the positions that
		// drags snap to.
		ChunkPanel cp = (ChunkPanel)getChunk().getChunkPanel();
		return cp.getHRulers();
	}

	protected int[] getVRulers() {
		ChunkPanel cp = (ChunkPanel)getChunk().getChunkPanel();
		return cp.getVRulers();
	}

	/**
	 * Get the Chunk object to which this component belongs.
	 */
	protected Chunk getChunk()
	{
		RawModelElement e = m_Model;
		// The warning only flags an element with no parent; the walk below still runs and climbs
		// to the nearest enclosing Chunk.
		if (e.getParent() == null)
			m_Log.warn("UiModelElement " + e + " parent=null");
		while (e != null && !(e instanceof Chunk))
			e = (RawModelElement)e.getParent();
		// When no Chunk is found, the loop repeats only to log each tag on the path, and null is
		// returned.
		if (e == null) {
			m_Log.debug("getChunk returns null for " + m_Model.getTagName());
			e = m_Model;
			while (e != null && !(e instanceof Chunk)) {
				m_Log.debug("> " + e.getTagName());
				e = (RawModelElement)e.getParent();
			}
			m_Log.debug("End");
		}
		return (Chunk)e;
	}

	/**
	 * Set the bounding rectangle of a model element.
	 */
	public void setRect(Rectangle rc) {
		m_Model.setLeft(rc.x);
		m_Model.setTop(rc.y);
		// Only the size is clamped, not the position: a request of width 40 stores 105, while x
		// and y are stored as given.
		m_Model.setWidth(Math.max(MIN_WIDTH, rc.width));
		m_Model.setHeight(Math.max(MIN_HEIGHT, rc.height));
	}

	/**
	 * Get the bounding rectangle of the model element
	 * inside the chunk.
	 */
	public void getRect(Rectangle rc)
	{
		rc.x = m_Model.getLeft();
		rc.y = m_Model.getTop();
		rc.width = m_Model.getWidth();
		rc.height = m_Model.getHeight();
	}

	public void draw(Graphics2D g)
	{
        g.setColor(StandardColor.lookup("ERD-Construction-Line"));
		Rectangle rc = new Rectangle();
		getRect(rc);
        g.setStroke(UIConstants.THIN_LINE);
        // Width and height are reduced by one so the outline's right and bottom edges fall on the
        // last pixel inside the bounds.
        g.drawRect(rc.x, rc.y, rc.width - 1, rc.height - 1);
	}

	public int getHandleCount() {
		return m_Handles.length;
	}

	public Handle getHandle(int idx) {
		return m_Handles[idx];
	}

	// Handle ids: 0 = move, 1 = NW, 2 = NE, 3 = SE, 4 = SW
	protected void getHandlePos(int id, Point pt)
	{
		Rectangle bb = new Rectangle();
		getRect(bb);
		switch (id) {
		// The move handle sits on the same point as the NW corner.
		case 0:
		case 1:
			pt.x = bb.x;
			pt.y = bb.y;
			break;
		case 2:
			pt.x = bb.x + bb.width - 1;
			pt.y = bb.y;
			break;
		case 3:
			pt.x = bb.x + bb.width - 1;
			pt.y = bb.y + bb.height - 1;
			break;
		case 4:
			pt.x = bb.x;
			pt.y = bb.y + bb.height - 1;
			break;
		}
	}

	protected void setHandlePos(int id, Point pt)
	{
		Rectangle bb = getRect();
		int[] hrulers = null;
		int[] vrulers = null;
		// Children of a ShapeGroup skip snapping; the ruler arrays then stay null, and the second
		// snap in the move case is skipped too.
		if (!(getModel().getParent() instanceof ShapeGroup)) {
			hrulers = getHRulers();
			vrulers = getVRulers();
			snapToRulers(pt, hrulers, vrulers, true);
		}
		// Limits come from the parent shape's rectangle, so a shape cannot be dragged or resized
		// beyond its container.
		Rectangle rc = getContainerRect();
		int right = bb.x + bb.width;
		int bottom = bb.y + bb.height;
		switch (id) {
		case 0:
			// Move keeps the whole box inside the container: with the container at x 0 and width
			// 1000 and a box 200 wide, a drop at x 900 is pulled back to 1000 - 200 - 1 = 799.
			if (pt.x < rc.x)
				pt.x = rc.x;
			if (pt.x + bb.width >= rc.x + rc.width)
				pt.x = rc.x + rc.width - bb.width - 1;
			if (pt.y < rc.y)
				pt.y = rc.y;
			if (pt.y + bb.height >= rc.y + rc.height)
				pt.y = rc.y + rc.height - bb.height - 1;
			bb.x = pt.x;
			bb.y = pt.y;
			// The bottom-right corner is snapped again, to rulers only, and the top-left is
			// derived from it, so a ruler near the right or bottom edge overrides the earlier
			// top-left snap while the size stays the same.
			Point pt2 = new Point(bb.x+bb.width, bb.y+bb.height);
			if (!(getModel().getParent() instanceof ShapeGroup))
				snapToRulers(pt2, hrulers, vrulers, false);
			bb.x = pt2.x - bb.width;
			bb.y = pt2.y - bb.height;
			break;
		case 1:
			// NW resize keeps the right and bottom edges fixed and the corner at least the minimum
			// away from them; with right at 500, a drag to x 450 becomes 395, giving width 105.
			if (pt.x < rc.x)
				pt.x = rc.x;
			if (pt.x + MIN_WIDTH > right)
				pt.x = right - MIN_WIDTH;
			if (pt.y < rc.y)
				pt.y = rc.y;
			if (pt.y + MIN_HEIGHT > bottom)
				pt.y = bottom - MIN_HEIGHT;
			bb.x = pt.x;
			bb.y = pt.y;
			bb.width = right - pt.x;
			bb.height = bottom - pt.y;
			break;
		case 2:
			// NE resize keeps the left and bottom edges fixed; the right edge stays inside the
			// container and at least MIN_WIDTH from the left.
			if (pt.x >= rc.x + rc.width)
				pt.x = rc.x + rc.width - 1;
			if (pt.x - MIN_WIDTH < bb.x)
				pt.x = bb.x + MIN_WIDTH;
			if (pt.y < rc.y)
				pt.y = rc.y;
			if (pt.y + MIN_HEIGHT > bottom)
				pt.y = bottom - MIN_HEIGHT;
			bb.width = pt.x - bb.x;
			bb.y = pt.y;
			bb.height = bottom - pt.y;
			break;
		case 3:
			// SE resize keeps only the top-left corner fixed.
			if (pt.x >= rc.x + rc.width)
				pt.x = rc.x + rc.width - 1;
			if (pt.x - MIN_WIDTH < bb.x)
				pt.x = bb.x + MIN_WIDTH;
			if (pt.y >= rc.y + rc.height)
				pt.y = rc.y + rc.height - 1;
			if (pt.y - MIN_HEIGHT < bb.y)
				pt.y = bb.y + MIN_HEIGHT;
			bb.width = pt.x - bb.x;
			bb.height = pt.y - bb.y;
			break;
		case 4:
			// SW resize keeps the right and top edges fixed.
			if (pt.x < rc.x)
				pt.x = rc.x;
			if (pt.x + MIN_WIDTH > right)
				pt.x = right - MIN_WIDTH;
			if (pt.y >= rc.y + rc.height)
				pt.y = rc.y + rc.height - 1;
			if (pt.y - MIN_HEIGHT < bb.y)
				pt.y = bb.y + MIN_HEIGHT;
			bb.x = pt.x;
			bb.width = right - pt.x;
			bb.height = pt.y - bb.y;
			break;
		}
		// Goes through the overridable setRect, so a subclass override (VBoxShape lays out its
		// cells again) runs after every drag.
		setRect(bb);
	}

	protected void buildHandles() {
		List<Handle> list = new ArrayList<Handle>();
		buildHandles(list);
		// The array is replaced on each call, so its length follows whatever the list builder
		// added this time.
		m_Handles = new Handle[list.size()];
		list.toArray(m_Handles);
	}

	/**
	 * Ids must match the cases in getHandlePos and setHandlePos: 1 to 4 are corners and 0 moves.
	 */
	protected void buildHandles(List<Handle> list) {
		list.add(new SizeHandle(this, 1, Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR)));
		list.add(new SizeHandle(this, 2, Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR)));
		list.add(new SizeHandle(this, 3, Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR)));
		list.add(new SizeHandle(this, 4, Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR)));
		list.add(new MoveHandle(this, 0));
	}

	/**
	 * Get bounding rect of parent component.
	 */
	protected Rectangle getContainerRect()
	{
		// Uses the parent element's shape, and returns null when that parent has no shape.
		AbstractShape s = (AbstractShape)m_Model.getParent().getShape(); 
		return s != null ? s.getRect() : null;
	}

	protected void snapToRulers(Point pt, int[] hRulers, int[] vRulers, boolean grid)
	{
		Chunk chunk = getChunk();
		IChunkPanel panel = chunk.getChunkPanel();
		// Snapping only happens while the chunk panel has rulers enabled; otherwise the point is
		// left unchanged.
		if (panel.isRulersEnabled()) {
			RawReport report = (RawReport)chunk.getResourceProvider();
			snapToRulers(report, pt, hRulers, vRulers, grid);
		}
	}

	static protected void snapToRulers(RawReport report, Point pt, int[] hRulers, int[] vRulers, boolean grid)
	{
		// A coordinate within 80 units of a ruler jumps to the first such ruler in the array;
		// otherwise, when the grid applies, it is rounded down to a grid multiple. With rulers
		// {300}, an x of 350 becomes 300; with no ruler near and a grid of 50, an x of 137 becomes
		// 100.
		final int FUZZINESS = 80;
		// The grid is used only when the caller asks for it and the report enables it; a spacing
		// of 0 or 1 turns grid rounding off below.
		boolean useGrid = grid && report.isGridEnabled();
		final int xgrid = useGrid ? report.getGridX() : 0;
		final int ygrid = useGrid ? report.getGridY() : 0;
		boolean hFixed = false;
		if (hRulers != null) {
			for (int i = 0; i < hRulers.length; i++) {
				if (Math.abs(pt.x - hRulers[i]) < FUZZINESS) {
					pt.x = hRulers[i];
					hFixed = true;
					break;
				}
			}
		}
		if (!hFixed && xgrid > 1)
			pt.x -= pt.x % xgrid;
		// The vertical pass mirrors the horizontal one: hRulers adjust x and vRulers adjust y.
		boolean vFixed = false;
		if (vRulers != null) {
			for (int i = 0; i < vRulers.length; i++) {
				if (Math.abs(pt.y - vRulers[i]) < FUZZINESS) {
					pt.y = vRulers[i];
					vFixed = true;
					break;
				}
			}
		}
		if (!vFixed && ygrid > 1)
			pt.y -= pt.y % ygrid;
	}

/* Member(s)
-------------------------------------------------------------------------------*/

	private static Logger m_Log = Logger.getLogger(UiModelElementShape.class);
	/**
	 * Filled by buildHandles; getHandle indexes it in the order handles were added to the list,
	 * not by handle id.
	 */
	protected Handle[] m_Handles;

/* Overridden AbstractShape methods
-------------------------------------------------------------------------------*/

	public abstract String getName();
	public abstract Icon getIcon();

	public void dispose() {}

}
