/*
 * Stand-in for the linear-barcode library that the project used (not served by any registry here),
 * written from the project's calls: each strategy encodes text into the bar and space widths of its
 * symbology (in narrow-module units, starting with a bar), and JBarcodeBean paints them.
 */
package com.dragontechnology.barcode;

/** Interleaved 2 of 5: digit pairs, the first in the bars and the second in the spaces. */
public class Interleaved25 implements BarcodeStrategy {
    private static final String[] PATTERNS = {
        "00110", "10001", "01001", "11000", "00101", "10100", "01100", "00011", "10010", "01010"};

    public int requiresChecksum() {
        return 2;
    }

    protected int wide() {
        return 3;
    }

    public int[] encode(String code, boolean checkDigit) throws BarcodeException {
        for (char c : code.toCharArray())
            if (c < '0' || c > '9')
                throw new BarcodeException("Interleaved 2 of 5 encodes digits only");
        String digits = code;
        if (checkDigit) {
            int sum = 0;
            for (int i = 0; i < digits.length(); i++)
                sum += (digits.charAt(digits.length() - 1 - i) - '0') * (i % 2 == 0 ? 3 : 1);
            digits += (char)('0' + (10 - sum % 10) % 10);
        }
        if (digits.length() % 2 != 0)
            digits = "0" + digits;
        WidthEncoder e = new WidthEncoder(wide()).flags("0000");
        for (int i = 0; i < digits.length(); i += 2) {
            String bars = PATTERNS[digits.charAt(i) - '0'], spaces = PATTERNS[digits.charAt(i + 1) - '0'];
            for (int k = 0; k < 5; k++)
                e.flags("" + bars.charAt(k) + spaces.charAt(k));
        }
        return e.flags("100").toArray();
    }
}
