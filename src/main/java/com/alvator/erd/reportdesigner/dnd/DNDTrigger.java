package com.alvator.erd.reportdesigner.dnd;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;

/**
 * Handles drops of one data flavour on a chunk panel; registered with DNDProvider.
 */
public interface DNDTrigger
{
    /** The data flavour this trigger accepts. */
    DataFlavor getFlavor();

    /**
     * Adds what the dropped data describes to the panel's chunk.
     *
     * @param cp       the panel dropped on, already current
     * @param data     the transfer data of the flavour
     * @param location the drop point in model units of the panel's body
     */
    void dropSource(ChunkPanel cp, Object data, Point location);
}
