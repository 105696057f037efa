/*
 * Writes each report page as an SVG document into a zip on the result's output stream. startReport
 * opens the zip and an EyeRenderer. addPage draws each horizontal slice of a page into a Batik
 * SVGGraphics2D, through a GlintGraphics2D adapter, and stores each slice as its own entry.
 * endReport appends the navigator's entries, using the slice counter as the page count, and then
 * closes the zip.
 */
package com.alvator.report2.engine;

import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.util.FileUtil;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class SVGPageListener implements PageListener {

    public SVGPageListener(Result result) {
        m_Result = result;
    }

    public void startReport(PageSource psrc) throws RenderException {
        try {
            m_Out = m_Result.getOutputStream();
            m_Zip = new ZipOutputStream(m_Out);
            m_Renderer = new EyeRenderer(true);
            m_Renderer.disableTotalId();
            m_Renderer.startReport(psrc);
        }
        catch (IOException ex) {
            throw new RenderException("Error opening stream: " + ex, ex);
        }
    }

    public void startPageSequence(PageSequence ps) throws RenderException {
    }

    public void addPage(Page p) throws RenderException {
        try {
            PageSetup ps = p.getPageSetup();
            // A page wider than one sheet spans several horizontal slices, and each slice becomes
            // its own entry, so m_PageNo counts slices rather than logical pages.
            int hCount = ps.getHorizontalPageCount();
            for (int h = 0; h < hCount; h++) {
                // The counter is incremented before use, so names start at page1.svg; a two-slice
                // page after five earlier entries yields page6.svg and page7.svg.
                m_PageNo++;
                ZipEntry ze = new ZipEntry("page" + m_PageNo + ".svg");
                m_Zip.putNextEntry(ze);
                DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
                // Each slice gets a new DOM document, so no drawing carries over between entries.
                Document doc = domImpl.createDocument(null, "svg", null);
                SVGGraphics2D svg = new SVGGraphics2D(doc);
                GlintGraphics2D glint = new GlintGraphics2D(svg);
                m_Renderer.renderPage(p, h, glint);
                // The canvas size is set after drawing, and the integer division by 20 truncates;
                // a width of 12240 gives 612.
                svg.setSVGCanvasSize(new Dimension(ps.getWidth() / 20, ps.getHeight() / 20));
                // The writer is flushed but not closed, because closing it would also close the
                // zip stream.
                OutputStreamWriter osw = new OutputStreamWriter(m_Zip, "UTF-8");
                svg.stream(osw, false);
                osw.flush();
                m_Renderer.disposeCache();
                m_Zip.closeEntry();
            }
        }
        catch (IOException ex) {
            throw new RenderException("Error writing page: " + ex, ex);
        }
    }

    public void endPageSequence(PageSequence ps) throws RenderException {
    }

    public void endReport(PageSource psrc) throws RenderException {
        try {
            SVGNavigator nav = new SVGNavigator();
            // m_PageNo is the total number of entries, so the index links match the entry names
            // written.
            nav.render(m_Zip, m_PageNo);
            m_Zip.flush();
            m_Zip.close();
        }
        catch (IOException ex) {
            // A zip that cannot finish leaves the result stream open, so that is closed as well.
            FileUtil.close(m_Zip);
            FileUtil.close(m_Out);
            throw new RenderException("Error closing stream: " + ex, ex);
        }
        // The fields are cleared only when the zip closes cleanly.
        m_Result = null;
        m_Zip = null;
        m_Out = null;
        m_Renderer = null;
    }

    // State

    private EyeRenderer m_Renderer;
    private Result m_Result;
    private ZipOutputStream m_Zip;
    private OutputStream m_Out;
    private int m_PageNo;

}

/* end of class SVGPageListener */
