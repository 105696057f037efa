package com.alvator.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * ILineDrawable over a Graphics2D. The graphics may be swapped with setGraphics so one instance
 * can be reused.
 */
public class GraphicsLineDrawable implements ILineDrawable
{
    public GraphicsLineDrawable()
    {
    }

    public GraphicsLineDrawable(Graphics2D g)
    {
        m_Graphics = g;
    }

    public void setGraphics(Graphics2D g)
    {
        m_Graphics = g;
    }

    public Graphics2D getGraphics()
    {
        return m_Graphics;
    }

    public void setColor(Color color)
    {
        m_Graphics.setColor(color);
    }

    public void setStroke(Stroke stroke)
    {
        m_Graphics.setStroke(stroke);
    }

    public void draw(Shape shape)
    {
        m_Graphics.draw(shape);
    }

    public void fill(Shape shape)
    {
        m_Graphics.fill(shape);
    }

    private Graphics2D m_Graphics;
}
