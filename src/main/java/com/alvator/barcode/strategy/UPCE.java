package com.alvator.barcode.strategy;

import com.dragontechnology.barcode.BarcodeException;
import com.dragontechnology.barcode.BarcodeStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * UPC-E: the zero-suppressed form of a UPC-A number with number system 0 or 1. The data may be
 * the UPC-A number (11 digits, or 12 with its check digit), which is compressed, or the UPC-E
 * number (6 digits with number system 0, 7 with the number system first, or 8 with the check
 * digit last). The six digits are drawn in odd or even parity, the pattern of which carries the
 * number system and the check digit of the UPC-A number.
 */
public class UPCE implements BarcodeStrategy
{
    /** The check digit is part of the symbology. */
    public int requiresChecksum() throws BarcodeException
    {
        return 1;
    }

    public int[] encode(String code, boolean checkDigit) throws BarcodeException
    {
        int[] d = EANUPC.digits(code, "UPC-E");
        int system;
        int[] six;
        int[] upca;
        if (d.length == 11 || d.length == 12) {
            upca = EANUPC.complete(code, 12, "UPC-E");
            system = upca[0];
            six = compress(upca);
        } else if (d.length >= 6 && d.length <= 8) {
            int offset = d.length == 6 ? 0 : 1;
            system = d.length == 6 ? 0 : d[0];
            six = new int[6];
            System.arraycopy(d, offset, six, 0, 6);
            upca = expand(system, six);
            if (d.length == 8 && d[7] != upca[11]) {
                throw new BarcodeException("Wrong check digit in UPC-E code " + code);
            }
        } else {
            throw new BarcodeException("UPC-E needs 6 to 8 digits or a UPC-A number, not "
                + d.length + " digits");
        }
        if (system != 0 && system != 1) {
            throw new BarcodeException("UPC-E needs number system 0 or 1, not " + system);
        }

        String parity = PARITY[upca[11]];
        List<Integer> w = new ArrayList<Integer>();
        EANUPC.guard(w, 3);
        for (int i = 0; i < 6; i++) {
            boolean even = parity.charAt(i) == 'E';
            if (system == 1) {
                even = !even;
            }
            EANUPC.left(w, six[i], even);
        }
        EANUPC.guard(w, 6);
        return EANUPC.toArray(w);
    }

    /**
     * The six UPC-E digits of a 12-digit UPC-A number (manufacturer M1-M5, product P1-P5).
     */
    static int[] compress(int[] a) throws BarcodeException
    {
        int m1 = a[1], m2 = a[2], m3 = a[3], m4 = a[4], m5 = a[5];
        int p1 = a[6], p2 = a[7], p3 = a[8], p4 = a[9], p5 = a[10];
        if (m3 <= 2 && m4 == 0 && m5 == 0 && p1 == 0 && p2 == 0) {
            return new int[] {m1, m2, p3, p4, p5, m3};
        }
        if (m4 == 0 && m5 == 0 && p1 == 0 && p2 == 0 && p3 == 0) {
            return new int[] {m1, m2, m3, p4, p5, 3};
        }
        if (m5 == 0 && p1 == 0 && p2 == 0 && p3 == 0 && p4 == 0) {
            return new int[] {m1, m2, m3, m4, p5, 4};
        }
        if (m5 != 0 && p1 == 0 && p2 == 0 && p3 == 0 && p4 == 0 && p5 >= 5) {
            return new int[] {m1, m2, m3, m4, m5, p5};
        }
        throw new BarcodeException("The UPC-A number cannot be written as UPC-E");
    }

    /**
     * The 12-digit UPC-A number, with its check digit, of a UPC-E number.
     */
    static int[] expand(int system, int[] e)
    {
        int[] a = new int[12];
        a[0] = system;
        int[] m;
        int[] p;
        switch (e[5]) {
        case 0:
        case 1:
        case 2:
            m = new int[] {e[0], e[1], e[5], 0, 0};
            p = new int[] {0, 0, e[2], e[3], e[4]};
            break;
        case 3:
            m = new int[] {e[0], e[1], e[2], 0, 0};
            p = new int[] {0, 0, 0, e[3], e[4]};
            break;
        case 4:
            m = new int[] {e[0], e[1], e[2], e[3], 0};
            p = new int[] {0, 0, 0, 0, e[4]};
            break;
        default:
            m = new int[] {e[0], e[1], e[2], e[3], e[4]};
            p = new int[] {0, 0, 0, 0, e[5]};
            break;
        }
        System.arraycopy(m, 0, a, 1, 5);
        System.arraycopy(p, 0, a, 6, 5);
        a[11] = EANUPC.checkDigit(a, 11);
        return a;
    }

    /** Parities (odd/even) of the six digits by check digit, for number system 0. */
    private static final String[] PARITY = {
        "EEEOOO", "EEOEOO", "EEOOEO", "EEOOOE", "EOEEOO",
        "EOOEEO", "EOOOEE", "EOEOEO", "EOEOOE", "EOOEOE"};
}
