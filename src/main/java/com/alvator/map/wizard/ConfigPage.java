/*
 * A tabbed wizard page holding the coloring, title and legend tabs. The tabs are built in
 * `setWizard` because each one needs the `MapWizard`, so `isContinuousRangeSupported` must only be
 * called after `setWizard`.
 */
package com.alvator.map.wizard;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.map.I18N;
import com.alvator.ui.wizard.IWizard;

/**
 * Config page for the map wizard.
 */
public class ConfigPage extends TabbedWizardPage
{
    public ConfigPage()
    {
        super(PAGE_NAME, LayerPage.PAGE_NAME);
        setTitle(I18N.MAP.getString("ConfigPage.TITLE"));
    }

    /**
     * {@inheritDoc}
     */
    public void setWizard(IWizard wiz)
    {
        // Any IWizard that is not a `MapWizard` fails the casts below with a ClassCastException.
        super.setWizard(wiz);

        // Create and add tabs
        m_ColoringTab = new ColoringTab((MapWizard)wiz);
        addTab(m_ColoringTab);
        addTab(new TitleTab((MapWizard)wiz));
        addTab(new LegendTab((MapWizard)wiz, this));
    }

    public boolean isContinuousRangeSupported()
    {
        return m_ColoringTab.isContinuousRangeSupported();
    }

    // Method from IWizardPage

    public boolean isPageComplete()
    {
        // Always complete, so the wizard can move past this page at any time.
        return true;
    }

    public boolean performFinish()
    {
        return super.performFinish();
    }

    /** Page name. */
    public static final String PAGE_NAME =
        "Config";

    private ColoringTab m_ColoringTab;
}
