package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Shared drawing constants.
 */
public interface GraphicsConstants
{
    /** The thinnest visible line: one unit wide, which Java2D draws at least one pixel wide. */
    Stroke THIN_LINE = new BasicStroke(1);
}
