/*
 * A wizard page that edits a pie chart through tabs for key data, value data, pie appearance,
 * title, legend and legend paint. Each time it is shown, it makes the chart's type a PieType and
 * refreshes every tab from the wizard. It loads the tabs from the model only on the first showing.
 * Each tab's exited() writes its edits back into the PieType when the user leaves that tab, and
 * applyChanges copies every tab's values in again when the page is applied. The value data is
 * stored as a ControlSourceList but edited as a single ControlSource, so private helpers wrap a
 * source into a one-entry list and take the first entry back out.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class PiePage extends TypeSpecificPage implements IFinishPage,
        IChartProvider {

    public PiePage() {
        super(NAME);
        setTitle(Messages.getString("PiePage.TITLE"));
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            IChart chart = getChart();
            // ensureChartType has to run before the PieType cast below. Otherwise a chart that
            // still holds another type would throw ClassCastException.
            ensureChartType(chart);
            updatePanels();
            // The tabs are loaded from the model only once. Later showings keep what the user has
            // already typed instead of reloading the stored values.
            if (!m_Initialized) {
                init(chart);
                PieType type = (PieType) chart.getChartType();
                m_KeyTab.setControlSource(type.getKeySource());
                // Only the first value source is shown. A null or empty list gives a blank
                // ControlSource.
                m_ValueTab.setControlSource(getControlSource(type
                        .getValueSource()));

                m_TitleTab.setTitle(type.getTitle());

                m_LegendTab.setLegend(type.getLegend());
                // Both legend tabs start from the same Legend object that the chart type returns.
                m_LegendPaintTab.setLegend(type.getLegend());

                m_Initialized = true;
            }
        }
        super.setVisible(b);
    }

    protected void updatePanels() {
        m_KeyTab.updatePanels(m_Wizard);
        m_ValueTab.updatePanels(m_Wizard);
        m_PieTab.updatePanels(m_Wizard);
        m_TitleTab.updatePanels(m_Wizard);
        m_LegendTab.updatePanels(m_Wizard);
        m_ScriptTab.updatePanels(m_Wizard);
        m_LegendPaintTab.updatePanels(m_Wizard);
    }

    /**
     * Tabs appear in the order they are added here, and super.buildTabs() runs after the
     * pie-specific tabs. Each anonymous exited() writes that tab's values straight into the
     * current PieType, so leaving a tab commits it.
     */
    protected void buildTabs() {
        m_KeyTab = new DataTab(Messages.getString("PiePage.KEY"), DataTab.FIELD_MASK | DataTab.SCRIPT_MASK,
                false) { //$NON-NLS-1$
            public void exited() {
                IChart chart = PiePage.this.getChart();
                PieType type = (PieType) chart.getChartType();
                type.setKeySource(getControlSource());
            }
        };
        addTab(m_KeyTab);

        m_ValueTab = new DataTab(Messages.getString("PiePage.VALUE"), DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK | DataTab.SCRIPT_SHOWS_OPERATION, 
                true) { //$NON-NLS-1$
            public void exited() {
                IChart chart = PiePage.this.getChart();
                PieType type = (PieType) chart.getChartType();
                // The whole value list is replaced by a one-entry list. Any further value sources
                // in the model are dropped.
                ControlSourceList list = new ControlSourceList();
                list.addControlSource(getControlSource());
                type.setValueSource(list);
            }
        };
        addTab(m_ValueTab);

        m_PieTab = new PieTab(this);
        addTab(m_PieTab);

        m_TitleTab = new TitleTab() {
            public void exited() {
                ChartType type = PiePage.this.getChart().getChartType();
                type.setTitle(m_TitleTab.getTitle());
            }
        };
        addTab(m_TitleTab);

        m_LegendTab = new LegendTab() {
            public void exited() {
                ChartType type = PiePage.this.getChart().getChartType();
                Legend legend = m_LegendTab.getLegend();
                type.setLegend(legend);
                // The paint tab is refreshed with the legend just saved, so both legend tabs
                // describe the same legend.
                m_LegendPaintTab.updateLegend(legend);
            }
        };
        addTab(m_LegendTab);
        m_LegendPaintTab = new LegendPaintTab() {
            public void exited() {
                ChartType type = PiePage.this.getChart().getChartType();
                m_LegendPaintTab.updateLegend(type.getLegend());
            }
        };
        addTab(m_LegendPaintTab);
        super.buildTabs();
    }

    protected void applyChanges(IChart chart) {
        // The tab being shown is flushed first. This matters for tabs such as the pie tab, whose
        // values are not copied in the lines below.
        if (m_Current != null) {
            m_Current.exited();
        }
        PieType type = (PieType) chart.getChartType();

        type.setKeySource(m_KeyTab.getControlSource());
        type.setValueSource(setControlSource(m_ValueTab.getControlSource()));

        type.setTitle(m_TitleTab.getTitle());

        Legend legend = m_LegendTab.getLegend();
        type.setLegend(legend);
        m_LegendPaintTab.updateLegend(legend);

        super.applyChanges(chart);
    }

    /**
     * Creates a source typed "Field" with no other properties set. It serves as the default key
     * and value for a new pie type.
     */
    private ControlSource initData() {
        // initialize a field control source
        ControlSource src = new ControlSource();
        src.setType("Field");
        return src;
    }

    private ControlSourceList initValueData() {
        return setControlSource(initData());
    }

    /**
     * Returns the first entry of the list. A null or empty list gives a new blank ControlSource
     * instead of null, so the value tab always has something to show.
     */
    private ControlSource getControlSource(ControlSourceList list) {
        if (list != null) {
            if (list.getControlSourceCount() > 0) {
                return list.getControlSource(0);
            }
        }
        return new ControlSource();
    }

    private ControlSourceList setControlSource(ControlSource src) {
        ControlSourceList list = new ControlSourceList();
        list.addControlSource(src);
        return list;
    }

    /**
     * Any type that is not a PieType, including null, is replaced and the old type is discarded.
     * The new type gets a "Field" key source, a one-entry value list and an initialised PieUi. Its
     * title and legend are not set here.
     */
    protected void ensureChartType(IChart chart) {
        if (!(chart.getChartType() instanceof PieType)) {
            PieType type = new PieType();
            type.setKeySource(initData());
            type.setValueSource(initValueData());
            PieUi ui = new PieUi();
            ui.init();
            type.setPieUi(ui);
            chart.setChartType(type);
        }
    }

    public static final String NAME = "Pie"; //$NON-NLS-1$
    private DataTab m_KeyTab;
    private DataTab m_ValueTab;
    private PieTab m_PieTab;
    TitleTab m_TitleTab;
    LegendTab m_LegendTab;
    private LegendPaintTab m_LegendPaintTab;
}
