/*
 * Edits the control source of an RTF element. A combo box picks one of four source kinds, and a
 * card layout shows the matching data panel, each panel built from the element's current control
 * source. The combo index, TYPES and m_Panels share one order, so index i selects card TYPES[i]
 * and panel i. On finish, the panel for the selected kind produces the new control source, which
 * is written back to the element.
 */
package com.alvator.wizard.rtf;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RTF;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class RTFDataTab extends TabComponent {

    public static final String[] TYPES = {"Field", "Script", "URL", "Literal",};
    /**
     * Resource keys for the combo labels, in the same order as TYPES.
     */
    private static final String[] TYPE_KEYS = {
        "ControlSource.FIELD",
        "ControlSource.SCRIPT",
        "ControlSource.URL",
        "ControlSource.LITERAL",};

    private RTF m_RTF;
    private I18NComboBox m_Type;
    private CardLayout m_CardLayout;
    private JPanel m_Center;
    private IDataPanel[] m_Panels;

    public RTFDataTab(RTF rtf) {
        super();

        m_RTF = rtf;
        ControlSource src = m_RTF.getControlSource();

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());

        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(SwingFactory.newLabel("ControlSource.label"));
        m_Type = new I18NComboBox(I18NComboBox.buildModel(TYPES, I18N.ERD, TYPE_KEYS));
        m_Type.addItemListener(new CodeBlock(this, "update"));
        north.add(m_Type);
        add(north, BorderLayout.NORTH);

        // The panels must exist before the loop below adds one card per entry of TYPES.
        buildPanels(src);
        m_CardLayout = new CardLayout();
        m_Center = new JPanel(m_CardLayout);
        for (int i = 0; i < m_Panels.length; i++) {
            m_Center.add(TYPES[i], (JPanel) m_Panels[i]);
        }
        add(m_Center, BorderLayout.CENTER);

        // Selects the entry whose id matches the stored type; if none matches, the index stays
        // negative and the first kind, Field, is chosen instead.
        m_Type.setSelectedId(src.getType());
        if (m_Type.getSelectedIndex() < 0) {
            m_Type.setSelectedIndex(0);
        }

        I18N.ERD_MAP.injectComponents("RTFDataTab.", this);
    }

    /**
     * Shows the card named by the selected type; with no selection the current card stays visible.
     */
    public void update() {
        int idx = m_Type.getSelectedIndex();
        if (idx >= 0) {
            m_CardLayout.show(m_Center, TYPES[m_Type.getSelectedIndex()]);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        SwingUtil.setEnabled(this, enabled);
        for (int i = 0; i < m_Panels.length; i++) {
            SwingUtil.setEnabled((JPanel) m_Panels[i], enabled);
        }
    }

    public String getName() {
        return I18N.ERD.getString("RTFDataTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("RTFDataTab.message");
    }

    public boolean containsProperty(String name) {
        return false;
    }

    public void performFinish() {
        // Only the selected panel's value is kept, so edits made in the other panels are
        // discarded.
        ControlSource src = m_Panels[m_Type.getSelectedIndex()].getControlSource();
        m_RTF.setControlSource(src);
    }

    /**
     * Fills m_Panels in TYPES order; the cast assumes the element's resource provider is a
     * RawReport, and the URL panel is given the single option "Text".
     */
    protected void buildPanels(ControlSource src) {
        RawReport report = (RawReport) m_RTF.getResourceProvider();

        m_Panels = new IDataPanel[4];
        m_Panels[0] = new FieldPanel(report, m_RTF, src);
        m_Panels[1] = new RTFScriptPanel(src);
        m_Panels[2] = new URLPanel(src, new String[]{"Text"});
        m_Panels[3] = new RTFLiteralPanel(src);
    }
}
