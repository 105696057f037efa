package com.alvator.print;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Properties;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Gives the printer used by viewers: it prints through java.awt.print.PrinterJob on the print
 * services javax.print knows.
 */
public class PrinterUtil
{
    public static IPrinter getPrinter()
    {
        return PRINTER;
    }

    private static final IPrinter PRINTER = new IPrinter()
    {
        public boolean print(Printable document, Properties props, Component owner)
        {
            PrinterJob job = PrinterJob.getPrinterJob();
            PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
            String jobName = props.getProperty(JOB_NAME);
            if (jobName != null) {
                job.setJobName(jobName);
                attrs.add(new JobName(jobName, null));
            }
            String copies = props.getProperty(COPIES);
            if (copies != null) {
                try {
                    attrs.add(new Copies(Math.max(1, Integer.parseInt(copies.trim()))));
                } catch (NumberFormatException ex) {
                    m_Log.warn("Bad number of copies: " + copies);
                }
            }
            try {
                String name = props.getProperty(PRINTER_NAME);
                if (name != null) {
                    PrintService service = findService(name);
                    if (service == null) {
                        throw new PrinterException("No printer named " + name);
                    }
                    job.setPrintService(service);
                } else if (job.getPrintService() == null) {
                    throw new PrinterException("No printer is available");
                }
                job.setPageable(document);
                boolean dialog = !"false".equalsIgnoreCase(props.getProperty(SHOW_DIALOG))
                    && !GraphicsEnvironment.isHeadless();
                if (dialog && !job.printDialog(attrs)) {
                    return false;
                }
                job.print(attrs);
                return true;
            } catch (PrinterException ex) {
                m_Log.error("Printing failed: " + ex.getMessage(), ex);
                if (owner != null && !GraphicsEnvironment.isHeadless()) {
                    JOptionPane.showMessageDialog(owner, "Printing failed: " + ex.getMessage());
                }
                return false;
            }
        }
    };

    private static PrintService findService(String name)
    {
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (ps.getName().equalsIgnoreCase(name)) {
                return ps;
            }
        }
        return null;
    }

    private static final Logger m_Log = Logger.getLogger(PrinterUtil.class);
}
