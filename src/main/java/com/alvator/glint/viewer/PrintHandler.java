package com.alvator.glint.viewer;

/**
 * A view that prints its document itself.
 */
public interface PrintHandler
{
    /**
     * True if there is something the view can print now.
     */
    public boolean canPrint();

    /**
     * Asks the user for a printer and prints.
     */
    public void doPrint();
}
