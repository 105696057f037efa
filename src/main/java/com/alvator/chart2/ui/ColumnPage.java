package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * Wizard page for column charts: the category page tabs plus the column appearance tab.
 */
public class ColumnPage extends CategoryPage
{
    public static final String NAME = "Column"; //$NON-NLS-1$

    public ColumnPage()
    {
        super(NAME);
        setTitle(Messages.getString("ColumnPage.TITLE")); //$NON-NLS-1$
    }

    protected void buildCategoryTabs()
    {
        m_ColumnTab = new ColumnTab();
        addTab(m_ColumnTab);
    }

    protected void updatePanels()
    {
        super.updatePanels();
        m_ColumnTab.updatePanels(m_Wizard);
    }

    protected void init(IChart chart)
    {
        super.init(chart);
        m_ColumnTab.init(chart);
    }

    /**
     * The appearance tab writes its controls into the chart type before the common settings are
     * applied.
     */
    protected void applyChanges(IChart chart)
    {
        if (m_Initialized)
            m_ColumnTab.exited();
        super.applyChanges(chart);
    }

    private ColumnTab m_ColumnTab;
}
