/*
 * Recomputes the cube view's state and then refreshes the canvas, with a wait cursor shown
 * meanwhile. The constructor starts the worker itself, so building one is the only call needed.
 * construct returns any Throwable instead of throwing it. finished restores the arrow cursor,
 * reports the error, still refreshes the canvas, and validates the given component if it is not
 * null.
 */
package com.alvator.perspective.cube.config;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.perspective.cube.InteractiveCubeCanvas;
import com.alvator.ui.SwingWorker;

import javax.swing.JComponent;

public final class RefreshWorker extends SwingWorker
{
    public RefreshWorker(InteractiveCubeCanvas cc, JComponent component) {
        m_CubeCanvas = cc;
        m_Component = component;
        m_ElixirFrame = Elixir.get(ElixirFrame.class);
        m_ElixirFrame.setWaitCursor();
        start();
    }

    public Object construct() {
        try {
            m_CubeCanvas.getCubeView().getState().refresh();
            return null;
        } catch (Throwable t) {
            return t;
        }
    }

    public void finished() {
        m_ElixirFrame.setArrowCursor();

        // construct returns null on success, so only a Throwable result is reported.
        Object value = get();
        if (value instanceof Throwable) {
            Elixir.error("Error: " + value, (Throwable)value);
        }

        m_CubeCanvas.refresh();
        if (m_Component != null) {
            m_Component.validate();
        }
    }

    private final InteractiveCubeCanvas m_CubeCanvas;
    private final JComponent m_Component;
    private final ElixirFrame m_ElixirFrame;
}
