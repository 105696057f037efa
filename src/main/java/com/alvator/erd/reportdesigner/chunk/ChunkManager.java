package com.alvator.erd.reportdesigner.chunk;

import com.alvator.command.Command;
import com.alvator.command.CommandManager;
import com.alvator.erd.reportdesigner.select.SelectionManager;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.shape.GroupShape;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.ShapeGroup;
import com.alvator.ui.tree.TreeUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
* The class responsible for manipulating the elements contained
* within a chunk.
*/
public class ChunkManager
{
	/**
	* Constructor that takes a ChunkPanel object as parameter. This
	* ChunkPanel object contains the chunk that is being managed.
	*
	* @param chunkPanel The ChunkPanel object that contains the Chunk
	*        being managed.
	*/
	public ChunkManager(ChunkPanel chunkPanel)
	{
		m_ChunkPanel = chunkPanel;
		m_Chunk = m_ChunkPanel.getChunk();
		m_ChunkTreeModel = m_Chunk.getTreeModel();
		m_CommandManager = m_ChunkPanel.getCommandManager();
		m_SelectionManager = m_ChunkPanel.getSelectionManager();
	}

	/**
	* Repaints the chunk.
	*/
	public void repaintChunk()
	{
		m_ChunkPanel.repaintBody();
	}

	/**
	* Returns the TreeModel representation of the chunk being
	* managed.
	*
	* @return The TreeModel object.
	*
	* @see javax.swing.tree.TreeModel
	*/
	public TreeModel getChunkTreeModel()
	{
		return m_ChunkTreeModel;
	}

	/**
	* Gets the tree path of the specified RawModelElement object
	* within the chunk's tree model.
	*
	* @param e The RawModelElement object whose tree path will be
	*        retrieved.
	*
	* @return A TreePath object that specifies the tree path of the
	*         RawModelElement object.
	*
	* @see javax.swing.tree.TreePath
	*/
	public TreePath getTreePath(RawModelElement e)
	{
		return m_ChunkTreeModel.getTreePath(e);
	}

	/*
	* This method fires changed events for the paths corresponding
	* to the specified list of RawModelElement objects.
	*
	* @param elements The list of RawModelElement objects whose
	*        corresponding paths will raise changed events.
	*/
	public void fireChangedEvent(List<? extends PropertyHolder> elements)
	{
		Iterator<? extends PropertyHolder> it = elements.iterator();
		while (it.hasNext() == true)
		{
			PropertyHolder ph = it.next();
			if (ph instanceof RawModelElement)
			{
				m_ChunkTreeModel.fireChangedEvent(m_ChunkTreeModel.getTreePath((RawModelElement)ph));
			}
		}
	}

	/**
	* Cut operation. The currently selected RawModelElement
	* objects will be cut.
	*/
	public void cut()
	{
		m_CommandManager.doCommand(new Cut());
		//-- Update report's dirty flag when a structural modification occurs to the Report
		m_ChunkPanel.getReport().setDirty(true);
	}

	/**
	* Copy operation. The currently selected RawModelElement
	* objects will be copied into the clipboard.
	*/
	public void copy()
	{
		List sel = m_SelectionManager.getSelection();
		if (sel.size() > 0)
		{
			Object first = sel.get(0);
			if (!(first instanceof Chunk))
			{
				Holder h = new Holder();
				Iterator it = sel.iterator();
				while (it.hasNext())
				{
					h.addContent((RawModelElement)it.next());
				}
				ClipboardUtil.setHolder(h);
			}
        }
	}

	/**
	* Paste operation. The RawModelElement objects in the clipboard
	* will be pasted into the currently selected element.
	*
	* @see ChunkManager.Paste
	*/
	public void paste()
	{
		m_CommandManager.doCommand(new Paste());
		//-- Update report's dirty flag when a structural modification occurs to the Report
		m_ChunkPanel.getReport().setDirty(true);
    }

	/**
	* Creates a group out of the currently selected elements.
	*
	* @see ChunkManager.Group
	* @see com.alvator.report2.raw.model.ShapeGroup
	*/
	public void group()
	{
		m_CommandManager.doCommand(new Group());
		//-- Update report's dirty flag when a structural modification occurs to the Report
		m_ChunkPanel.getReport().setDirty(true);
	}

	/**
	* Ungroups the currently selected group of elements.
	*
	* @see ChunkManager.Ungroup
	* @see com.alvator.report2.raw.model.ShapeGroup
	*/
	public void ungroup()
	{
		m_CommandManager.doCommand(new Ungroup());
		//-- Update report's dirty flag when a structural modification occurs to the Report
		m_ChunkPanel.getReport().setDirty(true);
	}

	/**
	* Adds the specified RawModelElement object into the parent
	* BasicRawElementHolder.
	*
	* @param parent The parent BasicRawElementHolder object.
	* @param child The child RawModelElement object to be inserted.
	*
	* @see ChunkManager.Add
	*/
	public void add(BasicRawElementHolder parent, RawModelElement child, boolean shiftPressed)
	{
		m_CommandManager.doCommand(new Add(parent, child, shiftPressed));
		//-- Update report's dirty flag when a structural modification occurs to the Report
		m_ChunkPanel.getReport().setDirty(true);
	}

