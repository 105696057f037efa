/*
 * Prints report pages on a separate thread running a javax.print job, while the report producer
 * hands pages over one at a time through a bounded queue. The constructor captures the caller's
 * security subject and starts the thread; run installs that subject and starts the job. The
 * service then pulls sheets through getPageFormat and print, which block in take until addPage or
 * endReport supplies the next one. endReport queues a sentinel with no page, which ends the job.
 * Failures from the job or from rendering are kept in m_Exception, which stops further pages and
 * is rethrown by the next addPage.
 */
package com.alvator.report2.engine;

import com.alvator.arch.Elixir;
import com.alvator.arch.security.ISubjectHolder;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.raw.model.PageSetup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.security.auth.Subject;

import org.apache.log4j.Logger;

public final class PSThreadedPrintable
                    extends Thread
                    implements Pageable, Printable {
    
    /**
     * At most this many sheets wait in the queue; beyond that addPage blocks in put until the
     * print thread takes one.
     */
    private static final int QUEUE_SIZE = 100;
    
    private final Subject m_Subject;
    private int m_PageCount;
    private PrintService m_PrintService;
    private HashPrintRequestAttributeSet m_AttributeSet;
    private EyeRenderer m_Renderer;
    private BlockingQueue<HPage> m_Pages;
    /**
     * Written by both threads; once set, getPage hands out no more pages.
     */
    private volatile Exception m_Exception;
    /**
     * Set when the job ends, so addPage stops offering pieces that nobody will take.
     */
    private volatile boolean m_Finished;
    /**
     * Last sheet taken from the queue; getPageFormat and print ask for the same index, and only
     * one take may happen per sheet.
     */
    private HPage m_CurrentPage;
    
    public PSThreadedPrintable(PageSource psrc,
                                PrintService ps,
                                HashPrintRequestAttributeSet aset) {
        this(psrc, ps, aset, true);
    }
    
    public PSThreadedPrintable(PageSource psrc,
                                PrintService ps,
                                HashPrintRequestAttributeSet aset,
                                boolean shareImages) {
        super("ThreadedPrintable");
        m_PrintService = ps;
        m_AttributeSet = aset;
        m_Renderer = new EyeRenderer(shareImages);
        m_Renderer.startReport(psrc);
        m_Pages = new ArrayBlockingQueue<>(QUEUE_SIZE);
        // The subject is read on the creating thread so that run can set the same one on the print
        // thread.
        ISubjectHolder sh = Elixir.get(ISubjectHolder.class);
        if (sh != null) {
            m_Subject = sh.getSubject();
        } else {
            m_Subject = null;
        }
        // The thread starts at the end of construction, so the job may already be waiting in take
        // before the first addPage.
        start();
    }
    
    @Override
    public void run() {
        m_Log.debug("run");
        ISubjectHolder sh = Elixir.get(ISubjectHolder.class);
        if (sh != null) {
            sh.setSubject(m_Subject);
        }
        try {
            DocPrintJob dpj = m_PrintService.createPrintJob();
            Doc doc = new SimpleDoc(this, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
            dpj.print(doc, m_AttributeSet);
        } catch (PrintException ex) {
            m_Log.error("Error while printing: " + ex, ex);
            synchronized (this) {
                m_Exception = ex;
            }
        } finally {
            // No pages are taken once the job has ended, so a producer waiting in put is released.
            m_Finished = true;
            m_Pages.clear();
        }
    }
    
    public Exception getException() {
        return m_Exception;
    }
    
    public void addPage(Page p) throws Exception {
        // A failure seen by the print thread is thrown to the producer once and then cleared.
        if (m_Exception != null) {
            Exception ex = m_Exception;
            m_Exception = null;
            throw ex;
        }
        PageSetup ps = p.getPageSetup();
        int hCount = ps.getHorizontalPageCount();
        m_Log.debug("addPage(" + m_PageCount + ")");
        // Each slice gets its own running index, matching the indices the service asks for:
        // logical pages two and then three slices wide give 0, 1 and then 2, 3, 4, leaving
        // m_PageCount at 5. put blocks while the queue is full.
        for(int i = 0; i < hCount && !m_Finished; i++) {
            m_Pages.put(new HPage(m_PageCount + i, i, p));
        }        
        // The count advances by the full width even when the loop stopped early because the job
        // had ended.
        m_PageCount += hCount;
    }
    
    public void endReport() throws InterruptedException {
        m_Log.debug("endReport");
        // The sentinel's null page tells getPage that no sheet follows.
        m_Pages.put(new HPage(m_PageCount, 0, null));
    }
    
    @Override
    public int getNumberOfPages() {
        // Unknown page count, so the job runs until print returns NO_SUCH_PAGE at the sentinel.
        return -1;
    }
    
    @Override
    public Printable getPrintable(int pageIndex) {
        return this;
    }
    
    @Override
    public PageFormat getPageFormat(int pageNo) {
        m_Log.debug("getPageFormat(" + pageNo + ")");
        // This call takes the sheet; the following print for the same index gets it back from
        // m_CurrentPage without a second take.
        HPage hPage = getPage(pageNo, false);
        if (hPage == null) {
            return new PageFormat();
        }
        PageSetup pageSetup = hPage.page.getPageSetup();
        Paper paper = new Paper();
        PageFormat pf = new PageFormat();
        // Same sizing as the non-threaded printable: values divided by 20, swapped onto the paper
        // for landscape.
        if ("Landscape".equals(pageSetup.getOrientation())) {
            // rotate paper 90 degrees
            int h = pageSetup.getWidth() / 20;
            int w = pageSetup.getHeight() / 20;
            paper.setSize(w, h);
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
        HPage hPage = getPage(pageNo, true);
        if (hPage == null) {
            m_Log.debug("no such page");
            return Printable.NO_SUCH_PAGE;
        }
        try {
            m_Log.debug("rendering " + hPage.pageNo);
            // Cached data from the previous page is released before each page is drawn.
            m_Renderer.disposeCache();
            GlintGraphics2D glint = new GlintGraphics2D((Graphics2D)g);
            m_Renderer.renderPage(hPage.page, hPage.hpos, glint);
            glint.flush();
        } catch (Exception ex) {
            // The failure ends the job, and the next addPage rethrows it to the producer.
            m_Log.error("Error while rendering page: " + ex, ex);
            m_Exception = ex;
            return Printable.NO_SUCH_PAGE;
        }
        return Printable.PAGE_EXISTS;
    }
    
    /**
     * Returns the sheet for idx, blocking in take until the producer queues it. A cached
     * m_CurrentPage with the same index is returned again without taking, and once the sentinel is
     * current every later call returns null. The clear flag only appears in the log. An interrupt
     * while waiting is stored as the failure, which ends the job.
     */
    private HPage getPage(int idx, boolean clear) {
        m_Log.debug("getPage(" + idx + "," + clear + ")");
        if (m_Exception != null) {
            return null;
        }
        if (m_CurrentPage != null) {
            if (m_CurrentPage.page == null) {
                return null;
            } else if (m_CurrentPage.pageNo == idx) {
                return m_CurrentPage;
            }
        }
        try {
            m_CurrentPage = m_Pages.take();
            m_Log.debug("take returns page " + m_CurrentPage.pageNo);
        } catch (InterruptedException ex) {
            m_Exception = ex;
            return null;
        }
        // a page without content marks the end of the report
        if (m_CurrentPage.page == null) {
            return null;
        }
        // Indices arrive in order, so the taken sheet should be the one asked for; this is checked
        // only when assertions are enabled.
        assert m_CurrentPage.pageNo == idx;
        return m_CurrentPage;
    }
    
    private static final Logger m_Log = Logger.getLogger(PSThreadedPrintable.class);
    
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
