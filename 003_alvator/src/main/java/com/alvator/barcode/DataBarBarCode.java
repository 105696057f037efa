package com.alvator.barcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * A GS1 DataBar (formerly RSS) barcode. The type "RSS-14" (DataBar Omnidirectional) is drawn:
 * the 13 digits of a GTIN without its check digit (a leading "(01)", other non-digits and a
 * fourteenth digit are dropped; shorter numbers are padded with leading zeros) are split into
 * four data characters, which with two finder patterns chosen by the checksum make the 96-module
 * symbol. Other DataBar types are not drawn (an error is logged).
 */
public class DataBarBarCode extends JComponent implements IBarcodeBean {

    public DataBarBarCode() {
        setBackground(Color.WHITE);
        setForeground(Color.BLACK);
    }

    public JComponent getComponent() {
        return this;
    }

    public void setType(String type) {
        m_Type = type;
    }

    public String getType() {
        return m_Type;
    }

    public void setCode(String code) {
        m_Code = code;
    }

    /** Only quarter turns are drawn; other angles are taken to the nearest one. */
    public void setAngleDegrees(double angleDegrees) {
        m_Quarters = ((int) Math.round(angleDegrees / 90.0) % 4 + 4) % 4;
    }

    /** Bar height in pixels; 0 fills the height left by the text. */
    public void setBarHeight(int barHeight) {
        m_BarHeight = barHeight;
    }

    /** Width of one module in pixels. */
    public void setBarWidth(int barWidth) {
        m_BarWidth = barWidth;
    }

    /** Whether the number is written under the bars. */
    public void setPaintText(boolean paintText) {
        m_PaintText = paintText;
    }

