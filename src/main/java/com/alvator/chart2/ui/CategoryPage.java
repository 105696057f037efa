/*
 * Base wizard page for category-style charts, made of tabs for the key source, value sources,
 * subclass-specific tabs, title, legend, legend paint and an optional interval marker. Showing the
 * page forces the chart's type to a CategoryType, refreshes which controls are editable and fills
 * the tabs from the chart once. Each tab writes its part back to the chart type when left, and
 * applyChanges flushes the open tab before copying every tab's value into the chart type again.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.ICategoryType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.IGroupSourceProvider;
import com.alvator.chart2.model.IntervalMarker;
import com.alvator.chart2.model.Legend;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public abstract class CategoryPage extends TypeSpecificPage
        implements IFinishPage {
    
    public CategoryPage(String name) {
        super(name);
    }

    @Override
    public void setVisible(boolean b) {
 
    	// Hiding does no work; on show the type is fixed first because init casts it to
    	// ICategoryType, and init runs only while m_Initialized is false.
    	if(b) {
	        IChart chart = getChart();
	        ensureChartType(chart);
	        updatePanels();
	        if(!m_Initialized) {
	            init(chart);
	        }
    	}

        super.setVisible(b);
        
    }

    @Override
    protected void buildTabs() {
        m_DataTab = new DataTab(Messages.getString("CategoryPage.KEY"), DataTab.FIELD_MASK | DataTab.SCRIPT_MASK, false) { //$NON-NLS-1$
            @Override
            public void exited() {
                ICategoryType type = 
                        (ICategoryType)CategoryPage.this.getChart().getChartType();
                type.setKeySource(getControlSource());
                
                // if the chart type provides a group source, we must
                // update the group
                if (type instanceof IGroupSourceProvider) {
                    IGroupSourceProvider gsp = (IGroupSourceProvider)type;
                    ControlSource cs = gsp.getGroupOnSource();
                    // The group source follows the new key only when one is already set; a null
                    // group source stays null.
                    if (cs != null) {
                        gsp.setGroupOnSource(getControlSource());
                    }
                }
            }
            
        };
        addTab(m_DataTab);
        
        m_ValuesTab = new DataListTab(m_Wizard, Messages.getString("CategoryPage.VALUES"), //$NON-NLS-1$
                                      getValuesTypes());
        addTab(m_ValuesTab);
        
        // Subclass tabs are added here, so they sit between the values tab and the title tab.
        buildCategoryTabs();
        
        m_TitleTab = new TitleTab() {
            @Override
            public void exited() {
                ChartType type = CategoryPage.this.getChart().getChartType();
                type.setTitle(CategoryPage.this.m_TitleTab.getTitle());
            }
        };
        addTab(m_TitleTab);
        
        m_LegendTab = new LegendTab() {
            @Override
            public void exited() {
                ChartType type = CategoryPage.this.getChart().getChartType();
                Legend legend = CategoryPage.this.m_LegendTab.getLegend();
                type.setLegend(legend);
                // Keeps the paint tab in step with the legend just stored.
                CategoryPage.this.m_LegendPaintTab.updateLegend(legend);
            }
        };
        addTab(m_LegendTab);

        m_LegendPaintTab = new LegendPaintTab() {
            @Override
            public void exited() {
                ChartType type = CategoryPage.this.getChart().getChartType();
                CategoryPage.this.m_LegendPaintTab.updateLegend(type.getLegend());
            }
        };
        addTab(m_LegendPaintTab);

        if (hasIntervalMarker()) {
            m_IntervalMarkerTab = new IntervalMarkerTab() {
                @Override
                public void exited() {
                    ChartType type = CategoryPage.this.getChart().getChartType();
                    if (type instanceof CategoryType) {
                        CategoryType ct = (CategoryType)type;
                        // Only one marker is kept: all existing markers are dropped and the tab's
                        // marker added; a type that is not a CategoryType is left alone.
                        ct.removeAllIntervalMarkers();
                        ct.addIntervalMarker(CategoryPage.this.m_IntervalMarkerTab.getIntervalMaker());
                    }
                }
            };
            addTab(m_IntervalMarkerTab);
        }
        // Superclass tabs come last, after every category tab.
        super.buildTabs();
    }
    
    protected int getValuesTypes() {
        return DataTab.FIELD_MASK | DataTab.OPERATION_MASK | DataTab.SCRIPT_MASK | DataTab.SCRIPT_SHOWS_OPERATION;
    }
    
    abstract protected void buildCategoryTabs();
    
    protected void updatePanels() {
        // Needs buildTabs to have run, since every tab field is read here.
        m_DataTab.updatePanels(m_Wizard);
        m_ValuesTab.updatePanels(m_Wizard);
        m_TitleTab.updatePanels(m_Wizard);
        m_LegendTab.updatePanels(m_Wizard);
        m_LegendPaintTab.updatePanels(m_Wizard);
        m_ScriptTab.updatePanels(m_Wizard);
        // The interval marker tab is null when hasIntervalMarker is false, so the same check as in
        // buildTabs guards it.
        if (hasIntervalMarker()) {
            m_IntervalMarkerTab.updatePanels(m_Wizard);
        }
    }
    
    @Override
    protected void init(IChart chart) {
        // init data tab and value page with chart's data
        ICategoryType type = 
                (ICategoryType)chart.getChartType();
        m_DataTab.setControlSource(type.getKeySource());
        m_ValuesTab.setControlSourceList(type.getValueSource());
        
        m_TitleTab.setTitle(type.getTitle());
        Legend legend = type.getLegend();
        m_LegendTab.setLegend(legend);
        m_LegendPaintTab.setLegend(legend);
        
        if (type instanceof CategoryType && hasIntervalMarker()) {
            CategoryType ct = (CategoryType)type;
            IntervalMarker im = null;
            // Only the first marker is edited; a chart with none gets a blank marker, which the
            // tab's exit then stores, so leaving that tab adds a marker to such a chart.
            if (ct.getIntervalMarkerCount() > 0) {
                im = ct.getIntervalMarker(0);
            } else {
                im = new IntervalMarker();
            }
            m_IntervalMarkerTab.setIntervalMaker(im);
        }
        super.init(chart);
    }
    
    protected void setDataTabShowNumeric(boolean b) {
        m_DataTab.setShowNumeric(b);
    }
            
    @Override
    protected void applyChanges(IChart chart) {
    	
    	// Flushes the open tab so its pending edits reach the chart type before the tab values
    	// below are read.
    	if(m_Current!=null)
    		m_Current.exited(); //update current component data first
    	
        super.applyChanges(chart);
        ICategoryType type = 
                (ICategoryType)chart.getChartType();
        type.setKeySource(m_DataTab.getControlSource());
        type.setValueSource(m_ValuesTab.getControlSourceList());
        type.setTitle(m_TitleTab.getTitle());
        type.setLegend(m_LegendTab.getLegend());
        m_LegendPaintTab.updateLegend(type.getLegend());
    }
    
    /**
     * @see com.alvator.chart2.ui.TypeSpecificPage#ensureChartType(com.alvator.chart2.model.IChart)
     */
    @Override
    protected void ensureChartType(IChart chart) {
        // Any chart type that is not a CategoryType, including null, is replaced by a new one with
        // an empty key source, an empty value list and an initialized CategoryUi; the old type's
        // settings are discarded.
        if (!(chart.getChartType() instanceof CategoryType)) {
            CategoryType type = new CategoryType();
            type.setKeySource(new ControlSource());
            type.setValueSource(new ControlSourceList());
            CategoryUi ui = new CategoryUi();
            ui.init();
            type.setCategoryUi(ui);
            chart.setChartType(type);
        }
    }

    /**
     * Subclasses return false to drop the interval marker tab; buildTabs, updatePanels and init
     * each check this, so it must give the same answer every time.
     */
    public boolean hasIntervalMarker() {
        return true;
    }

    private DataTab m_DataTab;
    private DataListTab m_ValuesTab;
    
    protected TitleTab m_TitleTab;
    protected LegendTab m_LegendTab;
    protected LegendPaintTab m_LegendPaintTab;
    
    protected IntervalMarkerTab m_IntervalMarkerTab;

}
