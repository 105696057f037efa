/*
 * Edits where an image takes its data from, as a control source of type Field, Script or URL. A
 * combo box picks the type, and an item listener switches a card layout to the matching data
 * panel; all three panels are built from the image's current control source. On finish, the panel
 * for the selected type produces a new control source that replaces the image's.
 */
package com.alvator.wizard.image;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.ScriptPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class ImageTab extends TabComponent implements ItemListener {

    /**
     * Card names and panel order follow this array: index 0 is the field panel, 1 the script panel
     * and 2 the URL panel, and the combo's indices line up with them.
     */
    public static final String[] TYPES = {"Field", "Script", "URL"};
    private static final String[] TYPE_KEYS =
        { "ControlSource.FIELD", "ControlSource.SCRIPT", "ControlSource.URL"};

    public ImageTab(Image im) {
        m_Image = im;

        ControlSource src = m_Image.getControlSource();

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());

        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(SwingFactory.newLabel("image-type"));
        m_Type = new I18NComboBox(I18NComboBox.buildModel(TYPES, I18N.ERD, TYPE_KEYS));
        m_Type.addItemListener(this);
        north.add(m_Type);

        add(north, BorderLayout.NORTH);

        buildPanels(src);

        m_CardLayout = new CardLayout();
        m_Center = new JPanel(m_CardLayout);

        for (int i = 0; i < m_Panels.length; i++)
            m_Center.add(TYPES[i], (JPanel) m_Panels[i]);

        add(m_Center, BorderLayout.CENTER);

        // Selection is set only after the cards exist, since the listener added above calls
        // update, which shows a card in m_Center. An unknown source type leaves no selection, so
        // the first type, Field, is chosen instead.
        m_Type.setSelectedId(src.getType());

        if (m_Type.getSelectedIndex() < 0)
            m_Type.setSelectedIndex(0);

        I18N.ERD_MAP.injectComponents("ImageTab.", this);
    }

    public void update() {
        int idx = m_Type.getSelectedIndex();
        if (idx >= 0)
            m_CardLayout.show(m_Center, TYPES[m_Type.getSelectedIndex()]);
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        SwingUtil.setEnabled(this, b);
        for (int i = 0; i < m_Panels.length; i++)
            SwingUtil.setEnabled((JPanel) m_Panels[i], b);
    }

    public String getName() {
        return I18N.ERD.getString("ImageTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("ImageTab.message");
    }

    public boolean containsProperty(String name) {
        return "Image.ControlSource".equals(name);
    }

    /**
     * The constructor ensures a selection, so the index is in range; only the shown panel's source
     * is stored, and edits in the other panels are not used.
     */
    public void performFinish() {
        ControlSource src = m_Panels[m_Type.getSelectedIndex()].getControlSource();
        m_Image.setControlSource(src);
    }

    public void itemStateChanged(ItemEvent e) {
        update();
    }

    protected void buildPanels(ControlSource src) {
        RawReport report = (RawReport) m_Image.getResourceProvider();
        m_Panels = new IDataPanel[3];
        m_Panels[0] = new FieldPanel(report, m_Image, src);
        m_Panels[1] = new ScriptPanel(src);
        m_Panels[2] = new URLPanel(src, new String[] { "Image" });
    }

    private Image m_Image;

    private I18NComboBox m_Type;
    private CardLayout m_CardLayout;
    private JPanel m_Center;
    private IDataPanel[] m_Panels;
}