    /** The 13 digits encoded (without check digit). */
    static String toDigits(String code) {
        String s = code == null ? "" : code.trim();
        if (s.startsWith("(01)")) {
            s = s.substring(4);
        }
        StringBuilder d = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                d.append(s.charAt(i));
            }
        }
        if (d.length() > 13) {
            d.setLength(13);
        }
        while (d.length() < 13) {
            d.insert(0, '0');
        }
        return d.toString();
    }

    /** The GS1 check digit of the 13 digits. */
    static int checkDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int v = digits.charAt(i) - '0';
            sum += (i % 2 == 0) ? 3 * v : v;
        }
        return (10 - sum % 10) % 10;
    }

    /**
     * The 46 element widths (in modules) of the DataBar Omnidirectional symbol of the digits,
     * starting with the left guard's space.
     */
    static int[] encodeRSS14(String digits) {
        long value = Long.parseLong(digits);
        long left = value / 4537077L;
        long right = value % 4537077L;
        int[] data = {
            (int) (left / 1597), (int) (left % 1597), (int) (right / 1597), (int) (right % 1597)};

        int[][] widths = new int[4][8];
        for (int c = 0; c < 4; c++) {
            boolean outside = c == 0 || c == 2;
            int v = data[c];
            int[] odd;
            int[] even;
            if (outside) {
                int g = 0;
                while (g < 4 && v >= OUT_GSUM[g + 1]) {
                    g++;
                }
                int vOdd = (v - OUT_GSUM[g]) / OUT_TEVEN[g];
                int vEven = (v - OUT_GSUM[g]) % OUT_TEVEN[g];
                odd = rssWidths(vOdd, OUT_ODD_MODULES[g], 4, OUT_ODD_WIDEST[g], true);
                even = rssWidths(vEven, 16 - OUT_ODD_MODULES[g], 4, 9 - OUT_ODD_WIDEST[g], false);
            } else {
                int g = 0;
                while (g < 3 && v >= IN_GSUM[g + 1]) {
                    g++;
                }
                int vOdd = (v - IN_GSUM[g]) % IN_TODD[g];
                int vEven = (v - IN_GSUM[g]) / IN_TODD[g];
                odd = rssWidths(vOdd, IN_ODD_MODULES[g], 4, IN_ODD_WIDEST[g], false);
                even = rssWidths(vEven, 15 - IN_ODD_MODULES[g], 4, 9 - IN_ODD_WIDEST[g], true);
            }
            for (int j = 0; j < 4; j++) {
                widths[c][2 * j] = odd[j];
                widths[c][2 * j + 1] = even[j];
            }
        }

        int checksum = 0;
        for (int c = 0; c < 4; c++) {
            for (int i = 0; i < 8; i++) {
                checksum += WEIGHTS[c * 8 + i] * widths[c][i];
            }
        }
        checksum %= 79;
        if (checksum >= 8) {
            checksum++;
        }
        if (checksum >= 72) {
            checksum++;
        }
        int cLeft = checksum / 9;
        int cRight = checksum % 9;

        int[] total = new int[46];
        total[0] = 1;
        total[1] = 1;
        total[44] = 1;
        total[45] = 1;
        for (int i = 0; i < 8; i++) {
            total[i + 2] = widths[0][i];
            total[i + 15] = widths[1][7 - i];
            total[i + 23] = widths[3][i];
            total[i + 36] = widths[2][7 - i];
        }
        for (int i = 0; i < 5; i++) {
            total[i + 10] = FINDERS[cLeft][i];
            total[i + 31] = FINDERS[cRight][4 - i];
        }
        return total;
    }

    /**
     * The widths of {@code elements} elements of {@code n} modules in all, none wider than
     * {@code maxWidth}, that have the given value in the DataBar enumeration; unless noNarrow, at
     * least one element is one module wide.
     */
    static int[] rssWidths(int val, int n, int elements, int maxWidth, boolean noNarrow) {
        int[] widths = new int[elements];
        int narrowMask = 0;
        int bar;
        for (bar = 0; bar < elements - 1; bar++) {
            int elmWidth;
            int subVal;
            for (elmWidth = 1, narrowMask |= (1 << bar);; elmWidth++, narrowMask &= ~(1 << bar)) {
                subVal = combins(n - elmWidth - 1, elements - bar - 2);
                if (!noNarrow && narrowMask == 0
                        && (n - elmWidth - (elements - bar - 1) >= elements - bar - 1)) {
                    subVal -= combins(n - elmWidth - (elements - bar), elements - bar - 2);
                }
                if (elements - bar - 1 > 1) {
                    int lessVal = 0;
                    for (int mxw = n - elmWidth - (elements - bar - 2); mxw > maxWidth; mxw--) {
                        lessVal += combins(n - elmWidth - mxw - 1, elements - bar - 3);
                    }
                    subVal -= lessVal * (elements - 1 - bar);
                } else if (n - elmWidth > maxWidth) {
                    subVal--;
                }
                val -= subVal;
                if (val < 0) {
                    break;
                }
            }
            val += subVal;
            n -= elmWidth;
            widths[bar] = elmWidth;
        }
        widths[bar] = n;
        return widths;
    }

    private static int combins(int n, int r) {
        int maxDenom;
        int minDenom;
        if (n - r > r) {
            minDenom = r;
            maxDenom = n - r;
        } else {
            minDenom = n - r;
            maxDenom = r;
        }
        long val = 1;
        int j = 1;
        for (int i = n; i > maxDenom; i--) {
            val *= i;
            if (j <= minDenom) {
                val /= j;
                j++;
            }
        }
        for (; j <= minDenom; j++) {
            val /= j;
        }
        return (int) val;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Dimension sz = getSize();
            g2.setColor(getBackground() != null ? getBackground() : Color.WHITE);
            g2.fillRect(0, 0, sz.width, sz.height);
            if (!"RSS-14".equals(m_Type)) {
                m_Log.error("DataBar type " + m_Type + " is not supported; only RSS-14 is drawn");
                return;
            }

            int w = sz.width;
            int h = sz.height;
            if (m_Quarters != 0) {
                g2.translate(sz.width / 2.0, sz.height / 2.0);
                g2.rotate(m_Quarters * Math.PI / 2);
                if (m_Quarters % 2 == 1) {
                    w = sz.height;
                    h = sz.width;
                }
                g2.translate(-w / 2.0, -h / 2.0);
            }

            String digits = toDigits(m_Code);
            int[] widths = encodeRSS14(digits);
            double module = Math.max(1, m_BarWidth);
            if (module * 96 > w) {
                module = w / 96.0;
            }

            int textHeight = 0;
            String text = null;
            FontMetrics fm = null;
            if (m_PaintText) {
                g2.setFont(new Font("SansSerif", Font.PLAIN, 10));
                fm = g2.getFontMetrics();
                text = "(01)" + digits + checkDigit(digits);
                textHeight = fm.getHeight();
            }
            double barHeight = m_BarHeight > 0 ? Math.min(m_BarHeight, h - textHeight) : h - textHeight;

            g2.setColor(getForeground() != null ? getForeground() : Color.BLACK);
            Rectangle2D.Double r = new Rectangle2D.Double();
            double x = 0;
            for (int i = 0; i < widths.length; i++) {
                // the first element is the guard's space, so bars are the odd elements
                if (i % 2 == 1) {
                    r.setRect(x, 0, widths[i] * module, barHeight);
                    g2.fill(r);
                }
                x += widths[i] * module;
            }
            if (text != null) {
                int tx = (int) Math.max(0, (x - fm.stringWidth(text)) / 2);
                g2.drawString(text, tx, (int) barHeight + fm.getAscent());
            }
        } finally {
            g2.dispose();
        }
    }

    private static final int[] OUT_GSUM = {0, 161, 961, 2015, 2715, Integer.MAX_VALUE};
    private static final int[] OUT_TEVEN = {1, 10, 34, 70, 126};
    private static final int[] OUT_ODD_MODULES = {12, 10, 8, 6, 4};
    private static final int[] OUT_ODD_WIDEST = {8, 6, 4, 3, 1};
    private static final int[] IN_GSUM = {0, 336, 1036, 1516, Integer.MAX_VALUE};
    private static final int[] IN_TODD = {4, 20, 48, 81};
    private static final int[] IN_ODD_MODULES = {5, 7, 9, 11};
    private static final int[] IN_ODD_WIDEST = {2, 4, 6, 8};

    /** The checksum weights of the 32 data elements: 3 to the power of the position, mod 79. */
    private static final int[] WEIGHTS = {
        1, 3, 9, 27, 2, 6, 18, 54, 4, 12, 36, 29, 8, 24, 72, 58,
        16, 48, 65, 37, 32, 17, 51, 74, 64, 34, 23, 69, 49, 68, 46, 59};

    private static final int[][] FINDERS = {
        {3, 8, 2, 1, 1}, {3, 5, 5, 1, 1}, {3, 3, 7, 1, 1}, {3, 1, 9, 1, 1}, {2, 7, 4, 1, 1},
        {2, 5, 6, 1, 1}, {2, 3, 8, 1, 1}, {1, 5, 7, 1, 1}, {1, 3, 9, 1, 1}};

    private static final Logger m_Log = Logger.getLogger(DataBarBarCode.class);

    private String m_Type = "RSS-14";
    private String m_Code;
    private int m_Quarters;
    private int m_BarHeight;
    private int m_BarWidth = 1;
    private boolean m_PaintText;
}
