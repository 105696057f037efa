/*
 * Stand-in for the linear-barcode library that the project used (not served by any registry here),
 * written from the project's calls: each strategy encodes text into the bar and space widths of its
 * symbology (in narrow-module units, starting with a bar), and JBarcodeBean paints them.
 */
package com.dragontechnology.barcode;

public class Code39 implements BarcodeStrategy {
    static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
    private static final String[] PATTERNS = {
        "000110100", "100100001", "001100001", "101100000", "000110001", "100110000", "001110000",
        "000100101", "100100100", "001100100", "100001001", "001001001", "101001000", "000011001",
        "100011000", "001011000", "000001101", "100001100", "001001100", "000011100", "100000011",
        "001000011", "101000010", "000010011", "100010010", "001010010", "000000111", "100000110",
        "001000110", "000010110", "110000001", "011000001", "111000000", "010010001", "110010000",
        "011010000", "010000101", "110000100", "011000100", "010101000", "010100010", "010001010",
        "000101010"};
    private static final String START_STOP = "010010100";

    public int requiresChecksum() {
        return 2;
    }

    /** Width of a wide element in narrow units. */
    protected int wide() {
        return 3;
    }

    /** The Code 39 characters that stand for the text. */
    protected String toSymbols(String code) throws BarcodeException {
        return code;
    }

    public int[] encode(String code, boolean checkDigit) throws BarcodeException {
        String symbols = toSymbols(code);
        WidthEncoder e = new WidthEncoder(wide()).flags(START_STOP).add(1);
        int sum = 0;
        for (char c : symbols.toCharArray()) {
            int v = CHARS.indexOf(c);
            if (v < 0)
                throw new BarcodeException("Character '" + c + "' cannot be encoded in Code 39");
            sum += v;
            e.flags(PATTERNS[v]).add(1);
        }
        if (checkDigit)
            e.flags(PATTERNS[sum % 43]).add(1);
        return e.flags(START_STOP).toArray();
    }
}
