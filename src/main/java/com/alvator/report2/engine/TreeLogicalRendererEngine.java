/*
 * Builds a logical report by opening a TreeRenderContainer for the request, fetching its
 * LogicalRenderer through the static get, and processing the request's raw report.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.LogicalRenderer;
import com.alvator.report2.logical.TreeRenderContainer;

public class TreeLogicalRendererEngine implements LogicalRendererEngine {

  public Response process(Request req) 
  throws RenderException {
    TreeRenderContainer container = new TreeRenderContainer(req);

    try {
      LogicalRenderer r = 
        TreeRenderContainer.get(LogicalRenderer.class);
      
      return new Response(r.process(req.getRawReport()));
    }
    finally {
      // Runs in finally so the container is disposed even when processing throws.
      container.dispose();
    }
  }

}
