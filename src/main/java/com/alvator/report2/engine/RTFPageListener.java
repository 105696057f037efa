/*
 * Writes report pages as RTF to the result's output stream. startReport opens the stream and an
 * RTFRenderer on it, each page is passed straight to the renderer, and endReport closes both.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.physical.rtf.RTFRenderer;

import java.io.IOException;
import java.io.OutputStream;

public class RTFPageListener implements PageListener {

    public RTFPageListener(Result result) {
        m_Result = result;
    }

    public void startReport(PageSource psrc) throws RenderException {
        try {
            m_Out = m_Result.getOutputStream();
            m_Renderer = new RTFRenderer(m_Out);
            m_Renderer.startReport(psrc);
        }
        catch (IOException ex) {
            // If the stream was obtained before the failure, it is closed before rethrowing so a
            // half-started report does not leave it open.
            if (m_Out != null) {
                try {
                    m_Out.close();
                }
                catch (IOException closeEx) {
                }
                m_Out = null;
            }
            throw new RenderException("Error opening stream: " + ex, ex);
        }
    }

    public void startPageSequence(PageSequence ps) throws RenderException {
    }

    public void addPage(Page p) throws RenderException {
        m_Renderer.addPage(p);
    }

    public void endPageSequence(PageSequence ps) throws RenderException {
    }

    public void endReport(PageSource psrc) throws RenderException {
        try {
            try {
                // The renderer is closed first so it can finish its output, and the finally closes
                // the stream even if that fails.
                m_Renderer.close();
            }
            finally {
                m_Out.close();
            }
        }
        catch (IOException ex) {
            throw new RenderException("Error closing stream: " + ex, ex);
        }
        // The fields are cleared only after a clean close, and they stay set when an exception is
        // thrown.
        m_Result = null;
        m_Renderer = null;
        m_Out = null;
    }

    private RTFRenderer m_Renderer;
    private Result m_Result;
    private OutputStream m_Out;

}

/* end of class RTFPageListener */
