package com.alvator.barcode.strategy;

import com.dragontechnology.barcode.BarcodeException;
import com.dragontechnology.barcode.BarcodeStrategy;

/**
 * EAN-13: twelve digits and a check digit. Twelve digits get their check digit appended; thirteen
 * must end with the right one.
 */
public class EAN13 implements BarcodeStrategy
{
    /** The check digit is part of the symbology. */
    public int requiresChecksum() throws BarcodeException
    {
        return 1;
    }

    public int[] encode(String code, boolean checkDigit) throws BarcodeException
    {
        return EANUPC.ean13(EANUPC.complete(code, 13, "EAN-13"));
    }
}
