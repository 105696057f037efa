package com.alvator.map.wizard;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.map.I18N;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.SwingFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wizard tab for the legend: whether it is shown, and whether a range is drawn as one continuous
 * bar. The continuous choice is offered only while the coloring tab picks a range colouring.
 */
class LegendTab implements ITabComponent
{
    public LegendTab(MapWizard wiz, ConfigPage page)
    {
        m_MapWizard = wiz;
        m_ConfigPage = page;
        m_Component = new JPanel(m_Layout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Show = SwingFactory.newCheckBox("show");
        m_Continuous = SwingFactory.newCheckBox("continuous");
        m_Component.add(m_Show);
        m_Component.add(m_Continuous);
        I18N.MAP_MAP.injectComponents("LegendTab.", m_Component);
        m_Layout.stickTop("show");
        m_Layout.stickLeft("show");
        m_Layout.alignBelow("continuous", "show", 4);

        m_Show.setSelected(m_MapWizard.m_MapFile.isShowLegend());
        m_Continuous.setSelected(m_MapWizard.m_MapFile.isContinuousLegend());
        m_Show.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                checkEnabled();
            }
        });
    }

    void checkEnabled()
    {
        m_Continuous.setEnabled(m_Show.isSelected() && m_ConfigPage.isContinuousRangeSupported());
    }

    public boolean containsProperty(String v)
    {
        return false;
    }

    public void entered()
    {
        checkEnabled();
    }

    public void exited() {}

    public JComponent getComponent()
    {
        return m_Component;
    }

    public String getName()
    {
        return I18N.MAP.getString("LegendTab.TITLE");
    }

    public String getMessage()
    {
        return I18N.MAP.getString("LegendTab.MESSAGE");
    }

    public void performFinish()
    {
        m_MapWizard.m_MapFile.setShowLegend(m_Show.isSelected());
        m_MapWizard.m_MapFile.setContinuousLegend(
            m_Continuous.isSelected() && m_ConfigPage.isContinuousRangeSupported());
    }

    private final ArchLayout m_Layout = new ArchLayout();
    private final JPanel m_Component;
    private final JCheckBox m_Show;
    private final JCheckBox m_Continuous;
    private final MapWizard m_MapWizard;
    private final ConfigPage m_ConfigPage;
}
