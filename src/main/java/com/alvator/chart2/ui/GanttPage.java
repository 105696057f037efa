/*
 * Wizard page that edits a Gantt task chart through data, Gantt UI, title and legend tabs, added
 * ahead of the tabs the superclass builds. Each time the page is shown it makes sure the chart
 * holds a GanttTaskType and refreshes every tab from the wizard. It loads the tabs from the chart
 * only while m_Initialized is false. The title and legend tabs write back to the chart type when
 * the user leaves them.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.GanttTaskUi;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

/**
 * A WizardPage for editing a Gantt Task Chart.
 *
 *
 * @see GanttUiTab
 */

public class GanttPage
        extends TypeSpecificPage
        implements IFinishPage, IChartProvider
{
    public static final String NAME = "Gantt";

    protected GanttTab m_GanttTab;
    protected GanttUiTab m_GanttUiTab;
    protected TitleTab m_TitleTab;
    protected LegendTab m_LegendTab;

    /**
     * Lets subclasses register under another page name; unlike the public constructor it sets no
     * title.
     */
    protected GanttPage(String name) {
        super(name);
    }

    public GanttPage() {
        super(NAME);
        setTitle(Messages.getString("GanttPage.TITLE"));
    }

    public String getChartTypeName() {
        return Messages.getString("GanttPage.Gantt");
    }

    public void setVisible(boolean visible) {
        if (visible) {
            IChart chart = getChart();
            // Must precede init, which casts the chart type to GanttTaskType; updatePanels also
            // runs before init so the data combos already hold their column lists when init
            // selects stored fields.
            ensureChartType(chart);
            updatePanels();
            if (! m_Initialized)
                init(chart);
        }
        super.setVisible(visible);
    }

    protected void buildTabs() {
        m_GanttTab = new GanttTab(this);
        m_GanttUiTab = new GanttUiTab();
        addTab(m_GanttTab);
        addTab(m_GanttUiTab);

        m_TitleTab = new TitleTab() {
            // Copies the edited title into the chart type as soon as the user leaves this tab.
            public void exited() {
                ChartType type = GanttPage.this.getChart().getChartType();
                type.setTitle(m_TitleTab.getTitle());
            }
        };
        addTab(m_TitleTab);

        m_LegendTab = new LegendTab() {
            public void exited() {
                ChartType type = GanttPage.this.getChart().getChartType();
                Legend legend = m_LegendTab.getLegend();
                type.setLegend(legend);
            }
        };
        addTab(m_LegendTab);

        super.buildTabs();
    }

    protected void updatePanels() {
        m_GanttTab.updatePanels(m_Wizard);
        m_GanttUiTab.updatePanels(m_Wizard);
        m_TitleTab.updatePanels(m_Wizard);
        m_LegendTab.updatePanels(m_Wizard);
        m_ScriptTab.updatePanels(m_Wizard);
    }

    protected void init(IChart chart) {
        m_GanttTab.init(chart);
        m_GanttUiTab.init(chart);
        GanttTaskType type = (GanttTaskType)chart.getChartType();
        m_TitleTab.setTitle(type.getTitle());
        Legend legend = type.getLegend();
        m_LegendTab.setLegend(legend);

        super.init(chart);
    }

    protected void applyChanges(IChart chart) {
        // The current tab's exited hook pushes its pending edits into the chart before title and
        // legend are copied.
        if (m_Current != null)
            m_Current.exited();
        super.applyChanges(chart);
        GanttTaskType type = (GanttTaskType)chart.getChartType();
        type.setTitle(m_TitleTab.getTitle());
        type.setLegend(m_LegendTab.getLegend());

        super.applyChanges(chart);
    }

    protected void ensureChartType(IChart chart) {
        // An existing Gantt type is kept; any other type is replaced with one whose five data
        // roles are empty control sources and whose UI settings are freshly initialised.
        if (! (chart.getChartType() instanceof GanttTaskType)) {
            GanttTaskType type = new GanttTaskType();
            type.setGroup(new ControlSource());
            type.setTask(new ControlSource());
            type.setStart(new ControlSource());
            type.setEnd(new ControlSource());
            type.setPercent(new ControlSource());
            GanttTaskUi ui = new GanttTaskUi();
            ui.init();
            type.setGanttTaskUi(ui);
            chart.setChartType(type);
        }
    }
}
