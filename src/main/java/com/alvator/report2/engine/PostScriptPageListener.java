/*
 * Produces PostScript by feeding pages to a PSNonThreadedPrintable bound to a stream print service
 * over the result's output stream. Pages only collect in the printable as they arrive. endReport
 * runs the whole print job, closes the stream and then reports any failure the printable kept.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;

public class PostScriptPageListener implements PageListener {
    
    private Result m_Result;
    private OutputStream m_Out;
    private StreamPrintService m_SPS;
    private PSNonThreadedPrintable m_Printable;
    
    public PostScriptPageListener(Result result) {
        m_Result = result;
    }
    
    @Override
    public void startReport(PageSource psrc)
        throws RenderException {
        
        try {
            m_Out = m_Result.getOutputStream();
            DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
            // The first factory that can turn a Pageable into application/postscript is used.
            StreamPrintServiceFactory[] factories =
                StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor,
                                                                            "application/postscript");
            m_SPS = factories[0].getPrintService(m_Out);
            if (m_SPS == null) {
                throw new RenderException("No Postscript StreamPrintService available");
            }
            HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            // The printable is created with image sharing off and an empty attribute set.
            m_Printable = new PSNonThreadedPrintable(psrc, m_SPS, aset, false);
        } catch(IOException ex) {
            throw new RenderException("Can't open stream: " + ex, ex);
        }
                
    }
    
    @Override
    public void startPageSequence(PageSequence ps)
        throws RenderException {
                
    }
    
    @Override
    public void addPage(Page p)
        throws RenderException {
        try {
            m_Printable.addPage(p);
        } catch(Exception ex) {
            // Any failure from the printable is wrapped in a RenderException.
            throw new RenderException("Error detected during addPage", ex);
        }
    }
    
    @Override
    public void endPageSequence(PageSequence ps)
        throws RenderException {
                
    }
    
    @Override
    public void endReport(PageSource psrc)
        throws RenderException {

        try {
            // With the non-threaded printable the job runs inside endReport, and join returns at
            // once.
            m_Printable.endReport();
            m_Printable.join();
        } catch (InterruptedException ex) {
            throw new RenderException("Print thread interrupted", ex);
        }
        
        try {
            m_Out.close();
        } catch(IOException ex) {
            throw new RenderException("Can't close stream: " + ex, ex);
        }
        // A page or print job failure kept by the printable is passed on after the stream is closed.
        Exception printEx = m_Printable.getException();
        // Fields are cleared so the listener holds no stream or printable after the report.
        m_Result = null;
        m_Out = null;
        m_SPS = null;
        m_Printable = null;
        if (printEx != null) {
            throw new RenderException("Error while printing: " + printEx, printEx);
        }
        
    }
    
}
