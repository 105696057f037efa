/*
 * Builds one titled group of controls for a line or an arrow end: a style combo, a width field,
 * and a color text field with a button that opens a color chooser. Every change in any of the
 * three fields goes through one listener to refresh, which repaints the owning LineTab's preview.
 * The tab reads and writes values through the get and set pairs, which pass straight to the
 * controls.
 */
package com.alvator.wizard.line;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.report2.I18N;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;
import com.alvator.util.CodeBlock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class LinePropertyPanel implements ActionListener {

    public LinePropertyPanel(LineTab tab, String name, I18NName[] styles) {
        m_Tab = tab;
        // m_Layout and m_Listener are field initializers, so they already exist when the
        // constructor body runs here.
        m_Panel = new JPanel(m_Layout);
        m_Panel.setBorder(new TitledBorder(I18N.ERD.getString(name)));

        m_StyleCombo = new I18NComboBox(styles);
        m_StyleCombo.addItemListener(m_Listener);
        m_Panel.add(SwingFactory.newLabel("style-label"));
        m_Panel.add("style", m_StyleCombo);

        m_Panel.add(SwingFactory.newLabel("width-label"));
        m_WidthField = new UnitField();
        m_Panel.add("width", m_WidthField);
        m_WidthField.addDocumentListener(m_Listener);

        m_Panel.add(SwingFactory.newLabel("color-label"));
        m_Panel.add(m_ColorField = SwingFactory.newTextField("color", 10));
        m_ColorField.getDocument().addDocumentListener(m_Listener);
        m_Panel.add(m_Dots = SwingFactory.newDotsButton("dots", this));

        m_Layout.stickLeft("style-label");
        m_Layout.stickLeft("width-label");
        m_Layout.stickLeft("color-label");

        m_Layout.stickTop("style");
        // The style combo is placed 5 pixels to the right of the three labels; width and color are
        // aligned below it, so the three fields share that left edge.
        m_Layout.putRight("style", "style-label,width-label,color-label", 5);

        m_Layout.vCenter("style-label", "style");
        m_Layout.vCenter("width-label", "width");
        m_Layout.vCenter("color-label", "color");
        m_Layout.vCenter("dots", "color");
        m_Layout.setHeight("dots", "color");

        m_Layout.alignBelow("width", "style");
        m_Layout.alignBelow("color", "width");
        m_Layout.putLeft("color", "dots");

        m_Layout.stickRight("style");
        m_Layout.stickRight("width");
        m_Layout.stickRight("dots");

        I18N.ERD_MAP.injectComponents("LinePropertyPanel.", m_Panel);
    }

    /**
     * Only the width is fixed, at 250 pixels; the preferred height computed by the layout is kept.
     */
    public JPanel getPanel() {
        Dimension sz = m_Panel.getPreferredSize();
        sz.width = 250;
        m_Panel.setPreferredSize(sz);
        return m_Panel;
    }

    public void setStyle(String style) {
        m_StyleCombo.setSelectedId(style);
    }

    public String getStyle() {
        return m_StyleCombo.getSelectedId();
    }

    public void setWidth(int w) {
        m_WidthField.setIntValue(w);
    }

    public int getWidth() {
        return m_WidthField.getIntValue();
    }

    public void setColor(String color) {
        m_ColorField.setText(color);
    }

    public String getColor() {
        return m_ColorField.getText();
    }

    /**
     * The chooser opens on the color named by the text field, and the field is rewritten only when
     * a different color is picked; that text change then reaches refresh through the document
     * listener.
     */
    public void actionPerformed(ActionEvent ev) {
        Color color = StandardColor.lookup(m_ColorField.getText());
        Color newColor = JColorChooserEx.showDialog(m_Dots, color);
        if (!newColor.equals(color))
            m_ColorField.setText(StandardColor.getColorName(newColor));
    }

    public void refresh() {
        m_Tab.refresh();
    }

    private LineTab m_Tab;

    private ArchLayout m_Layout = new ArchLayout();
    private JPanel m_Panel;

    private I18NComboBox m_StyleCombo;
    private UnitField m_WidthField;
    private JTextField m_ColorField;
    private JButton m_Dots;

    /**
     * One object serves as the item listener for the combo and the document listener for both text
     * fields, calling refresh on each event.
     */
    private CodeBlock m_Listener = new CodeBlock(this, "refresh");
}
