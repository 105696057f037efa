package com.alvator.chart2.ui;

import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;
import com.alvator.report2.raw.model.ControlSource;

/**
 * Wizard page for XY charts: the category page tabs plus the XY appearance tab, over an XYType.
 */
public class XYPage extends CategoryPage
{
    public static final String NAME = "XY"; //$NON-NLS-1$

    public XYPage()
    {
        super(NAME);
        setTitle(Messages.getString("XYPage.TITLE")); //$NON-NLS-1$
    }

    protected void buildCategoryTabs()
    {
        m_XYTab = new XYTab();
        addTab(m_XYTab);
    }

    protected void updatePanels()
    {
        super.updatePanels();
        m_XYTab.updatePanels(m_Wizard);
    }

    protected void init(IChart chart)
    {
        super.init(chart);
        m_XYTab.init(chart);
    }

    protected void applyChanges(IChart chart)
    {
        if (m_Initialized)
            m_XYTab.exited();
        super.applyChanges(chart);
    }

    /**
     * Any type that is not an XYType is replaced by an empty one with default XY settings.
     */
    protected void ensureChartType(IChart chart)
    {
        if (!(chart.getChartType() instanceof XYType))
        {
            XYType type = new XYType();
            type.setKeySource(new ControlSource());
            type.setValueSource(new ControlSourceList());
            XYUi ui = new XYUi();
            ui.init();
            type.setXYUi(ui);
            chart.setChartType(type);
        }
    }

    /**
     * XY charts take no interval marker.
     */
    public boolean hasIntervalMarker()
    {
        return false;
    }

    private XYTab m_XYTab;
}
