/*
 * Configures the streamed render container to build the logical report with the tree renderer and
 * the tree render context.
 */
package com.alvator.report2.logical;

import com.alvator.report2.engine.LogicalRendererEngine;

public class TreeRenderContainer extends StreamedRenderContainer {

    public TreeRenderContainer(LogicalRendererEngine.Request req) {
        super(req);
    }
    
    protected void initSpecialized()
    {
        m_Container.register(LogicalRenderer.class, TreeLogicalRenderer.class);
        m_Container.register(LogicalRenderContext.class, TreeLogicalRenderContext.class);
    }

}
