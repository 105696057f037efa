package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

/**
 * The current tool of the layout editor: a chunk panel passes its mouse events (already scaled
 * to model units) and keystrokes to it.
 */
public interface Tool {

    void mouseMoved(ChunkPanel panel, MouseEvent ev);

    void mousePressed(ChunkPanel panel, MouseEvent ev);

    void mouseDragged(ChunkPanel panel, MouseEvent ev);

    void mouseReleased(ChunkPanel panel, MouseEvent ev);

    /** Shows the tool's context menu; the event is in screen pixels of the panel. */
    void doPopup(ChunkPanel panel, MouseEvent ev);

    void keyPressed(ChunkPanel panel, KeyStroke keyStroke);
}
