package com.alvator.ui.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Wires a JTree to its TreeModelEx: nodes are drawn with the model's icons and labels, a right
 * click selects the node under the mouse and shows the model's popup menu for it, and a double
 * click is passed to the model. When editable, nodes can be renamed in place and the new text goes
 * to the model's setLabel. The model is read from the tree at each event, so the tree may be given
 * a new model later; a model that is not a TreeModelEx is left alone.
 */
public class TreeSupport
{
    public TreeSupport(JTree tree, boolean editable)
    {
        m_Tree = tree;
        m_Tree.setCellRenderer(new ModelRenderer());
        m_Tree.addMouseListener(new Mouse());
        if (editable) {
            m_Tree.setEditable(true);
            m_Tree.setInvokesStopCellEditing(true);
            m_Tree.getCellEditor().addCellEditorListener(new Rename());
        }
    }

    private TreeModelEx getModelEx()
    {
        TreeModel model = m_Tree.getModel();
        return (model instanceof TreeModelEx) ? (TreeModelEx)model : null;
    }

    private class ModelRenderer extends BasicTreeCellRenderer
    {
        protected String getName(Object o)
        {
            TreeModelEx model = getModelEx();
            return (model != null) ? model.getLabel(o) : super.getName(o);
        }

        protected Icon getIcon(Object o)
        {
            TreeModelEx model = getModelEx();
            return (model != null) ? model.getIcon(o) : null;
        }
    }

    private class Mouse extends MouseAdapter
    {
        public void mousePressed(MouseEvent ev)
        {
            maybePopup(ev);
        }

        public void mouseReleased(MouseEvent ev)
        {
            maybePopup(ev);
        }

        /**
         * A double click on a node is also handed to the model.
         */
        public void mouseClicked(MouseEvent ev)
        {
            if (ev.getClickCount() != 2 || ev.isPopupTrigger()) {
                return;
            }
            TreePath path = m_Tree.getPathForLocation(ev.getX(), ev.getY());
            TreeModelEx model = getModelEx();
            if (path != null && model != null) {
                model.doDoubleClick(path.getLastPathComponent());
            }
        }

        private void maybePopup(MouseEvent ev)
        {
            if (!ev.isPopupTrigger()) {
                return;
            }
            TreePath path = m_Tree.getPathForLocation(ev.getX(), ev.getY());
            TreeModelEx model = getModelEx();
            if (path == null || model == null) {
                return;
            }
            m_Tree.setSelectionPath(path);
            JPopupMenu menu = model.getPopupMenu(path.getLastPathComponent());
            if (menu != null) {
                menu.show(m_Tree, ev.getX(), ev.getY());
            }
        }
    }

    /**
     * Passes the text of a finished in-place edit to the model.
     */
    private class Rename implements CellEditorListener
    {
        public void editingStopped(ChangeEvent ev)
        {
            TreePath path = m_Tree.getEditingPath();
            if (path == null) {
                path = m_Tree.getSelectionPath();
            }
            TreeModelEx model = getModelEx();
            Object value = m_Tree.getCellEditor().getCellEditorValue();
            if (path != null && model != null && value != null) {
                model.setLabel(path.getLastPathComponent(), value.toString());
            }
        }

        public void editingCanceled(ChangeEvent ev)
        {
        }
    }

    private final JTree m_Tree;
}
