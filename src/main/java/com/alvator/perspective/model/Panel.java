/*
 * Models one panel of a split layout: a name, a relative weight and a state string, plus runtime
 * links to its SplitPanel parent and to a PanelHolder. Setting the weight or the state notifies
 * the holder with the matching facet constant, and the tree model is reached through the parent.
 * As a leaf it reports no child panels, and it copies itself into JDOM attributes or into new
 * Panel instances.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.sax.IBean;
import com.alvator.ui.IRenderable;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Panel
 * 
 */
public class Panel implements IBean, IRenderable
{
	//
	private static Logger m_Log = Logger.getLogger(Panel.class);

	/**
	 * Neither copy method copies this, so a copied panel starts without a parent and getTreeModel
	 * returns null until a parent is set.
	 */
	private SplitPanel m_Parent;

	// error
	protected static void logError(String msg)
	{
		m_Log.error(msg);
	}

	protected static void logError(String msg, Throwable t)
	{
		m_Log.error(msg, t);
	}

	protected static void logInfo(String msg)
	{
		m_Log.info(msg);
	}

	public static boolean isHidden(String methodName)
	{
		return false;
	}

	// initialization
	protected boolean m_IsLoaded;

	// facets
	public static final String FACET_WEIGHT = "Weight";
	public static final String FACET_STATE = "State";
	public static final String STATE_NORMAL = "Normal";
	public static final String STATE_MAXIMIZED = "Maximized";
	public static final String STATE_MINIMIZED = "Minimized";

	// constructors
	public Panel()
	{}

	// static
	public String getTagName()
	{
		return "panel";
	}

	public SplitPanel getParent()
	{
		return m_Parent;
	}

	public void setParent(SplitPanel parent)
	{
		m_Parent = parent;
	}

	// IBean
	public void loaded()
	{
		m_IsLoaded = true;

	}

	public void dispose()
	{}

	// attrs
	public void copyAttrs(Element out)
	{
		if (m_Name != null)
			out.setAttribute("name", m_Name);
		out.setAttribute("weight", Integer.toString(m_Weight));
		if (m_State != null)
			out.setAttribute("state", m_State);
	}

	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException
	{
		Panel copy = (Panel)getClass().newInstance();

		copy.m_Name = m_Name;
		copy.m_Weight = m_Weight;
		copy.m_State = m_State;
		// Both copy methods share the holder reference, so setWeight or setState on a copy
		// notifies the original's holder.
		copy.m_Holder = m_Holder;

		return copy;
	}

	// interface
	public boolean isNormal()
	{
		// A null state counts as normal, which is what a parsed panel without a state attribute
		// ends up with.
		return m_State == null || STATE_NORMAL.equals(m_State);
	}

	public boolean isMaximized()
	{
		return STATE_MAXIMIZED.equals(m_State);
	}

	public boolean isMinimized()
	{
		return STATE_MINIMIZED.equals(m_State);
	}

	/**
	 * Leaf answers: zero children, no panel at any index, and -1 for any lookup.
	 */
	public int getPanelCount()
	{
		return 0;
	}

	public Panel getPanel(int idx)
	{
		return null;
	}

	public int indexOfPanel(Panel p)
	{
		return -1;
	}

	// IRenderable
	public Icon getIcon()
	{
		return null;
	}

	// bean properties
	protected String m_Name = "";

	public String getName()
	{
		return m_Name;
	}

	public void setName(String name)
	{
		m_Name = name;
	}

	protected int m_Weight = 100;

	public int getWeight()
	{
		return m_Weight;
	}

	public void setWeight(int weight)
	{
		m_Weight = weight;

		// Notification is skipped while no holder is attached, so changes made before attachment
		// go unannounced.
		if (m_Holder != null)
			m_Holder.panelChanged(FACET_WEIGHT);
	}

	protected String m_State = STATE_NORMAL;

	public String getState()
	{
		return m_State;
	}

	public void setState(String state)
	{
		m_State = state;

		if (m_Holder != null)
			m_Holder.panelChanged(FACET_STATE);

	}

	// runtime properties
	protected transient PanelHolder m_Holder;

	/**
	 * The holder field is transient, so Java serialization leaves it out.
	 */
	public PanelHolder getHolder()
	{
		return m_Holder;
	}

	public void setHolder(PanelHolder holder)
	{
		m_Holder = holder;
	}

	public Perspective.MyTreeModel getTreeModel()
	{
		return m_Parent != null ? m_Parent.getTreeModel() : null;
	}

	// IBean
	public Panel deepCopy()
	{
		Panel copy = new Panel();

		copyInto(copy);

		return copy;
	}

	protected void copyInto(Panel copy)
	{
		copy.m_Name = m_Name;
		copy.m_Weight = m_Weight;
		copy.m_State = m_State;
		copy.m_Holder = m_Holder;
	}
}
