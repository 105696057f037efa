/*
 * Sends report pages to a printer. The first page added builds a print request attribute set from
 * the report's render parameters, picks a print service (a named printer if one matches, otherwise
 * the system default) and creates a ThreadedPrintable; that page and every later page go to it.
 * endReport tells the printable the report is finished and drops all state, so the next report
 * builds a new printable. startReport must run first, because preparation reads the render details
 * from the page source it stores.
 */
package com.alvator.report2.engine;

import com.alvator.arch.Elixir;
import com.alvator.report2.I18N;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.print.PrintAttribute;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.util.StringUtil;

import java.awt.Dimension;
import java.util.Iterator;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterName;

public class PrintPageListener implements PageListener {

    public PrintPageListener(Result result) {
    }

    public void startReport(PageSource psrc) throws RenderException {
        m_PageSource = psrc;
    }

    public void startPageSequence(PageSequence ps) throws RenderException {
    }

    public void addPage(Page p) throws RenderException {
        // The printable is created on the first page only, so a report with no pages never looks
        // up a print service.
        if (m_Printable == null) {
            preparePrintable();
        }
        try {
            m_Printable.addPage(p);
        }
        catch (Exception ex) {
            // Any failure from the printable, checked or not, reaches the caller as a
            // RenderException.
            throw new RenderException("Error during printing: " + ex, ex);
        }
    }

    public void endPageSequence(PageSequence ps) throws RenderException {
    }

    public void endReport(PageSource psrc) throws RenderException {
        // This is null when no page was ever added, and then nothing is sent to the printer.
        if (m_Printable != null) {
            m_Printable.endReport();
        }
        m_PageSource = null;
        m_AttributeSet = null;
        m_Printable = null;
        m_PrintService = null;
    }

    private void preparePrintable() throws RenderException {
        RenderDetails rd = m_PageSource.getRenderDetails();
        buildPrintService(rd);
        // This is reached only when no named printer matched and there is no system default
        // service.
        if (m_PrintService == null) {
            throw new RenderException("Cannot locate print service");
        }
        EyeRenderer renderer = new EyeRenderer(true);
        renderer.startReport(m_PageSource);
        Dimension physicalPageSizeOrNull = null;
        // Without a Media parameter the printable gets a null physical page size.
        String media = rd.getParameterValue("Media");
        if (media != null) {
            MediaSizeName msn = PrinterUtil.lookup(media);
            physicalPageSizeOrNull = getMediaSize(msn);
        }
        m_Printable = new ThreadedPrintable(m_PageSource, m_PrintService,
                m_AttributeSet, physicalPageSizeOrNull);
    }

    private void buildPrintService(RenderDetails rd) {
        // Each render parameter that PrintAttribute.create recognizes adds its attributes, and the
        // others yield null and are skipped. The finished set also narrows the service lookup
        // below.
        m_AttributeSet = new HashPrintRequestAttributeSet();
        Iterator<Parameter> it = rd.getParameterIterator();
        while (it.hasNext()) {
            Parameter p = it.next();
            PrintAttribute attr = PrintAttribute.create(p.getKey(), p.getValue());
            if (attr != null) {
                attr.buildAttributeSet(m_AttributeSet);
            }
        }
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        String printerName = rd.getParameterValue("PrinterName");
        if (StringUtil.notEmpty(printerName)) {
            // Only services that support pageable printing with these attributes are candidates,
            // and the first whose printer name exactly equals the parameter is chosen.
            PrintService[] available = PrintServiceLookup.lookupPrintServices(
                    flavor, m_AttributeSet);
            for (int i = 0; i < available.length; i++) {
                PrinterName name = available[i].getAttribute(PrinterName.class);
                if (printerName.equals(name.getValue())) {
                    m_PrintService = available[i];
                    break;
                }
            }
            // A named printer that is not found is only logged, and the default service is used
            // instead.
            if (m_PrintService == null) {
                Elixir.warn(I18N.ERD.getString("PrintPageListener.error-printername") +
                    printerName + " " +
                    I18N.ERD.getString("PrintPageListener.error-found"));
            }
        }
        if (m_PrintService == null) {
            m_PrintService = PrintServiceLookup.lookupDefaultPrintService();
        }
    }

    private Dimension getMediaSize(MediaSizeName msn) {
        MediaSize ms = MediaSize.getMediaSizeForName(msn);
        // The size is 1440 units per inch, so a Letter sheet of 8.5 by 11 inches becomes 12240 by
        // 15840; the cast drops any fraction.
        int width = (int)(ms.getX(MediaSize.INCH) * 1440);
        int height = (int)(ms.getY(MediaSize.INCH) * 1440);
        return new Dimension(width, height);
    }

    /**
     * These fields are set during one report and all cleared in endReport.
     */
    private PageSource m_PageSource;
    private ThreadedPrintable m_Printable;
    private PrintService m_PrintService;
    private HashPrintRequestAttributeSet m_AttributeSet;

}

/* end of class PrintPageListener */
