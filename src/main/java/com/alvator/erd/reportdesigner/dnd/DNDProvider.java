/*
 * Routes drag-and-drop onto a chunk panel to the DNDTrigger registered for the dragged data's
 * first flavor. Triggers are held in static tables shared by every DNDProvider, so
 * registerDragAndDrop must run before a drop can be accepted. Each provider installs a
 * DropTargetListener on its panel, and drag events are accepted or rejected by flavor. On a drop,
 * the provider fetches the data, converts the point to body coordinates scaled by 20 and hands
 * both to the trigger.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.ui.SwingUtil;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class DNDProvider
{
    /**
     * Registering the same flavor twice lists it twice here, while the map keeps only the later
     * trigger.
     */
    private static ArrayList<DataFlavor> FLAVOURS = new ArrayList<DataFlavor>();
    private static HashMap<DataFlavor, DNDTrigger> m_DropTriggers = new HashMap<DataFlavor, DNDTrigger>();

    public static Logger m_Log = Logger.getLogger(DNDProvider.class);

    private ChunkPanel m_Panel;

    public static void registerDragAndDrop (DNDTrigger dt)
    {
        FLAVOURS.add(dt.getFlavor());
        m_DropTriggers.put(dt.getFlavor(), dt);
    }

    public DNDProvider (ChunkPanel panel)
    {
        m_Panel = panel;
        SwingUtil.setupDropTarget(m_Panel, new DTL());
    }

    public boolean isDataFlavorSupported (DataFlavor[] dt)
    {
        // Only the first offered flavor is checked; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return FLAVOURS.contains(dt[0]);
    }

    public void dropSource (DataFlavor[] dt, Object data, Point location)
    {
        // A read-only panel refuses every drop with a beep, and no trigger runs.
        if (m_Panel.isReadOnly())
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // Only the first data flavour is used
        assert dt.length > 0;

        DNDTrigger dndTrigger = m_DropTriggers.get(dt[0]);
        // A flavor with no registered trigger is ignored without any feedback.
        if (dndTrigger != null)
        {
            location = m_Panel.convertPointFromPanelToBody(location);
            // Triggers receive coordinates multiplied by 20, so a body point of 15,30 arrives as
            // 300,600.
            location.x *= 20;
            location.y *= 20;

            m_Panel.ensureCurrent();
            dndTrigger.dropSource(m_Panel, data, location);
        }
    }

    private class DTL implements DropTargetListener
    {
        public void dragEnter (DropTargetDragEvent dtde)
        {
            if (isDataFlavorSupported(dtde.getCurrentDataFlavors()))
                dtde.acceptDrag(dtde.getDropAction());
            else
                dtde.rejectDrag();
        }

        public void dragOver (DropTargetDragEvent dtde)
        {
            if (isDataFlavorSupported(dtde.getCurrentDataFlavors()))
                dtde.acceptDrag(dtde.getDropAction());
            else
                dtde.rejectDrag();
        }

        public void dropActionChanged (DropTargetDragEvent dtde)
        {
        }

        public void drop (DropTargetDropEvent dtde)
        {
            Transferable t = dtde.getTransferable();
            if (isDataFlavorSupported(t.getTransferDataFlavors()))
            {
                try
                {
                    dtde.acceptDrop(dtde.getDropAction());
                    // The data is read for the first flavor, the same one that chooses the
                    // trigger.
                    Object data = t.getTransferData(t.getTransferDataFlavors()[0]);
                    dropSource(t.getTransferDataFlavors(), data, dtde.getLocation());
                    dtde.dropComplete(true);
                }
                catch (Exception ex)
                {
                    // Any failure while reading the data or running the trigger marks the drop
                    // unsuccessful and is logged rather than thrown.
                    dtde.dropComplete(false);
                    m_Log.error("Drop target error," + ex.toString(), ex);
                }
            }
        }

        public void dragExit (DropTargetEvent dte)
        {

        }
    }


}
