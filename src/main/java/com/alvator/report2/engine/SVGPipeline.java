/*
 * Pairs paged logical rendering with SVG page output, and uses .svg.zip as the default extension
 * because pages are written as zip entries.
 */
package com.alvator.report2.engine;

import com.alvator.glint.GraphicsCodes;
import com.alvator.report2.physical.glint.GlintFactory;

/**
 * Pipeline for SVG output.
 */
public class SVGPipeline extends AbstractPipeline implements GraphicsCodes {

    public SVGPipeline() {
        m_Features.put("DefaultFileExtension", ".svg.zip");
        // This one engine is returned for every source.
        m_LogicalRenderer = new PagedLogicalRendererEngine();
    }

    public LogicalRendererEngine getLogicalRendererEngine(Source in) {
        return m_LogicalRenderer;
    }

    public PageListener getPageListener(Result out) {
        return new SVGPageListener(out);
    }

    public static final GlintFactory FACTORY = new GlintFactory();

    private LogicalRendererEngine m_LogicalRenderer;

}

/* end of class SVGPipeline */
