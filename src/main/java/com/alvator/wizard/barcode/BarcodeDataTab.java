/*
 * Lets the user pick where a Barcode's data comes from (a field, a literal or a script) and edit
 * that source. The constructor builds one data panel per kind, each started from the barcode's
 * current ControlSource, stacks them in a CardLayout keyed by the TYPES strings, and preselects
 * the kind from the source's type. Changing the combo box runs update through m_Mediator to show
 * the matching card. performFinish asks the selected panel for its ControlSource and stores it on
 * the barcode. TYPES, TYPE_KEYS and m_Panels must keep the same index order.
 */
package com.alvator.wizard.barcode;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.LiteralPanel;
import com.alvator.wizard.data.ScriptPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tab for barcode data source.
 *
 */
public class BarcodeDataTab extends TabComponent {
    /**
     * Types.
     */
    public static final String[] TYPES = {
            "Field", "Literal", "Script"};
    /**
     * Localization keys.
     */
    private static final String[] TYPE_KEYS = {
            "ControlSource.FIELD",
            "ControlSource.LITERAL",
            "ControlSource.SCRIPT"};
    /**
     * Barcode model object.
     */
    private Barcode m_Barcode;
    /**
     * Type label.
     */
    private JLabel m_TypeLabel;
    /**
     * Type.
     */
    private I18NComboBox m_Type;

    /**
     * Data panels card layout.
     */
    private CardLayout m_CardLayout;
    /**
     * Data panels container.
     */
    private JPanel m_Center;
    /**
     * Data source panels.
     */
    private IDataPanel[] m_Panels;

    /**
     * Creates UI.
     * @param barcode Barcode object
     */
    public BarcodeDataTab(Barcode barcode) {
        super();
        m_Barcode = barcode;
        // The barcode must already have a ControlSource, since src.getType() is called on it
        // below.
        ControlSource src = m_Barcode.getControlSource();
        setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
        setLayout(new BorderLayout());
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_TypeLabel = SwingFactory.newLabel("barcodetype-label");
        north.add(m_TypeLabel);
        m_Type = new I18NComboBox(I18NComboBox.buildModel(
          TYPES, I18N.ERD, TYPE_KEYS));
        // m_Mediator is a field initializer, so it has already run after super() and is not null
        // here, even though it is declared at the end of the class.
        m_Type.addItemListener(m_Mediator);
        north.add(m_Type);
        add(north, BorderLayout.NORTH);
        // The resource provider must be a RawReport, or this cast throws ClassCastException.
        RawReport report = (RawReport) m_Barcode.getResourceProvider();
        // Index order must match TYPES: 0 Field, 1 Literal, 2 Script.
        m_Panels = new IDataPanel[3];
        m_Panels[0] = new FieldPanel(report,
                m_Barcode, src);
        m_Panels[1] = new LiteralPanel(src);
        m_Panels[2] = new ScriptPanel(src);
        m_CardLayout = new CardLayout();
        m_Center = new JPanel(m_CardLayout);
        m_Center.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        for (int i = 0; i < m_Panels.length; ++i) {
            // Each card is registered under its TYPES string, which update later passes to show.
            m_Center.add(TYPES[i], (JPanel) m_Panels[i]);
        }
        add(m_Center, BorderLayout.CENTER);
        // An id that matches no entry leaves the index at -1, so the selection falls back to
        // Field. CardLayout shows the first added card, Field, until update runs.
        m_Type.setSelectedId(src.getType());
        if (m_Type.getSelectedIndex() < 0) {
            m_Type.setSelectedIndex(0);
        }
        I18N.ERD_MAP.injectComponents(
          "BarcodeDataTab.", this);
    }

    /**
     * Shows the data panel of the selected type.
     */
    public void update() {
        // An index of -1 means nothing is selected, and the current card is kept.
        int idx = m_Type.getSelectedIndex();
        if (idx >= 0) {
            m_CardLayout.show(m_Center, TYPES[m_Type.getSelectedIndex()]);
        }
    }

    /**
     * Enables or disables.
     * @param b Enable flag
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        m_TypeLabel.setEnabled(b);
        m_Type.setEnabled(b);
        for (int i = 0; i < m_Panels.length; ++i) {
            // Each data panel is enabled through its JPanel form, since IDataPanel is cast to
            // JPanel throughout.
            SwingUtil.setEnabled((JPanel) m_Panels[i], b);
        }
    }

    /**
     * Gets name.
     * @return Name
     */
    public String getName() {
        return I18N.ERD.getString("BarcodeDataTab.name");
    }

    /**
     * Gets message.
     * @return Message
     */
    public String getMessage() {
        return I18N.ERD.getString("BarcodeDataTab.message");
    }

    /**
     * Checks if property included in tab.
     * @param name Property name
     * @return Presence flag
     */
    public boolean containsProperty(String name) {
        // This tab owns only the barcode's control source property.
        return "Barcode.ControlSource".equals(name);
    }

    /**
     * Pastes changes to model object.
     */
    public void performFinish() {
        // The constructor falls back to index 0, so an index from 0 to 2 is expected here. Only
        // the panel currently selected supplies the new source.
        ControlSource src = m_Panels[m_Type.getSelectedIndex()].
          getControlSource();
        m_Barcode.setControlSource(src);
    }

    /**
     * Updates from selection.
     */
    private CodeBlock m_Mediator = new CodeBlock(this, "update");
}
