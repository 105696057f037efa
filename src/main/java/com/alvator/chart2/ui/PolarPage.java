package com.alvator.chart2.ui;

import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.PolarType;
import com.alvator.chart2.model.PolarUi;
import com.alvator.report2.raw.model.ControlSource;

/**
 * Wizard page for polar charts: the category page tabs plus the polar appearance tab, over a
 * PolarType.
 */
public class PolarPage extends CategoryPage
{
    public static final String NAME = "Polar"; //$NON-NLS-1$

    public PolarPage()
    {
        super(NAME);
        setTitle(Messages.getString("PolarPage.TITLE")); //$NON-NLS-1$
    }

    protected void buildCategoryTabs()
    {
        m_PolarTab = new PolarTab();
        addTab(m_PolarTab);
    }

    protected void updatePanels()
    {
        super.updatePanels();
        m_PolarTab.updatePanels(m_Wizard);
    }

    protected void init(IChart chart)
    {
        super.init(chart);
        m_PolarTab.init(chart);
    }

    protected void applyChanges(IChart chart)
    {
        if (m_Initialized)
            m_PolarTab.exited();
        super.applyChanges(chart);
    }

    /**
     * Any type that is not a PolarType is replaced by an empty one with default polar settings.
     */
    protected void ensureChartType(IChart chart)
    {
        if (!(chart.getChartType() instanceof PolarType))
        {
            PolarType type = new PolarType();
            type.setKeySource(new ControlSource());
            type.setValueSource(new ControlSourceList());
            PolarUi ui = new PolarUi();
            ui.init();
            type.setPolarUi(ui);
            chart.setChartType(type);
        }
    }

    /**
     * Polar charts take no interval marker.
     */
    public boolean hasIntervalMarker()
    {
        return false;
    }

    private PolarTab m_PolarTab;
}
