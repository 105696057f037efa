/*
 * Stand-in for the linear-barcode library that the project used (not served by any registry here),
 * written from the project's calls: each strategy encodes text into the bar and space widths of its
 * symbology (in narrow-module units, starting with a bar), and JBarcodeBean paints them.
 */
package com.dragontechnology.barcode;

/** Full ASCII Code 39: characters outside the Code 39 set are written as two-symbol pairs. */
public class ExtendedCode39 extends Code39 {
    private static final String PUNCT = "ABCDEFGHIJKL"; // ! " # $ % & ' ( ) * + ,

    protected String toSymbols(String code) throws BarcodeException {
        StringBuilder b = new StringBuilder();
        for (char c : code.toCharArray()) {
            if (c > 127)
                throw new BarcodeException("Character '" + c + "' cannot be encoded in extended Code 39");
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || c == ' ' || c == '-' || c == '.')
                b.append(c);
            else if (c == 0) b.append("%U");
            else if (c <= 26) b.append('$').append((char)('A' + c - 1));
            else if (c <= 31) b.append('%').append((char)('A' + c - 27));
            else if (c <= 44) b.append('/').append(PUNCT.charAt(c - 33));
            else if (c == '/') b.append("/O");
            else if (c == ':') b.append("/Z");
            else if (c <= '?') b.append('%').append((char)('F' + c - ';'));
            else if (c == '@') b.append("%V");
            else if (c <= '_') b.append('%').append((char)('K' + c - '['));
            else if (c == '`') b.append("%W");
            else if (c <= 'z') b.append('+').append((char)('A' + c - 'a'));
            else b.append('%').append((char)('P' + c - '{'));
        }
        return b.toString();
    }
}
