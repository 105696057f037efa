package com.alvator.barcode.strategy;

import com.dragontechnology.barcode.BarcodeException;
import com.dragontechnology.barcode.BarcodeStrategy;

/**
 * UPC-A: eleven digits and a check digit, drawn as the EAN-13 code with a leading zero. Eleven
 * digits get their check digit appended; twelve must end with the right one.
 */
public class UPCA implements BarcodeStrategy
{
    /** The check digit is part of the symbology. */
    public int requiresChecksum() throws BarcodeException
    {
        return 1;
    }

    public int[] encode(String code, boolean checkDigit) throws BarcodeException
    {
        int[] d = EANUPC.complete(code, 12, "UPC-A");
        int[] ean = new int[13];
        System.arraycopy(d, 0, ean, 1, 12);
        return EANUPC.ean13(ean);
    }
}
