/*
 * Second page of the composite chart wizard. It loads the title, legend and axis/value settings of
 * the chart held by the choose page into its tabs, and writes the tab contents back into that
 * chart's type. The first time the page becomes visible, setVisible calls init. applyChanges does
 * nothing until m_Initialized is true. getChart looks up the choose page on every call, so both
 * pages and the preview tab work on the same chart object.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.Title;
import com.alvator.chart2.ui.IPreviewTab;
import com.alvator.chart2.ui.LegendPaintTab;
import com.alvator.chart2.ui.LegendTab;
import com.alvator.chart2.ui.Messages;
import com.alvator.chart2.ui.ScriptTab;
import com.alvator.chart2.ui.TypeSpecificPage;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.util.ClassUtil;

public class ChartConfigPage extends TypeSpecificPage implements IFinishPage {
    public static String NAME = "Config";

    private CompositeAxesValueTab m_CompositeAxesValueTab;

    private TitleTab              m_TitleTab;

    private LegendTab             m_LegendTab;

    private LegendPaintTab        m_LegendPaintTab;

    public ChartConfigPage() {
        super(NAME);

        setTitle(Messages.getString("ChartConfigPage.TITLE")); //$NON-NLS-1$
        setMessage(Messages.getString("ChartConfigPage.MESSAGE")); //$NON-NLS-1$
    }

    /**
     * Fills every tab from the chart type before the inherited init and updatePanels run. This
     * method never changes m_Initialized, so setVisible alone guards against running it twice.
     */
    protected void init(IChart chart) {
        Title t = chart.getChartType().getTitle();
        m_TitleTab.setTitle(t);

        Legend l = chart.getChartType().getLegend();
        m_LegendTab.setLegend(l);
        // Both legend tabs receive the same Legend object taken from the chart type.
        m_LegendPaintTab.setLegend(l);

        m_CompositeAxesValueTab.init(chart);

        super.init(chart);

        updatePanels();
    }

    public void setVisible(boolean b) {
        if (b) {
            IChart chart = getChart();
            // Tabs are filled before super.setVisible, so the page already shows the chart's data
            // when it appears. Hiding the page (b false) only calls the superclass.
            if (!m_Initialized) {
                init(chart);

            }
        }
        super.setVisible(b);
    }

    protected void buildTabs() {
        // Each tab overrides exited to push its edits into the chart type when the user leaves
        // that tab. The cast means getChart must return a CompositeChart.
        m_TitleTab = new TitleTab() {
            public void exited() {
                CompositeChart chart = (CompositeChart) ChartConfigPage.this.getChart();
                chart.getChartType().setTitle(m_TitleTab.getTitle());
            }
        };
        addTab(m_TitleTab);

        m_LegendTab = new LegendTab() {
            public void exited() {
                CompositeChart chart = (CompositeChart) ChartConfigPage.this.getChart();
                chart.getChartType().setLegend(m_LegendTab.getLegend());
            }
        };
        addTab(m_LegendTab);

        m_LegendPaintTab = new LegendPaintTab() {
            public void exited() {
                CompositeChart chart = (CompositeChart) ChartConfigPage.this.getChart();
                // The paint tab keeps the legend object and updates whatever legend the chart type
                // holds at that moment, so it depends on the legend tab having stored its legend
                // first.
                m_LegendPaintTab.updateLegend(chart.getChartType().getLegend());
            }
        };
        addTab(m_LegendPaintTab);

        m_CompositeAxesValueTab = new CompositeAxesValueTab();
        addTab(m_CompositeAxesValueTab);

        m_ScriptTab = new ScriptTab(this);
        addTab(m_ScriptTab);

        // The preview tab is created by class name. When newInstance yields null, no preview tab
        // is added.
        m_PreviewTab = (IPreviewTab) (ClassUtil
                .newInstance("com.alvator.chart2.composite.ui.CompositeChartPreviewTab"));
        if (m_PreviewTab != null) {
            m_PreviewTab.setWizard(m_Wizard);
            addTab(m_PreviewTab);
        }

    }

    /**
     * Left empty, so this page makes no change to the chart type.
     */
    protected void ensureChartType(IChart chart) {
    }

    /**
     * The chart comes from the page registered under ChooseCompositeChartPage.NAME. Any other page
     * type at that name fails the cast.
     */
    public IChart getChart() {
        ChooseCompositeChartPage page = (ChooseCompositeChartPage) m_Wizard
                .getPage(ChooseCompositeChartPage.NAME);
        return page.getChart();
    }

    public void updatePanels() {
        m_TitleTab.updatePanels(m_Wizard);
        m_LegendTab.updatePanels(m_Wizard);
        m_LegendPaintTab.updatePanels(m_Wizard);
        m_ScriptTab.updatePanels(m_Wizard);
        m_CompositeAxesValueTab.updatePanels(m_Wizard);
    }

    /**
     * Exits the current tab first so its pending edits are saved. It then stores the title and
     * legend and only after that applies paint settings, so paint lands on the legend just set.
     */
    protected void applyChanges(IChart chart) {
        if (m_Initialized) {

            if (m_Current != null)
                m_Current.exited();

            CompositeChartType type = (CompositeChartType) chart.getChartType();

            type.setTitle(m_TitleTab.getTitle());
            type.setLegend(m_LegendTab.getLegend());

            m_LegendPaintTab.updateLegend(type.getLegend());

            // Called whichever tab was current, so axis and value edits are saved even if the user
            // never left that tab.
            m_CompositeAxesValueTab.exited();

            super.applyChanges(chart);
        }
    }

}
