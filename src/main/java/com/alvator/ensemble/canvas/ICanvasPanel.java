package com.alvator.ensemble.canvas;

import com.alvator.canvas.diagram.ICanvas;

import javax.swing.JComponent;

/**
 * A designer panel (toolbox and canvas) showing one diagram of a data source. Panels of nested
 * diagrams are stacked on the panel of their parent.
 */
public interface ICanvasPanel {

    public JComponent getComponent();

    public ICanvas getCanvas();

    /** The title shown for the panel in the stack. */
    public String getTitle();

    /** Called when the panel leaves the stack. */
    public void dispose();
}
