package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * Wizard page for bar charts: the category page tabs plus the bar appearance tab.
 */
public class BarPage extends CategoryPage
{
    public static final String NAME = "Bar"; //$NON-NLS-1$

    public BarPage()
    {
        super(NAME);
        setTitle(Messages.getString("BarPage.TITLE")); //$NON-NLS-1$
    }

    protected void buildCategoryTabs()
    {
        m_BarTab = new BarTab();
        addTab(m_BarTab);
    }

    protected void updatePanels()
    {
        super.updatePanels();
        m_BarTab.updatePanels(m_Wizard);
    }

    protected void init(IChart chart)
    {
        super.init(chart);
        m_BarTab.init(chart);
    }

    /**
     * The appearance tab writes its controls into the chart type before the common settings are
     * applied.
     */
    protected void applyChanges(IChart chart)
    {
        if (m_Initialized)
            m_BarTab.exited();
        super.applyChanges(chart);
    }

    private BarTab m_BarTab;
}
