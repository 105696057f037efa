package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * Wizard page for line charts: the category page tabs plus the line appearance tab.
 */
public class LinePage extends CategoryPage
{
    public static final String NAME = "Line"; //$NON-NLS-1$

    public LinePage()
    {
        super(NAME);
        setTitle(Messages.getString("LinePage.TITLE")); //$NON-NLS-1$
    }

    protected void buildCategoryTabs()
    {
        m_LineTab = new LineTab();
        addTab(m_LineTab);
    }

    protected void updatePanels()
    {
        super.updatePanels();
        m_LineTab.updatePanels(m_Wizard);
    }

    protected void init(IChart chart)
    {
        super.init(chart);
        m_LineTab.init(chart);
    }

    /**
     * The appearance tab writes its controls into the chart type before the common settings are
     * applied.
     */
    protected void applyChanges(IChart chart)
    {
        if (m_Initialized)
            m_LineTab.exited();
        super.applyChanges(chart);
    }

    private LineTab m_LineTab;
}
