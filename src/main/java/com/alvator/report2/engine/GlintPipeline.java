/*
 * Configures report rendering to glint output. The renderer engine is chosen from the report's
 * glint render details: paged by default, streamed when Paged is anything other than Yes. The page
 * listener is chosen from the result type: streaming output or an in-memory model.
 */
package com.alvator.report2.engine;

import com.alvator.report2.physical.glint.GlintFactory;
import com.alvator.report2.raw.model.RenderDetails;

/**
 * Defines the pipeline to produce glint output.
 */
public class GlintPipeline extends AbstractPipeline
        implements com.alvator.glint.GraphicsCodes {

    public static final GlintFactory FACTORY = new GlintFactory();

    protected LogicalRendererEngine m_LogicalRenderer;
    protected LogicalRendererEngine m_StreamedRenderer;

    public GlintPipeline() {

        m_Features.put("DefaultFileExtension", ".glint");
        m_LogicalRenderer = new PagedLogicalRendererEngine();
        m_StreamedRenderer = new StreamedLogicalRendererEngine();
    }//GlintPipeline

    public boolean isPaged(RenderDetails rd) {

        // Missing render details count as paged.
        if (rd == null) {
            return true;
        }
        else {
            // The Paged parameter defaults to Yes and is compared case-sensitively; any other
            // value selects the streamed engine.
            return "Yes".equals(rd.getParameterValue("Paged", "Yes"));
        }
    }//isPaged

    public LogicalRendererEngine getLogicalRendererEngine(Source in) {

        RenderDetails rd = in.getRawReport().getRenderDetails(
                "application/x-glint");
        if (isPaged(rd)) {
            return m_LogicalRenderer;
        }
        else {
            return m_StreamedRenderer;
        }
    }//getLogicalRendererEngine

    public PageListener getPageListener(Result out) {

        String resultType = out.getFeature("Result.Type");
        // Any result type other than Result.Stream, including none, gets the model listener.
        if ("Result.Stream".equals(resultType)) {
            return new GlintStreamPageListener(out);
        }
        else {
            return new GlintModelPageListener(out);
        }
    }//getPageListener

    public void dispose() {

        // Both engines are released before the base class cleanup runs, so the pipeline cannot
        // render after dispose.
        m_LogicalRenderer = null;
        m_StreamedRenderer = null;
        super.dispose();
    }//dispose
}//class GlintPipeline
