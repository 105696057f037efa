package com.alvator.graphics.font;

/**
 * Gives the measurer matching an output device for a font.
 */
public interface IFontMeasurerFactory
{
    IFontMeasurer getInstance(Font font);
}
