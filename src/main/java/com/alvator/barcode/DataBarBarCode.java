package com.alvator.barcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import uk.org.okapibarcode.backend.DataBar14;
import uk.org.okapibarcode.backend.DataBarExpanded;
import uk.org.okapibarcode.backend.DataBarLimited;
import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.OkapiException;
import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.output.Java2DRenderer;

/**
 * A GS1 DataBar (formerly RSS) barcode, encoded by Okapi Barcode. "RSS-14" (DataBar
 * Omnidirectional) and "RSS-Limited" take the 13 digits of a GTIN without its check digit (a
 * leading "(01)", other non-digits and a fourteenth digit are dropped); "RSS-Expanded" takes GS1
 * data, each application identifier in parentheses. Other types, and data the type can't encode,
 * are not drawn (an error is logged).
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

    /**
     * The symbol of the type holding the code, with bars of the height (in modules) and the text
     * under them if it is painted.
     */
    private Symbol symbol(int barHeight) {
        String code = m_Code == null ? "" : m_Code.trim();
        Symbol s;
        if ("RSS-Expanded".equals(m_Type)) {
            DataBarExpanded e = new DataBarExpanded();
            e.setStacked(false);
            s = e;
            code = code.replace('(', '[').replace(')', ']');
        } else {
            s = "RSS-Limited".equals(m_Type) ? new DataBarLimited() : new DataBar14();
            if (code.startsWith("(01)")) {
                code = code.substring(4);
            }
            code = code.replaceAll("\\D", "");
            code = code.substring(0, Math.min(13, code.length()));
        }
        s.setBarHeight(barHeight);
        s.setHumanReadableLocation(m_PaintText ? HumanReadableLocation.BOTTOM : HumanReadableLocation.NONE);
        s.setContent(code);
        return s;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Dimension sz = getSize();
            g2.setColor(getBackground() != null ? getBackground() : Color.WHITE);
            g2.fillRect(0, 0, sz.width, sz.height);
            if (!TYPES.contains(m_Type)) {
                m_Log.error("DataBar type " + m_Type + " is not supported");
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

            Symbol s = symbol(1);
            double module = Math.max(1, m_BarWidth);
            if (module * s.getWidth() > w) {
                module = (double) w / s.getWidth();
            }
            double textHeight = s.getHumanReadableHeight() * module;
            double barHeight = m_BarHeight > 0 ? Math.min(m_BarHeight, h - textHeight) : h - textHeight;
            Color ink = getForeground() != null ? getForeground() : Color.BLACK;
            // The renderer cuts bars to whole pixels: it draws modules of one pixel, scaled to the module.
            g2.scale(module, module);
            new Java2DRenderer(g2, 1, null, new uk.org.okapibarcode.graphics.Color(ink.getRGB()))
                .render(symbol(Math.max(1, (int) (barHeight / module))));
        } catch (OkapiException ex) {
            m_Log.error("Can't draw " + m_Type + " " + m_Code + ": " + ex.getMessage());
        } finally {
            g2.dispose();
        }
    }

    /** The types drawn. */
    private static final List<String> TYPES = Arrays.asList("RSS-14", "RSS-Limited", "RSS-Expanded");

    private static final Logger m_Log = Logger.getLogger(DataBarBarCode.class);

    private String m_Type = "RSS-14";
    private String m_Code;
    private int m_Quarters;
    private int m_BarHeight;
    private int m_BarWidth = 1;
    private boolean m_PaintText;
}
