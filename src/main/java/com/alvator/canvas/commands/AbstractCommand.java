package com.alvator.canvas.commands;

import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;

/**
 * An undoable change to the diagram of a canvas. The canvas runs doIt once, then undoIt and
 * redoIt as the user steps back and forth.
 */
public abstract class AbstractCommand {

    protected AbstractCommand(ICanvas c) {
        m_Canvas = c;
    }

    public abstract void doIt();

    public abstract void undoIt();

    public abstract void redoIt();

    /** The selection manager of the canvas's current diagram. */
    protected SelectionManager getSelectionManager() {
        return m_Canvas.getDiagram().getSelectionManager();
    }

    protected ICanvas m_Canvas;
}
