package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * Wizard page for area charts: the category page tabs plus the area appearance tab.
 */
public class AreaPage extends CategoryPage
{
    public static final String NAME = "Area"; //$NON-NLS-1$

    public AreaPage()
    {
        super(NAME);
        setTitle(Messages.getString("AreaPage.TITLE")); //$NON-NLS-1$
    }

    protected void buildCategoryTabs()
    {
        m_AreaTab = new AreaTab();
        addTab(m_AreaTab);
    }

    protected void updatePanels()
    {
        super.updatePanels();
        m_AreaTab.updatePanels(m_Wizard);
    }

    protected void init(IChart chart)
    {
        super.init(chart);
        m_AreaTab.init(chart);
    }

    /**
     * The appearance tab writes its controls into the chart type before the common settings are
     * applied.
     */
    protected void applyChanges(IChart chart)
    {
        if (m_Initialized)
            m_AreaTab.exited();
        super.applyChanges(chart);
    }

    private AreaTab m_AreaTab;
}
