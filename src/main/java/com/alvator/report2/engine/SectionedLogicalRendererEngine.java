/*
 * Builds a logical report by opening a SectionedRenderContainer for the request, fetching its
 * LogicalRenderer through the static get, and processing the request's raw report.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.LogicalRenderer;
import com.alvator.report2.logical.SectionedRenderContainer;

public class SectionedLogicalRendererEngine implements LogicalRendererEngine {

  public Response process(Request req) 
  throws RenderException {
    SectionedRenderContainer container = new SectionedRenderContainer(req);

    try {
      LogicalRenderer r = 
        SectionedRenderContainer.get(LogicalRenderer.class);

      return new Response(r.process(req.getRawReport()));
    }
    finally {
      // Runs in finally so the container is released even when processing throws.
      container.dispose();
    }
  }

}
