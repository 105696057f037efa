/*
 * Wizard page for a bubble chart, with four data tabs (X, Y, value and group-on), a bubble
 * settings tab, title, legend and legend paint tabs, and the base page's tabs. Each time the page
 * is shown, setVisible makes the chart's type a BubbleType and refreshes every tab from m_Wizard.
 * While m_Initialized is false it also loads the type's sources, title and legend into the tabs.
 * Each tab's exited() writes its part back to the chart type when the user leaves it. applyChanges
 * exits the current tab and then copies every tab's values onto the type again.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.BubbleUi;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ICategory3dGroupOnValueType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

/**
 * 
 * The wizard page when bubble chart type is selected.
 */
public class BubblePage extends TypeSpecificPage implements IFinishPage
{
    /********************* name **************************/

    public static String NAME = "Bubble"; //$NON-NLS-1$

    /************************* Bubble Attributes ***********************/
    private BubbleTab m_BubbleTab;
    
    /********************* Title tab **************************/

    private TitleTab m_TitleTab;


    /******************** legend tab ************************/

    private LegendTab m_LegendTab;
    
    /******************** legend paint tab ************************/

    private LegendPaintTab m_LegendPaintTab;
    
    /******************** control source tabs ************************/
    private DataTab m_XTab;
    private DataTab m_YTab;
    private DataTab m_ZTab;
    private DataTab m_GroupOnTab;
    
    public BubblePage()
    {
        super(NAME);

        setTitle(Messages.getString("BubblePage.TITLE")); //$NON-NLS-1$
    }

