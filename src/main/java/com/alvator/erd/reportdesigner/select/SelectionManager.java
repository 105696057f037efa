/*
 * Keeps the report designer's current element selection, the resize handles drawn for it and the
 * ruler ranges that mark its extent. Most public mutators wrap the change in a SelectionCommand
 * and pass it to the CommandManager, so the change can be undone. Each command snapshots the
 * selection in doIt, applies its change in redoIt and restores the snapshot in undoIt. Every path
 * that goes through buildHandles then rebuilds handles from the selected shapes, updates both
 * rulers and notifies every listener. doAddSelection keeps every selected element under one parent
 * by starting a new selection whenever the parent differs.
 */
package com.alvator.erd.reportdesigner.select;

import com.alvator.command.Command;
import com.alvator.command.CommandManager;
import com.alvator.erd.reportdesigner.HorizontalRuler;
import com.alvator.erd.reportdesigner.Ruler;
import com.alvator.erd.reportdesigner.VerticalRuler;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.shape.Handle;
import com.alvator.erd.reportdesigner.shape.ReadOnlyHandleWrapper;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectionManager
{
	public SelectionManager(RawReport report, CommandManager cmdMgr)
	{
		m_Report = report;
		m_CommandManager = cmdMgr;
	}
	
	public void addSelectionListener(SelectionListener sel)
	{
		m_Listeners.add(sel);
	}
	
	public void removeSelectionListener(SelectionListener sel)
	{
		m_Listeners.remove(sel);
	}
	
	public boolean isSelected(RawModelElement e)
	{
		assert e!=null:"Element is null";
		return m_Selection.contains(e);
	}
	
	public void addSelection(RawModelElement e)
	{
		assert e!=null:"Element is null";
		// Going through the command manager records the change for undo, unlike forceSelection.
		m_CommandManager.doCommand(new AddElement(e));
	}
	
	public void toggleSelection(RawModelElement e)
	{
		assert e!=null:"Element is null";
		m_CommandManager.doCommand(new ToggleElement(e));
	}
	
	public void toggleSelection(List<RawModelElement> sel)
	{
		m_CommandManager.doCommand(new ToggleElements(sel));
	}
	
	public void addSelection(List<RawModelElement> sel)
	{
		m_CommandManager.doCommand(new AddElements(sel));
	}
	
	public void setSelection(RawModelElement e)
	{
		assert e!=null:"Element is null";
		m_CommandManager.doCommand(new SelectElement(e));
	}
	
	/**
	 * Replaces the selection directly, so the change is not recorded for undo.
	 */
	public void forceSelection(RawModelElement e)
	{
		m_Selection.clear();
		m_Selection.add(e);
		buildHandles();
	}
	
	public void setSelection(List<RawModelElement> sel)
	{
		m_CommandManager.doCommand(new SelectElements(sel));
	}
	
	/**
	 * Each element in the list is added without the same-parent check in doAddSelection, so the
	 * selection can hold elements with different parents.
	 */
	public void forceSelection(List<RawModelElement> sel)
	{
		m_Selection.clear();
		m_Selection.addAll(sel);
		buildHandles();
	}

	public void removeSelection(RawModelElement e)
	{
		assert e!=null:"Element is null";
		m_CommandManager.doCommand(new RemoveElement(e));
	}
	
	public void removeSelection(List<RawModelElement> sel)
	{
		m_CommandManager.doCommand(new RemoveElements(sel));
	}

	public void setReadOnly(boolean b)
	{
		// The read-only state is taken from the report's security, so rebuilding refreshes the
		// handle wrappers.
		buildHandles();
	}

	/**
	 * Bypasses the command manager, so it cannot be undone; handles are cleared without calling
	 * buildHandles, but listeners are still notified.
	 */
	public void removeAllSelections()
	{
		m_Selection.clear();
		m_Handles.clear();
		fireSelectionChanged();
	}
	
	public List<RawModelElement> getSelection()
	{
		// The wrapper is a live view, so later selection changes show through it, but callers
		// cannot modify the selection through it.
		return Collections.unmodifiableList(m_Selection);
	}
	
	public IRawElementHolder getSelectionParent()
	{
		// The parent of the first element is returned; doAddSelection keeps it shared by every
		// element it adds.
		if (m_Selection.size()==0)
			return null;
		return m_Selection.get(0).getParent();
	}
	
	public int getSelectionCount()
	{
		return m_Selection.size();
	}
	
	public RawModelElement getSelection(int idx)
	{
		return m_Selection.get(idx);
	}

	public void setHRuler(HorizontalRuler ruler)
	{
		m_HRuler = ruler;
	}
	
	public void setVRuler(VerticalRuler ruler)
	{
		m_VRuler = ruler;
	}
	
	/**
	 * Both rulers must have been set first. For example, the rectangle (10,20,30,40) gives the
	 * horizontal range 10–40 and the vertical range 20–60.
	 */
	public void setCurrentRange(Rectangle rc)
	{
		m_HRuler.setCurrentRange(new Ruler.Range(rc.x, rc.x+rc.width));
		m_VRuler.setCurrentRange(new Ruler.Range(rc.y, rc.y+rc.height));
	}

	public void drawHandles(Graphics2D g)
	{
		Iterator it = m_Handles.iterator();
		while (it.hasNext())
		{
			Handle h = (Handle)it.next();
			h.draw(g);
		}
	}

	public Handle[] getHandlesAt(Point pt)
	{
		// Stays null when no handle is under the point.
		Handle[] hs = null;
		
		Handle h = getHandleAt(pt);
		if (h!=null)
		{
			// collect every handle sharing the hit handle's id
			Set<Handle> ret = new HashSet<>();
			
			Iterator it = m_Handles.iterator();
			while (it.hasNext())
			{
				Handle h2 = (Handle)it.next();
				if (h2.getId()==h.getId())
					ret.add(h2);
			}
			
			// The HashSet removes duplicates, so the array's order is unspecified.
			hs = new Handle[ret.size()];
			ret.toArray(hs);
		}
		
		return hs;
	}
	
	public Handle getHandleAt(Point pt)
	{
		// Handles are in selection order, then shape handle order, so the first selected shape
		// wins where handles overlap.
		Iterator it = m_Handles.iterator();
		while (it.hasNext())
		{
			Handle h = (Handle)it.next();
			if (h.isHit(pt))
				return h;
		}
		
		return null;
	}
	
	protected void buildHandles()
	{
		// Handles are rebuilt from scratch on every change instead of being patched.
		m_Handles.clear();
		boolean readOnly = m_Report.getSecurity().isReadOnly();
		
		Iterator it = m_Selection.iterator();
		while (it.hasNext())
		{
			RawModelElement e = (RawModelElement)it.next();
			
			// Elements without a shape contribute no handles.
			AbstractShape s = (AbstractShape)e.getShape();
			if (s!=null)
			{
				int count = s.getHandleCount();
				for (int i=0;i<count;i++)
				{
					Handle h = s.getHandle(i);
					
					// In a read-only report, each handle is wrapped instead of being added
					// directly.
					if (readOnly)
						h = new ReadOnlyHandleWrapper(h);
					m_Handles.add(h);
				}
			}					
		}
		
		// Rulers are updated before listeners are told, so listeners see the new ranges and
		// handles.
		drawRanges();
		fireSelectionChanged();
	}
	
	/**
	 * Sets each ruler to the union of the selected shapes' rectangles. For example, (10,20,30,40)
	 * and (50,5,10,10) give a horizontal range of 10–60 and a vertical range of 5–60.
	 */
	public void drawRanges() 
	{
		Iterator it = m_Selection.iterator();
		if (it.hasNext())
		{
			int hRangeStart = Integer.MAX_VALUE;
			int hRangeStop = 0;
			int vRangeStart = Integer.MAX_VALUE;
			int vRangeStop = 0;
			Rectangle rc = new Rectangle();
	
			while (it.hasNext())
			{
				RawModelElement e = (RawModelElement)it.next();
				
				AbstractShape s = (AbstractShape)e.getShape();
				if (s!=null)
				{
					s.getRect(rc);
					
					hRangeStart = Math.min(hRangeStart, rc.x);
					hRangeStop = Math.max(hRangeStop, rc.x+rc.width);
					vRangeStart = Math.min(vRangeStart, rc.y);
					vRangeStop = Math.max(vRangeStop, rc.y+rc.height);
				}					
			}
	
			// If no selected element has a shape, the start is still Integer.MAX_VALUE and the
			// ruler range is set to null.
			m_HRuler.setCurrentRange(hRangeStart==Integer.MAX_VALUE ? null : new Ruler.Range(hRangeStart, hRangeStop));
			m_VRuler.setCurrentRange(vRangeStart==Integer.MAX_VALUE ? null : new Ruler.Range(vRangeStart, vRangeStop));
		}
		else
		{
			if (m_HRuler!=null)
				m_HRuler.setCurrentRange(null);
			if (m_VRuler!=null)
				m_VRuler.setCurrentRange(null);
		}
	}
	
	protected void fireSelectionChanged()
	{
		Iterator it = m_Listeners.iterator();
		while (it.hasNext())
		{
			SelectionListener sel = (SelectionListener)it.next();
			sel.selectionChanged(m_SelectionEvent);
		}
	}
	
	protected void doAddSelection(RawModelElement e)
	{
		// all selected elements must share one parent; a different parent starts a new selection
		if (m_Selection.size()>0)
		{
			IRawElementHolder parent = getSelectionParent();
			if (parent!=e.getParent())
				m_Selection.clear();
		}
		m_Selection.add(e);
	}
	
	protected void doAddSelection(List<RawModelElement> sel)
	{
		// Elements are added in list order, so a later element with a different parent discards
		// the earlier ones.
		Iterator it = sel.iterator();
		while (it.hasNext())
		{
			RawModelElement e = (RawModelElement)it.next();
			doAddSelection(e);
		}
	}
	
	protected void doRemoveSelection(RawModelElement e)
	{
		m_Selection.remove(e);
	}
	
	protected void doRemoveSelection(List<RawModelElement> sel)
	{
		m_Selection.removeAll(sel);
	}
	
	private class AddElement extends SelectionCommand
	{
		public AddElement(RawModelElement e)
		{
			m_Element = e;
		}
		
		public void doIt()
		{
			// The state is stored only here and not in redoIt, so undo always returns to the
			// selection as it was before this command first ran.
			storeState();
			redoIt();
		}
		
		public void undoIt()
		{
			restoreState();
			buildHandles();
		}
		
		public void redoIt()
		{
			doAddSelection(m_Element);
			buildHandles();
		}
		
		private RawModelElement m_Element;
	}
	
	private class AddElements extends SelectionCommand
	{
		public AddElements(List<RawModelElement> ss)
		{
			m_Elements = ss;
		}
		
		public void doIt()
		{
			storeState();
			redoIt();
		}
		
		public void undoIt()
		{
			restoreState();
			buildHandles();
		}
		
		public void redoIt()
		{
			doAddSelection(m_Elements);
			buildHandles();
		}
		
		private List<RawModelElement> m_Elements;
	}
	
	private class ToggleElement extends SelectionCommand
	{
		public ToggleElement(RawModelElement e)
		{
			m_Element = e;
		}
		
		public void doIt()
		{
			storeState();
			redoIt();
		}
		
		public void undoIt()
		{
			restoreState();
			buildHandles();
		}
		
		public void redoIt()
		{
			// Membership is tested against the current selection each time the command is redone,
			// not against the selection when the command was created.
			if (m_Selection.contains(m_Element))
				doRemoveSelection(m_Element);
			else
				doAddSelection(m_Element);
			buildHandles();
		}
		
		private RawModelElement m_Element;
	}

	private class ToggleElements extends SelectionCommand
	{
		public ToggleElements(List<RawModelElement> ss)
		{
			m_Elements = ss;
		}
		
		public void doIt()
		{
			storeState();
			redoIt();
		}
		
		public void undoIt()
		{
			restoreState();
			buildHandles();
		}
		
		public void redoIt()
		{
			// Toggles are applied one by one. For example, starting from [a] under P and toggling
			// [b under Q, a], b replaces a, and then a replaces b, leaving [a].
			Iterator it = m_Elements.iterator();
			while (it.hasNext())
			{
				RawModelElement e = (RawModelElement)it.next();
				if (m_Selection.contains(e))
					doRemoveSelection(e);
				else
					doAddSelection(e);
			}
			buildHandles();
		}
		
		private List<RawModelElement> m_Elements;
	}

	private class RemoveElement extends SelectionCommand
	{
		public RemoveElement(RawModelElement e)
		{
			m_Element = e;
		}
		
		public void doIt()
		{
			storeState();
			redoIt();
		}
		
		public void undoIt()
		{
			restoreState();
			buildHandles();
		}
		
		public void redoIt()
		{
			doRemoveSelection(m_Element);
			buildHandles();
		}
		
		private RawModelElement m_Element;
	}
	
	private class RemoveElements extends SelectionCommand
	{
		public RemoveElements(List<RawModelElement> es)
		{
			m_Elements = es;
		}
		
		public void doIt()
		{
			storeState();
			redoIt();
		}
		
		public void undoIt()
		{
			restoreState();
			buildHandles();
		}
		
		public void redoIt()
		{
			doRemoveSelection(m_Elements);
			buildHandles();
		}
		
		private List<RawModelElement> m_Elements;
	}
	
	private class SelectElement extends SelectionCommand
	{
		public SelectElement(RawModelElement e)
		{
			m_Element = e;
		}
		
		public void doIt()
		{
			storeState();
			redoIt();
		}
		
		public void undoIt()
		{
			restoreState();
			buildHandles();
		}
		
		public void redoIt()
		{
			// Clearing first means the element always becomes the only selection, whatever its
			// parent.
			m_Selection.clear();
			doAddSelection(m_Element);
			buildHandles();
		}
		
		private RawModelElement m_Element;
	}
	
	/**
	 * The base for every undoable selection command, holding the selection as it was before the
	 * command ran.
	 */
	private abstract class SelectionCommand implements Command
	{
		public void storeState()
		{
			// The snapshot is appended rather than replaced, which relies on doIt running once per
			// command.
			m_PreviousSelection.addAll(m_Selection);
		}
		
		public void restoreState()
		{
			m_Selection.clear();
			m_Selection.addAll(m_PreviousSelection);
		}
		
		/**
		 * Each command instance keeps its own snapshot.
		 */
		private List<RawModelElement> m_PreviousSelection = new ArrayList<>();
	}
	
	private class SelectElements extends SelectionCommand
	{
		public SelectElements(List<RawModelElement> ss)
		{
			m_Elements = ss;
		}
		
		public void doIt()
		{
			storeState();
			redoIt();
		}
		
		public void undoIt()
		{
			restoreState();
			buildHandles();
		}
		
		public void redoIt()
		{
			// After the clear, the same-parent rule still applies in list order. For example, [a
			// under P, b under Q, c under Q] leaves [b,c].
			m_Selection.clear();
			doAddSelection(m_Elements);
			buildHandles();
		}
		
		private List<RawModelElement> m_Elements;
	}
	
	List<RawModelElement> m_Selection = new ArrayList<>();
	private List<Handle> m_Handles = new ArrayList<>();
	private List<SelectionListener> m_Listeners = new ArrayList<>();
	/**
	 * One event instance is reused for every notification.
	 */
	private SelectionEvent m_SelectionEvent = new SelectionEvent(this);
	private final RawReport m_Report;
	private final CommandManager m_CommandManager;
	private HorizontalRuler m_HRuler;
	private VerticalRuler m_VRuler;
}
