/*
 * Holds the abstract model for a report chunk, a container of raw elements that adds three link
 * attributes (URL, description, target), an optional on-layout script and an ordered list of ruler
 * marks. Its four own properties sit after the ones inherited from RawElementHolder, so their
 * absolute index is m_IndexOffset plus a local slot of 0 to 3. Unset values are resolved through a
 * style chain: own style, then the section for inherited names, then the resource provider's
 * default style, then the current default style. Ruler-mark changes are broadcast to change
 * listeners, and the nested MyTreeModel exposes the element hierarchy to a Swing tree.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.IChunkPanel;
import com.alvator.report2.raw.StyleManager;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * IChunk represents a container of IRawModelElement's.
 * 
 * @exclude
 */
public abstract class Chunk
	extends RawElementHolder
	implements IBean, PropertyImplementor, ChangeNotifier, IChunk {
	/**
	 * Local slot 3; null here means getOnLayout falls back to the style-resolved default.
	 */
	protected Script m_OnLayout;
	/** Return true if this method should not be visible. */
	public static boolean isHidden(String methodName) {
		return false;
	}
	public Chunk() {
		setHeight(1440);
	}
	public String getTagName() {
		return "chunk";
	}
	/** A bean has been loaded / parsed. */
	public void loaded() {
		// Runs the inherited load step first, then propagates loaded() to the script and to each
		// ruler mark in list order.
		super.loaded();
		if (m_OnLayout != null) m_OnLayout.loaded();
	    Iterator it = m_RulerMark.iterator();
		while (it.hasNext()) {
			((IBean)it.next()).loaded();
		}
	}
	public void dispose() {
		// Disposes the script and every ruler mark, then clears both references so the chunk no
		// longer holds them.
		if (m_OnLayout != null) {
			if (m_OnLayout != null) m_OnLayout.dispose();
		    m_OnLayout = null;
		}
		if (m_RulerMark != null) {
			Iterator it = m_RulerMark.iterator();
			while (it.hasNext()) {
				((IBean) it.next()).dispose();
			}
		}
		m_RulerMark = null;
	}
	// ----------------------------------------------------------------------
	public void copyAttrs(Element out) {
		// Only explicitly set link values are written; each one left null produces no attribute.
		// The inherited attributes follow.
		if (m_URL != null) out.setAttribute("url", m_URL);
		if (m_URLDescription != null) out.setAttribute("url-description", m_URLDescription);
		if (m_URLTarget != null) out.setAttribute("url-target", m_URLTarget);
		super.copyAttrs(out);
	}
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		// The copy shares this chunk's section and panel rather than getting new ones.
		Chunk copy = (Chunk)super.shallowCopy();
		copy.m_Section = m_Section;
		copy.m_ChunkPanel = m_ChunkPanel;
		return copy;
	}
	public void repaint() {
		// Does nothing while no panel is attached.
		if (m_ChunkPanel != null) m_ChunkPanel.repaintBody();
	}
	public IStyledElement getParentStyledElement() {
		// The section acts as the parent in getDefaultPropertyValue, where it supplies values for
		// inherited style names.
		return m_Section;
	}
	public void addRulerMark(RulerMark rulerMark) {
		// Every ruler-mark mutator fires "Chunk.RulerMark" to the change listeners after the list
		// changes.
		m_RulerMark.add(rulerMark);
		notifyChanged("Chunk.RulerMark");
	}

	public void addRulerMark(int idx, RulerMark rulerMark) {
		m_RulerMark.add(idx, rulerMark);
		notifyChanged("Chunk.RulerMark");
	}


	public void addAllRulerMarks(Collection<RulerMark> collection) {
		m_RulerMark.addAll(collection);
		notifyChanged("Chunk.RulerMark");
	}

	public int indexOfRulerMark(RulerMark rulerMark) {
		// Uses equals on the list, returning -1 when the mark is absent.
		return m_RulerMark.indexOf(rulerMark);
	}


	public void removeRulerMark(RulerMark rulerMark) {
		m_RulerMark.remove(rulerMark);
		notifyChanged("Chunk.RulerMark");
	}

	public void removeAllRulerMarks(Collection collection) {
		m_RulerMark.removeAll(collection);
		notifyChanged("Chunk.RulerMark");
	}
	public void removeAllRulerMarks() {
        m_RulerMark.clear();
		notifyChanged("Chunk.RulerMark");
	}

    public RulerMark getRulerMark(int idx) {
		return m_RulerMark.get(idx);
	}
	public int getRulerMarkCount() {
		return m_RulerMark.size();
	}
	public Iterator<RulerMark> getRulerMarkIterator() {
		return m_RulerMark.iterator();
	}
	public List<RulerMark> getRulerMarkList() {
		// Returns the backing list itself, so edits made through it fire no change notification.
		return m_RulerMark;
	}
	public void setRulerMarkList(List<RulerMark> list) { 
		// Stores the given list as it is and uses it from now on as the ruler-mark list.
		m_RulerMark = list;
		notifyChanged("Chunk.RulerMark");
	}
	public Section getSection() {
		return m_Section;
	}
	public void setSection(Section section) {
		m_Section = section;
	}
	public IChunkPanel getChunkPanel() {
		return m_ChunkPanel;
	}
	public void setChunkPanel(IChunkPanel chunkPanel) {
		m_ChunkPanel = chunkPanel;
	}
    protected List<RulerMark> m_RulerMark = new ArrayList<RulerMark>();
    protected String m_URL;
	protected String m_URLDescription;
	protected String m_URLTarget;
	/**
	 * Transient links to the owning section and its display panel.
	 */
	protected transient Section m_Section;
	protected transient IChunkPanel m_ChunkPanel;
	/**
	 * Created lazily on the first add and set back to null when the last listener is removed.
	 * Being a set, it ignores duplicates and notifies in no fixed order.
	 */
	private Set<ChangeListener> m_ChangeListeners;
	public void addChangeListener(ChangeListener cl) {
		if (m_ChangeListeners == null) {
			m_ChangeListeners = new HashSet<ChangeListener>();
		}
		m_ChangeListeners.add(cl);
	}
	public void removeChangeListener(ChangeListener cl) {
		m_ChangeListeners.remove(cl);
		if (m_ChangeListeners.size() == 0) {
			m_ChangeListeners = null;
		}
	}
	public void notifyChanged(String name) {
		// Has no effect when no listener has been added.
		if (m_ChangeListeners != null) {
			Iterator it = m_ChangeListeners.iterator();
			while (it.hasNext()) {
				ChangeListener cl = (ChangeListener)it.next();
				cl.beanChanged(this, name);
			}
		}
	}
	public MyTreeModel getTreeModel() { return m_TreeModel; }
	/**
	 * Built per chunk, with the chunk as its root.
	 */
	private MyTreeModel m_TreeModel = new MyTreeModel(this);

	/**
	 * Adapts the raw element hierarchy to the Swing TreeModel interface. A node counts as a branch
	 * exactly when it is an IRawElementHolder. Every fire method sets the dirty flag before
	 * notifying, and the flag stays set until setDirty(false) is called.
	 */
	public static class MyTreeModel implements TreeModel {
		public MyTreeModel(Object root) {
			m_Root = root;
		}
		public boolean isDirty() { return m_IsDirty; }
		public void setDirty(boolean b) { m_IsDirty = b; }
	// ----------------------------------------------------------------------	
	// TreeModel interface implementation
	// ----------------------------------------------------------------------	
		/** Add a tree model listener. */
		public synchronized void addTreeModelListener(TreeModelListener tml) {
			m_Listeners.add(tml);
		}
		/** Remove a tree model listener. */
		public synchronized void removeTreeModelListener(TreeModelListener tml) {
			m_Listeners.remove(tml);
		}
		public Object getChild(Object parent, int idx) {
			// The parent must be an IRawElementHolder or this cast throws.
			IRawElementHolder p = (IRawElementHolder)parent;
			return p.getRawElement(idx);
		}		
		public int getChildCount(Object parent) {
			// Non-holders report zero children, which matches isLeaf.
			if (! (parent instanceof IRawElementHolder)) return 0;
			IRawElementHolder p = (IRawElementHolder)parent;
			return p.getRawElementCount();
		}
		public int getIndexOfChild(Object parent, Object child) {
			// Returns -1 for a null parent or a child that is not a RawModelElement, as TreeModel
			// requires.
			if (child instanceof RawModelElement && parent != null) {
				IRawElementHolder p = (IRawElementHolder)parent;
				return p.indexOfRawElement((RawModelElement)child);
			} 
			return -1;
		}
		public Object getRoot() { return m_Root; }
		public boolean isLeaf(Object node) { return !(node instanceof IRawElementHolder); }
		/**
		 * Edits made in the tree view are ignored.
		 */
		public void valueForPathChanged(TreePath path, Object newValue) {
		}
		// ----------------------------------------------------------------------
		public TreePath getTreePath(RawModelElement n) {
			// Walks from the node up its parent chain, inserting at the front each time, so the
			// path runs from the topmost holder down. An element E in holder H inside chunk C with
			// no parent gives [C, H, E].
			List<Object> list = new ArrayList<Object>();
			list.add(0, n);
			IRawElementHolder p = n.getParent();
			while (p != null) {
				list.add(0, p);
				p = p.getParent();
			}
			Object path[] =  new Object[list.size()];
			list.toArray(path);
			return new TreePath(path);
		}
		// ----------------------------------------------------------------------
		public void fireInsertedEvent(TreePath tp, int[] cidx, Object[] children) {
			m_IsDirty = true;
			TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
			fireInsertedEvent(ev);
		}
		public void fireRemovedEvent( TreePath tp, int[] cidx, Object[] children) {
			m_IsDirty = true;
			TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
			fireRemovedEvent(ev);
		}
		public void fireChangedEvent( TreePath tp, int[] cidx, Object[] children) {
			m_IsDirty = true;
			TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
			fireChangedEvent(ev);
		}
		// ----------------------------------------------------------------------
		public void fireInsertedEvent(TreePath tp) {
			m_IsDirty = true;
			// Events built without child indices describe only the path itself.
			TreeModelEvent ev = new TreeModelEvent(this, tp);
			fireInsertedEvent(ev);
		}
		public void fireRemovedEvent( TreePath tp) {
			m_IsDirty = true;
			TreeModelEvent ev = new TreeModelEvent(this, tp);
			fireRemovedEvent(ev);
		}
		public void fireChangedEvent( TreePath tp) {
			m_IsDirty = true;
			TreeModelEvent ev = new TreeModelEvent(this, tp);
			fireChangedEvent(ev);
		}
		public void fireStructureChangedEvent( TreePath tp) {
			m_IsDirty = true;
			TreeModelEvent ev = new TreeModelEvent(this, tp);
			fireStructureChangedEvent(ev);
		}
		// ----------------------------------------------------------------------
		private void fireInsertedEvent(TreeModelEvent event) {
			for (TreeModelListener tml : m_Listeners) {
				tml.treeNodesInserted(event);
			}
		}
		private void fireRemovedEvent(TreeModelEvent event) {
			for (TreeModelListener tml : m_Listeners) {
				tml.treeNodesRemoved(event);
			}
		}
		private void fireChangedEvent(TreeModelEvent event) {
			for (TreeModelListener tml : m_Listeners) {
				tml.treeNodesChanged(event);
			}
		}
		private void fireStructureChangedEvent(TreeModelEvent event) {
			for (TreeModelListener tml : m_Listeners) {
				tml.treeStructureChanged(event);
			}
		}

		private List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
		private boolean m_IsDirty;
		private Object m_Root;
	}
	/* (non-Javadoc)
	 * @see com.alvator.property.PropertyImplementor#cacheProperties()
	 */
	public void cacheProperties() {
		// Covers inherited properties too, since the count includes them. Each unset slot receives
		// its resolved default, so afterwards isLocalPropertyValue is true wherever a default was
		// found.
		int count = getPropertyCount();
		for (int i=0; i<count; i++) {
			Object ret = getLocalPropertyValue(i);
			if (ret == null) {
				ret = getDefaultPropertyValue(i);
				setPropertyValue(i, ret);
			}
		}
	}
	// ----------------------------------------------------------------------
	public Script getOnLayout() {
		if (m_OnLayout != null) return m_OnLayout;
		// Local slot 3 (4 - 1), the same slot setPropertyValue case 3 writes.
		return (Script)getDefaultPropertyValue(m_IndexOffset + 4 - 1);
	}
	public void setOnLayout(Script onLayout) {
		m_OnLayout=onLayout;
		if (m_OnLayout != null) m_OnLayout.setTagName("on-layout");
	}
	public String getURL() {
		if (m_URL != null) return m_URL;
		// Local slot 0. For example, if RawElementHolder reported 10 properties, the URL would be
		// at absolute index 10 and OnLayout at 13.
		return (String)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
	}
	public void setURL(String uRL) {
		m_URL=uRL;
		// Surrounding whitespace is stripped, matching setPropertyValue case 0; the description
		// and target setters store their values unchanged.
		if(m_URL != null) m_URL = m_URL.trim();
	}
	public String getURLDescription() {
		if (m_URLDescription != null) return m_URLDescription;
		return (String)getDefaultPropertyValue(m_IndexOffset + 2 - 1);
	}
	public void setURLDescription(String uRLDescription) {
		m_URLDescription=uRLDescription;
	}
	public String getURLTarget() {
		if (m_URLTarget != null) return m_URLTarget;
		return (String)getDefaultPropertyValue(m_IndexOffset + 3 - 1);
	}
	public void setURLTarget(String uRLTarget) {
		m_URLTarget=uRLTarget;
	}
	// ----------------------------------------------------------------------	
	// PropertyImplementor interface
	// ----------------------------------------------------------------------	
	/**
	 * Get the names of the properties
	 */
	public void getPropertyNames(Set<Name> set) {
		// Adds this class's names first, then the inherited ones.
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
	}
	/**
	 * Get the number of properties this class has.
	 */
	public int getPropertyCount() {
		return m_IndexOffset + m_PropertyNameStrings.length;
	}
	/**
	 * Utility method for use by subclass. It returns the number of property, this class has.
	 */
	public static int getStaticPropertyCount() {
		// Subclasses use this to find where their own properties begin.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}	/**
	 * Get the index of the specified property, -1 if not found.
	 */
	public int getPropertyIndex(String name) {
		// Names not in this class's list go to the superclass; a local hit is shifted by the
		// offset into an absolute index.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyIndex(name);
		}
		idx += m_IndexOffset;
		return idx;
	}	
	/**
	 * Get the Property object.
	 */
	public Property getProperty(Name name) { 
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0) {
			return super.getProperty(name);
		}
		idx += m_IndexOffset;
		// The Property is bound to this bean and the absolute index.
		return new Property(this, idx);
	}
	/**
	 * Get the property name of the i-th property.
	 */
	public Name getPropertyName(int idx) { 
		if (idx < m_IndexOffset) return super.getPropertyName(idx);
		// An index at or past getPropertyCount fails with ArrayIndexOutOfBoundsException from this
		// array.
		return m_PropertyNames[idx - m_IndexOffset]; 
	}	
	/**
	 * Get the property type of the i-th property.
	 */
	public PropertyType getPropertyType(int idx) { 
		if (idx < m_IndexOffset) return super.getPropertyType(idx);
		return m_PropertyTypes[idx - m_IndexOffset]; 
	}
	/**
	 * Set the i-th property's value.
	 */
	public void setPropertyValue(int idx, Object value) { 
		if (idx < m_IndexOffset) {
			super.setPropertyValue(idx, value);
			return;
		}
		// Any failure inside the switch, including a cast failure or an unknown slot, is rethrown
		// as an IllegalArgumentException. Its message reports the local slot, because idx has
		// already been reduced.
		try {
			idx -= m_IndexOffset;
			switch (idx) {
				
				case 0:
					m_URL = (String)value;
					if (m_URL != null) m_URL = m_URL.trim();
					break;
				case 1:
					m_URLDescription = (String)value;
					break;
				case 2:
					m_URLTarget = (String)value;
					break;
				case 3:
					// The script's tag name is forced to "on-layout", as setOnLayout also does.
					m_OnLayout = (Script)value;
					if (m_OnLayout != null) m_OnLayout.setTagName("on-layout");
					break;
				default:
					throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException("Error setting " + idx + " with " + value +
			                                   "(" + (value == null ? null : value.getClass()) + ") : " + ex);
		}
	}	
	/**
	 * Get the named property's value.
	 */
	public Object getPropertyValue(Name name) { 
		String nameString = name.getName();
		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyValue(name);
		}
		// Converts the local position to an absolute index and goes through the index-based
		// lookup.
		return getPropertyValue(m_IndexOffset + idx);
	}
	/** 
	 * Returns true if value is set explicitly. 
	 */
	public boolean isLocalPropertyValue(int idx) {
		// True only for an explicit value; a value found through the style chain does not count.
		return getLocalPropertyValue(idx) != null;
	}
	/**
	 * Get raw value of the i-th property, does not resolve null to default.
	 */
	protected Object getLocalPropertyValue(int idx) {
		if (idx < m_IndexOffset) return super.getLocalPropertyValue(idx);
		// Returns the stored field as it is, with no fallback; ChunkSAXOut relies on this so that
		// only explicit values are written out.
		switch (idx - m_IndexOffset) {
			
			case 0:
				return m_URL;
			case 1:
				return m_URLDescription;
			case 2:
				return m_URLTarget;
			case 3:
				return m_OnLayout;
			default:
				throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
		}
	}
	/**
	 * Get default value of the i-th property.
	 */
	protected Object getDefaultPropertyValue(int idx) {
		if (idx < m_IndexOffset) return super.getDefaultPropertyValue(idx);
		Object ret = null;
		// Searches the sources in order and stops at the first non-null value. If nothing matches,
		// the result of the current default style is returned as it is, which can still be null.
		Name name = m_PropertyNames[idx - m_IndexOffset];
		// look at the style first
		if (m_Style != null) {
			ret = m_Style.getValue(name);
		}
		// if it is an inheritable property, look at parent
		if (ret == null && StyleManager.isInherited(name)) {
			IStyledElement parent = getParentStyledElement();
			if (parent != null) ret = parent.getPropertyValue(name);
		}
		// look for the default style of the resource provider
		if (ret == null) {
			IResourceProvider rp = getResourceProvider();
			if (rp != null) {
				IStyle style = rp.getStyle(getDefaultStyle());
				if (style != null) ret = style.getValue(name);
			}
		}
		// finally, look at current default style
		if (ret == null) {
			ret = DefaultStyle.current().getValue(name);
		}			
		return ret;
	}

	// ----------------------------------------------------------------------
	// Static initializers
	private static String[] m_PropertyNameStrings = {
		"Common.URL".intern(),
		"Common.URLDescription".intern(),
		"Common.URLTarget".intern(),
		"Chunk.OnLayout".intern(), 
	};
	/**
	 * Kept in the same order as the names, so slot i of each array describes one property.
	 */
	private static String[] m_PropertyTypeStrings = {
		 
		"String", 
		"String", 
		"Choice.URLTarget", 
		"Script",
	};
	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;
	
	static {
		try {
			// The offset comes from RawElementHolder's total, so this class's slots follow all of
			// its parent's.
			m_IndexOffset = RawElementHolder.getStaticPropertyCount();
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for (int i=0; i<len; i++) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		} catch (Throwable t) {
			// Errors are logged instead of thrown, so class loading still completes.
			logError("Error in property initialization", t);
		}
	}
	/**
	 * Utility method for use by subclass. For quick initialization. It returns the index of this class's first property.
	 */
	public static int getIndexOffset() {
		return m_IndexOffset;
	}
	/**
	 * All subclass should/must implement this clone method to properly copy itself.
	 */
	public abstract Chunk deepCopy();
	protected void copyInto(Chunk copy) {
		// The link attributes are copied by value, the section and panel are shared, and the
		// script and each ruler mark are deep-copied into a fresh list.
		super.copyInto(copy);
		copy.m_URL = m_URL;
		copy.m_URLDescription = m_URLDescription;
		copy.m_URLTarget = m_URLTarget;
		copy.m_Section = m_Section;
		copy.m_ChunkPanel = m_ChunkPanel;
		if (m_OnLayout != null) copy.m_OnLayout = m_OnLayout.deepCopy();
		copy.m_RulerMark = new ArrayList<RulerMark>();
		Iterator<RulerMark> it = m_RulerMark.iterator();
		while (it.hasNext()) {
			// Adding through addRulerMark fires "Chunk.RulerMark" on the copy once per mark.
			copy.addRulerMark(it.next().deepCopy());
		}
	}
}
