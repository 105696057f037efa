package com.alvator.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * What a TreeDropTargetEx needs to know about the nodes of its tree to move or copy them by drag
 * and drop. The insert argument says where the child goes relative to the drop node: INSERT_BEFORE
 * and INSERT_AFTER make it a sibling, INSERT_INTO a child.
 */
public interface ITreeManipulation<T>
{
    public static final int INSERT_BEFORE = 1;
    public static final int INSERT_AFTER = 2;
    public static final int INSERT_INTO = 3;

    /**
     * Puts child at its new place; for a move it has been disconnected first.
     */
    public void add(T child, T parent, int insert);

    /**
     * The node carried by a drag.
     */
    public T get(Transferable t)
        throws IOException, UnsupportedFlavorException;

    /**
     * The node shown in the given tree row.
     */
    public T get(int row);

    /**
     * A copy of child, for a copy drop.
     */
    public T createCopy(T child);

    /**
     * Removes child from its current parent, for a move drop.
     */
    public void disconnect(T child);

    /**
     * The flavor a drag must offer for this tree to accept it.
     */
    public DataFlavor getPreferredFlavor();

    /**
     * Whether child may be dropped at parent with the given DnDConstants action and insert mode.
     */
    public boolean isAllowed(T child, T parent, int action, int insert);
}
