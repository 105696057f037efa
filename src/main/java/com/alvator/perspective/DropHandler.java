package com.alvator.perspective;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import org.apache.log4j.Logger;

/**
 * A drop target that accepts one data flavour whose transfer data is a name (such as a field
 * dragged from a dashboard's field tree) and hands the name and the drop point to drop(Point,
 * String).
 */
public abstract class DropHandler implements DropTargetListener
{
    public DropHandler(DataFlavor flavor)
    {
        m_Flavor = flavor;
    }

    public DataFlavor getFlavor()
    {
        return m_Flavor;
    }

    /**
     * Handles a dropped name at a point of the drop target component.
     */
    public abstract void drop(Point pt, String name);

    public void dragEnter(DropTargetDragEvent dtde)
    {
        check(dtde);
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
        check(dtde);
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
        check(dtde);
    }

    public void dragExit(DropTargetEvent dte)
    {
    }

    /**
     * Accepts the drop when it offers the flavour, and passes on its data as a string.
     */
    public void drop(DropTargetDropEvent dtde)
    {
        Transferable t = dtde.getTransferable();
        if (!t.isDataFlavorSupported(m_Flavor)) {
            dtde.rejectDrop();
            return;
        }
        try {
            dtde.acceptDrop(dtde.getDropAction());
            Object data = t.getTransferData(m_Flavor);
            drop(dtde.getLocation(), data == null ? null : data.toString());
            dtde.dropComplete(true);
        } catch (Exception ex) {
            m_Log.error("Drop failed: " + ex, ex);
            dtde.dropComplete(false);
        }
    }

    private void check(DropTargetDragEvent dtde)
    {
        if (dtde.isDataFlavorSupported(m_Flavor)) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    private static final Logger m_Log = Logger.getLogger(DropHandler.class);

    private final DataFlavor m_Flavor;
}
