/*
 * Action that asks the panel's chunk manager to copy the selection; it is enabled only if the
 * selection held something when the action was built, and that state is not updated afterwards.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.event.ActionEvent;
import java.util.List;

public class CopyAction extends ERDAction {

    private ChunkPanel m_ChunkPanel;

    public CopyAction(ChunkPanel cp) {

        super("Copy.Tip");
        m_ChunkPanel = cp;

        List sel = m_ChunkPanel.getSelectionManager().getSelection();
        setEnabled(sel.size() > 0);
    }

    public void actionPerformed(ActionEvent ev) {
        m_ChunkPanel.getChunkManager().copy();
    }
}
