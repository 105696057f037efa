package com.alvator.barcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * An RM4SCC (Royal Mail four-state customer code) barcode. Each of the characters 0-9 and A-Z is
 * four bars; a bar is a tracker, or reaches up (ascender), down (descender) or both (full). The
 * ascenders of a character give its row and the descenders its column in the 6 x 6 table, and a
 * check character made from the row and column sums follows the data, between a start bar
 * (ascender) and a stop bar (full).
 */
public class BarcodeBean extends JComponent implements IBarcodeBean {

    public BarcodeBean() {
        setBackground(Color.WHITE);
        setForeground(Color.BLACK);
    }

    public JComponent getComponent() {
        return this;
    }

    public void setCode(String code) {
        m_Code = code;
    }

    /** Only quarter turns are drawn; other angles are taken to the nearest one. */
    public void setAngleDegrees(double angleDegrees) {
        m_Quarters = ((int) Math.round(angleDegrees / 90.0) % 4 + 4) % 4;
    }

    /**
     * The bar states of the code with start, check and stop bars: 0 tracker, 1 ascender,
     * 2 descender, 3 full. Characters outside 0-9 and A-Z (after upper-casing) are left out.
     */
    static int[] encode(String code) {
        StringBuilder chars = new StringBuilder();
        if (code != null) {
            String s = code.toUpperCase();
            for (int i = 0; i < s.length(); i++) {
                if (CHARS.indexOf(s.charAt(i)) >= 0) {
                    chars.append(s.charAt(i));
                } else if (!Character.isWhitespace(s.charAt(i))) {
                    m_Log.warn("Character '" + s.charAt(i) + "' cannot be encoded in RM4SCC");
                }
            }
        }
        int n = chars.length();
        int[] bars = new int[1 + 4 * (n + 1) + 1];
        int k = 0;
        bars[k++] = 1;
        int rowSum = 0;
        int colSum = 0;
        for (int i = 0; i < n; i++) {
            int v = CHARS.indexOf(chars.charAt(i));
            int row = v / 6;
            int col = v % 6;
            rowSum += row + 1;
            colSum += col + 1;
            k = addChar(bars, k, row, col);
        }
        int checkRow = (rowSum % 6 + 5) % 6;
        int checkCol = (colSum % 6 + 5) % 6;
        k = addChar(bars, k, checkRow, checkCol);
        bars[k] = 3;
        return bars;
    }

    private static int addChar(int[] bars, int k, int row, int col) {
        String up = PATTERNS[row];
        String down = PATTERNS[col];
        for (int j = 0; j < 4; j++) {
            int state = 0;
            if (up.charAt(j) == '1') {
                state |= 1;
            }
            if (down.charAt(j) == '1') {
                state |= 2;
            }
            bars[k++] = state;
        }
        return k;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Dimension sz = getSize();
            g2.setColor(getBackground() != null ? getBackground() : Color.WHITE);
            g2.fillRect(0, 0, sz.width, sz.height);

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

            int[] bars = encode(m_Code);
            // each bar and each gap is one pitch wide
            double pitch = (double) w / (2 * bars.length - 1);
            double tracker = h / 4.0;
            double half = (h - tracker) / 2;
            g2.setColor(getForeground() != null ? getForeground() : Color.BLACK);
            Rectangle2D.Double r = new Rectangle2D.Double();
            for (int i = 0; i < bars.length; i++) {
                double top = (bars[i] & 1) != 0 ? 0 : half;
                double bottom = (bars[i] & 2) != 0 ? h : half + tracker;
                r.setRect(2 * i * pitch, top, pitch, bottom - top);
                g2.fill(r);
            }
        } finally {
            g2.dispose();
        }
    }

    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** Which of the four bars have an ascender (by row) or a descender (by column). */
    private static final String[] PATTERNS = {"0011", "0101", "0110", "1001", "1010", "1100"};

    private static final Logger m_Log = Logger.getLogger(BarcodeBean.class);

    private String m_Code;
    private int m_Quarters;
}
