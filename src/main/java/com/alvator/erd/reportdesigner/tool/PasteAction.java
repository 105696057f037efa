/*
 * Action that asks the chunk manager to paste; it is enabled only if the panel was editable when
 * the action was built.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.event.ActionEvent;

public class PasteAction extends ERDAction {

    private ChunkPanel m_ChunkPanel;

    public PasteAction(ChunkPanel cp) {

        super("Paste.Tip");
        m_ChunkPanel = cp;
        setEnabled(!m_ChunkPanel.isReadOnly());
    }

    public void actionPerformed(ActionEvent ev) {
        m_ChunkPanel.getChunkManager().paste();
    }
}
