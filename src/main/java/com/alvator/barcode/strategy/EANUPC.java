package com.alvator.barcode.strategy;

import com.dragontechnology.barcode.BarcodeException;

import java.util.ArrayList;
import java.util.List;

/**
 * The module widths shared by the EAN and UPC symbologies. Each digit is two bars and two spaces
 * seven modules wide. L codes (odd parity) start with a space, G codes (even parity) are the L
 * widths reversed, R codes are the L widths starting with a bar.
 */
final class EANUPC
{
    /** L code widths (space, bar, space, bar) of the digits 0 to 9. */
    private static final int[][] L = {
        {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
        {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}};

    private EANUPC()
    {
    }

    /** The digits of the text; anything else is an error. */
    static int[] digits(String code, String symbology) throws BarcodeException
    {
        if (code == null) {
            throw new BarcodeException("No data for " + symbology);
        }
        String s = code.trim();
        int[] d = new int[s.length()];
        for (int i = 0; i < d.length; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                throw new BarcodeException("Character '" + c + "' cannot be encoded in " + symbology);
            }
            d[i] = c - '0';
        }
        return d;
    }

    /**
     * The modulo 10 check digit of the digits: weights 3 and 1 alternate from the rightmost digit,
     * which weighs 3.
     */
    static int checkDigit(int[] d, int length)
    {
        int sum = 0;
        int weight = 3;
        for (int i = length - 1; i >= 0; i--) {
            sum += d[i] * weight;
            weight = 4 - weight;
        }
        return (10 - sum % 10) % 10;
    }

    /**
     * The full number: with one digit fewer than {@code length} the check digit is appended; with
     * {@code length} digits the last one must be the right check digit.
     */
    static int[] complete(String code, int length, String symbology) throws BarcodeException
    {
        int[] d = digits(code, symbology);
        if (d.length == length - 1) {
            int[] full = new int[length];
            System.arraycopy(d, 0, full, 0, d.length);
            full[length - 1] = checkDigit(d, d.length);
            return full;
        }
        if (d.length == length) {
            if (d[length - 1] != checkDigit(d, length - 1)) {
                throw new BarcodeException("Wrong check digit in " + symbology + " code " + code);
            }
            return d;
        }
        throw new BarcodeException(symbology + " needs " + (length - 1) + " or " + length
            + " digits, not " + d.length);
    }

    static void guard(List<Integer> w, int elements)
    {
        for (int i = 0; i < elements; i++) {
            w.add(1);
        }
    }

    /** Adds a digit in L (odd) or G (even) parity; the digit starts with a space. */
    static void left(List<Integer> w, int digit, boolean even)
    {
        int[] p = L[digit];
        if (even) {
            for (int i = 3; i >= 0; i--) {
                w.add(p[i]);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                w.add(p[i]);
            }
        }
    }

    /** Adds a digit in R code; the digit starts with a bar. */
    static void right(List<Integer> w, int digit)
    {
        int[] p = L[digit];
        for (int i = 0; i < 4; i++) {
            w.add(p[i]);
        }
    }

    /**
     * EAN-13 widths of 13 digits; the first digit is carried by the parity of the next six.
     */
    static int[] ean13(int[] d)
    {
        List<Integer> w = new ArrayList<Integer>();
        String parity = EAN13_PARITY[d[0]];
        guard(w, 3);
        for (int i = 1; i <= 6; i++) {
            left(w, d[i], parity.charAt(i - 1) == 'G');
        }
        guard(w, 5);
        for (int i = 7; i <= 12; i++) {
            right(w, d[i]);
        }
        guard(w, 3);
        return toArray(w);
    }

    static int[] toArray(List<Integer> w)
    {
        int[] r = new int[w.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = w.get(i);
        }
        return r;
    }

    /** Parities of the six left digits of EAN-13 by the first digit. */
    private static final String[] EAN13_PARITY = {
        "LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG",
        "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL"};
}
