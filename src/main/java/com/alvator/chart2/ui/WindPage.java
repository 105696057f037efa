/*
 * Edits a wind chart inside the chart wizard. When the page becomes visible it makes sure the
 * chart's type is a WindType, refreshes the tabs' enabled state, and loads the tabs from that type
 * the first time only. Each data, title and legend tab writes its value back into the chart type
 * when the user leaves it, and applyChanges writes every tab at once. WindTab holds the type's
 * WindUi and edits it directly. ensureChartType must run before init or any exited hook, because
 * those cast the chart type to WindType.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.I18N;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindType;
import com.alvator.chart2.model.WindUi;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class WindPage extends TypeSpecificPage implements IFinishPage, IChartProvider {

   	public static final String NAME = "Wind";


	public WindPage()
	{
		super(NAME);

		setTitle(Messages.getString("Wind.TITLE"));
	}


	protected WindPage(String name)
	{
		super(name);
	}


	public String getChartTypeName()
	{
		return Messages.getString("Wind.WIND");
	}


	public void setVisible(boolean visible)
	{
		if (visible)
		{
			IChart chart = getChart();
			// Runs before updatePanels and init, since init and the tab hooks cast the chart type
			// to WindType and would fail on any other type.
			ensureChartType(chart);

			updatePanels();

			// Loads the tabs only while m_Initialized is false, so showing the page again keeps
			// the values the user already entered.
			if (!m_Initialized)
				init(chart);
		}

		super.setVisible(visible);
	}


	protected void buildTabs()
	{
		// Each data tab's exited hook copies its control source into the chart's current WindType
		// as soon as the user leaves the tab.
		m_KeyTab = new DataTab(I18N.CHART_UI.getString("WindPage.KEY"), DataTab.ALL_MASK, false)
		{
			public void exited()
			{
				WindType type = (WindType)(WindPage.this.getChart().getChartType());
				type.setKeySource(getControlSource());
			}
		};

		m_DateTab = new DataTab(I18N.CHART_UI.getString("WindPage.WHEN"), DataTab.ALL_MASK, false)
		{
			public void exited()
			{
				WindType type = (WindType)(WindPage.this.getChart().getChartType());
				type.setDateSource(getControlSource());
			}
		};

		m_DirectionTab = new DataTab(I18N.CHART_UI.getString("WindPage.DIRECTION"), DataTab.ALL_MASK, false)
		{
			public void exited()
			{
				WindType type = (WindType)(WindPage.this.getChart().getChartType());
				type.setDirectionSource(getControlSource());
			}
		};

		m_ForceTab = new DataTab(I18N.CHART_UI.getString("WindPage.FORCE"), DataTab.ALL_MASK, false)
		{
			public void exited()
			{
				WindType type = (WindType)(WindPage.this.getChart().getChartType());
				type.setForceSource(getControlSource());
			}
		};

		addTab(m_KeyTab);
		addTab(m_DateTab);
		addTab(m_DirectionTab);
		addTab(m_ForceTab);

		// The chart-specific tab takes the localized chart type name as its tab name.
		m_WindTab = new WindTab(getChartTypeName());
		addTab(m_WindTab);

		// Title and legend only need the base ChartType, so these hooks do not cast.
		m_TitleTab = new TitleTab()
		{
			public void exited()
			{
				ChartType type = WindPage.this.getChart().getChartType();
                type.setTitle(WindPage.this.m_TitleTab.getTitle());
			}
		};

		addTab(m_TitleTab);

		m_LegendTab = new LegendTab()
		{
			public void exited()
			{
				ChartType type = WindPage.this.getChart().getChartType();
                type.setLegend(WindPage.this.m_LegendTab.getLegend());
			}
		};

		addTab(m_LegendTab);

		// The base class adds its tabs after the wind tabs, so they come later in the tab order.
		super.buildTabs();
	}


	protected void updatePanels()
	{
		// Passes the wizard so each tab can turn its controls off when the wizard is read-only.
		m_KeyTab.updatePanels(m_Wizard);
		m_DateTab.updatePanels(m_Wizard);
		m_DirectionTab.updatePanels(m_Wizard);
		m_ForceTab.updatePanels(m_Wizard);
		m_WindTab.updatePanels(m_Wizard);
		m_TitleTab.updatePanels(m_Wizard);
		m_LegendTab.updatePanels(m_Wizard);
		m_ScriptTab.updatePanels(m_Wizard);
	}


	protected void init(IChart chart)
	{
		// Relies on ensureChartType having run, since the cast fails for any other chart type.
		WindType type = (WindType)(chart.getChartType());

		m_KeyTab.setControlSource(type.getKeySource());
		m_DateTab.setControlSource(type.getDateSource());
		m_DirectionTab.setControlSource(type.getDirectionSource());
		m_ForceTab.setControlSource(type.getForceSource());
		m_WindTab.init(chart);
		m_TitleTab.setTitle(type.getTitle());
		m_LegendTab.setLegend(type.getLegend());

		super.init(chart);
	}


	protected void applyChanges(IChart chart)
	{
		// Flushes the tab being edited first, so its latest input reaches the type before the base
		// class and the writes below.
		if (m_Current != null)
			m_Current.exited();

		super.applyChanges(chart);

		WindType type = (WindType)(chart.getChartType());

		type.setKeySource(m_KeyTab.getControlSource());
		type.setDateSource(m_DateTab.getControlSource());
		type.setDirectionSource(m_DirectionTab.getControlSource());
		type.setForceSource(m_ForceTab.getControlSource());
		// WindTab has no getter here; its exited writes straight into the WindUi object it took
		// from the type in init.
		m_WindTab.exited();
		type.setTitle(m_TitleTab.getTitle());
		type.setLegend(m_LegendTab.getLegend());
	}


	protected void ensureChartType(IChart chart)
	{
		// An existing WindType is kept as it is; only a different or missing type is replaced.
		if (!(chart.getChartType() instanceof WindType))
		{
			WindType type = new WindType();

			// Every source starts as an empty ControlSource, so init never gives the data tabs
			// null from a new type.
			type.setKeySource(new ControlSource());
			type.setDateSource(new ControlSource());
			type.setDirectionSource(new ControlSource());
			type.setForceSource(new ControlSource());

			WindUi ui = new WindUi();
			// The new WindUi is initialized before it is attached, so WindTab.init reads set-up
			// values.
			ui.init();

			type.setWindUi(ui);

			((Chart)chart).setChartType(type);
		}
	}


    /**
     * These fields stay null until buildTabs creates them, so updatePanels, init and applyChanges
     * need buildTabs to have run.
     */
    protected DataTab m_KeyTab;
    protected DataTab m_DateTab;
    protected DataTab m_DirectionTab;
    protected DataTab m_ForceTab;
    protected WindTab m_WindTab;
    protected TitleTab m_TitleTab;
    protected LegendTab m_LegendTab;
}
