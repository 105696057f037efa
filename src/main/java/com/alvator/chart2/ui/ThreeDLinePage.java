package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * Wizard page for 3D line charts: the X, Y and Z data tabs plus the 3D appearance tab.
 */
public class ThreeDLinePage extends ThreeDCategoryPage
{
    public static final String NAME = "3DLine"; //$NON-NLS-1$

    public ThreeDLinePage()
    {
        super(NAME);
        setTitle(Messages.getString("3DLinePage.TITLE")); //$NON-NLS-1$
    }

    protected void buildCategoryTabs()
    {
        m_CategoryTab = new ThreeDCategoryTab()
        {
            public String getName()
            {
                return Messages.getString("3DLineTab.NAME"); //$NON-NLS-1$
            }

            public String getMessage()
            {
                return Messages.getString("3DLineTab.MESSAGE"); //$NON-NLS-1$
            }
        };
        addTab(m_CategoryTab);
    }

    protected void updatePanels()
    {
        super.updatePanels();
        m_CategoryTab.updatePanels(m_Wizard);
    }

    protected void init(IChart chart)
    {
        super.init(chart);
        m_CategoryTab.init(chart);
    }

    protected void applyChanges(IChart chart)
    {
        if (m_Initialized)
            m_CategoryTab.exited();
        super.applyChanges(chart);
    }

    private ThreeDCategoryTab m_CategoryTab;
}
