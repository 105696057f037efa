/*
 * Models a perspective document as a split panel whose child panels are cards, plus header beans
 * (a render-begin script, metadata, security, an HTML head) and lists of contents, actions and
 * parameters. loaded() passes the load signal to every bean it owns and then wraps a panel list
 * that has no cards into a single card. dispose() releases those beans and nulls the references.
 * Changes reach listeners by two routes: setDirty notifies dirty listeners only when the flag
 * actually flips, while card and content edits call notifyChanged for change listeners. A nested
 * TreeModel exposes the panel hierarchy, rooted at this perspective, to Swing trees, and deepCopy
 * duplicates the owned beans whereas shallowCopy copies only scalar attributes.
 */
package com.alvator.perspective.model;

import com.alvator.arch.IAdaptable;
import com.alvator.arch.ICachedFile;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;
import com.alvator.icons.FileIcons;
import org.jdom2.Element;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.sax.IBean;
import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class Perspective extends SplitPanel implements IAdaptable, IBean,
													   IDirtyState, ICachedFile, ChangeNotifier
{
	/**
	 * Returns false for every attribute name, so no attribute is reported as hidden.
	 */
	public static boolean isHidden(String attribute)
	{
		return false;
	}

	/**
	 * A fresh instance has a non-null Security and HTMLHead, a 1000 by 560 default size, an empty
	 * description and dynamic sizing off, so copyAttrs writes width, height, description and
	 * dynamic-size even before anything is loaded.
	 */
	public Perspective()
	{
		m_Security      = new Security();

		m_DefaultWidth  = 1000;
		m_DefaultHeight = 560;
		m_Name          = "Perspective";
		m_Description   = "";
		m_DynamicSize   = Boolean.FALSE;

		m_HTMLHead		= new HTMLHead("");
	}

	public String getTagName()
	{
		return "perspective";
	}

	/**
	 * The superclass loads first, then each header bean that is present, then every content,
	 * action and parameter. migrateOldPanels runs last, so it inspects the panel list as the
	 * superclass load left it.
	 */
	public void loaded()
	{
		super.loaded();

		if (m_OnRenderBegin != null)
			m_OnRenderBegin.loaded();

		if (m_Metadata != null)
			m_Metadata.loaded();

		if (m_Security != null)
			m_Security.loaded();

		if (m_HTMLHead != null)
			m_HTMLHead.loaded();

		for (IBean c : m_Content)
			c.loaded();

		for (IBean c : m_Action)
			c.loaded();

		for (IBean c : m_Parameter)
			c.loaded();

		migrateOldPanels();
	}

	/**
	 * Each header bean is disposed and its reference cleared, and each list is disposed element by
	 * element and then set to null. After this, methods that touch the content, action or
	 * parameter lists throw NullPointerException.
	 */
	public void dispose()
	{
		if (m_OnRenderBegin != null)
		{
			if (m_OnRenderBegin != null)
				m_OnRenderBegin.dispose();

			m_OnRenderBegin = null;
		}

		if (m_Metadata != null)
		{
			if (m_Metadata != null)
				m_Metadata.dispose();

			m_Metadata = null;
		}

		if (m_Security != null)
		{
			if (m_Security != null)
				m_Security.dispose();

			m_Security = null;
		}

		if (m_HTMLHead != null)
		{
			if (m_HTMLHead != null)
				m_HTMLHead.dispose();

			m_HTMLHead = null;
		}

		if (m_Content != null)
			for (IBean c : m_Content)
				c.dispose();
		m_Content = null;

		if (m_Action != null)
			for (IBean c : m_Action)
				c.dispose();
		m_Action = null;

		if (m_Parameter != null)
			for (IBean c : m_Parameter)
				c.dispose();
		m_Parameter = null;
	}

	/**
	 * refresh, width and height are always written. current-card, description and dynamic-size are
	 * written only when non-null, with dynamic-size rendered as "Yes" or "No". The superclass
	 * attributes are added after these.
	 */
	public void copyAttrs(Element out)
	{
		out.setAttribute("refresh", Integer.toString(m_Refresh));
		if (m_CurrentCard != null)
			out.setAttribute("current-card", m_CurrentCard);

		out.setAttribute("width", Integer.toString(m_DefaultWidth));
		out.setAttribute("height", Integer.toString(m_DefaultHeight));
		if (m_Description != null)
			out.setAttribute("description", m_Description);
		if (m_DynamicSize != null)
			out.setAttribute("dynamic-size", m_DynamicSize.booleanValue() ? "Yes" : "No");

		super.copyAttrs(out);
	}

	/**
	 * Only the six scalar attributes are assigned here. The header beans, the three lists, the
	 * file object and the listeners of the copy stay as super.shallowCopy produced them.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		Perspective copy = (Perspective)super.shallowCopy();
		copy.m_Refresh = m_Refresh;
		copy.m_CurrentCard = m_CurrentCard;
		copy.m_DefaultWidth = m_DefaultWidth;
		copy.m_DefaultHeight = m_DefaultHeight;
		copy.m_Description = m_Description;
		copy.m_DynamicSize = m_DynamicSize;
		return copy;
	}

	//- start IAdaptable implementation

	public <T> T getAdapter(Class<T> adapter)
	{
		// Only three adapter types resolve: ISecurity yields the Security bean (null after
		// dispose), and IAdaptable and IDirtyState yield this instance. Every other class yields
		// null, including ICachedFile and ChangeNotifier.
		if (adapter == ISecurity.class)
		{
			return adapter.cast(m_Security);
		}

		if (adapter == IAdaptable.class)
		{
			return adapter.cast(this);
		}

		if (adapter == IDirtyState.class)
		{
			return adapter.cast(this);
		}

		return null;
	}
	//- end IAdaptable implementation

	public boolean isUpToDate()
	{
		// Compares the timestamp captured by setFileObject with the file's current one, so any
		// difference, earlier or later, counts as stale. setFileObject must have been called
		// first.
		return m_LastModified == m_FileObject.lastModified();
	}

	public void setFileObject( FileObject fo )
	{
		m_FileObject = fo;
		// This snapshot is the baseline that isUpToDate compares against.
		m_LastModified = m_FileObject.lastModified();
	}

	public FileObject getFileObject()
	{
		return m_FileObject;
	}

	//- start IDirtyState implementation

	public boolean isDirty()
	{
		return m_IsDirty;
	}

	public void setDirty( boolean isDirty )
	{
		// Listeners fire only on a real transition. Repeated setDirty(true) calls, such as one per
		// setParameter, therefore notify once until the flag is cleared again.
		if ( m_IsDirty != isDirty )
		{
			m_IsDirty = isDirty;

			for ( IDirtyState.Listener ls: m_DirtyListeners )
					ls.dirtyStateChanged( this );
		}
	}

	public void addDirtyListener( IDirtyState.Listener l )
	{
		// The backing list allows duplicates, so a listener added twice is notified twice per
		// change, and one remove drops only one occurrence.
		m_DirtyListeners.add( l );
	}

	public void removeDirtyListener( IDirtyState.Listener l )
	{
		m_DirtyListeners.remove( l );
	}
	//- end IDirtyState implementation

	private List<IDirtyState.Listener>	m_DirtyListeners = new ArrayList<IDirtyState.Listener>();
	private long m_LastModified;
	private FileObject m_FileObject;
	private boolean m_IsDirty;

	//- header stuff
	private String	m_Name;
	/**
	 * setOnRenderBegin sets this script's tag name to on-render-begin.
	 */
	protected Script	m_OnRenderBegin;
	protected Metadata		m_Metadata;
	protected Security		m_Security;
	protected HTMLHead		m_HTMLHead;

	public String getName()
	{
		return m_Name;
	}

	public void setName(final String name)
	{
		this.m_Name = name;
	}

	//- helpers for migrating old perspectives without cards
	private void migrateOldPanels()
	{
		// Only the first panel is examined. If it is not a Card, the whole existing list moves
		// into a new card named Card1 that takes the perspective's direction, and that card
		// becomes the only child. For example, panels [A, B] become [Card1], and Card1 holds [A,
		// B].
		if (getPanelCount() > 0)
		{
			Panel panel = getPanel(0);
			if (!(panel instanceof Card))
			{
				logInfo("Migrating Perspective to use cards");

				Card card = new Card();
				card.setName("Card1");
				card.setPanelList(getPanelList());
				card.setDirection(getDirection());

				List<Panel> list = new ArrayList<Panel>();
				list.add(card);
				setPanelList(list);

				// Parents are rewired after the swap so that getParent chains, which getTreePath
				// walks, run perspective → Card1 → A.
				card.setParent(this);

				for (Panel p : card.getPanelList())
				{
					p.setParent(card);
				}
			}
		}
	}

	//- methods for manipulating Cards

	public void addCard(Card card)
	{
		// Cards are ordinary panels in the inherited list. Adding or removing one here also fires
		// the "Perspective.Card" change event.
		addPanel(card);
		notifyChanged("Perspective.Card");
	}

	public void removeCard(Card card)
	{
		removePanel(card);
		notifyChanged("Perspective.Card");
	}

	public int getCardCount()
	{
		return getPanelCount();
	}

	public Card getCard(int idx)
	{
		// Casts the panel at idx, so it throws ClassCastException if that panel is not a Card.
		// After loaded() has migrated the list, the first panel is always a Card.
		return (Card)getPanel(idx);
	}

	public Iterator getCardIterator()
	{
		return getPanelIterator();
	}

	public List getCardList()
	{
		return getPanelList();
	}

	public Card getCard(String name)
	{
		// A null name returns null without scanning. Otherwise the scan is linear and the first
		// card with an equal name wins.
		if (name == null)
			return null;

		for (Iterator it = m_Panel.iterator(); it.hasNext();)
		{
			Card card = (Card)it.next();
			if (name.equals(card.getName()))
				return card;
		}

		return null;
	}

	public Content getContent( String contentName )
	{
		// Returns the first content whose name equals contentName. contentName must be non-null
		// because equals is called on it.
		int count = getContentCount();
		for ( int i = 0; i < count; i++ )
		{
			Content c = getContent(i);
			if ( contentName.equals( c.getName() ) )
				return c;
		}

		return null;
	}

	public Icon getIcon()
	{
		return FileIcons.PERSPECTIVE_FILE;
	}

	public Parameter getParameter( String name )
	{
		// Entries that are disabled are skipped even when their key matches. So if a name's only
		// entry is disabled, setParameter appends a second, enabled entry with the same key.
		for ( Iterator it = getParameterIterator(); it.hasNext(); )
		{
			Parameter p = (Parameter)(it.next());
			if ( p.getKey().equals( name ) && p.isEnabled() )
				return p;
		}

		return null;
	}

	public void setParameter( String name, String value )
	{
		// Updates the first enabled match in place or appends a new enabled parameter. Either way
		// the perspective is marked dirty, even when the value is unchanged, and no change event
		// fires.
		Parameter p = getParameter( name );
		if ( p == null )
		{
			p = new Parameter( name, value );
			p.setEnabled( Boolean.TRUE );
			m_Parameter.add( p );
		}
		else
			p.setValue( value );
		setDirty( true );
	}

	public void setParameters( Properties props )
	{
		// Iterates keySet, so entries reachable only through the Properties defaults are not
		// applied, and iteration order is unspecified. A non-String key throws ClassCastException
		// at the cast.
		for ( Iterator it = props.keySet().iterator(); it.hasNext(); )
		{
			String key = (String)it.next();
			String value = props.getProperty( key );
			setParameter( key, value );
		}
	}

	public String getParameterValue( String name )
	{
		// Yields null when no enabled parameter has this key.
		Parameter p = getParameter( name );
		return p != null && p.isEnabled() ? p.getValue() : null;
	}

	public void readFrom( Perspective p )
	{
		// Adopts the other perspective's lists, Security bean and panel list by reference, so both
		// instances share them afterwards. Metadata, script, HTML head, size and description are
		// left unchanged.
		m_Content = p.m_Content;
		m_Action = p.m_Action;
		m_Parameter = p.m_Parameter;
		m_Security = p.m_Security;
		m_Name = p.m_Name;
		m_Refresh = p.m_Refresh;
		m_Panel  = p.m_Panel;

		// Reparents the adopted panels so that tree paths built from this perspective resolve
		// through it.
		for ( Iterator it = m_Panel.iterator(); it.hasNext(); )
			((Panel)it.next()).setParent( this );

		setDirty( true );
	}

	public Script getOnRenderBegin()
	{
		return m_OnRenderBegin;
	}

	public void setOnRenderBegin(Script onRenderBegin)
	{
		this.m_OnRenderBegin = onRenderBegin;
		if ( m_OnRenderBegin != null )
			m_OnRenderBegin.setTagName( "on-render-begin" );
	}

	public Metadata getMetadata()
	{
		return m_Metadata;
	}

	public void setMetadata(Metadata metadata)
	{
		this.m_Metadata = metadata;
	}

	public Security getSecurity()
	{
		return m_Security;
	}

	public void setSecurity(Security security)
	{
		this.m_Security = security;
	}

	public HTMLHead getHTMLHead()
	{
		return m_HTMLHead;
	}

	public void setHTMLHead(HTMLHead hTMLHead)
	{
		this.m_HTMLHead = hTMLHead;
	}

	//- content stuff
	public void addContent( Content content )
	{
		// Each content mutation fires "Perspective.Content" after the list changes, so listeners
		// see the new state.
		m_Content.add( content );
		notifyChanged("Perspective.Content");
	}

	public void addContent( int idx, Content content )
	{
		m_Content.add( idx, content );
		notifyChanged("Perspective.Content");
	}

	public void addAllContents( Collection<Content> collection )
	{
		m_Content.addAll( collection );
		notifyChanged("Perspective.Content");
	}

	public int indexOfContent( Content content )
	{
		return m_Content.indexOf( content );
	}

	public void removeContent( Content content )
	{
		m_Content.remove( content );
		notifyChanged("Perspective.Content");
	}

	public void removeAllContents( Collection collection )
	{
		m_Content.removeAll( collection );
		notifyChanged("Perspective.Content");
	}

	public void removeAllContents()
	{
		m_Content.clear();
		notifyChanged("Perspective.Content");
	}

	public Content getContent( int idx )
	{
		return m_Content.get( idx );
	}

	public int getContentCount()
	{
		return m_Content.size();
	}

	public Iterator<Content> getContentIterator()
	{
		return m_Content.iterator();
	}

	public List<Content> getContentList()
	{
		return m_Content;
	}

	public void setContentList( List<Content> list)
	{
		// The given list is stored without copying, so later changes made through the caller's
		// reference bypass notification.
		m_Content = list;
		notifyChanged("Perspective.Content");
	}

	//- action stuff
	public void addAction( Action action )
	{
		// Action mutations only change the list: they neither notify change listeners nor mark the
		// perspective dirty.
		m_Action.add( action );
	}

	public void addAction( int idx, Action action )
	{
		m_Action.add( idx, action );
	}

	public void addAllActions( Collection<Action> collection )
	{
		m_Action.addAll( collection );
	}

	public int indexOfAction( Action action )
	{
		return m_Action.indexOf( action );
	}

	public void removeAction( Action action )
	{
		m_Action.remove( action );
	}

	public void removeAllActions( Collection collection )
	{
		m_Action.removeAll( collection );
	}

	public void removeAllActions()
	{
		m_Action.clear();
	}

	public Action getAction( int idx )
	{
		return m_Action.get( idx );
	}

	public int getActionCount()
	{
		return m_Action.size();
	}

	public Iterator<Action> getActionIterator()
	{
		return m_Action.iterator();
	}

	public List<Action> getActionList()
	{
		return m_Action;
	}

	public void setActionList( List<Action> list)
	{
		m_Action = list;
	}

	//- parameter stuff
	public void addParameter( Parameter parameter )
	{
		// No check for duplicate keys is made. getParameter(String) returns the first enabled
		// match.
		m_Parameter.add( parameter );
	}

	public void addParameter( int idx, Parameter parameter )
	{
		m_Parameter.add( idx, parameter );
	}

	public void addAllParameters( Collection<Parameter> collection )
	{
		m_Parameter.addAll( collection );
	}

	public int indexOfParameter( Parameter parameter )
	{
		return m_Parameter.indexOf( parameter );
	}

	public void removeParameter( Parameter parameter )
	{
		m_Parameter.remove( parameter );
	}

	public void removeAllParameters( Collection collection )
	{
		m_Parameter.removeAll( collection );
	}

	public void removeAllParameters()
	{
		m_Parameter.clear();
	}

	public Parameter getParameter( int idx )
	{
		return m_Parameter.get( idx );
	}

	public int getParameterCount()
	{
		return m_Parameter.size();
	}

	public Iterator<Parameter> getParameterIterator()
	{
		return m_Parameter.iterator();
	}

	public List<Parameter> getParameterList()
	{
		return m_Parameter;
	}

	public void setParameterList( List<Parameter> list)
	{
		m_Parameter = list;
	}

	public int getRefresh()
	{
		return m_Refresh;
	}

	public void setRefresh(int refresh)
	{
		this.m_Refresh = refresh;
	}

	public String getCurrentCard()
	{
		return m_CurrentCard;
	}

	public void setCurrentCard(String currentCard)
	{
		this.m_CurrentCard = currentCard;
	}

	public int getDefaultWidth()
	{
		return m_DefaultWidth;
	}

	public void setDefaultWidth(int defaultWidth)
	{
		this.m_DefaultWidth = defaultWidth;
	}

	public int getDefaultHeight()
	{
		return m_DefaultHeight;
	}

	public void setDefaultHeight(int defaultHeight)
	{
		this.m_DefaultHeight = defaultHeight;
	}

	public String getDescription()
	{
		return m_Description;
	}

	public void setDescription(String description)
	{
		this.m_Description = description;
	}

	public Boolean isDynamicSize()
	{
		return m_DynamicSize;
	}

	public void setDynamicSize(Boolean dynamicSize)
	{
		this.m_DynamicSize = dynamicSize;
	}

	/**
	 * Each list starts empty, is replaced by its setter without copying, and is null after
	 * dispose.
	 */
	protected List<Content> m_Content = new ArrayList<Content>();
	protected List<Action> m_Action = new ArrayList<Action>();
	protected List<Parameter> m_Parameter = new ArrayList<Parameter>();
	protected int m_Refresh;
	/**
	 * Transient keeps the field out of Java serialization, but copyAttrs still writes it and both
	 * copy methods carry it over.
	 */
	protected transient String	m_CurrentCard;
	protected int m_DefaultWidth;
	protected int m_DefaultHeight;
	protected String m_Description;
	protected Boolean m_DynamicSize;

	//- ChangeNotifier

	private Set<ChangeListener> m_ChangeListeners;

	public void addChangeListener(ChangeListener cl)
	{
		// The listener set is created lazily on the first add. It is reset to null when the last
		// listener is removed, and notifyChanged treats null as having no listeners.
		if (m_ChangeListeners == null)
			m_ChangeListeners = new HashSet<ChangeListener>();
		m_ChangeListeners.add(cl);
	}

	public void removeChangeListener(ChangeListener cl)
	{
		m_ChangeListeners.remove(cl);
		if (m_ChangeListeners.size() == 0)
			m_ChangeListeners = null;
	}

	public void notifyChanged(String name)
	{
		if (m_ChangeListeners != null)
		{
			// The listeners form a HashSet, so each is notified once and in no defined order.
			Iterator it = m_ChangeListeners.iterator();
			while (it.hasNext())
			{
				ChangeListener cl = (ChangeListener)it.next();
				cl.beanChanged(this, name);
			}
		}
	}

	public MyTreeModel getTreeModel()
	{
		return m_TreeModel;
	}

	/**
	 * Built at construction with this perspective as the root. getTreeModel always returns this
	 * same instance.
	 */
	private MyTreeModel m_TreeModel = new MyTreeModel(this);

	/**
	 * Adapts the Panel hierarchy to Swing's TreeModel: Panel nodes are branches and anything else
	 * is a leaf. Its dirty flag is set by every public fire method, cleared only through
	 * setDirty(false), and is separate from the perspective's own dirty flag.
	 */
	public static class MyTreeModel implements TreeModel
	{
		public MyTreeModel(Object root)
		{
			m_Root = root;
		}

		public boolean isDirty()
		{
			return m_IsDirty;
		}

		public void setDirty(boolean flag)
		{
			m_IsDirty = flag;
		}

		//- start TreeModel implementation

		public synchronized void addTreeModelListener(TreeModelListener tml)
		{
			m_Listeners.add(tml);
		}

		public synchronized void removeTreeModelListener(TreeModelListener tml)
		{
			m_Listeners.remove(tml);
		}

		public Object getChild(Object parent, int idx)
		{
			// Assumes parent is a Panel, unlike getChildCount, which returns 0 for other nodes.
			Panel p = (Panel)parent;
			return p.getPanel(idx);
		}

		public int getChildCount(Object parent)
		{
			if (!(parent instanceof Panel))
				return 0;

			Panel p = (Panel)parent;
			return p.getPanelCount();
		}

		public int getIndexOfChild(Object parent, Object child)
		{
			// Returns -1 when the child is not a Panel or the parent is null, which is the value
			// the TreeModel contract uses for "not found".
			if ((child instanceof Panel) && (parent != null))
			{
				Panel p = (Panel)parent;
				return p.indexOfPanel((Panel)child);
			}

			return -1;
		}

		public Object getRoot()
		{
			return m_Root;
		}

		public boolean isLeaf(Object node)
		{
			return !(node instanceof Panel);
		}

		/**
		 * Left empty, so edits made in a tree cell editor do not change the model.
		 */
		public void valueForPathChanged(javax.swing.tree.TreePath treePath, Object obj)
		{
		}

		//- end TreeModel implementation

		public TreePath getTreePath(Panel n)
		{
			// Each ancestor is inserted at index 0, so the path comes out root-first. For example,
			// panel A inside Card1 under the perspective gives [perspective, Card1, A]. The path
			// begins at the topmost panel whose parent is null.
			List<Object> list = new ArrayList<Object>();

			list.add(0, n);
			Panel p = n.getParent();
			while (p != null)
			{
				list.add(0, p);
				p = p.getParent();
			}
			Object[] path = new Object[list.size()];
			list.toArray(path);

			return new TreePath(path);
		}

		public void fireInsertedEvent(TreePath tp, int[] cidx, Object[] children)
		{
			// Every public fire method marks the model dirty before building an event whose source
			// is this model. The overloads that take indices and children describe specific nodes;
			// the path-only ones describe the whole subtree.
			m_IsDirty = true;

			TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
			fireInsertedEvent(ev);
		}

		public void fireRemovedEvent(TreePath tp, int[] cidx, Object[] children)
		{
			m_IsDirty = true;

			TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
			fireRemovedEvent(ev);
		}

		public void fireChangedEvent(TreePath tp, int[] cidx, Object[] children)
		{
			m_IsDirty = true;

			TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
			fireChangedEvent(ev);
		}

		public void fireInsertedEvent(TreePath tp)
		{
			m_IsDirty = true;

			TreeModelEvent ev = new TreeModelEvent(this, tp);
			fireInsertedEvent(ev);
		}

		public void fireRemovedEvent(TreePath tp)
		{
			m_IsDirty = true;

			TreeModelEvent ev = new TreeModelEvent(this, tp);
			fireRemovedEvent(ev);
		}

		public void fireChangedEvent(TreePath tp)
		{
			m_IsDirty = true;

			TreeModelEvent ev = new TreeModelEvent(this, tp);
			fireChangedEvent(ev);
		}

		public void fireStructureChangedEvent(TreePath tp)
		{
			m_IsDirty = true;

			TreeModelEvent ev = new TreeModelEvent(this, tp);
			fireStructureChangedEvent(ev);
		}

		private void fireInsertedEvent(TreeModelEvent event)
		{
			// Listeners are notified in the order they were added.
			for (javax.swing.event.TreeModelListener tml: m_Listeners)
				tml.treeNodesInserted(event);
		}

		private void fireRemovedEvent(TreeModelEvent event)
		{
			for (javax.swing.event.TreeModelListener tml: m_Listeners)
				tml.treeNodesRemoved(event);
		}

		private void fireChangedEvent(TreeModelEvent event)
		{
			for (javax.swing.event.TreeModelListener tml: m_Listeners)
				tml.treeNodesChanged(event);
		}

		private void fireStructureChangedEvent(TreeModelEvent event)
		{
			for (javax.swing.event.TreeModelListener tml: m_Listeners)
				tml.treeStructureChanged(event);
		}

		private List<javax.swing.event.TreeModelListener> m_Listeners =
			new ArrayList<javax.swing.event.TreeModelListener>();
		private boolean m_IsDirty;
		private Object m_Root;
	}

	public Perspective deepCopy()
	{
		// Starts from constructor defaults and lets copyInto overwrite them.
		Perspective copy = new Perspective();

		copyInto(copy);

		return copy;
	}

	protected void copyInto(Perspective copy)
	{
		// The superclass state is copied first. Header beans are deep-copied only when non-null;
		// otherwise the copy keeps its constructor defaults (new Security and HTMLHead, no script
		// or metadata). m_Name is not assigned here, so the copy's name stays "Perspective".
		super.copyInto(copy);

		copy.m_Refresh = m_Refresh;
		copy.m_CurrentCard = m_CurrentCard;
		copy.m_DefaultWidth = m_DefaultWidth;
		copy.m_DefaultHeight = m_DefaultHeight;
		copy.m_Description = m_Description;
		copy.m_DynamicSize = m_DynamicSize;

		if ( m_OnRenderBegin != null) copy.m_OnRenderBegin = m_OnRenderBegin.deepCopy();
		if ( m_Metadata      != null) copy.m_Metadata      = m_Metadata.deepCopy();
		if ( m_Security      != null) copy.m_Security      = m_Security.deepCopy();
		if ( m_HTMLHead      != null) copy.m_HTMLHead      = m_HTMLHead.deepCopy();

		// The lists are rebuilt fresh so the copy never shares elements with the source.
		// addContent fires change events on the copy, but a newly constructed copy has no
		// listeners yet.
		copy.m_Content = new ArrayList<Content>();
		for ( Content	e : m_Content) copy.addContent( e.deepCopy() );

		copy.m_Action = new ArrayList<Action>();
		for ( Action	e : m_Action) copy.addAction( e.deepCopy() );

		copy.m_Parameter = new ArrayList<Parameter>();
		for ( Parameter e : m_Parameter) copy.addParameter( e.deepCopy() );
	}
}
