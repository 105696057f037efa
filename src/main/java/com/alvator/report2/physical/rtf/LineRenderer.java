package com.alvator.report2.physical.rtf;

import com.alvator.report2.logical.model.LogicalElement;

/**
 * Registered for the "line" tag so line elements resolve to a renderer that adds nothing.
 */
public class LineRenderer implements RTFOutput.Renderer {
    public void render(RTFOutput output, LogicalElement element) {
        // lines are not rendered in RTF output
    }
}
