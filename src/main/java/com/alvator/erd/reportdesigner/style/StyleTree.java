/*
 * Shows a report's styles as a two-level tree: the report itself is the root, and each style is a
 * leaf, listed in name order. The outer class listens to the report and rebuilds the model when a
 * "RawReport.Style" change arrives. The inner model fills the shared m_Wrappers list from the
 * style map and tells its listeners that the whole structure under the root changed. Popup menus
 * and double clicks become report tree actions, looked up through the current view.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.erd.images.Icons;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.erd.reportdesigner.report.ReportTreeActions;
import com.alvator.erd.reportdesigner.report.ReportTreeModel;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Style;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.ui.tree.TreeModelEx;
import com.alvator.ui.tree.TreeSupport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class StyleTree implements ChangeListener
{
	final JPanel m_Panel;
	final RawReport m_Report;
	final StyleTreeModel m_TreeModel;
	final JTree m_Tree;

	public StyleTree(RawReport report)
	{
		m_Panel = new JPanel(new BorderLayout());

		// m_Report must be set before the model is created, because the model's constructor
		// already reads the style map.
		m_Report = report;
		m_TreeModel = new StyleTreeModel();

		m_Tree = new JTree(m_TreeModel);
		m_Tree.setMinimumSize(new Dimension(50, 50));
		// Expands the root so its styles are visible at once.
		m_Tree.expandRow(0);

		new TreeSupport(m_Tree, false);

		m_Panel.add(new JScrollPane(m_Tree));

		m_Report.addChangeListener(this);
	}

	public JComponent getComponent()
	{
		return m_Panel;
	}

	public void beanChanged(ChangeNotifier bean, String name)
	{
		if ("RawReport.Style".equals(name))
			refresh();
	}

	public void refresh()
	{
		m_TreeModel.refresh();
	}

	/**
	 * Styles in name order, shared by the outer class and its model; indexes into this list are
	 * the child indexes the JTree sees.
	 */
	final List<Style> m_Wrappers = new ArrayList<Style>();

	public class StyleTreeModel implements TreeModelEx
	{
		public StyleTreeModel()
		{
			// No listener is registered yet at this point, so this first refresh only fills the
			// list.
			refresh();
		}

		public void refresh()
		{
			Map<String, Style> styleMap = m_Report.getStyleMap();

			// Copying the keys into a TreeSet sorts them, so children appear alphabetically
			// whatever order the style map keeps.
			Set<String> styleNames = new TreeSet<String>();

			styleNames.addAll(m_Report.getStyleMap().keySet());

			m_Wrappers.clear();

			Iterator<String> it = styleNames.iterator();

			while (it.hasNext())
				m_Wrappers.add(styleMap.get(it.next()));

			// Clearing and rebuilding the list invalidates earlier child indexes, so a structure
			// change for the root is sent rather than finer events.
			fireTreeChanged();
		}

		public Object getRoot()
		{
			return m_Report;
		}

		public int getChildCount(Object parent)
		{
			if (parent == m_Report)
				return m_Wrappers.size();
			return 0;
		}

		public boolean isLeaf(Object node)
		{
			if (node == m_Report)
				return (m_Wrappers.size() == 0);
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

		public Object getChild(Object parent, int index)
		{
			if (parent == m_Report)
				return m_Wrappers.get(index);

			return null;
		}

		public int getIndexOfChild(Object parent, Object child)
		{
			if (parent == m_Report)
			{
				// Uses indexOf, which compares with equals; a child not in the list gives -1.
				return m_Wrappers.indexOf(child);
			}
			return -1;
		}

		public void valueForPathChanged(TreePath path, Object newValue)
		{
		}

		protected void fireTreeChanged()
		{
			TreeModelEvent ev = new TreeModelEvent(this, new TreePath(m_Report));

			Iterator<TreeModelListener> it = m_Listeners.iterator();

			while (it.hasNext())
			{
				TreeModelListener tml = it.next();
				tml.treeStructureChanged(ev);
			}
		}

		public Icon getIcon(Object o)
		{
			return Icons.STYLE;
		}

		public String getLabel(Object o)
		{
			if (o instanceof RawReport)
				return I18N.ERD.getString("ReportTree.Styles");

			if (o instanceof Style)
				return ((Style)o).getName();

			return null;
		}

		public void setLabel(Object o, String s)
		{
		}

		/**
		 * The root offers adding and pasting a style, and a style node offers edit, copy and
		 * delete; any other object gets no menu.
		 */
		public JPopupMenu getPopupMenu(Object o)
		{
			if (o instanceof RawReport)
			{
				JPopupMenu pm = new JPopupMenu();
				ReportTreeModel model = getReportTreeModel();

				pm.add(new ReportTreeActions.AddStyle(model));
				pm.add(new ReportTreeActions.Paste(model));

				return pm;
			}

			if (o instanceof Style)
			{
				JPopupMenu pm = new JPopupMenu();
				ReportTreeModel model = getReportTreeModel();
				Style s = (Style)o;

				pm.add(new ReportTreeActions.EditStyle(model, s));
				pm.add(new ReportTreeActions.Copy(model, s));

				ERDAction delete = new ReportTreeActions.Delete(model, s);

				pm.add(delete);
				return pm;
			}

			return null;
		}

		public void doDoubleClick(Object o)
		{
			if (o instanceof Style)
			{
				ReportTreeModel model = getReportTreeModel();
				Style s = (Style)o;
				new ReportTreeActions.EditStyle(model, s).actionPerformed(null);
			}
		}

		private ReportTreeModel getReportTreeModel()
		{
			IViewModel vm = Elixir.get(IViewModel.class);
			// Assumes the current view is a ReportTab; the actions work on that tab's report tree
			// model rather than on this tree.
			ReportTab tab = (ReportTab)vm.getCurrentView();
			return tab.getReportPanel().getReportTreeModel();
		}

		private List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
	}
}
