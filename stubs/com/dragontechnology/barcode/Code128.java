/*
 * Stand-in for the linear-barcode library that the project used (not served by any registry here),
 * written from the project's calls: each strategy encodes text into the bar and space widths of its
 * symbology (in narrow-module units, starting with a bar), and JBarcodeBean paints them.
 */
package com.dragontechnology.barcode;

/** Code 128, code set B for text and code set C for runs of digits, with its mandatory check symbol. */
public class Code128 implements BarcodeStrategy {
    private static final String[] PATTERNS = {
        "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
        "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
        "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
        "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
        "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
        "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
        "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
        "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
        "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
        "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
        "114131", "311141", "411131", "211412", "211214", "211232", "2331112"};
    private static final int CODE_C = 99, CODE_B = 100, START_B = 104, START_C = 105, STOP = 106;

    public int requiresChecksum() {
        return 1;
    }

    public int[] encode(String code, boolean checkDigit) throws BarcodeException {
        java.util.List<Integer> values = new java.util.ArrayList<Integer>();
        boolean setC = digitRun(code, 0) >= 4;
        values.add(setC ? START_C : START_B);
        int i = 0;
        while (i < code.length()) {
            if (setC) {
                if (digitRun(code, i) >= 2) {
                    values.add(Integer.parseInt(code.substring(i, i + 2)));
                    i += 2;
                    continue;
                }
                values.add(CODE_B);
                setC = false;
            }
            if (digitRun(code, i) >= 6) {
                values.add(CODE_C);
                setC = true;
                continue;
            }
            char c = code.charAt(i++);
            if (c < 32 || c > 127)
                throw new BarcodeException("Character '" + c + "' cannot be encoded in Code 128");
            values.add(c - 32);
        }
        int sum = values.get(0);
        for (int k = 1; k < values.size(); k++)
            sum += k * values.get(k);
        values.add(sum % 103);
        values.add(STOP);
        WidthEncoder e = new WidthEncoder(1);
        for (int v : values)
            e.digits(PATTERNS[v]);
        return e.toArray();
    }

    private static int digitRun(String s, int from) {
        int n = 0;
        while (from + n < s.length() && Character.isDigit(s.charAt(from + n)))
            n++;
        return n;
    }
}
