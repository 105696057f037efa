package com.alvator.report2.raw;

import java.awt.Cursor;

/**
 * The designer panel that shows and edits one chunk of a report section.
 */
public interface IChunkPanel
{
    /**
     * The title shown for the chunk.
     */
    public String getChunkTitle();

    /**
     * The width of the chunk area, in twips.
     */
    public int getChunkWidth();

    /**
     * True when the panel may not be edited.
     */
    public boolean isReadOnly();

    /**
     * True when shapes snap to the ruler marks.
     */
    public boolean isRulersEnabled();

    /**
     * Positions of the horizontal ruler marks.
     */
    public int[] getHRulers();

    /**
     * Positions of the vertical ruler marks.
     */
    public int[] getVRulers();

    public void setCursor(Cursor csr);

    /**
     * Repaints the body of the chunk.
     */
    public void repaintBody();

    /**
     * Resizes the panel to the chunk's current size.
     */
    public void updateSize();
}
