/*
 * Turns a raw report into a logical one by running a LogicalRenderer inside a PagedRenderContainer
 * built from the request.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.LogicalRenderer;
import com.alvator.report2.logical.PagedRenderContainer;

public class PagedLogicalRendererEngine
                implements LogicalRendererEngine {
    
    @Override
    public LogicalRendererEngine.Response process(LogicalRendererEngine.Request req)
        throws RenderException {
        PagedRenderContainer container = new PagedRenderContainer(req);
        try {
            LogicalRenderer r = PagedRenderContainer.get(LogicalRenderer.class);
            return new LogicalRendererEngine.Response(r.process(req.getRawReport()));
        } finally {
            // Dispose runs in finally, so the container is released whether processing returns or
            // throws.
            container.dispose();
        }
    }
    
}
