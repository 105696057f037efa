/*
 * Prints report pages through a javax.print service on the calling thread, acting both as the
 * Pageable document and as the Printable that draws each page. addPage splits each logical page
 * into its horizontal pieces and keeps them all in a list. endReport then starts the print job,
 * and the service calls back getPageFormat and print by index until print reports no such page.
 * One EyeRenderer, started on the page source at construction, draws every page, and a print or
 * render failure is kept for getException rather than thrown.
 */
package com.alvator.report2.engine;

import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.raw.model.PageSetup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;

import org.apache.log4j.Logger;

public final class PSNonThreadedPrintable
                    implements Pageable, Printable {
    
    /**
     * Number of logical pages added so far; every horizontal piece of one logical page is stored
     * with this same value as its pageNo.
     */
    private int m_PageCount;
    private PrintService m_PrintService;
    private HashPrintRequestAttributeSet m_AttributeSet;
    private EyeRenderer m_Renderer;
    /**
     * One entry per printed sheet in print order, so the service's page index is simply the list
     * index.
     */
    private List<HPage> m_Pages;
    private Exception m_Exception;
    
    public PSNonThreadedPrintable(PageSource psrc,
                                    PrintService ps,
                                    HashPrintRequestAttributeSet aset) {
        this(psrc, ps, aset, true);
    }
    
    public PSNonThreadedPrintable(PageSource psrc,
                                    PrintService ps,
                                    HashPrintRequestAttributeSet aset,
                                    boolean shareImages) {
        m_PrintService = ps;
        m_AttributeSet = aset;
        // The renderer is started on the source here, before any page is added or rendered.
        m_Renderer = new EyeRenderer(shareImages);
        m_Renderer.startReport(psrc);
        m_Pages = new ArrayList<>();        
    }
    
    /**
     * Blocks until the service has asked for every page, so all pages must already be added when
     * this runs.
     */
    public void run() {
        m_Log.debug("run");
        try {
            DocPrintJob dpj = m_PrintService.createPrintJob();
            Doc doc = new SimpleDoc(this, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
            dpj.print(doc, m_AttributeSet);
        } catch (PrintException ex) {
            m_Log.error("Error while printing: " + ex, ex);
            synchronized (this) {
                m_Exception = ex;
            }
        }        
    }
    
    public Exception getException() {
        return m_Exception;
    }
    
    public void addPage(Page p) {
        PageSetup ps = p.getPageSetup();
        int hCount = ps.getHorizontalPageCount();
        m_Log.debug("addPage(" + m_PageCount + ")");
        // A page two sheets wide adds two entries, with hpos 0 and 1, both bound to the same Page.
        for(int i = 0; i < hCount; i++) {
            m_Pages.add(new HPage(m_PageCount, i, p));
        }        
        m_PageCount++;        
    }
    
    public void endReport() throws InterruptedException {
        m_Log.debug("endReport");
        // The whole job runs here, on the caller's thread.
        run();
    }
    
    @Override
    public int getNumberOfPages() {
        // Minus one is Pageable's unknown page count, so the service keeps asking until print
        // returns NO_SUCH_PAGE.
        return -1;
    }
    
    @Override
    public Printable getPrintable(int pageIndex) {
        return this;
    }
    
    @Override
    public PageFormat getPageFormat(int pageNo) {
        m_Log.debug("getPageFormat(" + pageNo + ")");
        HPage hPage = getPage(pageNo);
        if (hPage == null) {
            // Past the last sheet a default format is returned; print ends the job at that index.
            return new PageFormat();
        }
        PageSetup pageSetup = hPage.page.getPageSetup();
        Paper paper = new Paper();
        PageFormat pf = new PageFormat();
        // Paper takes 1/72-inch units, and each setup value is divided by 20 with the remainder
        // dropped, so 11906 becomes 595. For landscape the setup's width and height are swapped
        // onto the paper: 16838 by 11906 gives paper 595 by 841, which the LANDSCAPE orientation
        // presents as 841 by 595.
        if ("Landscape".equals(pageSetup.getOrientation())) {
            // rotate paper 90 degrees
            int h = pageSetup.getWidth() / 20;
            int w = pageSetup.getHeight() / 20;
            paper.setSize(w, h);
            // The imageable area is the whole paper, with no margin.
            paper.setImageableArea(0, 0, w, h);
            pf.setOrientation(PageFormat.LANDSCAPE);
        } else {
            int w = pageSetup.getWidth() / 20;
            int h = pageSetup.getHeight() / 20;
            paper.setSize(w, h);
            paper.setImageableArea(0, 0, w, h);
            pf.setOrientation(PageFormat.PORTRAIT);
        }
        pf.setPaper(paper);
        return pf;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageNo) {
        m_Log.debug("print(" + pageNo + ")");
        HPage hPage = getPage(pageNo);
        if (hPage == null) {
            m_Log.debug("no such page");
            return Printable.NO_SUCH_PAGE;
        }
        try {
            // Cached data from the previous page is released before each page is drawn.
            m_Renderer.disposeCache();
            // Drawing goes through a GlintGraphics2D wrapper around the service's graphics,
            // flushed once the page is rendered.
            GlintGraphics2D glint = new GlintGraphics2D((Graphics2D)g);
            m_Renderer.renderPage(hPage.page, hPage.hpos, glint);
            glint.flush();
        } catch (Exception ex) {
            // A render failure is logged and kept for getException, and the job ends here.
            m_Log.error("Error while rendering page: " + ex, ex);
            synchronized (this) {
                m_Exception = ex;
            }
            return Printable.NO_SUCH_PAGE;
        }
        return Printable.PAGE_EXISTS;
    }
    
    /**
     * Does nothing, because endReport has already run the job to its end and there is nothing to
     * wait for.
     */
    public void join() {}
    
    /**
     * An index past the last added sheet gives null, which callers turn into a default format or
     * NO_SUCH_PAGE.
     */
    private HPage getPage(int idx) {
        if (idx >= m_Pages.size()) {
            return null;
        }
        return m_Pages.get(idx);
    }
        
    private static final Logger m_Log = Logger.getLogger(PSNonThreadedPrintable.class);
    
    /**
     * One printed sheet: the logical page and which horizontal slice of it to render.
     */
    private static class HPage {
        public final int pageNo;
        public final int hpos;
        public final Page page;
        
        public HPage(int pageNo, int hpos, Page page) {
            this.pageNo = pageNo;
            this.hpos = hpos;
            this.page = page;
        }
        
    }
    
}