    @Override
    protected void init(IChart chart)
    {
        // The cast relies on ensureChartType having run first, as setVisible does before calling
        // init.
        BubbleType type = (BubbleType)chart.getChartType();
        
        m_XTab.setControlSource(type.getXSource());
        m_YTab.setControlSource(type.getYSource());
        m_ZTab.setControlSource(type.getZSource());
        m_GroupOnTab.setControlSource(type.getGroupOnSource());
        
        m_TitleTab.setTitle(type.getTitle());
        
        Legend legend = type.getLegend();
        m_LegendTab.setLegend(legend);
        m_LegendPaintTab.setLegend(legend);
        
        m_BubbleTab.init(chart);
        super.init(chart);
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            IChart chart = getChart();
            // The type is fixed before updatePanels and init so that both see a BubbleType; init
            // runs only while m_Initialized is false, so later showings keep what the tabs already
            // hold.
            ensureChartType(chart);

            updatePanels();
            if (!m_Initialized)
            {
                init(chart);
            }
        }
        super.setVisible(visible);
    }

    @Override
    protected void buildTabs()
    {
        // Each data tab writes its source straight to the chart type when left, through
        // ICategory3dGroupOnValueType, so the current type must implement that interface; X, Y and
        // value accept fields, operations and scripts and are marked numeric.
        m_XTab = new DataTab(Messages.getString("3DCategoryPage.X"),DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK,false) //$NON-NLS-1$
        {
            @Override
            public void exited()
            {
                //set values to model...
                ICategory3dGroupOnValueType type = (ICategory3dGroupOnValueType)BubblePage.this.getChart().getChartType();
                type.setXSource(getControlSource());
            }
        };
        m_XTab.setShowNumeric(true);
        addTab(m_XTab);
        
        m_YTab = new DataTab(Messages.getString("3DCategoryPage.Y"),DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK,false) //$NON-NLS-1$
        {
            @Override
            public void exited()
            {
                //set values to model...
                ICategory3dGroupOnValueType type = (ICategory3dGroupOnValueType)BubblePage.this.getChart().getChartType();
                type.setYSource(getControlSource());
            }
        };
        m_YTab.setShowNumeric(true);
        addTab(m_YTab);

        m_ZTab = new DataTab(Messages.getString("BubblePage.VALUE"),DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK,false) //$NON-NLS-1$
        {
            @Override
            public void exited()
            {
                //set values to model...
                ICategory3dGroupOnValueType type = (ICategory3dGroupOnValueType)BubblePage.this.getChart().getChartType();
                type.setZSource(getControlSource());
            }
        };
        m_ZTab.setShowNumeric(true);
        addTab(m_ZTab);

        // Group-on accepts only fields (FIELD_MASK) and is not marked numeric.
        m_GroupOnTab = new DataTab(Messages.getString("BubblePage.GROUPON"),DataTab.FIELD_MASK,false) //$NON-NLS-1$
        {
            @Override
            public void exited()
            {
                //set values to model...
                ICategory3dGroupOnValueType type = (ICategory3dGroupOnValueType)BubblePage.this.getChart().getChartType();
                type.setGroupOnSource(getControlSource());
            }
        };
        addTab(m_GroupOnTab);

        /********************* bubble tab **************************/
        addTab(m_BubbleTab = new BubbleTab());

        /********************* title tab **************************/
        m_TitleTab = new TitleTab()
        {
            /**
             * @see com.alvator.chart2.ui.TitleTab#exited()
             */
            @Override
            public void exited()
            {
                // The title is set through the ChartType base type, so this override needs no
                // bubble-specific cast.
                ChartType type = BubblePage.this.getChart().getChartType();
                type.setTitle(m_TitleTab.getTitle());
            }
        };
        addTab(m_TitleTab);

        /******************* legend tab ****************************/
        m_LegendTab = new LegendTab()
        {
            /**
             * @see com.alvator.chart2.ui.LegendTab#exited()
             */
            @Override
            public void exited()
            {
                // A legend change is also passed to the paint tab, so the paint settings are
                // applied to the same legend object that was just stored on the type.
                ChartType type = BubblePage.this.getChart().getChartType();
                Legend legend = m_LegendTab.getLegend();
                type.setLegend(legend);
                m_LegendPaintTab.updateLegend(legend);
            }
        };
        addTab(m_LegendTab);

        /******************* legend paint tab ****************************/
        m_LegendPaintTab = new LegendPaintTab()
        {
            /**
             * @see com.alvator.chart2.ui.LegendPaintTab#exited()
             */
            @Override
            public void exited()
            {
                // Leaving the paint tab calls updateLegend on the legend the chart type currently
                // holds, not on a fresh one from the legend tab.
                ChartType type = BubblePage.this.getChart().getChartType();
                m_LegendPaintTab.updateLegend(type.getLegend());
            }
        };
        addTab(m_LegendPaintTab);
        
        // Called after this page's tabs have been added.
        super.buildTabs();

    }

    /**
     * Uses m_Wizard and m_ScriptTab from the base page; buildTabs must have run first so that
     * every tab exists.
     */
    protected void updatePanels()
    {
        m_XTab.updatePanels(m_Wizard);
        m_YTab.updatePanels(m_Wizard);
        m_ZTab.updatePanels(m_Wizard);
        m_GroupOnTab.updatePanels(m_Wizard);
        m_BubbleTab.updatePanels(m_Wizard);
        m_LegendPaintTab.updatePanels(m_Wizard);
        m_LegendTab.updatePanels(m_Wizard);
        m_TitleTab.updatePanels(m_Wizard);
        m_ScriptTab.updatePanels(m_Wizard);
    }

    @Override
    protected void ensureChartType(IChart chart)
    {
        // An existing BubbleType is kept as it is. Any other type is replaced by a new one with
        // four empty ControlSources and an initialised BubbleUi, and the previous type's settings
        // are lost.
        if (!(chart.getChartType() instanceof BubbleType))
        {
            BubbleType type = new BubbleType();
            type.setXSource(new ControlSource());
            type.setYSource(new ControlSource());
            type.setZSource(new ControlSource());
            type.setGroupOnSource(new ControlSource());
            
            BubbleUi ui = new BubbleUi();
            ui.init();
            type.setBubbleUi(ui);
            chart.setChartType(type);
        }
    }

    @Override
    protected void applyChanges(IChart chart)
    {
        // Exiting the current tab first pushes its pending edits into the model before the copies
        // below; when m_Current is null this step is skipped.
        if (m_Current != null)
        {
            m_Current.exited();
        }
        super.applyChanges(chart);
        
        BubbleType type = (BubbleType)chart.getChartType();
        
        // Every source, the title and the legend are copied again from the tabs, so the result
        // doesn't depend on which tabs the user left.
        type.setXSource(m_XTab.getControlSource());
        type.setYSource(m_YTab.getControlSource());
        type.setZSource(m_ZTab.getControlSource());
        type.setGroupOnSource(m_GroupOnTab.getControlSource());
        
        type.setTitle(m_TitleTab.getTitle());
        Legend legend = m_LegendTab.getLegend();
        type.setLegend(legend);
        m_LegendPaintTab.updateLegend(legend);
    }

}
