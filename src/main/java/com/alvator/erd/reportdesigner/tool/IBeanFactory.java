package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

/**
 * Makes the element a creation tool adds, and the shape that shows it on the layout.
 */
public interface IBeanFactory {

    /**
     * A new element for the given holder with the given style name, or null to cancel.
     */
    RawModelElement createBean(ChunkPanel cp, IRawElementHolder parent, String style);

    /**
     * The shape of a new element, or null if its creation was cancelled (for example in its
     * wizard).
     */
    UiModelElementShape createShapeFor(RawModelElement bean);
}
