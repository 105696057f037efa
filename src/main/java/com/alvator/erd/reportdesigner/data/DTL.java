/*
 * Controls drag-and-drop onto a DataTree panel so that only repository data files get through. On
 * each drag enter and drag over event, it checks again that the panel is editable and that the
 * dragged repository path names a data file. A drop then resolves the path again and hands the
 * file and drop point to the panel's drop method.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

class DTL implements DropTargetListener {

    public DTL(DataTree panel) {
        m_Panel = panel;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        if ((isEditable()) && (isDSFile(dtde.getTransferable()))) {
            // Accepts with the source's own drop action, so the drag decides between copy and
            // move, not this listener.
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    public void dragOver(DropTargetDragEvent dtde) {
        if ((isEditable()) && (isDSFile(dtde.getTransferable()))) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void drop(DropTargetDropEvent dtde) {
        Transferable transferable = dtde.getTransferable();
        boolean accepted = false;
        if (isEditable()) {
            try {
                dtde.acceptDrop(dtde.getDropAction());
                // The flag records that the drop was already accepted, so the fallback below
                // completes it without also rejecting it.
                accepted = true;

                String path = (String) transferable.getTransferData(RepositoryExplorer.FILE_FLAVOR);

                Repository r = Elixir.get(Repository.class);
                FileObject fo = r.getFile(path);
                // A null or non-data file falls through to the unsuccessful completion below.
                if ((fo != null) && (fo.isData())) {
                    m_Panel.drop(fo, dtde.getLocation());

                    dtde.dropComplete(true);

                    return;
                }

            } catch (Exception ex) {
            }

        }
        // This is reached when the panel is not editable, the file is missing or not data, or
        // reading the transfer failed. A drop that was already accepted is only completed.
        if (!accepted) {
            dtde.rejectDrop();
        }
        dtde.dropComplete(false);
    }

    public void dragExit(DropTargetEvent dte) {
    }

    /**
     * Returns true only when the transfer yields a path ending in ".ds" that the repository
     * resolves to a data file. For example, "a.ds" that is absent from the repository gives false.
     * Any exception, such as an unsupported flavor or a non-String value, also gives false.
     */
    private boolean isDSFile(Transferable transferable) {
        try {
            String path = (String) transferable.getTransferData(RepositoryExplorer.FILE_FLAVOR);

            if (!path.endsWith(".ds")) {
                return false;
            }

            FileObject fo = m_Repository.getFile(path);

            return (fo != null) && (fo.isData());
        } catch (Exception e) {
        }
        return false;
    }

    private boolean isEditable() {
        return m_Panel.isEditable();
    }

    /**
     * Looked up once when the listener is constructed, and used by the drag checks.
     */
    private final Repository m_Repository = Elixir.get(Repository.class);
    private final DataTree m_Panel;
}
