/*
 * Shows a report's data sources as a Swing tree, each with its schema columns as child field
 * nodes, and supports dragging fields out and dropping files in to add data sources. The report is
 * the hidden root, and DataTreeModel rebuilds the Wrapper array from it whenever the report
 * signals a "RawReport.DataSource" change. Each Wrapper reads its fields from the
 * DataSourceManager when it is built. Since a rebuild replaces every Wrapper, expanded nodes are
 * recorded by DataSource identity beforehand and re-expanded afterwards. DGL starts drags of one
 * Transferable node or of a DataFieldSet of selected fields, and DSL only updates the drag cursor.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IViewModel;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.erd.reportdesigner.report.ReportTreeActions;
import com.alvator.erd.reportdesigner.report.ReportTreeModel;
import com.alvator.erd.util.ReportUtil;
import com.alvator.icons.FileIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.tree.TreeModelEx;
import com.alvator.ui.tree.TreeSupport;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class DataTree implements ChangeListener
{
  /**
   * Field initializers run before this body, so m_Wrappers, m_DGL and m_DSL already exist here.
   * The model is built before m_Tree is assigned, so its first refresh sees a null tree and skips
   * the expansion bookkeeping.
   */
  public DataTree(RawReport report)
  {
    m_Panel = new JPanel(new BorderLayout());
    m_Report = report;

    m_Model = new DataTreeModel();
    m_Tree  = new JTree(m_Model);
    m_Tree.setMinimumSize(new Dimension(50,50));
    m_Tree.setRootVisible(false);
    // With the root hidden, row 0 is the first data source, so this opens its fields when the
    // report has at least one source.
    if (m_Tree.getRowCount() > 0) m_Tree.expandRow(0);
    new TreeSupport(m_Tree,false);
    m_Panel.add(new JScrollPane(m_Tree));
    // Registering here is what makes beanChanged rebuild the tree when the report's data sources
    // change.
    m_Report.addChangeListener(this);

    m_DragSource = new DragSource();
    m_DragSource.createDefaultDragGestureRecognizer(
        m_Tree,DnDConstants.ACTION_COPY_OR_MOVE,m_DGL);

    m_DTL = new DTL(this);
    SwingUtil.setupDropTarget(m_Tree,m_DTL);
  }

  public JComponent getComponent()
  {
    return m_Panel;
  }

  /**
   * Only the data-source-list property triggers a rebuild, and every other property name is
   * ignored.
   */
  public void beanChanged(ChangeNotifier bean,String name)
  {
    if ("RawReport.DataSource".equals(name))
    {
      refresh();
    }
  }

  public void refresh()
  {
    m_Model.refresh();
  }

  public boolean isEditable()
  {
    return !m_Report.getSecurity().isReadOnly();
  }

  /**
   * The new DataSource takes the next free name from ReportUtil and points at the dropped file's
   * path before the wizard edits it. The drop position is not used.
   */
  public void drop(FileObject fo, Point pos)
  {
    DataSource src = new DataSource();
    src.setName(ReportUtil.getNextDataSourceName(m_Report));
    src.setDataSourceName(fo.getPath());
    AddDataSourceWizard wiz = new AddDataSourceWizard(m_Report,src);
    ElixirFrame frame = Elixir.get(ElixirFrame.class);
    frame.showWizard(wiz);
    if (wiz.isFinished())
    {
      // The node is found only if the tree has already been rebuilt with this exact source object,
      // otherwise nothing is expanded.
      Wrapper w = getWrapper(src);
      if (w != null)
      {
        m_Tree.expandPath(getPath(w));
      }
    }
  }

  /**
   * Matches by object identity, not equals, because the DataSource instances are the stable keys
   * across rebuilds while Wrappers are recreated.
   */
  private Wrapper getWrapper(DataSource src)
  {
    for (int i = 0; i < m_Wrappers.length; i++)
    {
      if (src == m_Wrappers[i].getDataSource())
      {
        return m_Wrappers[i];
      }
    }
    return null;
  }

  /**
   * Data-source nodes always sit directly under the root, so a two-element path of report and
   * wrapper reaches any of them.
   */
  private TreePath getPath(Wrapper w)
  {
    return new TreePath(new Object[] {m_Report,w});
  }

