/*
 * Edits a wind rose chart in the chart wizard. It uses the same cycle as the wind page but with
 * fewer inputs. On becoming visible it replaces the chart type with a new WindRoseType if needed,
 * refreshes the tabs, and loads them on first showing. Direction and force data tabs, a background
 * tab, a title tab and a legend tab each write back on exit. applyChanges writes all of them
 * together.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.I18N;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindRoseType;
import com.alvator.chart2.model.WindRoseUi;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class WindRosePage extends TypeSpecificPage implements IFinishPage, IChartProvider {

   	public static final String NAME = "WindRose";


	public WindRosePage()
	{
		super(NAME);

		setTitle(Messages.getString("WindRose.TITLE"));
	}


	protected WindRosePage(String name)
	{
		super(name);
	}


	public String getChartTypeName()
	{
		return Messages.getString("WindRose.WINDROSE");
	}


	public void setVisible(boolean visible)
	{
		if (visible)
		{
			IChart chart = getChart();
			// Must come before init and the exited hooks, which cast the chart type to
			// WindRoseType.
			ensureChartType(chart);

			updatePanels();

			// Skipped once m_Initialized is set, so user edits survive hiding and showing the
			// page.
			if (!m_Initialized)
				init(chart);
		}

		super.setVisible(visible);
	}


	protected void buildTabs()
	{
		// On exit, these hooks store the tab's control source into the chart's WindRoseType.
		m_DirectionTab = new DataTab(I18N.CHART_UI.getString("WindRosePage.DIRECTION"), DataTab.ALL_MASK, false)
		{
			public void exited()
			{
				WindRoseType type = (WindRoseType)(WindRosePage.this.getChart().getChartType());
				type.setDirectionSource(getControlSource());
			}
		};

		m_ForceTab = new DataTab(I18N.CHART_UI.getString("WindRosePage.FORCE"), DataTab.ALL_MASK, false)
		{
			public void exited()
			{
				WindRoseType type = (WindRoseType)(WindRosePage.this.getChart().getChartType());
				type.setForceSource(getControlSource());
			}
		};

		addTab(m_DirectionTab);
		addTab(m_ForceTab);

		// WindRoseTab is named after the localized chart type name.
		m_WindTab = new WindRoseTab(getChartTypeName());
		addTab(m_WindTab);

		// Title and legend write through the base ChartType and need no cast.
		m_TitleTab = new TitleTab()
		{
			public void exited()
			{
				ChartType type = WindRosePage.this.getChart().getChartType();
                type.setTitle(WindRosePage.this.m_TitleTab.getTitle());
			}
		};

		addTab(m_TitleTab);

		m_LegendTab = new LegendTab()
		{
			public void exited()
			{
				ChartType type = WindRosePage.this.getChart().getChartType();
                type.setLegend(WindRosePage.this.m_LegendTab.getLegend());
			}
		};

		addTab(m_LegendTab);

		// The base class tabs are added after the wind rose tabs.
		super.buildTabs();
	}


	protected void updatePanels()
	{
		m_DirectionTab.updatePanels(m_Wizard);
		m_ForceTab.updatePanels(m_Wizard);
		m_WindTab.updatePanels(m_Wizard);
		m_TitleTab.updatePanels(m_Wizard);
		m_LegendTab.updatePanels(m_Wizard);
		m_ScriptTab.updatePanels(m_Wizard);
	}


	protected void init(IChart chart)
	{
		// The cast depends on ensureChartType having set a WindRoseType.
		WindRoseType type = (WindRoseType)(chart.getChartType());

		m_DirectionTab.setControlSource(type.getDirectionSource());
		m_ForceTab.setControlSource(type.getForceSource());
		// WindRoseTab keeps the type's WindRoseUi from here on and edits it in place.
		m_WindTab.init(chart);
		m_TitleTab.setTitle(type.getTitle());
		m_LegendTab.setLegend(type.getLegend());

		super.init(chart);
	}


	protected void applyChanges(IChart chart)
	{
		// Commits the open tab first, so its unsaved input is not lost before the full write-back.
		if (m_Current != null)
			m_Current.exited();

		super.applyChanges(chart);

		WindRoseType type = (WindRoseType)(chart.getChartType());

		type.setDirectionSource(m_DirectionTab.getControlSource());
		type.setForceSource(m_ForceTab.getControlSource());
		// Calling exited is the only way this tab pushes its background color into the WindRoseUi.
		m_WindTab.exited();
		type.setTitle(m_TitleTab.getTitle());
		type.setLegend(m_LegendTab.getLegend());
	}


	protected void ensureChartType(IChart chart)
	{
		// Keeps an existing WindRoseType; any other type is discarded for a new one.
		if (!(chart.getChartType() instanceof WindRoseType))
		{
			WindRoseType type = new WindRoseType();

			// Both sources start as empty ControlSource objects, so init never loads null into the
			// data tabs.
			type.setDirectionSource(new ControlSource());
			type.setForceSource(new ControlSource());

			WindRoseUi ui = new WindRoseUi();
			// The UI settings are initialized before the type takes them, so the tab's init reads
			// prepared values.
			ui.init();

			type.setWindRoseUi(ui);

			((Chart)chart).setChartType(type);
		}
	}


    protected DataTab m_DirectionTab;
    protected DataTab m_ForceTab;
    protected WindRoseTab m_WindTab;
    protected TitleTab m_TitleTab;
    protected LegendTab m_LegendTab;
}
