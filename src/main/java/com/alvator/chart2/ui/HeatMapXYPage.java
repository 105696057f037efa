/*
 * Builds the heat-map XY chart page of the chart wizard: data tabs for X, Y and value, the config
 * tab, a title tab and an axis tab, followed by whatever the superclass adds. When the page is
 * shown it first makes sure the chart holds a HeatMapXYType, then refreshes every tab's enabled
 * state and initialises the tabs once. Each data tab and the title tab write their value into the
 * chart's type when left, and applyChanges flushes the current tab before writing all sources and
 * the title again.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.HeatMapXYType;
import com.alvator.chart2.model.HeatMapXYUi;
import com.alvator.chart2.model.ICategory3dBaseType;
import com.alvator.chart2.model.IChart;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class HeatMapXYPage extends TypeSpecificPage implements IFinishPage {
	
	public static String NAME = "HeatMapXY";
	private TitleTab m_TitleTab;
	private HeatMapXYAxisTab m_HeatMapXYTab;
    private HeatMapXYConfigTab m_HeatMapXYConfigTab;
    private DataTab m_XTab; 
    private DataTab m_YTab;
    private DataTab m_ZTab;
    
	public HeatMapXYPage() {
		super(NAME);
        setTitle(Messages.getString("HeatMapPageXY.TITLE"));
	}
	
    /**
     * Both the cast here and the config tab's init need a HeatMapXYType already on the chart,
     * which setVisible ensures beforehand.
     */
    protected void init(IChart chart) {
        HeatMapXYType type = (HeatMapXYType)chart.getChartType();
        m_XTab.setControlSource(type.getXSource());
        m_YTab.setControlSource(type.getYSource());
        m_ZTab.setControlSource(type.getZSource());
        m_TitleTab.setTitle(type.getTitle());
        m_HeatMapXYTab.init(chart);
        m_HeatMapXYConfigTab.init(chart);
        super.init(chart);
    }
	
    public void setVisible(boolean b) {
    	if (b) {
			IChart chart = getChart();
			// Must precede init, which casts the chart type to HeatMapXYType.
			ensureChartType(chart);
	        updatePanels();
	        if (!m_Initialized) {
	            init(chart);
	        }
    	}
        super.setVisible(b);
    }  
	protected void buildTabs() {

        m_XTab = new DataTab(Messages.getString("3DCategoryPage.X"), DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK, false) {
        	public void exited () {
        		// The chart type is reached through ICategory3dBaseType, the interface that
        		// declares the source setters used by the three data tabs.
        		ICategory3dBaseType type = (ICategory3dBaseType)HeatMapXYPage.this.getChart().getChartType();
        		type.setXSource(getControlSource());
        	}
        };
        m_XTab.setShowNumeric(true);
        addTab(m_XTab);            
        m_YTab = new DataTab(Messages.getString("3DCategoryPage.Y"), DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK, false) {
        	public void exited () {
        		ICategory3dBaseType type = (ICategory3dBaseType)HeatMapXYPage.this.getChart().getChartType();
        		type.setYSource(getControlSource());
        	}
        };
        m_YTab.setShowNumeric(true);
        addTab(m_YTab);            
        m_ZTab = new DataTab(Messages.getString("BubblePage.VALUE"), DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK, false) {
        	public void exited () {
        		ICategory3dBaseType type = (ICategory3dBaseType)HeatMapXYPage.this.getChart().getChartType();
        		type.setZSource(getControlSource());
        	}
        };
        m_ZTab.setShowNumeric(true);
        addTab(m_ZTab);  
        
        m_HeatMapXYConfigTab = new HeatMapXYConfigTab();
        addTab(m_HeatMapXYConfigTab);
      
        m_TitleTab = new TitleTab() {
            public void exited() {
                ChartType type = HeatMapXYPage.this.getChart().getChartType();
                type.setTitle(HeatMapXYPage.this.m_TitleTab.getTitle());
            }
        };
        addTab(m_TitleTab);

        m_HeatMapXYTab = new HeatMapXYAxisTab();
        addTab(m_HeatMapXYTab);
  
        super.buildTabs();
	}

	protected void updatePanels() {
        m_XTab.updatePanels(m_Wizard);
        m_YTab.updatePanels(m_Wizard);  
        m_ZTab.updatePanels(m_Wizard);  
        m_TitleTab.updatePanels(m_Wizard);
        m_HeatMapXYTab.updatePanels(m_Wizard);
        m_HeatMapXYConfigTab.updatePanels(m_Wizard);
        m_ScriptTab.updatePanels(m_Wizard);
	}

	/**
	 * Any chart type other than HeatMapXYType is replaced by a fresh one with empty X, Y and Z
	 * sources and an initialised HeatMapXYUi; an existing heat-map type is kept with its settings.
	 */
	protected void ensureChartType(IChart chart) {
		if (!(chart.getChartType() instanceof HeatMapXYType)) {
			HeatMapXYType type = new  HeatMapXYType();
			type.setXSource(new ControlSource());
			type.setYSource(new ControlSource());
			type.setZSource(new ControlSource());
			HeatMapXYUi ui = new HeatMapXYUi();
			ui.init();
			type.setHeatMapXYUi(ui);
			chart.setChartType(type);
		}
	}
	
    protected void applyChanges(IChart chart) {
        if (m_Current != null) {
            // The visible tab's pending edits, such as the config tab's bounds and lookup list,
            // are stored before the sources and title are written below.
            m_Current.exited();
        }

        super.applyChanges(chart);
        
        HeatMapXYType type = (HeatMapXYType) chart.getChartType();
        type.setXSource(m_XTab.getControlSource());
        type.setYSource(m_YTab.getControlSource());
        type.setZSource(m_ZTab.getControlSource());
        type.setTitle(m_TitleTab.getTitle());
    }

}
