/*
 * Lets the user pick how a checkbox gets its value, from a field or from a script, and stores the
 * chosen ControlSource on finish. A combo box picks the kind, and a card layout in the center
 * shows the matching editor panel. Each panel is built from the checkbox's current control source.
 * performFinish reads the source from the panel at the combo's selected index, so the combo order,
 * the TYPES order and the m_Panels order must stay aligned.
 */
package com.alvator.wizard.misc;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.ScriptPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CheckBoxDataTab extends TabComponent
{
    /**
     * These strings are also the card names, so index i here matches TYPE_KEYS[i] and m_Panels[i].
     */
    private static final String[] TYPES = { "Field", "Script" };
    private static final String[] TYPE_KEYS = { "ControlSource.FIELD", "ControlSource.SCRIPT" };

    private CheckBox         m_CheckBox;
    private I18NComboBox m_Type;
    private CardLayout       m_CardLayout;
    private JPanel m_Center;

    private IDataPanel[] m_Panels;

    public CheckBoxDataTab(CheckBox cb)
    {
        m_CheckBox = cb;
        ControlSource src = m_CheckBox.getControlSource();

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());

        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(SwingFactory.newLabel("checkbox-type"));
        m_Type = new I18NComboBox(I18NComboBox.buildModel(TYPES, I18N.ERD, TYPE_KEYS));
        m_Type.addItemListener(m_Mediator);
        north.add(m_Type);
        add(BorderLayout.NORTH, north);

        RawReport report = (RawReport) m_CheckBox.getResourceProvider();
        this.m_Panels = new IDataPanel[2];
        m_Panels[0] = new FieldPanel(report, m_CheckBox, src);
        m_Panels[1] = new ScriptPanel(src);

        m_CardLayout = new CardLayout();
        m_Center = new JPanel(m_CardLayout);

        for (int i = 0; i < m_Panels.length; i++)
            m_Center.add(TYPES[i], (JPanel) m_Panels[i]);
        add(BorderLayout.CENTER, m_Center);

        // Selects the entry for the stored source type. If no entry matches, nothing is selected
        // and the first entry, Field, is forced, so performFinish never indexes m_Panels with -1.
        m_Type.setSelectedId(src.getType());
        if (m_Type.getSelectedIndex() < 0) m_Type.setSelectedIndex(0);

        I18N.ERD_MAP.injectComponents("CheckBoxDataTab.", this);
    }

    public void update()
    {
        // CardLayout ignores a name it has no card for. The selected id must therefore equal one
        // of the TYPES names for the visible card to change.
        m_CardLayout.show(m_Center, m_Type.getSelectedId());
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);

        SwingUtil.setEnabled(this, b);
        for (int i = 0; i < m_Panels.length; i++)
            SwingUtil.setEnabled((JPanel) m_Panels[i], b);
    }

    public String getName() {
        return I18N.ERD.getString("CheckBoxDataTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("CheckBoxDataTab.message");
    }

    public boolean containsProperty(String property) {
        return "CheckBox.ControlSource".equals(property);
    }

    public void performFinish()
    {
        ControlSource src = m_Panels[m_Type.getSelectedIndex()].getControlSource();
        m_CheckBox.setControlSource(src);
        // Besides replacing the control source, finishing clears the checkbox's image.
        m_CheckBox.setImage(null);
    }

    /**
     * Field initializers run before the constructor body. This field is already set when the
     * constructor registers it as the combo's item listener, even though it is declared last.
     */
    private CodeBlock m_Mediator = new CodeBlock(this, "update");
}