	/**
	* Removes the currently selected elements from within the
	* parent BasicRawElementHolder.
	*
	* @see ChunkManager.Remove
	*/
	public void delete()
	{
		m_CommandManager.doCommand(new Remove());
		//-- Update report's dirty flag when a structural modification occurs to the Report
		m_ChunkPanel.getReport().setDirty(true);
	}

	/**
	* Brings the currently selected elements to the front.
	*
	* @see ChunkManager.BringToFront
	*/
	public void bringToFront()
	{
		m_CommandManager.doCommand(new BringToFront());
		//-- Update report's dirty flag when a structural modification occurs to the Report
		m_ChunkPanel.getReport().setDirty(true);
	}

	/**
	* Sends the currently selected elements to the back.
	*
	* @see ChunkManager.SendToBack
	*/
	public void sendToBack()
	{
		m_CommandManager.doCommand(new SendToBack());
		//-- Update report's dirty flag when a structural modification occurs to the Report
		m_ChunkPanel.getReport().setDirty(true);
	}

	/**
	* Brings currently selected elements forward by one level.
	*
	* @see ChunkManager.BringForward
	*/
	public void bringForward()
	{
		m_CommandManager.doCommand(new BringForward());
		//-- Update report's dirty flag when a structural modification occurs to the Report
		m_ChunkPanel.getReport().setDirty(true);
	}

	/**
	* Sends currently selected elements back by one level.
	*
	* @see ChunkManager.SendBack
	*/
	public void sendBack()
	{
		m_CommandManager.doCommand(new SendBack());
		//-- Update report's dirty flag when a structural modification occurs to the Report
		m_ChunkPanel.getReport().setDirty(true);
	}

	/**
	* Gets the element found at the specified point.<br><br>
	*
	* Only the direct children of the chunk are searched. They
	* are checked from the topmost layer downwards, and the first
	* selectable element whose shape contains the specified point
	* is returned.
	*
	* @param pt The point of reference.
	*
	* @return The RawModelElement object at the specified point.
	*/
	public RawModelElement getElementAt(Point pt)
	{
		int sz = m_Chunk.getRawElementCount();
		for (int i = sz - 1; i >= 0; i--)
		{
			RawModelElement e = m_Chunk.getRawElement(i);
			AbstractShape s = (AbstractShape)e.getShape();
			if (s != null)
			{
				if ((s.contains(pt) == true) && (s.isSelectable() == true))
				{
					return e;
				}
			}
		}
		return null;
	}

	/**
	* Returns the inner element at the specified point. The
	* command process will search the currently selected
	* elements and look for those elements which contain
	* the specified point, but from within those elements, it
	* will further attempt to locate the inner-most element which
	* also contains the specified point.
	*
	* @param pt The point of reference.
	*
	* @return The inner RawModelElement object at the specified
	*         point.
	*/
	public RawModelElement getInnerElementAt(Point pt)
	{
		int sz = m_SelectionManager.getSelectionCount();
		for (int i = sz - 1; i >= 0; i--)
		{
			RawModelElement e = m_SelectionManager.getSelection(i);
			RawModelElement re = getFromSelection(e, pt);
			if (re != null)
			{
				return re;
			}
		}
		return null;
	}

	/**
	* Gets the inner-most element found at the specified point.<br><br>
	*
	* The hierarchy is actually a reflection of the chunk in a
	* tree-like structure. A parent element may contain multiple
	* child elements, and each child element may contain yet more
	* child elements. Of all the elements that contain the
	* specified point, this method will return the inner-most
	* element instead of the outer-most elements. The inner-most
	* element is defined to be the element located at the
	* bottommost layer of the hierarchy which also contains the
	* specified point.
	*
	* @param pt The point of reference.
	*
	* @return The inner-most RawModelElement object at the
	*         specified point.
	*/
	public RawModelElement getInnermostElementAt(Point pt)
	{
		RawModelElement e = getElementAt(pt);
		while (e instanceof IRawElementHolder)
		{
			boolean found = false;
			IRawElementHolder rh = (IRawElementHolder)e;
			int count = rh.getRawElementCount();
			for (int i = count - 1; i >= 0; i--)
			{
				RawModelElement re = rh.getRawElement(i);
				AbstractShape s = (AbstractShape)re.getShape();
				if (s != null)
				{
					if ((s.contains(pt) == true) && (s.isSelectable() == true))
					{
						e = re;
						found = true;
						break;
					}
				}
			}
			if (found == false)
			{
				break;
			}
		}
		return e;
	}

	/**
	* Searches within the specified RawModelElement object to
	* locate other elements which may contain the specified point.
	*
	* @param e The parent RawModelElemnt object to be searched.
	* @param pt The point of reference.
	*
	* @return The RawModelElement object at the specified point.
	*/
	protected RawModelElement getFromSelection(RawModelElement e, Point pt)
	{
		if (e instanceof IRawElementHolder)
		{
			IRawElementHolder rh = (IRawElementHolder)e;
			int count = rh.getRawElementCount();
			for (int i = count - 1; i >= 0; i--)
			{
				RawModelElement re = rh.getRawElement(i);
				if (m_SelectionManager.isSelected(re) == true)
				{
					return getFromSelection(re, pt);
				}
				else
				{
					AbstractShape s = (AbstractShape)re.getShape();
					if (s != null)
					{
						if ((s.contains(pt) == true) && (s.isSelectable() == true))
						{
							return re;
						}
					}
				}
			}
		}
		AbstractShape s = (AbstractShape)e.getShape();
		if (s != null)
		{
			if ((s.contains(pt) == true) && (s.isSelectable() == true))
			{
				return e;
			}
		}
		return null;
	}

