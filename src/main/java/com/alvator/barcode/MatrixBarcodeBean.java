package com.alvator.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * A two-dimensional barcode drawn from the module matrix of a zxing writer: the matrix is made at
 * its natural size and painted centred in the component with square modules as large as fit.
 * Subclasses give the format and their hints.
 */
public abstract class MatrixBarcodeBean extends JComponent implements IBarcodeBean {

    protected MatrixBarcodeBean() {
        setBackground(Color.WHITE);
        setForeground(Color.BLACK);
    }

    protected abstract Writer getWriter();

    protected abstract BarcodeFormat getFormat();

    /** Adds the format's own hints. */
    protected abstract void addHints(Map<EncodeHintType, Object> hints);

    public JComponent getComponent() {
        return this;
    }

    public void setCode(String code) {
        m_Code = code;
    }

    public String getCode() {
        return m_Code;
    }

    /** Only quarter turns are drawn; other angles are taken to the nearest one. */
    public void setAngleDegrees(double angleDegrees) {
        m_Quarters = ((int) Math.round(angleDegrees / 90.0) % 4 + 4) % 4;
    }

    /**
     * The module matrix of the current code, or null when there is no code or it cannot be
     * encoded with the current settings.
     */
    protected BitMatrix encode() {
        if (m_Code == null || m_Code.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.MARGIN, 0);
        addHints(hints);
        try {
            return getWriter().encode(m_Code, getFormat(), 0, 0, hints);
        } catch (WriterException ex) {
            m_Log.error("Unable to encode " + getFormat() + " barcode: " + ex.getMessage(), ex);
        } catch (IllegalArgumentException ex) {
            m_Log.error("Unable to encode " + getFormat() + " barcode: " + ex.getMessage(), ex);
        }
        return null;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Dimension sz = getSize();
            Color bg = getBackground() != null ? getBackground() : Color.WHITE;
            g2.setColor(bg);
            g2.fillRect(0, 0, sz.width, sz.height);

            BitMatrix bm = encode();
            if (bm == null) {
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
            int cols = bm.getWidth();
            int rows = bm.getHeight();
            double module = Math.min((double) w / cols, (double) h / rows);
            double x0 = (w - module * cols) / 2;
            double y0 = (h - module * rows) / 2;
            g2.setColor(getForeground() != null ? getForeground() : Color.BLACK);
            Rectangle2D.Double r = new Rectangle2D.Double();
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    if (bm.get(x, y)) {
                        r.setRect(x0 + x * module, y0 + y * module, module, module);
                        g2.fill(r);
                    }
                }
            }
        } finally {
            g2.dispose();
        }
    }

    private static final Logger m_Log = Logger.getLogger(MatrixBarcodeBean.class);

    private String m_Code;
    private int m_Quarters;
}
