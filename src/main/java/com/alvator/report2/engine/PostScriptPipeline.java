/*
 * Pipeline for PostScript output: pages are laid out by a paged logical renderer and written by a
 * PostScriptPageListener, with .ps as the default file extension. It also maps a page size to a
 * standard media name.
 */
package com.alvator.report2.engine;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import org.apache.log4j.Logger;

public class PostScriptPipeline extends AbstractPipeline {
    
    protected LogicalRendererEngine m_LogicalRenderer;
    
    public PostScriptPipeline()
        throws PipelineException {

        m_Features.put("DefaultFileExtension", ".ps");
        // One engine is made per pipeline and returned for every source.
        m_LogicalRenderer = new PagedLogicalRendererEngine();
    }
    
    @Override
    public LogicalRendererEngine getLogicalRendererEngine(Source in) {
        return m_LogicalRenderer;
    }
    
    @Override
    public PageListener getPageListener(Result out) {
        return new PostScriptPageListener(out);
    }
    
    /**
     * Multiplies by 25.4 mm and divides by 1440 per inch, so 11906 by 16838 becomes about 210 by
     * 297 mm before the lookup.
     */
    public static MediaSizeName getNameFromMediaSize(float width, float height) {
        try {
            // conversion from twips to millimeters
            width = width * 25.4f / 1440f;
            height = height * 25.4f / 1440f;
            
            MediaSizeName msn = MediaSize.findMedia(width, height, MediaSize.MM);
            if (msn == null) {
                return null;
            }
            return msn;
        } catch (Exception e) {
            // Logs the converted millimetre values, since width and height were reassigned above.
            m_Log.warn("MediaSizeName error: width=" + width + ", height=" + height);
            return null;
        }
    }
    
    private static final Logger m_Log = Logger.getLogger(PostScriptPipeline.class);
}
