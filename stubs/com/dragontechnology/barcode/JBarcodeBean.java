/*
 * Stand-in for the linear-barcode library that the project used (not served by any registry here),
 * written from the project's calls: each strategy encodes text into the bar and space widths of its
 * symbology (in narrow-module units, starting with a bar), and JBarcodeBean paints them.
 */
package com.dragontechnology.barcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import com.alvator.barcode.IBarcodeBean;

/** Paints the bars of its strategy for its code, centred, with the code as text below if asked. */
public class JBarcodeBean extends JComponent implements IBarcodeBean {
    private BarcodeStrategy codeType = new Code39();
    private String code = "";
    private Color barcodeBackground = Color.WHITE;
    private int barcodeHeight;
    private int narrowestBarWidth = 1;
    private double angleDegrees;
    private boolean checkDigit;
    private boolean showText = true;

    public JComponent getComponent() {
        return this;
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
        repaint();
    }

    public void setCodeType(BarcodeStrategy codeType) {
        this.codeType = codeType;
    }

    public void setBarcodeBackground(Color color) {
        barcodeBackground = color;
    }

    public void setBarcodeHeight(int height) {
        barcodeHeight = height;
    }

    public void setNarrowestBarWidth(int width) {
        narrowestBarWidth = width;
    }

    public void setAngleDegrees(double angleDegrees) {
        this.angleDegrees = angleDegrees;
    }

    public void setCheckDigit(boolean checkDigit) throws BarcodeException {
        int required = codeType.requiresChecksum();
        if ((required == 1 && !checkDigit) || (required == 0 && checkDigit))
            throw new BarcodeException("This symbology does not allow that check digit setting");
        this.checkDigit = checkDigit;
    }

    public void setShowText(Boolean showText) {
        this.showText = showText != null && showText;
    }

    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D)g.create();
        Dimension size = getSize();
        g2.setColor(barcodeBackground != null ? barcodeBackground : Color.WHITE);
        g2.fillRect(0, 0, size.width, size.height);
        g2.rotate(Math.toRadians(angleDegrees), size.width / 2.0, size.height / 2.0);
        int[] widths;
        try {
            widths = codeType.encode(code, checkDigit && codeType.requiresChecksum() != 0);
        } catch (BarcodeException ex) {
            g2.setColor(Color.RED);
            g2.drawString(ex.getMessage(), 2, g2.getFontMetrics().getAscent());
            g2.dispose();
            return;
        }
        int modules = 20; // quiet zones of ten modules on each side
        for (int w : widths)
            modules += w;
        double module = Math.max(1, narrowestBarWidth);
        if (modules * module > size.width)
            module = size.width / (double)modules;
        FontMetrics fm = g2.getFontMetrics();
        int textHeight = showText ? fm.getHeight() : 0;
        int height = barcodeHeight > 0 ? Math.min(barcodeHeight, size.height - textHeight) : size.height - textHeight;
        double x = (size.width - modules * module) / 2 + 10 * module;
        g2.setColor(getForeground() != null ? getForeground() : Color.BLACK);
        for (int i = 0; i < widths.length; i++) {
            double w = widths[i] * module;
            if (i % 2 == 0)
                g2.fill(new java.awt.geom.Rectangle2D.Double(x, 0, w, height));
            x += w;
        }
        if (showText)
            g2.drawString(code, (size.width - fm.stringWidth(code)) / 2, height + fm.getAscent());
        g2.dispose();
    }
}
