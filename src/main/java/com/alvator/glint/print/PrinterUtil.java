package com.alvator.glint.print;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Access to the printers installed on this machine.
 */
public class PrinterUtil
{
    private PrinterUtil()
    {
    }

    /**
     * The names of all print services, or null if there are none.
     */
    public static String[] getPrinters()
    {
        PrintService[] pss = PrintServiceLookup.lookupPrintServices(null, null);
        if (pss == null || pss.length == 0)
        {
            return null;
        }
        String[] ret = new String[pss.length];
        for (int i = 0; i < pss.length; i++)
        {
            ret[i] = pss[i].getName();
        }
        return ret;
    }

    /**
     * The print service with the given name, or null.
     */
    public static PrintService getPrinter(String name)
    {
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null))
        {
            if (ps.getName().equals(name))
            {
                return ps;
            }
        }
        return null;
    }
}
