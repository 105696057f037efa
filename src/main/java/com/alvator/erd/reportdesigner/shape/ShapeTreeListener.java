/*
 * Handles mouse input on a JTree that shows a chunk's shapes. Before acting, it selects the row
 * under the mouse if that row is not already selected. Double-clicks and popup requests are then
 * passed to SelectionTool, together with the ChunkPanel of the Chunk at the root of the tree
 * model. The root row's popup also gets entries to expand or collapse the whole tree.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.tool.SelectionTool;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.ui.tree.TreeUtil;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;

public class ShapeTreeListener extends MouseAdapter
{
	@Override
	public void mousePressed(MouseEvent ev)
	{
		// The popup trigger is checked on both press and release because Swing platforms differ on
		// which of the two events reports it.
		if (ev.isPopupTrigger())
			doPopup(ev);
	}

	@Override
	public void mouseReleased(MouseEvent ev)
	{
		if (ev.isPopupTrigger())
			doPopup(ev);
	}

	@Override
	public void mouseClicked(MouseEvent ev)
	{
		if (ev.getClickCount() == 2)
		{
			Point pt = ev.getPoint();
			JTree tree = (JTree)ev.getComponent();
			int row = tree.getRowForLocation(pt.x, pt.y);
			if (row >= 0)
			{
				// An already selected row is left as it is, so a multi-row selection survives the
				// click.
				if (!tree.isRowSelected(row))
				{
					tree.setSelectionRow(row);
				}
				Chunk.MyTreeModel tm = (Chunk.MyTreeModel)tree.getModel();
				ChunkPanel cp = (ChunkPanel)((Chunk)tm.getRoot()).getChunkPanel();
				// The tree must use Chunk.MyTreeModel with a Chunk as its root, or the casts above
				// fail.
				SelectionTool.doubleClick(cp, ev);
			}
		}
	}

	protected void doPopup(MouseEvent ev)
	{
		Point pt = ev.getPoint();
		JTree tree = (JTree)ev.getComponent();
		int row = tree.getRowForLocation(pt.x, pt.y);
		if (row >= 0)
		{
			if (!tree.isRowSelected(row))
				tree.setSelectionRow(row);
			Chunk.MyTreeModel tm = (Chunk.MyTreeModel)tree.getModel();
			ChunkPanel cp = (ChunkPanel)((Chunk)tm.getRoot()).getChunkPanel();
			JPopupMenu pm = SelectionTool.current().getPopup(cp, ev);
			// Row 0 is the root, so only the root's popup offers expand all and collapse all.
			if (row == 0)
			{
				pm.addSeparator();
				pm.add(new ExpandAllAction(tree));
				pm.add(new CollapseAllAction(tree));
			}
			pm.show(ev.getComponent(), ev.getX(), ev.getY());
		}
	}

	private static class ExpandAllAction extends ERDAction
	{
		private JTree m_Tree;
		public ExpandAllAction(JTree tree)
		{
			super("ShapeTree.ExpandAll");
			m_Tree = tree;
		}

		@Override
		public void actionPerformed(ActionEvent ev)
		{
			TreeUtil.expandAll(m_Tree);
		}
	}

	private static class CollapseAllAction extends ERDAction
	{
		private JTree m_Tree;
		public CollapseAllAction(JTree tree)
		{
			super("ShapeTree.CollapseAll");
			m_Tree = tree;
		}

		@Override
		public void actionPerformed(ActionEvent ev)
		{
			// Starts at row 1 so the root stays expanded and its children stay visible. The row
			// count is read again on each pass, since collapsing a row hides the rows beneath it.
			for (int i = 1; i < m_Tree.getRowCount(); ++i)
				m_Tree.collapseRow(i);
		}
	}
}
