/*
 * Wizard page for a high-low chart that groups a data tab, a high-low appearance tab, and title
 * and legend tabs. Each time it is shown it makes sure the chart type is a HighLowType, refreshes
 * every tab from the wizard, and loads the chart's values into the tabs while m_Initialized is
 * false. applyChanges pushes tab contents back into the chart type.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.HighLowUi;
import com.alvator.chart2.model.IChart;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class HighLowPage 
    extends TypeSpecificPage 
    implements IFinishPage, IChartProvider {
    
    protected HighLowPage(String name) {
	super(name);
    }
    public HighLowPage() {
	super(NAME);
	setTitle(Messages.getString("HighLowPage.TITLE")); //$NON-NLS-1$
    }
    public String getChartTypeName() {
	return Messages.getString("HighLowPage.HIGHLOW"); //$NON-NLS-1$
    }
    public void setVisible(boolean visible) {
	if (visible) {
	    IChart chart = getChart();
	    ensureChartType(chart);
	    updatePanels();
	    if (!m_Initialized)
		init(chart);
	}
	super.setVisible(visible);
    }
    protected void buildTabs() {
	m_DataTab = new HighLowDataTab(this);
	addTab(m_DataTab);
	m_HighLowTab = new HighLowTab(getChartTypeName());
	addTab(m_HighLowTab);
	// The title and legend tabs are anonymous subclasses whose exited writes straight into the
	// chart's current type, so leaving either tab updates the chart at once.
	m_TitleTab = new TitleTab() {
	    public void exited() {
		ChartType type = getChart().getChartType();
		type.setTitle(m_TitleTab.getTitle());
	    }
	};
	addTab(m_TitleTab);
	m_LegendTab = new LegendTab() {
	    public void exited() {
		ChartType type = getChart().getChartType();
		type.setLegend(m_LegendTab.getLegend());
	    }
	};
	addTab(m_LegendTab);
	super.buildTabs();
    }    
    protected void updatePanels() {
	m_DataTab.updatePanels(m_Wizard);
	m_HighLowTab.updatePanels(m_Wizard);
	m_TitleTab.updatePanels(m_Wizard);
	m_LegendTab.updatePanels(m_Wizard);
	m_ScriptTab.updatePanels(m_Wizard);
    }
    protected void init(IChart chart) {
	HighLowType type = (HighLowType)chart.getChartType();
	m_DataTab.init(chart);
	m_HighLowTab.init(chart);
	m_TitleTab.setTitle(type.getTitle());
	m_LegendTab.setLegend(type.getLegend());
	super.init(chart);
    }
    protected void applyChanges(IChart chart) {
	// The tab in view is exited first so any edits it holds are flushed before the superclass
	// applies its changes; the data and high-low tabs are then exited explicitly so their values
	// are written even when another tab is current.
	if (m_Current != null)
	    m_Current.exited();
	super.applyChanges(chart);
	HighLowType type = (HighLowType)chart.getChartType();
	m_DataTab.exited();
	m_HighLowTab.exited();
	type.setTitle(m_TitleTab.getTitle());
	type.setLegend(m_LegendTab.getLegend());
    }
    protected void ensureChartType(IChart chart) {
	if (!(chart.getChartType() instanceof HighLowType)) {
	    // Any other chart type is replaced by a new HighLowType with six empty sources and an
	    // initialized HighLowUi, which the casts in init, applyChanges and the tabs rely on.
	    HighLowType type = new HighLowType();
	    type.setDateSource(new ControlSource());
	    type.setHighSource(new ControlSource());
	    type.setLowSource(new ControlSource());
	    type.setOpenSource(new ControlSource());
	    type.setCloseSource(new ControlSource());
	    type.setVolumeSource(new ControlSource());
	    HighLowUi ui = new HighLowUi();
	    ui.init();
	    type.setHighLowUi(ui);
	    chart.setChartType(type);
	}
    }    
    protected HighLowDataTab m_DataTab;
    protected HighLowTab m_HighLowTab;
    protected TitleTab m_TitleTab;
    protected LegendTab m_LegendTab;
    public static final String NAME = "HighLow"; //$NON-NLS-1$
}
