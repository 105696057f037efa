/*
 * Stand-in for the linear-barcode library that the project used (not served by any registry here),
 * written from the project's calls: each strategy encodes text into the bar and space widths of its
 * symbology (in narrow-module units, starting with a bar), and JBarcodeBean paints them.
 */
package com.dragontechnology.barcode;

public interface BarcodeStrategy {
    /** 1 when the symbology needs a check digit, 0 when it has none, 2 when it is optional. */
    int requiresChecksum() throws BarcodeException;

    /** Bar and space widths in narrow-module units, the first one a bar; quiet zones excluded. */
    int[] encode(String code, boolean checkDigit) throws BarcodeException;
}
