package com.alvator.tree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;

import org.apache.log4j.Logger;

/**
 * Drop target for a tree whose nodes are moved or copied by drag and drop. The row under the mouse
 * is the drop node: in the top quarter of the row the dragged node goes before it, in the bottom
 * quarter after it, and in between into it. Whether a drop is possible, and how it is carried out,
 * is left to the ITreeManipulation. While dragging, a line (before/after) or a box (into) marks the
 * drop place.
 */
public class TreeDropTargetEx<T>
    implements DropTargetListener
{
    public TreeDropTargetEx(JTree tree, ITreeManipulation<T> manipulation)
    {
        m_Tree = tree;
        m_Manipulation = manipulation;
    }

    public void dragEnter(DropTargetDragEvent ev)
    {
        checkDrag(ev);
    }

    public void dragOver(DropTargetDragEvent ev)
    {
        checkDrag(ev);
    }

    public void dropActionChanged(DropTargetDragEvent ev)
    {
        checkDrag(ev);
    }

    public void dragExit(DropTargetEvent ev)
    {
        clearCue();
    }

    public void drop(DropTargetDropEvent ev)
    {
        clearCue();
        Point pt = ev.getLocation();
        int row = m_Tree.getRowForLocation(pt.x, pt.y);
        int action = ev.getDropAction();
        if (row < 0 || !ev.isDataFlavorSupported(m_Manipulation.getPreferredFlavor())) {
            ev.rejectDrop();
            return;
        }

        try {
            T child = m_Manipulation.get(ev.getTransferable());
            T parent = m_Manipulation.get(row);
            int insert = getInsert(row, pt);
            if (child == null || parent == null
                || !m_Manipulation.isAllowed(child, parent, action, insert)) {
                ev.rejectDrop();
                return;
            }

            ev.acceptDrop(action);
            if (action == DnDConstants.ACTION_MOVE) {
                m_Manipulation.disconnect(child);
                m_Manipulation.add(child, parent, insert);
            }
            else {
                m_Manipulation.add(m_Manipulation.createCopy(child), parent, insert);
            }
            ev.dropComplete(true);
        }
        catch (Exception ex) {
            m_Log.error("Drop failed: " + ex, ex);
            ev.dropComplete(false);
        }
    }

    /**
     * Accepts the drag when the drop at the mouse position would be allowed, and shows the cue.
     */
    private void checkDrag(DropTargetDragEvent ev)
    {
        Point pt = ev.getLocation();
        int row = m_Tree.getRowForLocation(pt.x, pt.y);
        int action = ev.getDropAction();
        if (row >= 0 && ev.isDataFlavorSupported(m_Manipulation.getPreferredFlavor())) {
            try {
                Transferable t = ev.getTransferable();
                T child = m_Manipulation.get(t);
                T parent = m_Manipulation.get(row);
                int insert = getInsert(row, pt);
                if (child != null && parent != null
                    && m_Manipulation.isAllowed(child, parent, action, insert)) {
                    ev.acceptDrag(action);
                    showCue(row, insert);
                    return;
                }
            }
            catch (Exception ex) {
                m_Log.debug("Drag data not readable: " + ex);
            }
        }
        ev.rejectDrag();
        clearCue();
    }

    /**
     * Before, after or into, by where pt falls in the row's height.
     */
    private int getInsert(int row, Point pt)
    {
        Rectangle rc = m_Tree.getRowBounds(row);
        int quarter = rc.height / 4;
        if (pt.y < rc.y + quarter)
            return ITreeManipulation.INSERT_BEFORE;
        if (pt.y >= rc.y + rc.height - quarter)
            return ITreeManipulation.INSERT_AFTER;
        return ITreeManipulation.INSERT_INTO;
    }

    private void showCue(int row, int insert)
    {
        Rectangle rc = m_Tree.getRowBounds(row);
        Rectangle cue;
        if (insert == ITreeManipulation.INSERT_BEFORE)
            cue = new Rectangle(rc.x, rc.y, rc.width, 2);
        else if (insert == ITreeManipulation.INSERT_AFTER)
            cue = new Rectangle(rc.x, rc.y + rc.height - 2, rc.width, 2);
        else
            cue = new Rectangle(rc.x, rc.y, rc.width - 1, rc.height - 1);

        if (cue.equals(m_Cue))
            return;
        Rectangle old = m_Cue;
        m_Cue = cue;
        // Painted over the tree after the old cue area has been repainted.
        if (old != null)
            m_Tree.paintImmediately(old.x, old.y, old.width + 1, old.height + 1);
        m_Tree.paintImmediately(cue.x, cue.y, cue.width + 1, cue.height + 1);
        Graphics g = m_Tree.getGraphics();
        if (g != null) {
            g.setColor(Color.DARK_GRAY);
            if (insert != ITreeManipulation.INSERT_INTO)
                g.fillRect(cue.x, cue.y, cue.width, cue.height);
            else
                g.drawRect(cue.x, cue.y, cue.width, cue.height);
            g.dispose();
        }
    }

    private void clearCue()
    {
        if (m_Cue != null) {
            Rectangle cue = m_Cue;
            m_Cue = null;
            m_Tree.repaint(cue.x, cue.y, cue.width + 1, cue.height + 1);
        }
    }

    private final JTree m_Tree;
    private final ITreeManipulation<T> m_Manipulation;
    private Rectangle m_Cue;

    private static final Logger m_Log = Logger.getLogger(TreeDropTargetEx.class);
}
