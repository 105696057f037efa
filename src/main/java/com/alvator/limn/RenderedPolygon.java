package com.alvator.limn;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * A polyhedron face that paints itself: filled in its colour shaded by the light on the face and
 * outlined in a darker shade.
 */
public class RenderedPolygon extends IndexingPolygon
{
    public RenderedPolygon(String id, int[] indices, ShadedColor color)
    {
        super(id, indices, color);
    }

    public RenderedPolygon(int[] indices, ShadedColor color)
    {
        super(indices, color);
    }

    public IndexingPolygon makeClone()
    {
        return new RenderedPolygon(m_Id, m_Indices.clone(), m_Color);
    }

    /**
     * Paints the face given its projected screen corners.
     *
     * @param intensity  the light on the face, 1.0 for full light.
     */
    public void paint(Graphics2D g2, Shape screen, double intensity)
    {
        if (m_Color == null)
            return;
        Color fill = m_Color.getShade(intensity);
        g2.setColor(fill);
        g2.fill(screen);
        Color edge = m_Color.getShade(intensity * 0.6);
        g2.setColor(new Color(edge.getRed(), edge.getGreen(), edge.getBlue(),
            Math.min(255, fill.getAlpha() + 64)));
        g2.draw(screen);
    }
}
