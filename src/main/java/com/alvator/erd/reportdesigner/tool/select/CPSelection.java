/*
 * Pairs a chunk panel with a read-only view of its selection list, shared by the actions of one
 * popup and the commands they create.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.RawModelElement;

import java.util.Collections;
import java.util.List;

/** The chunk panel and its current selection. */
final class CPSelection {
    public final ChunkPanel m_CPanel;
    public final List<RawModelElement> m_Selection;

    public CPSelection(ChunkPanel cp) {
        m_CPanel = cp;
        // Commands index their saved arrays by position in this list, so its order and size must
        // stay the same between recording and undo.
        m_Selection = Collections.unmodifiableList(cp.getSelectionManager().getSelection());
    }
}
