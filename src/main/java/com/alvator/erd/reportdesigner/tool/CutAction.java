/*
 * Action that asks the chunk manager to cut the selection; it is enabled only if, at construction,
 * the panel was editable and something was selected.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.event.ActionEvent;
import java.util.List;

public class CutAction extends ERDAction {

    private ChunkPanel m_ChunkPanel;

    public CutAction(ChunkPanel cp) {

        super("Cut.Tip");
        m_ChunkPanel = cp;

        List<RawModelElement> sel = m_ChunkPanel.getSelectionManager().getSelection();
        setEnabled(!m_ChunkPanel.isReadOnly() && sel.size() > 0);
    }

    public void actionPerformed(ActionEvent ev) {
        m_ChunkPanel.getChunkManager().cut();
    }
}
