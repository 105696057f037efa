/*
 * A wizard tab that edits the map's coloring algorithm through a `ColoringPanel`. The constructor
 * loads the panel from the wizard's `MapFile`, and `performFinish` writes the panel's config back.
 * The panel fills the whole tab through the four stick calls.
 */
package com.alvator.map.wizard;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.map.I18N;
import com.alvator.map.wizard.color.ColoringPanel;
import com.alvator.ui.ITabComponent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wizard tab for choosing a coloring policy.
 */
class ColoringTab implements ITabComponent
{
    public ColoringTab(MapWizard wiz)
    {
        m_MapWizard = wiz;

        m_Component = new JPanel(m_Layout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_ColoringPanel = new ColoringPanel();
        m_ColoringPanel.setConfig(m_MapWizard.m_MapFile.getColoringAlgorithm());

        // The stick calls below find the panel by this name, so the strings must match.
        m_ColoringPanel.getComponent().setName("panel");
        m_Component.add(m_ColoringPanel.getComponent());
        m_Layout.stickLeft("panel");
        m_Layout.stickTop("panel");
        m_Layout.stickRight("panel");
        m_Layout.stickBottom("panel");
    }

    /**
     * Always false; this tab reports that it holds no named properties.
     */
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
        return I18N.MAP.getString("ColoringTab.TITLE");
    }

    public String getMessage()
    {
        return I18N.MAP.getString("ColoringTab.MESSAGE");
    }

    /**
     * Delegates to the panel, whose answer depends on the coloring choice it currently holds.
     */
    public boolean isContinuousRangeSupported()
    {
        return m_ColoringPanel.isContinuousRangeSupported();
    }

    public void performFinish()
    {
        // Set coloring algorithm
        m_MapWizard.m_MapFile.setColoringAlgorithm(m_ColoringPanel.getConfig());
    }

    private final ArchLayout m_Layout = new ArchLayout();
    private final JPanel m_Component;
    private ColoringPanel m_ColoringPanel;
    public static final String PAGE_NAME = "Coloring";
    private final MapWizard m_MapWizard;
}
