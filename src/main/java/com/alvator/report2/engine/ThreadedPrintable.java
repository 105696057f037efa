package com.alvator.report2.engine;

import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.raw.model.PageSetup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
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

/**
 A threaded implementation of <code>Pageable</code> and <code>Printable</code>.
 It is assumed that <code>addPage()</code> is called from another thread
 which is allowed to proceed independently from printing. The print thread 
 (this class' thread) gets pages 1 at a time in order. Special provision
 is made to accomodate pages that span multiple pieces of paper (as
 defined by their <code>PageSetup</code>s.
 */
public final class ThreadedPrintable extends Thread implements Pageable, 
                                                               Printable {

  // print service
  private PrintService m_PrintService;

  // print attribute set
  private HashPrintRequestAttributeSet m_AttributeSet;

  // eye renderer object
  private EyeRenderer m_Renderer;

  // list of pages
  private List<HPage> m_Pages;

  // end report
  private boolean m_EndReport;

  // exception thrown
  private Exception m_Exception;

  // physical page size
  private Dimension m_PhysicalPageSize;

  /**
   * Create a new {@link ThreadedPrintable} object.
   * @param psrc the page source corresponding to the report
   * @param ps the print service
   * @param aset the print request attribute set
   */
  public ThreadedPrintable(PageSource psrc, 
                           PrintService ps, 
                           HashPrintRequestAttributeSet aset,
                           Dimension physicalPageSizeOrNull) {
    // Fields are set before start() runs at the end of the constructor. The print thread may call
    // back into this object straight away.
    super("ThreadedPrintable");
    
    m_PrintService = ps;
    m_AttributeSet = aset;
    m_Renderer = new EyeRenderer(true);
    m_Renderer.startReport(psrc);
    m_Pages = new ArrayList<HPage>();
    m_PhysicalPageSize = physicalPageSizeOrNull;

    start();
  }

  public void run() {
    m_Log.debug("run");

    try {
      DocPrintJob dpj = m_PrintService.createPrintJob();
      // This object is the Pageable, so the job calls getPageFormat and print from this thread.
      // Each call blocks until addPage supplies the page.
      Doc doc = new SimpleDoc(this, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
      dpj.print(doc, m_AttributeSet);
    }
    catch (PrintException ex) {
      m_Log.error("Error while printing: " + ex, ex);

      // The stored exception makes the next addPage call rethrow it and stop the producer.
      synchronized (this) {
        m_Exception = ex;
      }
    }
  }

  public synchronized Exception getException() {
    return m_Exception;
  }

  /**
   * Add a page to the pageable object for printing.
   */
  public synchronized void addPage(Page p) 
  throws Exception {
    if (m_Exception != null) {
      // an exception has been thrown, bail out
      throw m_Exception;
    }

    m_Log.debug("addPage");

    PageSetup ps = p.getPageSetup();

    // pages that can not be fitted into a single piece of paper
    // need special provisions
    int hCount = ps.getHorizontalPageCount();

    // One entry per horizontal piece of paper, all sharing the same Page. For example, a count of
    // 3 adds entries with pos 0, 1 and 2.
    for (int i = 0; i < hCount; i++) {
      m_Pages.add(new HPage(i, p));
    }

    // Wakes the print thread waiting in getPage.
    notify();
  }

  public synchronized void endReport() {
    m_Log.debug("endReport");

    m_EndReport = true;
    notify();
  }

  // Pageable methods
  public int getNumberOfPages() {
    // Pages arrive while printing, so the job keeps asking until print returns NO_SUCH_PAGE.
    return UNKNOWN_NUMBER_OF_PAGES;
  }

  public Printable getPrintable(int pageIndex) {
    return this;
  }

  public PageFormat getPageFormat(int pageNo) {
    m_Log.debug("getPageFormat(" + pageNo + ")");

    HPage hPage = getPage(pageNo, false);

    // Past the last page, a default format is returned.
    if (hPage == null) {
      return new PageFormat();
    }
    else if (m_PhysicalPageSize == null) {
      return PrinterUtil.getPageFormat(hPage.page);
    }
    return PrinterUtil.getScaledPageFormat(hPage.page, m_PhysicalPageSize);
  }

  // Printable method
  public int print(Graphics g, 
                   PageFormat pf, 
                   int pageNo) {
    m_Log.debug("print(" + pageNo + ")");

    HPage hPage = getPage(pageNo, true);

    if (hPage == null) {
      m_Log.debug("no such page");
      return NO_SUCH_PAGE;
    }
    
    try {
      m_Renderer.disposeCache();
      
      double zoomPercent = 100d;
      
      if (m_PhysicalPageSize != null) {
        // g will be scaled
        PageFormat original = PrinterUtil.getPageFormat(hPage.page);
        
        // Fits the report page inside the paper. With paper 500x800 and a page of 1000x1000, the
        // ratios are 0.5 and 0.8, so the zoom is 50%.
        double wRatio = pf.getWidth() / original.getWidth();
        double hRatio = pf.getHeight() / original.getHeight();
        
        zoomPercent = Math.min(wRatio, hRatio) * 100;
      }
      
      GlintGraphics2D glint = new GlintGraphics2D((Graphics2D)g, zoomPercent);
    
      m_Renderer.renderPage(hPage.page, hPage.pos, glint);
      glint.flush();
    }
    catch (Exception ex) {
      m_Log.error("Error while rendering page: " + ex, ex);

      // The stored exception makes the next addPage call rethrow it and stop the producer.
      synchronized (this) {
        m_Exception = ex;
      }
      return NO_SUCH_PAGE;
    }
    
    return PAGE_EXISTS;
  }

  private synchronized HPage getPage(int idx, boolean clear) {
    // Waits until the page arrives, the report ends or a print error is stored.
    while (idx >= m_Pages.size() && 
           !m_EndReport && 
           m_Exception == null) {
      try {
        wait();
      }
      catch (InterruptedException ex) {
        throw new RenderException("ThreadedPrintable interrupted");
      }
    }

    if (idx < m_Pages.size()) {
      HPage page = m_Pages.get(idx);

      // clear previous pages
      if (clear && idx > 0) {
        m_Pages.set(idx - 1, null);
      }
      return page;
    }
    return null;
  }

  /**
   * One piece of paper cut from a page; pos is the horizontal piece index.
   */
  private static class HPage {
    public int pos;
    public Page page;

    public HPage(int pos, Page page) {
      this.pos = pos;
      this.page = page;
    }
  }

  private static final Logger m_Log = 
    Logger.getLogger(ThreadedPrintable.class);
}
