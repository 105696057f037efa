package com.alvator.graphics;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * The drawing operations GLine needs, so a line can be drawn on any Graphics2D-like target.
 */
public interface ILineDrawable
{
    void setColor(Color color);

    void setStroke(Stroke stroke);

    void draw(Shape shape);

    void fill(Shape shape);
}
