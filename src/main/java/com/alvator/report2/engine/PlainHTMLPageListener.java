/*
 * Writes a report as plain HTML. startReport builds a generator over the logical report and opens
 * the result's stream, addPage renders each page into the generator, and endReport writes
 * everything to the stream and closes it. Nothing reaches the stream before endReport.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.html.HTMLOutputter;
import com.alvator.report2.html.PlainHTMLGenerator;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.RenderDetails;

import java.io.IOException;
import java.io.OutputStream;

public class PlainHTMLPageListener implements PageListener {

    private Result m_Result;
    private PlainHTMLGenerator m_Generator;
    private OutputStream m_Out;

    public PlainHTMLPageListener(Result result) {
        m_Result = result;
    }

    @Override
    public void startReport(PageSource psrc)
        throws RenderException {

        m_Generator = getGenerator(psrc);

        try {
            m_Out = m_Result.getOutputStream();
        } catch(IOException ex) {
            throw new RenderException("Error opening output stream: " + ex, ex);
        }
    }

    @Override
    public void startPageSequence(PageSequence ps)
        throws RenderException {

    }

    @Override
    public void addPage(Page p)
        throws RenderException {

        m_Generator.renderPage(p);
    }

    @Override
    public void endPageSequence(PageSequence ps)
        throws RenderException {

    }

    @Override
    public void endReport(PageSource psrc)
        throws RenderException {

        // The stream is closed by try-with-resources even when writing fails.
        try (OutputStream out = m_Out) {
            m_Generator.writePages(out);
            out.flush();
        } catch(IOException ex) {
            throw new RenderException("Error writing page: " + ex, ex);
        }

        // m_Result is set only in the constructor, so after this the instance cannot start another
        // report.
        m_Result = null;
        m_Generator = null;
        m_Out = null;
    }

    /**
     * Headers are skipped only when the SkipHeaders parameter is exactly Yes; any other value
     * keeps them.
     */
    protected PlainHTMLGenerator getGenerator(PageSource psrc) {
        boolean skipHeader = false;
        RenderDetails rd = psrc.getRenderDetails();
        skipHeader = "Yes".equals(rd.getParameterValue("SkipHeaders"));
        return new PlainHTMLGenerator(psrc.getLogicalReport(),
            new HTMLOutputter(skipHeader));
    }

}
