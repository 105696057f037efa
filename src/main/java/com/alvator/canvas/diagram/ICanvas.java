package com.alvator.canvas.diagram;

import com.alvator.canvas.commands.AbstractCommand;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * A view that shows and edits one diagram at a time. Coordinates are those of the diagram (zoom
 * is applied by the canvas).
 */
public interface ICanvas {

    public JComponent getComponent();

    public Diagram getDiagram();

    public void setDiagram(Diagram d);

    /** Shows the diagram scrolled to the given position. */
    public void setDiagram(Diagram d, Point scrollPosition);

    /** The diagram point at the top left of the visible area. */
    public Point getScrollPosition();

    public void setCanvasContext(ICanvasContext cxt);

    public ICanvasContext getCanvasContext();

    /** Redraws the area of a shape (and its handles). */
    public void drawShape(GO go);

    /** Redraws a rectangle of the diagram. */
    public void drawRect(int x, int y, int width, int height);

    /** Redraws everything and updates the size. */
    public void refresh();

    public ITool getTool();

    public void setTool(ITool tool);

    /** Goes back to the selection tool. */
    public void resetTool();

    /** Runs the command and keeps it for undo. */
    public void execute(AbstractCommand cmd);

    public boolean canUndo();

    public boolean canRedo();

    public void undo();

    public void redo();
}
