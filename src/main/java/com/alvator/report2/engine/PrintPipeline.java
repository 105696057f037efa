package com.alvator.report2.engine;

import com.alvator.report2.RenderException;

/**
 * Prints pages through a PrintPageListener. Each result gets a new listener, but all of them share
 * this pipeline's one paged logical renderer.
 */
public class PrintPipeline extends AbstractPipeline {

    /**
     * Process.
     * @param in The input.
     * @param out The result.
     * @throws RenderException If an error occurs.
     */
    public void process(Source in, Result out) throws RenderException {
        super.process(in, out);
    }

    /** {@inheritDoc} */
    public LogicalRendererEngine getLogicalRendererEngine(Source in) {
        return m_LogicalRenderer;
    }

    /** {@inheritDoc} */
    public PageListener getPageListener(Result out) {
        return new PrintPageListener(out);
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        // Cleared before super.dispose. After this, getLogicalRendererEngine returns null.
        m_LogicalRenderer = null;
        super.dispose();
    }

    // State

    protected LogicalRendererEngine m_LogicalRenderer = new PagedLogicalRendererEngine();

}

/* end of class PrintPipeline */
