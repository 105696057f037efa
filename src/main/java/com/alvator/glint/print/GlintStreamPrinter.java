package com.alvator.glint.print;

import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.glint.PrintAttributes;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.event.PrintJobListener;

/**
 * Prints Glint documents through Java print services.
 */
public class GlintStreamPrinter
{
    public GlintStreamPrinter()
    {
    }

    /**
     * @param size paper size in twentieths of a point for every page, or null to print each page
     * on paper of its own size
     */
    public void setPhysicalPageSize(Dimension size)
    {
        m_PhysicalPageSize = size;
    }

    /**
     * The printers (by name) print(...) prints to; none means the default printer.
     */
    public void setTargetPrinters(String[] names)
    {
        m_TargetPrinters = names;
    }

    /**
     * Prints a document on a print service without asking the user.
     * @param aset print request attributes, or null for none
     * @param listener told about the job's progress, or null
     */
    public void printNonInteractive(PrintService ps, IEye eye, PrintRequestAttributeSet aset,
        PrintJobListener listener) throws PrintException
    {
        DocPrintJob job = ps.createPrintJob();
        if (listener != null)
        {
            job.addPrintJobListener(listener);
        }
        Doc doc = new SimpleDoc(new GlintPrintable(eye, m_PhysicalPageSize), DocFlavor.SERVICE_FORMATTED.PAGEABLE,
            null);
        job.print(doc, aset == null ? new HashPrintRequestAttributeSet() : aset);
    }

    /**
     * Reads a Glint file and prints it on the target printers (or the default one). Interactive
     * printing first shows the print dialog, which may change printer and attributes or cancel.
     * Without attributes, those stored in the document are used.
     */
    public void print(boolean interactive, InputStream is, PrintRequestAttributeSet aset, PrintJobListener listener)
        throws IOException, PrintException
    {
        EyeReader eye = new EyeReader(is);
        if (aset == null)
        {
            PrintAttributes pa = eye.getPrintAttributes();
            aset = pa == null ? new HashPrintRequestAttributeSet() : pa.toPrintRequestAttributeSet();
        }
        List<PrintService> services = new ArrayList<PrintService>();
        if (m_TargetPrinters != null)
        {
            for (String name : m_TargetPrinters)
            {
                PrintService ps = PrinterUtil.getPrinter(name);
                if (ps == null)
                {
                    throw new PrintException("Printer " + name + " not found");
                }
                services.add(ps);
            }
        }
        if (services.isEmpty())
        {
            PrintService ps = PrintServiceLookup.lookupDefaultPrintService();
            if (ps == null)
            {
                throw new PrintException("No print service available");
            }
            services.add(ps);
        }
        if (interactive && !GraphicsEnvironment.isHeadless())
        {
            DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
            PrintService[] all = PrintServiceLookup.lookupPrintServices(flavor, null);
            if (all.length == 0)
            {
                all = services.toArray(new PrintService[services.size()]);
            }
            PrintService chosen = ServiceUI.printDialog(null, 100, 100, all, services.get(0), flavor, aset);
            if (chosen == null)
            {
                return;
            }
            services.clear();
            services.add(chosen);
        }
        for (PrintService ps : services)
        {
            printNonInteractive(ps, eye, aset, listener);
        }
    }

    private Dimension m_PhysicalPageSize;
    private String[] m_TargetPrinters;
}
