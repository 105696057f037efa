package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * Wizard page for waterfall charts: the category page tabs plus the waterfall appearance tab.
 */
public class WaterfallPage extends CategoryPage
{
    public static final String NAME = "Waterfall"; //$NON-NLS-1$

    public WaterfallPage()
    {
        super(NAME);
        setTitle(Messages.getString("WaterfallPage.TITLE")); //$NON-NLS-1$
    }

    protected void buildCategoryTabs()
    {
        m_WaterfallTab = new WaterfallTab();
        addTab(m_WaterfallTab);
    }

    protected void updatePanels()
    {
        super.updatePanels();
        m_WaterfallTab.updatePanels(m_Wizard);
    }

    protected void init(IChart chart)
    {
        super.init(chart);
        m_WaterfallTab.init(chart);
    }

    /**
     * The appearance tab writes its controls into the chart type before the common settings are
     * applied.
     */
    protected void applyChanges(IChart chart)
    {
        if (m_Initialized)
            m_WaterfallTab.exited();
        super.applyChanges(chart);
    }

    private WaterfallTab m_WaterfallTab;
}
