package com.alvator.icons;

import javax.swing.ImageIcon;

/**
 * Icons of the barcode wizard.
 * Every icon is a blank placeholder (see {@link Placeholder}).
 */
public class BarcodeIcons
{
    public static final ImageIcon BARCODE_IMAGE = Placeholder.wizard();

    private BarcodeIcons()
    {
    }
}
