/*
 * Presents an editable report as a Swing tree: the report is the root, four folder nodes (data
 * sources, page setups, sections, styles) sit under it, and each folder lists that part's items.
 * Tree navigation goes through WrapperNode, which holds either a list or a map snapshot per
 * folder, while icons, labels, popup menus and double-click actions are chosen by the node's
 * runtime type. The model listens to the report: a change event naming a branch refreshes that
 * folder and fires a structure change, and a name change refreshes the root. Every change path
 * marks the report dirty.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.arch.Elixir;
import com.alvator.erd.images.Icons;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.StandardIcons;
import com.alvator.property.Name;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StylesheetRef;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.ui.tree.TreeModelEx;
import com.alvator.ui.tree.TreeUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.Repository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class ReportTreeModel implements TreeModelEx, ChangeListener
{

  /**
   * Keys for the folder labels, localised through I18NUtil. An entry's position must match the
   * order in which the constructor adds wrappers and the indexes used by getWrapperFor and
   * beanChanged. getPopupMenu also compares a folder's raw key against these strings to decide
   * which menu to build.
   */
  private static final String[] TREE_BRANCHES =
  {
    "ReportTree.DataSources",
    "ReportTree.PageSetup",
    "ReportTree.Sections",
    "ReportTree.Styles"
  };

  private Repository m_Repository;
  private RawReport m_Report;
  /**
   * Optional; when set, fireChildrenChanged re-expands it after each structure change.
   */
  private JTree m_Tree;

  /**
   * m_Wrappers is already an empty list here, because field initializers run before the
   * constructor body even though the field is declared further down. The class registers itself as
   * a listener on the report only after all four folders exist, so beanChanged can rely on them.
   */
  public ReportTreeModel(RawReport report)
  {
    m_Report = report;

    m_Repository = Elixir.get(Repository.class);

    Name[] branches = I18NUtil.getNames(I18N.ERD, TREE_BRANCHES);
    
    m_Wrappers.add(new WrapperNode(branches[0], m_Report.getDataSourceList()));
    m_Wrappers.add(new WrapperNode(branches[1], m_Report.getPageSetupList()));
    m_Wrappers.add(new WrapperNode(branches[2], m_Report.getSectionList()));
    m_Wrappers.add(new WrapperNode(branches[3], m_Report.getStyleMap()));

    m_Report.addChangeListener(this);
  }

  public boolean isReadOnly()
  {
    return m_Report.getSecurity().isReadOnly();
  }

  public void setTree(JTree tree)
  {
    m_Tree = tree;
  }

  /**
   * A data source or section whose references do not resolve (see hasError) gets the error variant
   * of its icon. That check runs each time the tree repaints a node.
   */
  public Icon getIcon(Object o)
  {
    if(o == m_Report)
      return Icons.TEMPLATE;
    else if(o instanceof WrapperNode)
      return StandardIcons.FOLDER;
    else if(o instanceof DataSource)
    {
      if(hasError((DataSource)o))
        return StandardIcons.error(Icons.DATASOURCE);
      else
        return Icons.DATASOURCE;
    }  
    else if(o instanceof PageSetup)
      return Icons.PAGE_SETUP;
    else if(o instanceof Section)
    {
      if(hasError((Section)o))
        return StandardIcons.error(Icons.SECTION);
      else
        return Icons.SECTION;
    }  
    else if(o instanceof Style)
      return Icons.STYLE;
    else
      return null;
  }

  /**
   * Items other than the root and the folders are labelled by their toString().
   */
  public String getLabel(Object o)
  {
    if(o == m_Report)
      return m_Report.getName();
    else if(o instanceof WrapperNode)
      return ((WrapperNode)o).getName().getLabel();
    else
      return String.valueOf(o);
  }

  public void setLabel(Object o, String s)
  {
  }

  /**
   * The menu depends on the node type, and each folder gets an Add action plus Paste. A page
   * setup's Delete is enabled only while the report has more than one page setup. A section's
   * Delete keeps whatever enabled state the action starts with, and is also disabled when only one
   * section is left. Any other object, including a folder whose key matches no branch, gets null
   * and therefore no menu.
   */
  public JPopupMenu getPopupMenu(Object o)
  {
    if(o == m_Report)
    {
      JPopupMenu pm = new JPopupMenu();

      pm.add(new ReportTreeActions.EditReport(this));
      pm.add(new ReportTreeActions.Paste(this));

      return pm;
    }
    else if(o instanceof WrapperNode)
    {
      WrapperNode node = (WrapperNode)o;
      String name = node.getName().getName();

      if(TREE_BRANCHES[0].equals(name))
      {
        JPopupMenu pm = new JPopupMenu();

        pm.add(new ReportTreeActions.AddDataSource(this));
        pm.add(new ReportTreeActions.Paste(this));

        return pm;
      }
      else if(TREE_BRANCHES[1].equals(name))
      {
        JPopupMenu pm = new JPopupMenu();

        pm.add(new ReportTreeActions.AddPageSetup(this));
        pm.add(new ReportTreeActions.Paste(this));

        return pm;
      }
      else if(TREE_BRANCHES[2].equals(name))
      {
        JPopupMenu pm = new JPopupMenu();

        pm.add(new ReportTreeActions.AddSection(this));
        pm.add(new ReportTreeActions.Paste(this));

        return pm;
      }
      else if(TREE_BRANCHES[3].equals(name))
      {
        JPopupMenu pm = new JPopupMenu();

        pm.add(new ReportTreeActions.AddStyle(this));
        pm.add(new ReportTreeActions.Paste(this));

        return pm;
      }
    }
    else if(o instanceof DataSource)
    {
      JPopupMenu pm = new JPopupMenu();

      pm.add(new ReportTreeActions.EditDataSource(this, (DataSource)o));
      pm.add(new ReportTreeActions.Copy(this, o));
      pm.add(new ReportTreeActions.Delete(this, o));
      pm.addSeparator();
      pm.add(new ReportTreeActions.OpenDataSource(this, (DataSource)o));

      return pm;
    }
    else if(o instanceof PageSetup)
    {
      JPopupMenu pm = new JPopupMenu();

      pm.add(new ReportTreeActions.EditPageSetup(this, (PageSetup)o));
      pm.add(new ReportTreeActions.Copy(this, o));

      ERDAction delete = new ReportTreeActions.Delete(this, o);
      delete.setEnabled(m_Report.getPageSetupCount()>1);
      pm.add(delete);

      return pm;
    }
    else if(o instanceof Section)
    {
      JPopupMenu pm = new JPopupMenu();

      pm.add(new ReportTreeActions.EditSection(this, (Section)o));
      pm.add(new ReportTreeActions.Copy(this, o));

      ERDAction delete = new ReportTreeActions.Delete(this, o);
      delete.setEnabled(delete.isEnabled() && 
                        (m_Report.getSectionCount()>1));
      pm.add(delete);

      return pm;
    }
    else if(o instanceof Style)
    {
      JPopupMenu pm = new JPopupMenu();

      pm.add(new ReportTreeActions.EditStyle(this, (Style)o));
      pm.add(new ReportTreeActions.Copy(this, o));
      ERDAction delete = new ReportTreeActions.Delete(this, o);
      pm.add(delete);

      return pm;
    }
    else if(o instanceof StylesheetRef)
    {
      JPopupMenu pm = new JPopupMenu();

      ERDAction delete = new ReportTreeActions.Delete(this, o);
      pm.add(delete);

      return pm;
    }

    return null;
  }

  /**
   * Runs the same edit action as the matching popup entry, passing a null event. Folders and
   * unknown objects do nothing.
   */
  public void doDoubleClick(Object o)
  {
    if(o == m_Report)
    {
      ERDAction action = new ReportTreeActions.EditReport(this);
      action.actionPerformed(null);
    }
    else if(o instanceof DataSource)
    {
      ERDAction action = new ReportTreeActions.EditDataSource
                          (this, (DataSource)o);
      action.actionPerformed(null);
    }
    else if(o instanceof PageSetup)
    {
      ERDAction action = new ReportTreeActions.EditPageSetup
                          (this, (PageSetup)o);
      action.actionPerformed(null);
    }
    else if(o instanceof Section)
    {
      ERDAction action = new ReportTreeActions.EditSection
                          (this, (Section)o);
      action.actionPerformed(null);
    }
    else if(o instanceof Style)
    {
      ERDAction action = new ReportTreeActions.EditStyle
                          (this, (Style)o);
      action.actionPerformed(null);
    }
    else if(o instanceof StylesheetRef)
    {
      ERDAction action = new ReportTreeActions.EditStylesheet
                          (this, (StylesheetRef)o);
      action.actionPerformed(null);
    }
  }

  public Object getRoot()
  {
    return m_Report;
  }

  public RawReport getReport()
  {
    return m_Report;
  }

  /**
   * Items inside a folder have no children, which matches isLeaf returning true for them.
   */
  public int getChildCount(Object parent) 
  {
    if(parent == m_Report)
      return m_Wrappers.size();
    else if(parent instanceof WrapperNode)
      return ((WrapperNode)parent).getChildCount();
    else
      return 0;
  }

  public boolean isLeaf(Object node) 
  {
    if(node == m_Report)
      return false;
    else if(node instanceof WrapperNode)
      return false;
    else
      return true;
  }

  public void addTreeModelListener(TreeModelListener l) 
  {
    m_Listeners.add(l);
  }

  public void removeTreeModelListener(TreeModelListener l) 
  {
    m_Listeners.remove(l);
  }

  /**
   * Any parent other than the root is cast to WrapperNode. This is valid because only the root and
   * the folders report children.
   */
  public Object getChild(Object parent, int index) 
  {
    if(parent == m_Report)
      return m_Wrappers.get(index);
    else
      return ((WrapperNode)parent).getChild(index);
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    if(parent == m_Report)
      return m_Wrappers.indexOf(child);
    else
      return ((WrapperNode)parent).getIndexOf(child);
  }

  public void valueForPathChanged(TreePath path, Object newValue) 
  {
  }

  /**
   * Maps a report property name to a folder index (for example "RawReport.Section" maps to 2). The
   * folder is refreshed first, so a map-backed folder rebuilds its snapshot before listeners ask
   * for its children. The bounds check skips any index that has no wrapper, and a name that
   * matches nothing still marks the report dirty.
   */
  @Override
  public void beanChanged(ChangeNotifier bean, String name) 
  {
    if(name.equals("RawReport.Name"))
      fireTreeNodeChanged(m_Report);
    else
    {
      int idx = -1;

      if(name.equals("RawReport.DataSource"))
        idx = 0;
      else if(name.equals("RawReport.PageSetup"))
        idx = 1;
      else if(name.equals("RawReport.Section"))
        idx = 2;
      else if(name.equals("RawReport.Style"))
        idx = 3;
      else if(name.equals("RawReport.Stylesheet"))
        idx = 4;

      if(idx >= 0 && idx < m_Wrappers.size())
      {
        WrapperNode node = m_Wrappers.get(idx);
        node.refresh();
        fireChildrenChanged(node);
      }
    }

    m_Report.setDirty(true);
  }

  /**
   * Renames ds to "<name> Copy <n>", using the smallest free n, only when its current name is
   * already taken. For example, if "Main" and "Main Copy 1" both exist, ds becomes "Main Copy 2".
   * The loop has no upper bound and always ends, because the set of names is finite.
   */
  protected void findFreeName(DataSource ds)
  {
    Set<String> names = new HashSet<String>();

    // Get a set of existing names
    Iterator it = m_Report.getDataSourceIterator();
    while(it.hasNext())
      names.add(((DataSource)it.next()).getName());

    // If name already exists, create a new name
    String name = ds.getName();
    if(names.contains(name))
    {
      for(int i = 1;;++i)
      {
        if(!names.contains(name+" Copy "+i))
        {
          ds.setName(name+" Copy "+i);
          break;
        }
      }
    }
  }

  /**
   * Same naming scheme as the data source variant, checked against the report's page setups.
   */
  protected void findFreeName(PageSetup ps)
  {
    Set<String> names = new HashSet<String>();

    // Get a set of existing names
    Iterator it = m_Report.getPageSetupIterator();
    while(it.hasNext())
      names.add(((PageSetup)it.next()).getName());

    // If name already exists, create a new name
    String name = ps.getName();
    if(names.contains(name))
    {
      for(int i = 1;;++i)
      {
        if(!names.contains(name+" Copy "+i))
        {
          ps.setName(name+" Copy "+i);
          break;
        }
      }
    }
  }

  /**
   * Same naming scheme, checked against the report's sections.
   */
  protected void findFreeName(Section s)
  {
    Set<String> names = new HashSet<String>();

    // Get a set of existing names
    Iterator it = m_Report.getSectionIterator();
    while(it.hasNext())
      names.add(((Section)it.next()).getName());

    // If name already exists, create a new name
    String name = s.getName();
    if(names.contains(name))
    {
      for(int i = 1;;++i)
      {
        if(!names.contains(name+" Copy "+i))
        {
          s.setName(name+" Copy "+i);
          break;
        }
      }
    }
  }

  /**
   * Same naming scheme, checked against the report's styles.
   */
  protected void findFreeName(Style s)
  {
    Set<String> names = new HashSet<String>();

    // Get a set of existing names
    Iterator it = m_Report.getStyleIterator();
    while(it.hasNext())
      names.add(((Style)it.next()).getName());

    // If name already exists, create a new name
    String name = s.getName();
    if(names.contains(name))
    {
      for(int i = 1;;++i)
      {
        if(!names.contains(name+" Copy "+i))
        {
          s.setName(name+" Copy "+i);
          break;
        }
      }
    }
  }

  /**
   * Returns the folder that holds an item, by type, using the same indexes as TREE_BRANCHES. Any
   * other type gives null.
   */
  protected WrapperNode getWrapperFor(Object o)
  {
    if(o instanceof DataSource)
      return m_Wrappers.get(0);
    else if(o instanceof PageSetup)
      return m_Wrappers.get(1);
    else if(o instanceof Section)
      return m_Wrappers.get(2);
    else if(o instanceof Style)
      return m_Wrappers.get(3);
    else if(o instanceof StylesheetRef)
      return m_Wrappers.get(4);
    else
      return null;
  }

  /**
   * For the root, the event carries only the root path. For an item, the event's parent path is
   * root → folder, and it gives the item's index within that folder.
   */
  protected void fireTreeNodeChanged(Object o)
  {
    TreeModelEvent ev = null;
    
    if(o == m_Report)
      ev = new TreeModelEvent(this, new TreePath(m_Report));
    else
    {
      WrapperNode node = getWrapperFor(o);
      int idx = node.getIndexOf(o);

      ev = new TreeModelEvent(this, new Object[]{m_Report,node}, 
                              new int[]{idx}, new Object[] {o});
    }

    for(Iterator it = m_Listeners.iterator() ; it.hasNext() ;)
    {
      TreeModelListener tml = (TreeModelListener)it.next();
      tml.treeNodesChanged(ev);
    }

    m_Report.setDirty(true);
  }

  /**
   * Fires a structure change on the folder, described as child idx of the root. The tree is then
   * re-expanded, because a structure change can collapse the affected subtree in a JTree.
   */
  protected void fireChildrenChanged(WrapperNode node)
  {
    int idx = m_Wrappers.indexOf(node);

    TreeModelEvent ev = new TreeModelEvent(this, new Object[]{m_Report}, 
                                           new int[]{idx}, new Object[]{node});
    for(Iterator it = m_Listeners.iterator() ; it.hasNext() ;)
    {
      TreeModelListener tml = (TreeModelListener)it.next();
      tml.treeStructureChanged(ev);
    }

    if(m_Tree != null)
      TreeUtil.expandTree(m_Tree);

    m_Report.setDirty(true);
  }

  /**
   * A data source is in error when its name is empty or no repository file matches it. A leading
   * "repository:" prefix (11 characters) is removed before the lookup, so "repository:x" is looked
   * up as "x".
   */
  protected boolean hasError(DataSource ds)
  {
    String dsName = ds.getDataSourceName();
    if(StringUtil.notEmpty(dsName))
    {
      if(dsName.startsWith("repository:"))
        dsName = dsName.substring(11);

      return m_Repository.getFile(dsName) == null;
    }
    else
      return true;
  }

  /**
   * A section is in error when its page setup name does not resolve in this report. A data source
   * is optional: only a non-empty name that fails to resolve counts as an error.
   */
  protected boolean hasError(Section s)
  {
    String ps = s.getPageSetup();
    if(m_Report.getPageSetup(ps) == null)
      return true;

    String ds = s.getDataSource();
    if(StringUtil.notEmpty(ds) &&
       (m_Report.getDataSource(ds) == null))
    {
      return true;
    }

    return false;
  }

  /**
   * Wrapper order is fixed by the constructor. It is DataSources, PageSetup, Sections, Styles, at
   * indexes 0 to 3.
   */
  private List<WrapperNode> m_Wrappers = new ArrayList<WrapperNode>();
  private List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();

  /**
   * A folder node. A list-backed folder reads straight from the list it was given. A map-backed
   * folder copies the map's values into its own list, and that copy is rebuilt only by refresh().
   */
  protected class WrapperNode
  {
    private Name m_Name;
    private List m_List;
    private Map m_Map;

    public WrapperNode(Name name, List list)
    {
      m_Name = name;
      m_List = list;
    }

    public WrapperNode(Name name, Map map)
    {
      m_Name = name;
      m_Map = map;

      m_List = new ArrayList();
      m_List.addAll(m_Map.values());
    }

    /**
     * Only the map-backed form needs rebuilding; in the list-backed form m_Map stays null, so this
     * does nothing.
     */
    public void refresh()
    {
      if(m_Map != null)
      {
        m_List = new ArrayList();
        m_List.addAll(m_Map.values());
      }
    }

    public Name getName()
    {
      return m_Name;
    }    

    public int getChildCount()
    {
      return m_List.size();
    }

    public Object getChild(int idx)
    {
      return m_List.get(idx);
    }

    public int getIndexOf(Object child)
    {
      return m_List.indexOf(child);
    }
  }

}
