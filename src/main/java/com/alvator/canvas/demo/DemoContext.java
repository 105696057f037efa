/*
 * Receives canvas notifications and keeps the window title showing the current diagram's name and
 * zoom percentage, read from the canvas each time. Warnings go to standard output.
 */
package com.alvator.canvas.demo;

import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.ICanvasContext;

import javax.swing.JFrame;

/**
 * Called by the canvas when certain events happen.
 */
public class DemoContext implements ICanvasContext {

    public DemoContext(JFrame f, ICanvas c) {
        m_Frame = f;
        m_Canvas = c;
    }

    public void diagramOpened() {
        updateTitle();
    }

    /**
     * Either bit 1 or bit 2 refreshes the title; with both set, it is refreshed twice.
     */
    public void diagramChanged(int state) {
        if ((state & 1) != 0) {
            updateTitle();
        }
        if ((state & 2) != 0) {
            updateTitle();
        }
    }

    public void displayWarning(String s) {
        System.out.println("Canvas warning: " + s);
    }

    public JFrame getFrame() {
        return m_Frame;
    }

    private void updateTitle() {
        // For a diagram named Demo1 at 100 percent, the title is "CanvasDemo Diagram: Demo1 100%".
        m_Frame.setTitle("CanvasDemo Diagram: "+
                        m_Canvas.getDiagram().getName()+" "+
                        m_Canvas.getDiagram().getZoomPercent()+"%");
    }

    private JFrame m_Frame;
    private ICanvas m_Canvas;
}
