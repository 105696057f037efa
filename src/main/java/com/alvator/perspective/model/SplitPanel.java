package com.alvator.perspective.model;

import com.alvator.icons.PerspectiveIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * A panel holding an ordered list of child panels. Each child's parent is set to this panel while
 * it is in the list.
 */
public class SplitPanel
  extends Panel
  implements IBean
{  
  // --------------------------------------------------------------------------
  // Constants
  // --------------------------------------------------------------------------
  
  /** The SplitPanel "direction" facet. */
  public static final String FACET_DIRECTION = "Direction";
  
  /** The Horizontal direction for this SplitPanel */
  public static final String HORIZONTAL = "horizontal";
  
  /** The Vertical direction for this SplitPanel */
  public static final String VERTICAL = "vertical";
  
  
  //--------------------------------------------------------------------------
  /**
   * Return true if the named method is hidden from bean definitions.
   */
  public static boolean isHidden(final String methodName)
  {
    return false;
  }
  
  
  // ************************************************************************
  // Tagged Interface
  // ************************************************************************
  
  /**
   * Return the name of the element's tag.
   */
  public String getTagName()
  {
    return "split";
  }
  
  
  // ************************************************************************
  // IBean Interface
  // ************************************************************************
  
  /**
   * Set the loaded flag.
   */
  public void loaded()
  {
    super.loaded();
    // Children are marked loaded after this panel. The list must not be null, and dispose leaves
    // it null.
    Iterator it = m_Panel.iterator();
    while (it.hasNext())
    {
      IBean item = (IBean)it.next();
      item.loaded();
    }
  }

  /**
   * Free up any non-bean resources we may be holding.
   */
  public void dispose()
  {
    // The null check lets dispose run more than once. Afterwards the list is null, so this panel
    // is not meant to be used again.
    if (m_Panel != null)
    {
      for (Iterator it = m_Panel.iterator(); it.hasNext();)
      {
        IBean item = (IBean)it.next();
        item.dispose();
      }
    }
    m_Panel = null;
  }

  public void copyAttrs(Element out)
  {
    if (m_Direction != null)
      out.setAttribute("direction", m_Direction);
    super.copyAttrs(out);
  }
  
  // ************************************************************************
  //
  // ************************************************************************
  
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    SplitPanel copy = (SplitPanel)super.shallowCopy();
    copy.m_Direction = m_Direction;
    return copy;
  }
  
  // ************************************************************************
  // Public Methods
  // ************************************************************************
  
  public Icon getIcon()
  {
    // Any value other than "vertical", including null, gets the horizontal icon.
    if (VERTICAL.equals(m_Direction))
      return PerspectiveIcons.PANEL_VERTICAL_SPLIT;
    return PerspectiveIcons.PANEL_HORIZONTAL_SPLIT;
  }

  public void addPanel(final Panel panel)
  {
    // The child is appended, then parented, and only then announced. Insert events fire only when
    // a tree model is attached.
    m_Panel.add(panel);
    panel.setParent(this);
    // Fire off a structure change event.
    Perspective.MyTreeModel model = getTreeModel();
    if (model != null)
    {
      // indexOf finds the first occurrence, so this is the appended position only if the panel was
      // not already in the list.
      int idx = m_Panel.indexOf(panel);
      model.fireInsertedEvent(model.getTreePath(this), 
                                new int[]{idx}, 
                                new Object[]{panel});
    }
  }
  
  /**
   * Add a panel to this collection of child panels at the specified index.
   */
  public void addPanel(final int idx, final Panel panel)
  {
    // List.add throws IndexOutOfBoundsException unless 0 <= idx <= size.
    m_Panel.add(idx, panel);
    panel.setParent(this);
    // Fire off a structure change event.
    Perspective.MyTreeModel model = getTreeModel();
    if (model != null)
    {
      int actualIdx = m_Panel.indexOf(panel);
      model.fireInsertedEvent(model.getTreePath(this), 
                              new int[]{actualIdx}, 
                              new Object[]{panel});
    }
  }
  
  public void addAllPanels(Collection<Panel> collection)
  {
    // One structure-changed event covers the whole batch, instead of one insert event per child.
    m_Panel.addAll(collection);
    for (Panel child : collection)
      child.setParent(this);
    // Fire off a structure change event.
    Perspective.MyTreeModel model = getTreeModel();
    if (model != null)
      model.fireStructureChangedEvent(model.getTreePath(this));
  }
  
  /**
   * Return index of the specified panel, or -1 if it is not
   * a child of this split panel.
   */
  public int indexOfPanel(final Panel panel)
  {
    return m_Panel.indexOf(panel);
  }
  
  public void removePanel(final Panel panel)
  {
    // Read before removal, because afterwards indexOf would no longer find the panel.
    int idx = m_Panel.indexOf(panel);
    m_Panel.remove(panel);
    panel.setParent(null);
    // Fire off a structure change event.
    Perspective.MyTreeModel model = getTreeModel();
    if (model != null)
    {
      model.fireRemovedEvent(model.getTreePath(this),
                               new int[]{idx},
                               new Object[]{panel});
    }
  }
  
  public void removeAllPanels(final Collection coll)
  {
    // removeAll drops every occurrence of each item in coll.
    m_Panel.removeAll(coll);
    for (Iterator it = coll.iterator(); it.hasNext();)
    {
      Panel item = (Panel)it.next();
      item.setParent(null);
    }
    // Fire off a structure change event.
    Perspective.MyTreeModel model = getTreeModel();
    if (model != null)
      model.fireStructureChangedEvent(model.getTreePath(this));
  }
  
  public void removeAllPanels()
  {
    // Parents are cleared while the children are still in the list, and only then is the list
    // emptied.
    for (Iterator it = m_Panel.iterator(); it.hasNext();)
    {
      Panel item = (Panel)it.next();
      item.setParent(null);
    }
    m_Panel.clear();
    // Fire off a structure change event.
    Perspective.MyTreeModel model = getTreeModel();
    if (model != null)
      model.fireStructureChangedEvent(model.getTreePath(this));
  }
  
  /**
   * Get a panel
   */
  public Panel getPanel(final int idx) { return m_Panel.get(idx); }
  
  /**
   * Get a count of all child panels.
   */
  public int getPanelCount() { return m_Panel.size(); }
  
  public Iterator<Panel> getPanelIterator() { return m_Panel.iterator(); }
  
  /**
   * Returns the live list. Changes made through it set no parents and fire no events.
   */
  public List<Panel> getPanelList() { return m_Panel; }
  public void setPanelList(List<Panel> list)
  {
    // The given list is used as is, not copied, and its panels' parents are not set here.
    m_Panel = list;
    // Fire off a structure change event.
    Perspective.MyTreeModel model = getTreeModel();
    if (model != null)
      model.fireStructureChangedEvent(model.getTreePath(this));
  }
  

  // ************************************************************************
  // Public Access
  // ************************************************************************

  public String getDirection()
  {
    return m_Direction;
  }
  public void setDirection(String direction)
  {
    m_Direction = direction;
    // The holder is told which facet changed. The value is not checked against HORIZONTAL or
    // VERTICAL.
    if (m_Holder != null)
      m_Holder.panelChanged(FACET_DIRECTION);
  }
  
  // *************************************************************************
  // Copiable Interface
  // *************************************************************************
  
  public SplitPanel deepCopy()
  {
    SplitPanel copy = new SplitPanel();
    copyInto(copy);
    return copy;
  }
  
  protected void copyInto(final SplitPanel copy)
  {
    super.copyInto(copy);
    copy.m_Direction = m_Direction;
    // A fresh list means the copy never shares the source's list. Each child is deep-copied and
    // added through addPanel, so its parent becomes the copy.
    copy.m_Panel = new ArrayList<Panel>();
    for (Panel e : m_Panel)
      copy.addPanel(e.deepCopy());
  }

  // *************************************************************************
  // Private Instance Data
  // *************************************************************************
  
  protected List<Panel> m_Panel = new ArrayList<Panel>();
  protected String m_Direction;

};
