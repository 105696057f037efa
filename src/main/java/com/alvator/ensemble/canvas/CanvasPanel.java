package com.alvator.ensemble.canvas;

import com.alvator.arch.IDirtyState;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.diagram.DiagramCanvas;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.ICanvasContext;
import com.alvator.canvas.toolbox.SimpleToolbox;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.ensemble.I18N;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The designer of a composite data source: the toolbox beside the canvas of its diagram. Changes
 * to the diagram make the data source dirty.
 */
public class CanvasPanel implements ICanvasPanel, ICanvasContext {

    public CanvasPanel(CompositeDataSource src) {
        this(src, src.getDiagram());
    }

    protected CanvasPanel(CompositeDataSource src, Diagram diagram) {
        m_DataSource = src;
        m_Canvas = new DiagramCanvas(diagram);
        ISecurityHelper.apply(src, diagram);
        m_Toolbox = new SimpleToolbox(m_Canvas);
        JScrollPane tools = new JScrollPane(m_Toolbox);
        tools.setPreferredSize(new Dimension(160, 300));
        JScrollPane canvas = new JScrollPane(m_Canvas.getComponent());
        canvas.setPreferredSize(new Dimension(600, 400));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tools, canvas);
        m_Panel = new JPanel(new BorderLayout());
        m_Panel.add(split, BorderLayout.CENTER);
        m_Canvas.setCanvasContext(this);
    }

    public CompositeDataSource getDataSource() {
        return m_DataSource;
    }

    public JComponent getComponent() {
        return m_Panel;
    }

    public ICanvas getCanvas() {
        return m_Canvas;
    }

    public String getTitle() {
        return m_DataSource.getName();
    }

    public void dispose() {
        m_Canvas.getDiagram().setCanvas(null);
    }

    /* ------------------------------ ICanvasContext ------------------------------ */

    public void diagramOpened() {
    }

    /** A change to the content makes the data source dirty. */
    public void diagramChanged(int state) {
        if ((state & Diagram.CONTENT_CHANGED) != 0) {
            IDirtyState ds = m_DataSource.getAdapter(IDirtyState.class);
            if (ds != null) {
                ds.setDirty(true);
            }
        }
    }

    public void displayWarning(String s) {
        com.alvator.arch.Elixir.userError(I18N.ENSEMBLE.getString("Canvas.WARNING") + ": " + s);
    }

    public JFrame getFrame() {
        java.awt.Window w = SwingUtilities.getWindowAncestor(m_Panel);
        return w instanceof JFrame ? (JFrame) w : null;
    }

    /** Makes the diagram read-only when the data source's security says so. */
    static class ISecurityHelper {
        static void apply(CompositeDataSource src, Diagram d) {
            com.alvator.arch.ISecurity sec = src.getAdapter(com.alvator.arch.ISecurity.class);
            if (sec != null && sec.isReadOnly()) {
                d.setEditable(false);
            }
        }
    }

    private final CompositeDataSource m_DataSource;
    private final DiagramCanvas m_Canvas;
    private final SimpleToolbox m_Toolbox;
    private final JPanel m_Panel;
}
