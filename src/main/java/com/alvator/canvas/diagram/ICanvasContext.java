package com.alvator.canvas.diagram;

import javax.swing.JFrame;

/**
 * What the application around a canvas provides and is told.
 */
public interface ICanvasContext {

    /** A diagram was put on the canvas. */
    public void diagramOpened();

    /** The diagram changed; state holds Diagram.CONTENT_CHANGED and/or Diagram.VIEW_CHANGED. */
    public void diagramChanged(int state);

    public void displayWarning(String s);

    public JFrame getFrame();
}
