/*
 * Edits how a line is drawn: style, width and color for the line itself and for each of its two
 * arrow ends, with a live preview. Three LinePropertyPanels are filled from the Line in the
 * constructor; any edit in them calls refresh, which repaints the preview, and the preview reads
 * the panels' current values on every paint. Nothing is written to the Line until performFinish,
 * which copies back only the values that differ.
 */
package com.alvator.wizard.line;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GLine;
import com.alvator.graphics.GraphicsLineDrawable;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Line;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class LineTab extends TabComponent {

    /**
     * Parallel to LINE_STYLES: each id is paired with the resource key at the same index when the
     * combo model is built, so both arrays must keep one order and length.
     */
    private static final String[] LINES =
        { "None", "Solid", "Dashed", "Dotted",
        "Double", "DotDash", "DotDotDash", "Wave" };

    private static final String[] LINE_STYLES =
        { "Line.NONE", "Line.SOLID", "Line.DASHED", "Line.DOTTED",
        "Line.DOUBLE", "Line.DOTDASH", "Line.DOTDOTDASH", "Line.WAVE" };

    /**
     * Parallel to ARROW_STYLES in the same way; both arrow panels are given the one model built
     * from them.
     */
    private static final String[] ARROWS =
        { "None", "Arrow", "Diamond", "Open-Arrow", "Round", "Square", "Symmetric-Arrow" };

    private static final String[] ARROW_STYLES =
        { "Arrow.NONE", "Arrow.ARROW", "Arrow.DIAMOND", "Arrow.OPEN_ARROW",
        "Arrow.ROUND", "Arrow.SQUARE", "Arrow.SYMMETRIC" };

    public LineTab(Line line) {
        m_Line = line;
        // GridLayout fills row by row, so the add order below puts line properties and preview on
        // top and the two arrow panels underneath.
        setLayout(new GridLayout(2, 2));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        I18NName[] linestyles = I18NComboBox.buildModel(LINES, I18N.ERD, LINE_STYLES);
        I18NName[] arrowtyles = I18NComboBox.buildModel(ARROWS, I18N.ERD, ARROW_STYLES);
        m_LineProperties = new LinePropertyPanel(this, "LinePropertyPanel.Line", linestyles);
        m_Arrow1Properties = new LinePropertyPanel(this, "LinePropertyPanel.Arrow1", arrowtyles);
        m_Arrow2Properties = new LinePropertyPanel(this, "LinePropertyPanel.Arrow2", arrowtyles);
        m_Preview = new LinePreview();
        add(m_LineProperties.getPanel());
        add(m_Preview);
        add(m_Arrow1Properties.getPanel());
        add(m_Arrow2Properties.getPanel());

        // Filling the panels fires their listeners, which call refresh and repaint m_Preview; the
        // preview is created above, before these calls, so it is not null here.
        m_LineProperties.setStyle(m_Line.getLineStyle());
        m_LineProperties.setWidth(m_Line.getLineWidth());
        m_LineProperties.setColor(m_Line.getLineColor());

        m_Arrow1Properties.setStyle(m_Line.getArrowStyle1());
        m_Arrow1Properties.setWidth(m_Line.getArrowWidth1());
        m_Arrow1Properties.setColor(m_Line.getArrowColor1());

        m_Arrow2Properties.setStyle(m_Line.getArrowStyle2());
        m_Arrow2Properties.setWidth(m_Line.getArrowWidth2());
        m_Arrow2Properties.setColor(m_Line.getArrowColor2());

        I18N.ERD_MAP.injectComponents("LineTab.", this);
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        SwingUtil.setEnabled(this, b);
    }

    public String getName() {
        return I18N.ERD.getString("LineTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("LineTab.message");
    }

    /**
     * Each setter runs only when the edited value differs from the Line's, so untouched properties
     * are not written. Styles go through changed, which allows null on either side; widths are
     * compared as ints.
     */
    public void performFinish() {
        String style = m_LineProperties.getStyle();
        if (changed(style, m_Line.getLineStyle()))
            m_Line.setLineStyle(style);
        int width = m_LineProperties.getWidth();
        if (width != m_Line.getLineWidth())
            m_Line.setLineWidth(width);
        String color = m_LineProperties.getColor();
        if (!color.equals(m_Line.getLineColor()))
            m_Line.setLineColor(color);

        String style1 = m_Arrow1Properties.getStyle();
        if (changed(style1, m_Line.getArrowStyle1()))
            m_Line.setArrowStyle1(style1);
        int width1 = m_Arrow1Properties.getWidth();
        if (width1 != m_Line.getArrowWidth1())
            m_Line.setArrowWidth1(width1);
        String color1 = m_Arrow1Properties.getColor();
        if (!color1.equals(m_Line.getArrowColor1()))
            m_Line.setArrowColor1(color1);

        String style2 = m_Arrow2Properties.getStyle();
        if (changed(style2, m_Line.getArrowStyle2()))
            m_Line.setArrowStyle2(style2);
        int width2 = m_Arrow2Properties.getWidth();
        if (width2 != m_Line.getArrowWidth2())
            m_Line.setArrowWidth2(width2);
        String color2 = m_Arrow2Properties.getColor();
        if (!color2.equals(m_Line.getArrowColor2()))
            m_Line.setArrowColor2(color2);
    }

    public void refresh() {
        m_Preview.repaint();
    }

    /**
     * Null-aware inequality: null and null give false, null and "Solid" give true, and "Solid" and
     * null give true since equals(null) is false.
     */
    private boolean changed(Object o1, Object o2) {
        if (o1 == null)
            return o2 != null;
        return !o1.equals(o2);
    }

    private class LinePreview extends JComponent {
        public LinePreview() {
            m_GLine = new GLine();
        }

        public void paint(Graphics g) {
            Dimension sz = getSize();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, sz.width, sz.height);

            // Coordinates are in twentieths of a pixel, so an inset of 1000 is 50 pixels and y is
            // the vertical middle. For a 250 by 200 preview, y = 20 * 200 / 2 = 2000, pixel 100,
            // and the line runs from 1000 to 20 * 250 - 1000 = 4000, pixels 50 to 200.
            int inset = 1000;
            int y = 20 * sz.height / 2;

            m_GLine.setLine(inset, y, 20 * sz.width - inset, y);

            m_GLine.setLineColor(StandardColor.lookup(m_LineProperties.getColor()));
            m_GLine.setArrowColor1(StandardColor.lookup(m_Arrow1Properties.getColor()));
            m_GLine.setArrowColor2(StandardColor.lookup(m_Arrow2Properties.getColor()));

            // Only the line style is converted to a BorderStyle; arrow styles are passed as their
            // id strings.
            m_GLine.setLineStyle(BorderStyle.get(m_LineProperties.getStyle()));
            m_GLine.setArrowStyle1(m_Arrow1Properties.getStyle());
            m_GLine.setArrowStyle2(m_Arrow2Properties.getStyle());

            m_GLine.setLineWidth(m_LineProperties.getWidth());
            m_GLine.setArrowWidth1(m_Arrow1Properties.getWidth());
            m_GLine.setArrowWidth2(m_Arrow2Properties.getWidth());

            // line coordinates are in twentieths of a pixel
            ((Graphics2D) g).scale(0.05, 0.05);
            // The drawable draws into the scaled graphics, so everything it draws is shrunk
            // twentyfold on screen.
            m_Drawable.setGraphics((Graphics2D) g);
            m_GLine.draw(m_Drawable);
        }

        private GLine m_GLine = new GLine();
        private GraphicsLineDrawable m_Drawable = new GraphicsLineDrawable();
    }

    private Line m_Line;
    /**
     * Package-visible panels that LinePreview reads on every paint.
     */
    LinePropertyPanel m_LineProperties;
    LinePropertyPanel m_Arrow1Properties;
    LinePropertyPanel m_Arrow2Properties;

    private LinePreview m_Preview;
}
