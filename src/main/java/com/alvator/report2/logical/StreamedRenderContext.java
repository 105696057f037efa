package com.alvator.report2.logical;

import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.Result;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

/**
 * Render context that keeps a single page sequence and a single page: each add call creates one
 * only when none is current, and otherwise returns the existing one.
 */
public class StreamedRenderContext extends LogicalRenderContext {

    public StreamedRenderContext(PageListener pl, Result result) {
        super(pl, result);
    }

    @Override
    public PageSequence addPageSequence(boolean resetPageCount) {
        if (m_CurrentPageSequence == null) 
            return super.addPageSequence(resetPageCount);
        return m_CurrentPageSequence;
    }

    @Override
    public Page addPage() {
        // The expiry check runs on every call, including calls that reuse the current page.
        testRenderExpiry();
        if (m_CurrentPage == null) 
            return super.addPage();
        return m_CurrentPage;
    }

}
