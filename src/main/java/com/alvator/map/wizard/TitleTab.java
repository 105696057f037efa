package com.alvator.map.wizard;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.map.I18N;
import com.alvator.ui.ITabComponent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Wizard tab for the map title. The title may refer to values as ${name}.
 */
class TitleTab implements ITabComponent
{
    public TitleTab(MapWizard wiz)
    {
        m_MapWizard = wiz;
        m_Component = new JPanel(m_Layout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Title = m_Layout.addLabelledField(m_Component, "title");
        I18N.MAP_MAP.injectComponents("TitleTab.", m_Component);
        m_Layout.stickTop("title");
        m_Layout.putRight("title", "title-label", 10);
        String title = m_MapWizard.m_MapFile.getTitle();
        m_Title.setText((title == null) ? "" : title);
    }

    public boolean containsProperty(String v)
    {
        return false;
    }

    public void entered() {}

    public void exited() {}

    public JComponent getComponent()
    {
        return m_Component;
    }

    public String getName()
    {
        return I18N.MAP.getString("TitleTab.TITLE");
    }

    public String getMessage()
    {
        return I18N.MAP.getString("TitleTab.MESSAGE");
    }

    /**
     * A blank title is stored as none.
     */
    public void performFinish()
    {
        String title = m_Title.getText().trim();
        m_MapWizard.m_MapFile.setTitle((title.length() == 0) ? null : title);
    }

    private final ArchLayout m_Layout = new ArchLayout();
    private final JPanel m_Component;
    private final JTextField m_Title;
    private final MapWizard m_MapWizard;
}
