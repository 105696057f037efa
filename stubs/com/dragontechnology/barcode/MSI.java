/*
 * Stand-in for the linear-barcode library that the project used (not served by any registry here),
 * written from the project's calls: each strategy encodes text into the bar and space widths of its
 * symbology (in narrow-module units, starting with a bar), and JBarcodeBean paints them.
 */
package com.dragontechnology.barcode;

/** MSI (modified Plessey): four bits a digit, with an optional modulo 10 check digit. */
public class MSI implements BarcodeStrategy {
    public int requiresChecksum() {
        return 2;
    }

    public int[] encode(String code, boolean checkDigit) throws BarcodeException {
        for (char c : code.toCharArray())
            if (c < '0' || c > '9')
                throw new BarcodeException("MSI encodes digits only");
        String digits = checkDigit ? code + luhn(code) : code;
        WidthEncoder e = new WidthEncoder(2).add(2).add(1);
        for (char c : digits.toCharArray())
            for (int bit = 3; bit >= 0; bit--) {
                boolean one = ((c - '0') >> bit & 1) == 1;
                e.add(one ? 2 : 1).add(one ? 1 : 2);
            }
        return e.add(1).add(2).add(1).toArray();
    }

    private static char luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9)
                    d -= 9;
            }
            sum += d;
        }
        return (char)('0' + (10 - sum % 10) % 10);
    }
}
