package com.alvator.print;

import java.awt.Component;
import java.util.Properties;

/**
 * Prints a Printable.
 */
public interface IPrinter
{
    /** Property naming the print service to use; absent means ask the user (or the default). */
    String PRINTER_NAME = "printer-name";
    /** Property holding the job name. */
    String JOB_NAME = "job-name";
    /** Property holding the number of copies. */
    String COPIES = "copies";
    /** Property "false" prints without showing the print dialog. */
    String SHOW_DIALOG = "show-dialog";

    /**
     * Prints the document.
     * @param props printing options (see the constants); may be empty
     * @param owner the window a print dialog belongs to, or null
     * @return false when the user cancelled
     */
    boolean print(Printable document, Properties props, Component owner);
}
