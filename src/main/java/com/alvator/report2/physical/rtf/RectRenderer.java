/*
 * Turns a Rectangle logical element into an RTFRect added to the output, placed at the element's
 * position plus the output's current left and top.
 */
package com.alvator.report2.physical.rtf;

import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.rtf.RTFRect;
import com.alvator.ui.StandardColor;

public class RectRenderer implements RTFOutput.Renderer
{
    public void render(RTFOutput output, LogicalElement e)
    {
        Rectangle rc = (Rectangle)e;

        int left = output.getLeft() + e.getLeft();
        int top = output.getTop() + e.getTop();

        RTFRect rect = new RTFRect();
        rect.setBounds(left, top, e.getWidth(), e.getHeight());

        // Width, colour and style of the border are set only when a border colour is given; fill
        // is likewise set only when a background colour is given.
        String borderColor = rc.getBorderColor();
        if (borderColor != null) {
            rect.setLineWidth(rc.getBorderWidth());
            rect.setLineColor(StandardColor.lookup(borderColor));
            rect.setLineStyle(rc.getBorderStyle());
        }

        String backColor = rc.getBackgroundColor();
        if (backColor != null) {
            rect.setFillColor(StandardColor.lookup(backColor));
        }

        output.addChunk(rect);
    }
}
// End of RectRenderer.java
