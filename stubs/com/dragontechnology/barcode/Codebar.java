/*
 * Stand-in for the linear-barcode library that the project used (not served by any registry here),
 * written from the project's calls: each strategy encodes text into the bar and space widths of its
 * symbology (in narrow-module units, starting with a bar), and JBarcodeBean paints them.
 */
package com.dragontechnology.barcode;

/** Codabar; the text is framed with start/stop symbol A unless it already starts with A-D. */
public class Codebar implements BarcodeStrategy {
    private static final String CHARS = "0123456789-$:/.+ABCD";
    private static final String[] PATTERNS = {
        "0000011", "0000110", "0001001", "1100000", "0010010", "1000010", "0100001", "0100100", "0110000",
        "1001000", "0001100", "0011000", "1000101", "1010001", "1010100", "0010101", "0011010", "0101001",
        "0001011", "0001110"};

    public int requiresChecksum() {
        return 0;
    }

    public int[] encode(String code, boolean checkDigit) throws BarcodeException {
        String s = code.toUpperCase();
        if (s.isEmpty() || "ABCD".indexOf(s.charAt(0)) < 0)
            s = "A" + s + "A";
        WidthEncoder e = new WidthEncoder(3);
        for (int i = 0; i < s.length(); i++) {
            int v = CHARS.indexOf(s.charAt(i));
            if (v < 0)
                throw new BarcodeException("Character '" + s.charAt(i) + "' cannot be encoded in Codabar");
            if (i > 0)
                e.add(1);
            e.flags(PATTERNS[v]);
        }
        return e.toArray();
    }
}