	/**
	* Gets the BasicRawElementHolder object found at the specified
	* point.
	*
	* @param pt The point of reference.
	*
	* @return The BasicRawElementHolder object at the specified
	*         point.
	*/
	public BasicRawElementHolder getHolderAt(Point pt)
	{
		return (BasicRawElementHolder)getHolderAt(m_Chunk, pt);
	}

	/**
	* Gets the IRawElementHolder object found at the specified
	* point.
	*
	* This method is analogous to the getElementAt(Point pt)
	* method, except that this method will only return an
	* IRawElementHolder element, instead of any other type
	* of element.
	*
	* @param parent The parent IRawElementHolder object where the
	*        searching will be done.
	* @param pt The point of reference.
	*
	* @return The IRawElementHolder object at the specified
	*         point.
	*/
	private IRawElementHolder getHolderAt(IRawElementHolder parent, Point pt)
	{
		IRawElementHolder ret = null;
		if (((AbstractShape)parent.getShape()).isHolder() == true)
		{
			ret = parent;
		}
		int sz = parent.getRawElementCount();
		for (int i = sz - 1; i >= 0; i--)
		{
			RawModelElement e = parent.getRawElement(i);
			if (e instanceof IRawElementHolder)
			{
				AbstractShape s = (AbstractShape)e.getShape();
				if (s != null)
				{
					if (s.contains(pt) == true)
					{
						IRawElementHolder h = getHolderAt((IRawElementHolder)e, pt);
						if (h != null)
						{
							return h;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	* Gets a list of elements which lie within the specific
	* rectangle.
	*
	* @param rc The rectangle with which to search for elements.
	*
	* @return A list containing the RawModelElement objects found
	*         within the specified rectangle.
	*/
	public List<RawModelElement> getElementsIn(Rectangle rc)
	{
		List<RawModelElement> list = new ArrayList<>();
		int sz = m_Chunk.getRawElementCount();
		for (int i = 0; i < sz; i++)
		{
			RawModelElement e = m_Chunk.getRawElement(i);
			AbstractShape s = (AbstractShape)e.getShape();
			if (s != null)
			{
				Rectangle src = s.getRect();
				Point pt1 = new Point(src.x, src.y);
				Point pt2 = new Point(src.x + src.width - 1, src.y + src.height - 1);
				if ((rc.contains(pt1) == true) && (rc.contains(pt2) == true))
				{
					list.add(e);
				}
			}
		}
		return list;
	}

	/**
	* Selects the first element in the chunk. The first element
	* will be selected based on the hierarchical arrangement of
	* the elements. This arrangement is analogous to a tree-like
	* structure.
	*/
	public void firstElement()
	{
		Object o = TreeUtil.getObject(m_ChunkTreeModel, 0);
		if (o != null)
		{
			m_SelectionManager.setSelection((RawModelElement)o);
			repaintChunk();
		}
	}

	/**
	* Selects the next element in the chunk. The next element
	* will also be selected based on the hierarchical arrangement
	* of elements.
	*
	* The currently selected element will be used as a reference
	* point to identify the next element.
	*/
	public void nextElement()
	{
		List sel = m_SelectionManager.getSelection();
		if (sel.size() == 1)
		{
			RawModelElement e = (RawModelElement)sel.get(0);
			int row = TreeUtil.getRow(m_ChunkTreeModel, e);
			if (row >= 0)
			{
				Object o = TreeUtil.getObject(m_ChunkTreeModel, row + 1);
				if (o == null)
				{
					o = TreeUtil.getObject(m_ChunkTreeModel, 0);
				}
				if ((o != null) && (o != e))
				{
					m_SelectionManager.setSelection((RawModelElement)o);
					repaintChunk();
				}
			}
		}
	}

	/**
	* Selects the previous element in the chunk. The previous
	* element will also be selected based on the hierarchical
	* arrangement of elements.
	*
	* The currently selected element will be used as a reference
	* point to identify the previous element.
	*/
	public void previousElement()
	{
		List sel = m_SelectionManager.getSelection();
		if (sel.size() == 1)
		{
			RawModelElement e = (RawModelElement)sel.get(0);
			int row = TreeUtil.getRow(m_ChunkTreeModel, e);
			if (row >= 0)
			{
				Object o = TreeUtil.getObject(m_ChunkTreeModel, row - 1);
				if (o == null)
				{
					o = TreeUtil.getLastObject(m_ChunkTreeModel);
				}
				if ((o != null) && (o != e))
				{
					m_SelectionManager.setSelection((RawModelElement)o);
					repaintChunk();
				}
			}
		}
	}

	/**
	* Selects the last element of the chunk. The last element
	* will be identified also based on the hierarchical
	* arrangement of elements.
	*/
	public void lastElement()
	{
		Object o = TreeUtil.getLastObject(m_ChunkTreeModel);
		if (o != null)
		{
			m_SelectionManager.setSelection((RawModelElement)o);
			repaintChunk();
		}
	}

	/**
	* Gets the currently selected elements paired with their
	* positions within their parent, sorted by ascending
	* position.
	*
	* @return An array of ElementPosition instances.
	*/
	protected ElementPosition[] getSelectedElementPositions()
	{
		List sel = m_SelectionManager.getSelection();
		ElementPosition[] ret = new ElementPosition[sel.size()];
		for (int i = 0; i < ret.length; i++)
		{
			RawModelElement e = (RawModelElement)sel.get(i);
			int pos = m_ChunkTreeModel.getIndexOfChild(e.getParent(), e);
			ret[i] = new ElementPosition(e, pos);
		}
		Arrays.sort(ret, new Comparator() {
			public int compare(Object o1, Object o2)
			{
				ElementPosition ep1 = (ElementPosition)o1;
				ElementPosition ep2 = (ElementPosition)o2;
				if (ep1.position < ep2.position)
				{
					return -1;
				}
				else
				if (ep1.position > ep2.position)
				{
					return 1;
				}
				else
					return 0;
			}

			public boolean equals(Object o)
			{
				return false;
			}
		});
		return ret;
	}

	/**
	* Returns a list containing the specified elements.
	*
	* @param ep The array of ElementPosition instances.
	*
	* @return A list containing the RawModelElement objects
	*         represented by the ElementPosition instances.
	*
	* @see ChunkManager.ElementPosition
	*/
	protected List<RawModelElement> getElements(ElementPosition[] ep)
	{
		List<RawModelElement> ret = new ArrayList<>();
		for (int i = 0; i < ep.length; i++)
		{
			ret.add(ep[i].element);
		}
		return ret;
	}

	/**
	* Pairs an element with its index within its parent.
	*/
	private class ElementPosition
	{
		public RawModelElement element;
		public int position;

		public ElementPosition(RawModelElement element, int position)
		{
			this.element = element;
			this.position = position;
		}
	}

	/**
	* Command used for managing an element added to a
	* BasicRawElementHolder object.
	*
	* @see com.alvator.report2.raw.model.BasicRawElementHolder
	* @see com.alvator.report2.raw.model.RawModelElement
	*/
	private class Add implements Command
	{
		private BasicRawElementHolder m_Parent;
		private RawModelElement m_Element;
		private boolean m_ShiftPressed;
		private List m_OldSelection;

		/**
		* Constructor. The parameters:
		* <ul>
		* <li>The target BasicRawElementHolder object to receive the new
		* element.
		* <li>The RawModelElement object to be added inside the parent
		* BasicRawElementHolder.
		* <li>A boolean indicating whether the SHIFT key was pressed by
		* the user. If so, the added object becomes part of the selection
		* and no other object is deselected.
		* </ul>
		*
		* The parent and the element must not be null; this is checked
		* by assertions.
		*
		* @param parent The target BasicRawElementHolder object.
		* @param s The RawModelElement object to be added.
		* @param shiftPressed Whether the SHIFT key was pressed by the user.
		*/
		public Add(BasicRawElementHolder parent, RawModelElement s, boolean shiftPressed)
		{
			assert (parent != null);
			assert (s != null);
			m_Parent = parent;
			m_Element = s;
			m_ShiftPressed = shiftPressed;
		}

		/**
		* Adds the element into the target RawElementHolder object.
		* The command manager will invoke this method upon executing
		* this command. The method will add the RawModelElement object
		* into the parent BasicRawElementHolder object. The new selection
		* will be the added element.
		*/
		public void doIt()
		{
			m_OldSelection = m_SelectionManager.getSelection();
			m_Parent.addRawElement(m_Element);
			if (m_ShiftPressed == true)
			{
				m_SelectionManager.addSelection(m_Element);
			}
			else
			{
				m_SelectionManager.forceSelection(m_Element);
			}
			repaintChunk();
		}

		/**
		* Removes the new element from the target BasicRawElementHolder
		* object and restores the previous selection. The command manager
		* will invoke this method upon execution of the undo command. The
		* added element will be removed from the parent
		* BasicRawElementHolder object and the previous selection is
		* restored.
		*/
		public void undoIt()
		{
			m_Parent.removeRawElement(m_Element);
			m_SelectionManager.forceSelection(m_OldSelection);
			repaintChunk();
		}

		/**
		* Adds the previously removed element into the target
		* BasicRawElementHolder object. The command manager will
		* invoke this method upon executing the redo command. The
		* RawModelElement object will be re-added into the parent
		* BasicRawElementHolder object. The new selection will be the
		* newly added object.
		*/
		public void redoIt()
		{
			m_Parent.addRawElement(m_Element);
			if (m_ShiftPressed == true)
			{
				m_SelectionManager.addSelection(m_Element);
			}
			else
			{
				m_SelectionManager.forceSelection(m_Element);
			}
			repaintChunk();
		}
	}

	/**
	* Command that is executed when elements are removed from
	* a parent BasicRawElementHolder object.
	*
	* @see com.alvator.report2.raw.model.BasicRawElementHolder
	* @see com.alvator.report2.raw.model.RawModelElement
	* @see ChunkManager.Remove
	*/
	public class Remove implements Command
	{
		private ElementPosition[] m_EP;
		private BasicRawElementHolder m_Parent;

		/**
		* Removes the currently selected elements from the parent
		* BasicRawElementHolder object.
		*/
		public void doIt()
		{
			m_EP = getSelectedElementPositions();
			if (m_EP.length > 0)
			{
				m_Parent = (BasicRawElementHolder)m_SelectionManager.getSelectionParent();
				if (m_Parent != null)
				{
					List elements = getElements(m_EP);
					m_Parent.removeAllRawElements(elements);
					m_SelectionManager.forceSelection(m_Parent);
					repaintChunk();
				}
			}
		}

		/**
		* Re-adds the removed elements into the parent
		* BasicRawElementHolder. Furthermore, the removed elements
		* will be set as the new selection.
		*/
		public void undoIt()
		{
			if ((m_Parent != null) && (m_EP.length > 0))
			{
				List sel = new ArrayList();
				for (int i = 0; i < m_EP.length; i++)
				{
					ElementPosition s = m_EP[i];
					m_Parent.addRawElement(s.position, s.element);
					sel.add(s.element);
				}
				m_SelectionManager.forceSelection(sel);
				repaintChunk();
			}
		}

		/**
		* Removes the previously re-added elements from the parent
		* BasicRawElementHolder. Based on the stack-based execution
		* model of the command manager, this method call will only
		* be invoked after the undo command has been executed.
		*/
		public void redoIt()
		{
			if ((m_Parent != null) && (m_EP.length > 0))
			{
				List elements = getElements(m_EP);
				m_Parent.removeAllRawElements(elements);
				m_SelectionManager.forceSelection(m_Parent);
				repaintChunk();
			}
		}
	}

	/**
	* Command to manage the displacement of selected objects
	* within a BasicRawElementHolder object to the last position
	* (the topmost layer in the rendering hierarchy) within that
	* object.
	*
	* @see com.alvator.report2.raw.model.BasicRawElementHolder
	*/
	public class BringToFront implements Command
	{
		private ElementPosition[] m_EP;
		private BasicRawElementHolder m_Parent;

		/**
		* Moves the selected objects to the last position within
		* the BasicRawElementHolder object.
		*/
		public void doIt()
		{
			m_EP = getSelectedElementPositions();
			m_Parent = (BasicRawElementHolder)m_SelectionManager.getSelectionParent();
			m_Parent.removeAllRawElements(getElements(m_EP));
			for (int i = 0; i < m_EP.length; i++)
			{
				m_Parent.addRawElement(m_EP[i].element);
			}
			repaintChunk();
		}

		/**
		* Moves the previously displaced elements back to their
		* original locations within the BasicRawElementHolder object.
		*/
		public void undoIt()
		{
			m_Parent.removeAllRawElements(getElements(m_EP));
			for (int i = 0; i < m_EP.length; i++)
			{
				m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
			}
			repaintChunk();
		}

		/**
		* Displaces previously restored objects back to the
		* BasicRawElementHolder front after an undo command.
		*/
		public void redoIt()
		{
			m_Parent.removeAllRawElements(getElements(m_EP));
			for (int i = 0; i < m_EP.length; i++)
			{
				m_Parent.addRawElement(m_EP[i].element);
			}
			repaintChunk();
		}
	}

	/**
	* Command to manage the displacement of selected objects
	* within a BasicRawElementHolder object to the first position
	* (the lowermost layer in the rendering hierarchy) within that
	* object.
	*
	* @see com.alvator.report2.raw.model.BasicRawElementHolder
	*/
	public class SendToBack implements Command
	{
		private ElementPosition[] m_EP;
		private BasicRawElementHolder m_Parent;

		/**
		* Moves the selected objects to the first position within
		* the BasicRawElementHolder object.
		*/
		public void doIt()
		{
			m_EP = getSelectedElementPositions();
			m_Parent = (BasicRawElementHolder)m_SelectionManager.getSelectionParent();
			m_Parent.removeAllRawElements(getElements(m_EP));
			for (int i = 0; i < m_EP.length; i++)
			{
				m_Parent.addRawElement(i, m_EP[i].element);
			}
			repaintChunk();
		}

		/**
		* Moves the previously displaced elements back to their
		* original locations within the BasicRawElementHolder object.
		*/
		public void undoIt()
		{
			m_Parent.removeAllRawElements(getElements(m_EP));
			for (int i = 0; i < m_EP.length; i++)
			{
				m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
			}
			repaintChunk();
		}

		/**
		* Displaces previously restored objects back to the
		* BasicRawElementHolder back after an undo command.
		*/
		public void redoIt()
		{
			m_Parent.removeAllRawElements(getElements(m_EP));
			for (int i = 0; i < m_EP.length; i++)
			{
				m_Parent.addRawElement(i, m_EP[i].element);
			}
			repaintChunk();
		}
	}

	/**
	* Command to manage the displacement of selected objects
	* within a BasicRawElementHolder object forward by one level
	* within the rendering hierarchy (i.e. selected objects are
	* brought forward by one level only).
	*
	* @see com.alvator.report2.raw.model.BasicRawElementHolder
	*/
	public class BringForward implements Command
	{
		private ElementPosition[] m_EP;
		private BasicRawElementHolder m_Parent;
		private int m_TargetPos;

		/**
		* Brings the selected objects forward by one level in
		* the BasicRawElementHolder rendering hierarchy.
		*/
		public void doIt()
		{
			m_EP = getSelectedElementPositions();
			if (m_EP.length > 0)
			{
				m_Parent = (BasicRawElementHolder)m_SelectionManager.getSelectionParent();
				int newPos = m_EP[m_EP.length - 1].position + 1;
				RawModelElement atPos = null;
				if (newPos < m_Parent.getRawElementCount())
				{
					atPos = m_Parent.getRawElement(newPos);
				}
				m_Parent.removeAllRawElements(getElements(m_EP));
				m_TargetPos = atPos != null ? m_Parent.indexOfRawElement(atPos) + 1: m_Parent.getRawElementCount();
				for (int i = 0; i < m_EP.length; i++)
				{
					m_Parent.addRawElement(m_TargetPos + i, m_EP[i].element);
				}
				repaintChunk();
			}
		}

		/**
		* Moves the previously displaced elements back to their
		* original locations within the BasicRawElementHolder object.
		*/
		public void undoIt()
		{
			if (m_EP.length > 0)
			{
				m_Parent.removeAllRawElements(getElements(m_EP));
				for (int i = 0; i < m_EP.length; i++)
				{
					m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
				}
				repaintChunk();
			}
		}

		/**
		* Brings the previously brought-back objects forward by
		* one level, if the undo command had just been executed.
		*/
		public void redoIt()
		{
			if (m_EP.length > 0)
			{
				m_Parent.removeAllRawElements(getElements(m_EP));
				for (int i = 0; i < m_EP.length; i++)
				{
					m_Parent.addRawElement(m_TargetPos + i, m_EP[i].element);
				}
				repaintChunk();
			}
		}
	}

	/**
	* Command to manage the displacement of selected objects
	* within a BasicRawElementHolder object backward by one level
	* within the rendering hierarchy (i.e. selected objects are
	* sent back by one level only).
	*
	* @see com.alvator.report2.raw.model.BasicRawElementHolder
	*/
	public class SendBack implements Command
	{
		private ElementPosition[] m_EP;
		private BasicRawElementHolder m_Parent;
		private int m_TargetPos;

		/**
		* Sends the selected objects back by one level in
		* the BasicRawElementHolder rendering hierarchy.
		*/
		public void doIt()
		{
			m_EP = getSelectedElementPositions();
			if (m_EP.length > 0)
			{
				m_Parent = (BasicRawElementHolder)m_SelectionManager.getSelectionParent();
				int newPos = m_EP[0].position - 1;
				RawModelElement atPos = null;
				if (newPos >= 0)
				{
					atPos = m_Parent.getRawElement(newPos);
				}
				m_Parent.removeAllRawElements(getElements(m_EP));
				m_TargetPos = atPos != null ? m_Parent.indexOfRawElement(atPos): 0;
				for (int i = 0; i < m_EP.length; i++)
				{
					m_Parent.addRawElement(m_TargetPos + i, m_EP[i].element);
				}
				repaintChunk();
			}
		}

		/**
		* Moves the previously displaced elements back to their
		* original locations within the BasicRawElementHolder object.
		*/
		public void undoIt()
		{
			if (m_EP.length > 0)
			{
				m_Parent.removeAllRawElements(getElements(m_EP));
				for (int i = 0; i < m_EP.length; i++)
				{
					m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
				}
				repaintChunk();
			}
		}

		/**
		* Sends the previously restored objects back by one level
		* again, if the undo command had just been executed.
		*/
		public void redoIt()
		{
			if (m_EP.length > 0)
			{
				m_Parent.removeAllRawElements(getElements(m_EP));
				for (int i = 0; i < m_EP.length; i++)
				{
					m_Parent.addRawElement(m_TargetPos + i, m_EP[i].element);
				}
				repaintChunk();
			}
		}
	}

	/**
	* Cut command that removes selected objects from within a parent
	* BasicRawElementHolder object.
	*
	* @see com.alvator.report2.raw.model.BasicRawElementHolder
	*/
	public class Cut implements Command
	{
		private ElementPosition[] m_EP;
		private BasicRawElementHolder m_Parent;

		/**
		* Removes the currently selected objects from within the
		* parent BasicRawElementHolder object and then add the
		* objects into the clipboard.
		*/
		public void doIt()
		{
			m_EP = getSelectedElementPositions();
			if (m_EP.length > 0)
			{
				m_Parent = (BasicRawElementHolder)m_SelectionManager.getSelectionParent();
				List elements = getElements(m_EP);
				for (int i = 0; i < m_EP.length; i++)
				{
					m_Parent.removeRawElement(m_EP[i].element);
				}
				Holder h = new Holder();
				Iterator it = elements.iterator();
				while (it.hasNext() == true)
				{
					Object o = it.next();
					h.addContent((RawModelElement)o);
				}
				ClipboardUtil.setHolder(h);
				m_SelectionManager.removeAllSelections();
				repaintChunk();
			}
		}

		/**
		* Restores the previously removed objects into the parent
		* BasicRawElementHolder.
		*/
		public void undoIt()
		{
			if (m_EP.length > 0)
			{
				for (int i = 0; i < m_EP.length; i++)
				{
					m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
				}
				m_SelectionManager.forceSelection(getElements(m_EP));
				repaintChunk();
			}
		}

		/**
		* Re-removes the restored elements from the parent
		* BasicRawElementHolder after undo.
		*/
		public void redoIt()
		{
			doIt();
		}
	}

	/**
	* Paste command that inserts elements contained within the
	* clipboard into a specific BasicRawElementHolder.
	*
	* @see com.alvator.report2.raw.model.BasicRawElementHolder
	*/
	public class Paste implements Command
	{
		private List m_OldSelection;
		private List m_Elements;
		private BasicRawElementHolder m_Parent;

		/**
		* Pastes objects contained with the clipboard
		* into an appropriate BasicRawElementHolder object. An
		* appropriate BasicRawElementHolder may differ based on
		* the currently selected elements.
		*
		* For instance, if the currently selected elements in
		* the Chunk is a single instance of a BasicRawElementHolder,
		* that holder object becomes the target of the added
		* objects. Otherwise the chunk itself is the target.
		*
		* If the pasted elements do not fit within the child area
		* of the target BasicRawElementHolder, they are moved to
		* lie within it, or, if the target is a cell, given the
		* bounds of that area.
		*/
		public void doIt()
		{
			m_OldSelection = m_SelectionManager.getSelection();
			m_Elements = new ArrayList();
			Holder h = ClipboardUtil.getHolder(false);
			Iterator it = h.getContentIterator();
			while (it.hasNext() == true)
			{
				Object o = it.next();
				if ((o instanceof RawModelElement) && !(o instanceof Chunk))
				{
					RawModelElement e = (RawModelElement)o;
					UiFactory.current().buildShape(e);
					m_Elements.add(e);
				}
			}
			if (m_Elements.size() > 0)
			{
				m_Parent = m_Chunk;
				if (m_OldSelection.size() == 1)
				{
					Object parent = m_OldSelection.get(0);
					if (parent instanceof BasicRawElementHolder)
					{
						m_Parent = (BasicRawElementHolder)parent;
					}
				}
				Rectangle parentRc = m_Parent.getShape().getChildRect();
				Rectangle childRc = getBoundingRect();
				if (parentRc.contains(childRc) == false)
				{
					Iterator it1 = m_Elements.iterator();
					while (it1.hasNext() == true)
					{
						RawModelElement e = (RawModelElement)it1.next();
						if (m_Parent instanceof Cell)
						{
							e.getShape().setRect(parentRc);
						}
						else
						{
							constrain(e, parentRc);
						}
					}
				}
				m_Parent.addAllRawElements(m_Elements);
				Iterator it1 = m_Elements.iterator();
				while (it1.hasNext() == true)
				{
					RawModelElement e = (RawModelElement)it1.next();
					e.loaded();
				}
				m_SelectionManager.forceSelection(m_Elements);
				repaintChunk();
			}
		}

		/**
		* Removes the previously pasted objects that was added into
		* the parent BasicRawElementHolder object. Furthermore, the
		* selection will be restored to its previous state.
		*/
		public void undoIt()
		{
			if (m_Elements.size() > 0)
			{
				m_Parent.removeAllRawElements(m_Elements);
				m_SelectionManager.forceSelection(m_OldSelection);
				repaintChunk();
			}
		}

		/**
		* Re-adds the restored elements into the parent
		* BasicRawElementHolder after an undo command.
		*/
		public void redoIt()
		{
			if (m_Elements.size() > 0)
			{
				m_Parent.addAllRawElements(m_Elements);
				m_SelectionManager.forceSelection(m_Elements);
				repaintChunk();
			}
		}

		/*
		* Bounding rectangle capable of housing all elements
		* being pasted.
		*
		* @return The bounding rectangle of the RawModelElement objects.
		*/
		private Rectangle getBoundingRect()
		{
			Iterator it = m_Elements.iterator();
			RawModelElement e = (RawModelElement)it.next();
			Rectangle rc = new Rectangle(e.getLeft(), e.getTop(), e.getWidth(), e.getHeight());
			while (it.hasNext() == true)
			{
				e = (RawModelElement)it.next();
				rc = rc.union(new Rectangle(e.getLeft(), e.getTop(), e.getWidth(), e.getHeight()));
			}
			return rc;
		}

		/**
		* Restricts the location of an element to be within some
		* defined rectangle.
		*
		* @param e The RawModelElement object whose bounds will
		*        be restricted as defined by the rectangle
		*        parameter.
		* @param rc The rectangle that is used as a reference
		*        boundary.
		*/
		private void constrain(RawModelElement e, Rectangle rc)
		{
			int oldTop = e.getTop();
			int oldLeft = e.getLeft();
			int rcRight = rc.x + rc.width;
			int rcBottom = rc.y + rc.height;
			if (e.getLeft() + e.getWidth() > rcRight)
			{
				e.setLeft(Math.max(rc.x, rcRight - e.getWidth()));
			}
			if (e.getTop() + e.getHeight() > rcBottom)
			{
				e.setTop(Math.max(rc.y, rcBottom - e.getHeight()));
			}
			if (e.getLeft() < rc.x)
			{
				e.setLeft(rc.x);
			}
			if (e.getTop() < rc.y)
			{
				e.setTop(rc.y);
			}
			if (e instanceof IRawElementHolder)
			{
				int xDiff = e.getLeft() - oldLeft;
				int yDiff = e.getTop() - oldTop;
				if ((xDiff != 0) || (yDiff != 0))
				{
					shift((IRawElementHolder)e, xDiff, yDiff);
				}
			}
		}

		/**
		* Shifts the location of the elements contained within
		* the specified holder by the specified x and y values.
		*
		* @param holder The IRawElementHolder object whose children
		*        will be shifted.
		* @param x The value to shift the children in the
		*        horizontal direction (positive = right).
		* @param y The value to shift the children in the vertical
		*        direction (positive = down).
		*/
		private void shift(IRawElementHolder holder, int x, int y)
		{
			Iterator it = holder.getRawElementIterator();
			while (it.hasNext() == true)
			{
				RawModelElement e = (RawModelElement)it.next();
				e.setLeft(e.getLeft() + x);
				e.setTop(e.getTop() + y);
				if (e instanceof IRawElementHolder)
				{
					shift((IRawElementHolder)e, x, y);
				}
			}
		}
	}

	/**
	* Group command that groups elements contained within a
	* BasicRawElementHolder.
	*
	* @see com.alvator.report2.raw.model.BasicRawElementHolder
	*/
	public class Group implements Command
	{
		private ElementPosition[] m_EP;
		private BasicRawElementHolder m_Parent;
		private ShapeGroup m_ShapeGroup;
		private int m_TargetPos;

		/**
		* Groups the elements which are contained within the same,
		* parent BasicRawElementHolder object.
		*/
		public void doIt()
		{
			m_EP = getSelectedElementPositions();
			if (m_EP.length > 1)
			{
				m_Parent = (BasicRawElementHolder)m_SelectionManager.getSelectionParent();
				m_TargetPos = m_EP[m_EP.length - 1].position;
				m_ShapeGroup = new ShapeGroup();
				UiFactory.current().buildShape(m_ShapeGroup);
				m_Parent.addRawElement(m_TargetPos, m_ShapeGroup);
				m_Parent.removeAllRawElements(getElements(m_EP));
				m_ShapeGroup.addAllRawElements(getElements(m_EP));
				((GroupShape)m_ShapeGroup.getShape()).buildBoundingBox();
				m_SelectionManager.forceSelection(m_ShapeGroup);
				repaintChunk();
			}
		}

		/**
		* Removes the group from the parent BasicRawElementHolder
		* and restores the grouped elements to their original
		* positions.
		*/
		public void undoIt()
		{
			if (m_EP.length > 1)
			{
				m_Parent.removeRawElement(m_ShapeGroup);
				for (int i = 0; i < m_EP.length; i++)
				{
					m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
				}
				m_SelectionManager.forceSelection(getElements(m_EP));
				repaintChunk();
			}
		}

		/**
		* Re-groups the previously separated objects.
		*/
		public void redoIt()
		{
			doIt();
		}
	}

	/**
	* Ungroup command that separates the grouped elements of
	* a parent BasicRawElementHolder.
	*
	* @see com.alvator.report2.raw.model.BasicRawElementHolder
	*/
	public class Ungroup implements Command
	{
		private ElementPosition[] m_EP;
		private BasicRawElementHolder m_Parent;

		/**
		* Separates the grouped elements into individual elements
		* which are then contained within the parent
		* BasicRawElementHolder.
		*/
		public void doIt()
		{
			m_EP = getSelectedElementPositions();
			m_Parent = (BasicRawElementHolder)m_SelectionManager.getSelectionParent();
			m_AllElements.clear();
			m_Groups.clear();
			for (int i = 0; i < m_EP.length; i++)
			{
				if (m_EP[i].element instanceof ShapeGroup)
				{
					m_Groups.add(m_EP[i]);
					List elements = ((ShapeGroup)m_EP[i].element).getRawElementList();
					m_AllElements.addAll(elements);
					int pos = m_Parent.indexOfRawElement(m_EP[i].element);
					Iterator it = elements.iterator();
					while (it.hasNext() == true)
					{
						RawModelElement element = (RawModelElement)it.next();
						m_Parent.addRawElement(pos, element);
						pos++;
					}
					m_Parent.removeRawElement(m_EP[i].element);
					m_SelectionManager.removeSelection(m_EP[i].element);
					m_SelectionManager.forceSelection(elements);
				}
				repaintChunk();
			}
		}

		/**
		* Restores the removed ShapeGroup objects into the parent
		* elements for an undo execution.
		*/
		public void undoIt()
		{
			if (m_EP.length > 0)
			{
				m_Parent.removeAllRawElements(m_AllElements);
				List sel = new ArrayList();
				Iterator it = m_Groups.iterator();
				while (it.hasNext() == true)
				{
					ElementPosition sp = (ElementPosition)it.next();
					m_Parent.addRawElement(sp.position, sp.element);
					// The removal above cleared the children's parent; they belong to the group again.
					ShapeGroup group = (ShapeGroup)sp.element;
					for (Object child : group.getRawElementList())
						((RawModelElement)child).setParent(group);
					sel.add(group);
				}
				m_SelectionManager.forceSelection(sel);
				repaintChunk();
			}
		}

		/**
		* Re-separates the re-grouped objects.
		*/
		public void redoIt()
		{
			doIt();
		}

		private List m_Groups = new ArrayList();
		private List m_AllElements = new ArrayList();
	}

	Chunk m_Chunk;
	private Chunk.MyTreeModel m_ChunkTreeModel;
	private ChunkPanel m_ChunkPanel;
	private CommandManager m_CommandManager;
	SelectionManager m_SelectionManager;
}
