package com.alvator.report2.logical;

import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.Result;

/**
 * A logical renderer context for sectioned rendering.
 */
public class SectionedRenderContext extends LogicalRenderContext {

    /**
     * Adds nothing to LogicalRenderContext. The container selects sectioned rendering by
     * registering this type.
     */
    public SectionedRenderContext(PageListener pl, Result result) {
        super(pl, result);
    }

}
