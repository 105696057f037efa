/*
 * Builds a logical report by opening a StreamedRenderContainer for the request, fetching the
 * LogicalRenderer through the static get, and processing the request's raw report.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.LogicalRenderer;
import com.alvator.report2.logical.StreamedRenderContainer;

/**
 This class uses {@link StreamedRenderContainer} and
 {@link LogicalRenderer} to process a logical report.
 */
public class StreamedLogicalRendererEngine implements LogicalRendererEngine {

  public Response process(Request req) throws RenderException {
    StreamedRenderContainer container = new StreamedRenderContainer(req);

    try {
      LogicalRenderer r = 
        StreamedRenderContainer.get(LogicalRenderer.class);

      return new Response(r.process(req.getRawReport()));
    }
    finally {
      // Runs in finally so the container is disposed even when processing throws.
      container.dispose();
    }
  }
}
