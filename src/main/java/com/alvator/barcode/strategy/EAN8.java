package com.alvator.barcode.strategy;

import com.dragontechnology.barcode.BarcodeException;
import com.dragontechnology.barcode.BarcodeStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * EAN-8: seven digits and a check digit, four in L code left of the centre guard and four in R
 * code right of it. Seven digits get their check digit appended; eight must end with the right
 * one.
 */
public class EAN8 implements BarcodeStrategy
{
    /** The check digit is part of the symbology. */
    public int requiresChecksum() throws BarcodeException
    {
        return 1;
    }

    public int[] encode(String code, boolean checkDigit) throws BarcodeException
    {
        int[] d = EANUPC.complete(code, 8, "EAN-8");
        List<Integer> w = new ArrayList<Integer>();
        EANUPC.guard(w, 3);
        for (int i = 0; i < 4; i++) {
            EANUPC.left(w, d[i], false);
        }
        EANUPC.guard(w, 5);
        for (int i = 4; i < 8; i++) {
            EANUPC.right(w, d[i]);
        }
        EANUPC.guard(w, 3);
        return EANUPC.toArray(w);
    }
}
