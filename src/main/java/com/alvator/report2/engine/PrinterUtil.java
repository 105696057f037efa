package com.alvator.report2.engine;

import com.alvator.report2.logical.model.Page;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.EnumSyntax;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;

import org.apache.log4j.Logger;

/**
 * Printing helpers for the print pipeline: page formats of report pages, the media names a
 * print setup may name, and the print dialog.
 */
public class PrinterUtil
{
    private PrinterUtil()
    {
    }

    /**
     * The page format of a report page: its page setup size in points, turned for landscape,
     * with the whole paper imageable.
     */
    public static PageFormat getPageFormat(Page page)
    {
        PageSetup ps = page.getPageSetup();
        return newPageFormat(ps.getWidth() / 20, ps.getHeight() / 20, isLandscape(ps));
    }

    /**
     * The page format for printing a report page onto paper of a fixed size. The physical size
     * is in twips, in portrait; the paper is turned for a landscape page.
     */
    public static PageFormat getScaledPageFormat(Page page, Dimension physicalPageSize)
    {
        PageSetup ps = page.getPageSetup();
        int w = physicalPageSize.width / 20;
        int h = physicalPageSize.height / 20;
        if (isLandscape(ps))
        {
            PageFormat pf = new PageFormat();
            Paper paper = new Paper();
            paper.setSize(w, h);
            paper.setImageableArea(0, 0, w, h);
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.LANDSCAPE);
            return pf;
        }
        return newPageFormat(w, h, false);
    }

    /**
     * The names of all standard media sizes, such as "iso-a4" or "na-letter".
     */
    public static String[] getMediaSizeNameStrings()
    {
        return MediaNames.names();
    }

    /**
     * The media size of the name given by getMediaSizeNameStrings, or null for an unknown name.
     */
    public static MediaSizeName lookup(String media)
    {
        if (media == null)
            return null;
        MediaSizeName msn = MediaNames.lookup(media.trim());
        if (msn == null)
            m_Log.warn("Unknown media: " + media);
        return msn;
    }

    /**
     * Shows the print dialog over the frame, starting on the printer named by the PrinterName
     * parameter of the render details. On OK the chosen printer is stored in that parameter and
     * true is returned; on cancel nothing changes and false is returned.
     */
    public static boolean showPrintDialog(Frame owner, RenderDetails rd)
    {
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
        PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, attrs);
        if (services.length == 0)
        {
            m_Log.warn("No print service available");
            return false;
        }

        PrintService current = null;
        String name = rd.getParameterValue("PrinterName");
        for (int i = 0; name != null && i < services.length; i++)
        {
            if (name.equals(services[i].getName()))
                current = services[i];
        }
        if (current == null)
            current = PrintServiceLookup.lookupDefaultPrintService();
        if (current == null)
            current = services[0];

        GraphicsConfiguration gc = owner != null ? owner.getGraphicsConfiguration()
            : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        Rectangle r = owner != null ? owner.getBounds() : gc.getBounds();
        int x = r.x + r.width / 3;
        int y = r.y + r.height / 3;

        PrintService chosen = ServiceUI.printDialog(gc, x, y, services, current, flavor, attrs);
        if (chosen == null)
            return false;
        rd.setParameterValue("PrinterName", chosen.getName());
        return true;
    }

    private static boolean isLandscape(PageSetup ps)
    {
        return PageSetup.LANDSCAPE.equals(ps.getOrientation());
    }

    /**
     * A page format of the page size in points. For landscape the paper is given turned, so the
     * page format reports the page size again.
     */
    private static PageFormat newPageFormat(int w, int h, boolean landscape)
    {
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        if (landscape)
        {
            paper.setSize(h, w);
            paper.setImageableArea(0, 0, h, w);
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.LANDSCAPE);
        }
        else
        {
            paper.setSize(w, h);
            paper.setImageableArea(0, 0, w, h);
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.PORTRAIT);
        }
        return pf;
    }

    /**
     * Reaches the table of standard media size names, which MediaSizeName keeps for its
     * subclasses.
     */
    private static class MediaNames extends MediaSizeName
    {
        private static final long serialVersionUID = 1L;

        private static final MediaNames INSTANCE = new MediaNames();

        private MediaNames()
        {
            super(0);
        }

        static String[] names()
        {
            String[] table = INSTANCE.getStringTable();
            return table.clone();
        }

        static MediaSizeName lookup(String name)
        {
            String[] table = INSTANCE.getStringTable();
            EnumSyntax[] values = INSTANCE.getEnumValueTable();
            for (int i = 0; i < table.length && i < values.length; i++)
            {
                if (table[i].equals(name))
                    return (MediaSizeName)values[i];
            }
            return null;
        }
    }

    private static final Logger m_Log = Logger.getLogger(PrinterUtil.class);
}
