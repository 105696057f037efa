package com.alvator.erd.reportdesigner.renderer;

/**
 * Draws a rectangle element: only its box, i.e. background, border and rounded corners. A
 * rectangle has no content of its own.
 */
public class RectangleRenderer extends UiElementRenderer
{
    /**
     * A rounded rectangle's background follows its corners.
     */
    @Override
    protected boolean hasCurvedClip()
    {
        return true;
    }
}
