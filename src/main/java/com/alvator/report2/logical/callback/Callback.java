package com.alvator.report2.logical.callback;

import com.alvator.report2.raw.model.CallbackElement;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws a callback element of one type. The render factory maps each type name to its
 * callback.
 */
public interface Callback
{
    /**
     * Draws the element while the report is rendered, through the graphics of the context.
     */
    public void render(CallbackElement e, CallbackContext cxt);

    /**
     * Draws the element in the designer, into the rectangle of the given graphics.
     */
    public void renderDesign(CallbackElement e, Graphics2D g, Rectangle rc);
}
