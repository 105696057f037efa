package com.alvator.graphics.grid;

import java.awt.Graphics2D;

/**
 * The output a GGrid draws on. The base class carries a Graphics2D; output-specific grids extend
 * it with their own device and create it without one.
 */
public class GridRenderContext
{
    public GridRenderContext()
    {
    }

    public GridRenderContext(Graphics2D g)
    {
        m_Graphics = g;
    }

    public Graphics2D getGraphics()
    {
        return m_Graphics;
    }

    private Graphics2D m_Graphics;
}