// -----------------------------------------------------------------------------

  public class DataTreeModel implements TreeModelEx
  {
    public DataTreeModel()
    {
      refresh();
    }

    /**
     * The expanded sources are collected before m_Wrappers is replaced, because the old Wrapper
     * paths are the only way to ask the tree what was open.
     */
    public void refresh()
    {
      // Remember the expanded data sources...
      Set<DataSource> expandedNodes = new HashSet<DataSource>();
      // The tree is null during construction, and with no rows there is nothing expanded to
      // remember.
      if ((m_Tree != null) && (m_Tree.getRowCount() > 0))
      {
        for (int i = 0; i < m_Wrappers.length; i++)
        {
          if (m_Tree.isExpanded(getPath(m_Wrappers[i])))
          {
            expandedNodes.add(m_Wrappers[i].getDataSource());
          }
        }
      }

      // Reload...
      m_Wrappers = new Wrapper[m_Report.getDataSourceCount()];
      for (int i = 0; i < m_Wrappers.length; i++)
      {
        // Building each Wrapper re-reads its schema, so a refresh also picks up changed columns.
        m_Wrappers[i] = new Wrapper(m_Report.getDataSource(i));
      }
      // A structure change on the root makes JTree drop the expansion state below it, which is why
      // the saved sources are re-expanded next.
      fireTreeChanged();

      // Re-expand the tree...
      if ((m_Tree != null) && (m_Tree.getRowCount() > 0))
      {
        for (DataSource ds : expandedNodes)
        {
          Wrapper w = getWrapper(ds);
          if (w != null)
          {
            m_Tree.expandPath(getPath(w));
          }
        }
      }
    }

    public Object getRoot()
    {
      return m_Report;
    }

    /**
     * The tree has three levels: the report root, one Wrapper per data source, and DataField
     * leaves that report no children.
     */
    public int getChildCount(Object parent)
    {
      if (parent == m_Report)
        return m_Wrappers.length;
      else
      if (parent instanceof Wrapper)
        return ((Wrapper)parent).getChildCount();
      else
        return 0;
    }

    /**
     * The root counts as a leaf only when the report has no data sources.
     */
    public boolean isLeaf(Object node)
    {
      if (node == m_Report)
        return m_Wrappers.length == 0;
      else
      if (node instanceof Wrapper)
        return (((Wrapper)node).getChildCount() == 0);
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

    public Object getChild(Object parent,int index)
    {
      if (parent == m_Report)
        return m_Wrappers[index];
      else
      if (parent instanceof Wrapper)
        return ((Wrapper)parent).getChild(index);
      else
        return null;
    }

    /**
     * Children are matched by identity, and -1 means the child is not under that parent.
     */
    public int getIndexOfChild(Object parent,Object child)
    {
      if (parent == m_Report)
      {
        for (int i = 0; i < m_Wrappers.length; i++)
        {
          if (m_Wrappers[i] == child)
          {
            return i;
          }
        }
        return -1;
      }
      else
      if (parent instanceof Wrapper)
      {
        return ((Wrapper)parent).getIndexOfChild(child);
      }
      else
      {
        return 0;
      }
    }

    public void valueForPathChanged(TreePath path,Object newValue)
    {
      // Do nothing...
    }

    /**
     * The event path holds only the root, so listeners treat the whole tree as changed.
     */
    protected void fireTreeChanged()
    {
      TreeModelEvent ev = new TreeModelEvent(
        this,new TreePath(m_Report));
      Iterator<TreeModelListener> it = m_Listeners.iterator();
      while (it.hasNext())
      {
        TreeModelListener tml = it.next();
        tml.treeStructureChanged(ev);
      }
    }

  // TreeModelEx interface ----------------------------------------------------

    public Icon getIcon(Object o)
    {
      // Everything that is not a data-source node, including fields and the root, gets the
      // data-file icon.
      if (o instanceof Wrapper)
        return FileIcons.DATASOURCE_FILE;
      else
        return FileIcons.DATA_FILE;
    }

    /**
     * For data-source nodes this is the data source's name, via Wrapper.toString.
     */
    public String getLabel(Object o)
    {
      return o.toString();
    }

    public void setLabel(Object o,String s)
    {
    }

    /**
     * Assumes the current view is a ReportTab, since the cast fails otherwise. Data-source nodes
     * get edit, refresh, delete and open items. Fields get an inspect item, and any other node
     * gets no menu.
     */
    public JPopupMenu getPopupMenu(Object o)
    {
      if (o instanceof Wrapper)
      {
        JPopupMenu pm = new JPopupMenu();
        IViewModel vm = Elixir.get(IViewModel.class);
        ReportTab tab = (ReportTab)vm.getCurrentView();
        ReportTreeModel model = tab.getReportPanel().getReportTreeModel();
        DataSource ds = ((Wrapper)o).getDataSource();

        pm.add(new JMenuItem(
          new ReportTreeActions.EditDataSource(model,ds)));

        JMenuItem mi = new JMenuItem(I18N.ERD.getString("UI.refresh"));
        mi.addActionListener(new CodeBlock(this,"refresh"));
        pm.add(mi);

        pm.add(new JMenuItem(
          new ReportTreeActions.Delete(model,ds)));

        pm.addSeparator();

        pm.add(new JMenuItem(
          new ReportTreeActions.OpenDataSource(model,ds)));

        return pm;
      }
      else
      if (o instanceof DataField)
      {
        JPopupMenu pm = new JPopupMenu();
        pm.add(new JMenuItem(new InspectFieldAction((DataField)o)));
        return pm;
      }
      else
        return null;
    }

    /**
     * Only field nodes react, running the inspect action directly with no event.
     */
    public void doDoubleClick(Object o)
    {
      if (o instanceof DataField) {
         InspectFieldAction action = new InspectFieldAction((DataField)o);
         action.actionPerformed(null);
      }
    }

    private List<TreeModelListener> m_Listeners =
      new ArrayList<TreeModelListener>();
  }

// -----------------------------------------------------------------------------

  private class Wrapper
  {
    /**
     * The fields are loaded immediately, so m_Fields is set before the tree can query the
     * children.
     */
    public Wrapper(DataSource src)
    {
      m_DataSource = src;
      refresh();
    }

    public DataSource getDataSource()
    {
      return m_DataSource;
    }

    /**
     * Looks up the live data source by the stored data source name. A null schema or a
     * DataException both leave an empty array, so m_Fields is never null and the node shows as a
     * leaf.
     */
    public void refresh()
    {
      String name = m_DataSource.getDataSourceName();
      DataSourceManager dsm = Elixir.get(DataSourceManager.class);
      try
      {
         IDataSource src = dsm.getDataSource(dsm, name);
         DataSchema schema = src.getSchema();
         if (schema != null)
         {
          // One field per schema column, in column order, so child index equals column index.
          m_Fields = new DataField[schema.getColumnCount()];
          for (int i = 0; i < m_Fields.length; i++)
          {
            m_Fields[i] = new DataField(
              m_DataSource,
              schema.getColumnName(i),
              schema.getColumnType(i));
          }
         }
         else
         {
          m_Fields = new DataField[0];
         }
      }
      catch (DataException ex)
      {
         // Only the name is logged, and the exception itself is not recorded.
         m_Log.error("Can't load fields for " + name);
         m_Fields = new DataField[0];
      }
    }

    public String toString()
    {
        return m_DataSource.getName();
    }

    public int getChildCount()
    {
      return m_Fields.length;
    }

    public Object getChild(int index)
    {
      return m_Fields[index];
    }

    /**
     * Identity comparison, matching the field objects this wrapper created.
     */
    public int getIndexOfChild(Object child)
    {
      for (int i = 0; i < m_Fields.length; i++)
      {
        if (m_Fields[i] == child)
        {
          return i;
        }
      }
      return -1;
    }

    private final DataSource m_DataSource;
    private DataField[] m_Fields;
  }

// -----------------------------------------------------------------------------

  private class DGL implements DragGestureListener
  {
    /**
     * With one selected node, any Transferable node is dragged as itself. With several, only
     * DataField nodes are kept: selecting two fields and a data source drags a set of just the two
     * fields, and the set can be empty.
     */
    public void dragGestureRecognized(DragGestureEvent ev)
    {
      TreePath[] paths = m_Tree.getSelectionPaths();
      // Nothing selected, nothing to drag
      if (paths == null)
      {
        return;
      }
      if (paths.length == 1)
      {
        TreePath tp = paths[0];
        if (tp != null)
        {
          Object node = tp.getLastPathComponent();
          if (node instanceof Transferable)
          {
            m_DragSource.startDrag(ev,null,(Transferable)node,m_DSL);
          }
        }
      }
      else
      {
        List<DataField> fields = new ArrayList<DataField>();
        for (int i = 0; i < paths.length; i++)
        {
          if (paths[i] != null)
          {
            Object node = paths[i].getLastPathComponent();
            if (node instanceof DataField)
            {
              fields.add((DataField)node);
            }
          }
        }
        DataField[] fs = new DataField[fields.size()];
        fields.toArray(fs);
        DataFieldSet set = new DataFieldSet(fs);
        m_DragSource.startDrag(ev,null,set,m_DSL);
      }
    }
  }

// -----------------------------------------------------------------------------

  private class DSL implements DragSourceListener
  {
    public void dragEnter(DragSourceDragEvent dsde)
    {
      updateCursor(dsde);
    }

    public void dragOver(DragSourceDragEvent dsde)
    {
      updateCursor(dsde);
    }

    public void dropActionChanged(DragSourceDragEvent dsde)
    {
      updateCursor(dsde);
    }

    /**
     * Nothing happens after a drop, even a move, so the tree is left unchanged.
     */
    public void dragDropEnd(DragSourceDropEvent dsde)
    {
    }

    public void dragExit(DragSourceEvent dse)
    {
      DragSourceContext context = dse.getDragSourceContext();
      // Leaving a drop target always shows the no-drop cursor.
      context.setCursor(DragSource.DefaultCopyNoDrop);
    }

    /**
     * Copy is checked first, so an action carrying both copy and move bits, such as
     * ACTION_COPY_OR_MOVE, shows the copy cursor.
     */
    protected void updateCursor(DragSourceDragEvent dsde)
    {
      DragSourceContext context = dsde.getDragSourceContext();
      int myaction = dsde.getDropAction();
      if ((myaction & DnDConstants.ACTION_COPY) != 0)
      {
        context.setCursor(DragSource.DefaultCopyDrop);
      }
      else
      if ((myaction & DnDConstants.ACTION_MOVE) != 0)
      {
        context.setCursor(DragSource.DefaultMoveDrop);
      }
      else
      {
        context.setCursor(DragSource.DefaultCopyNoDrop);
      };
    }
  }

// -----------------------------------------------------------------------------

  final JPanel                      m_Panel;
  final RawReport                   m_Report;
  final JTree                       m_Tree;
  final DataTreeModel               m_Model;
  /**
   * Replaced wholesale on every refresh, and its index order follows the report's data source
   * order.
   */
  Wrapper[]                         m_Wrappers = new Wrapper[0];
  DragSource                        m_DragSource;
  DGL                               m_DGL = new DGL();
  DSL                               m_DSL = new DSL();
  DTL                               m_DTL;

  static final Logger               m_Log=Logger.getLogger(DataTree.class);

}
