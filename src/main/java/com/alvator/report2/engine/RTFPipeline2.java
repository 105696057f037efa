/*
 * Pairs paged logical rendering with RTF page output, and gives .rtf as the default file
 * extension.
 */
package com.alvator.report2.engine;

import com.alvator.glint.GraphicsCodes;
import com.alvator.report2.physical.glint.GlintFactory;

public class RTFPipeline2 extends AbstractPipeline implements GraphicsCodes {

    public RTFPipeline2() {
        m_Features.put("DefaultFileExtension", ".rtf");
        // This one engine is returned for every source until dispose clears it.
        m_LogicalRenderer = new PagedLogicalRendererEngine();
    }

    public LogicalRendererEngine getLogicalRendererEngine(Source in) {
        return m_LogicalRenderer;
    }

    public PageListener getPageListener(Result out) {
        return new RTFPageListener(out);
    }

    @Override
    public void dispose() {
        m_LogicalRenderer = null;
        super.dispose();
    }

    public static final GlintFactory FACTORY = new GlintFactory();

    protected LogicalRendererEngine m_LogicalRenderer;

}

/* end of class RTFPipeline2 */
