/*
 * Wizard tab that edits a Gantt chart's plot background, its two axes and the domain and range
 * gridline switches. init(IChart) takes the GanttTaskUi from the chart type and copies its values
 * into the widgets. exited writes the widget values back into that same object, so init must run
 * before exited. updatePanels turns every editor off while the wizard is read-only and back on
 * otherwise.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.GanttTaskUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Represents plot and axis appearance for gantt chart
 */
@SuppressWarnings("serial")
public class GanttUiTab
	extends TabComponent
{
	/**
	 * Layout keys. BG_BUTTON, X_LABEL, Y_LABEL and LABELS are never passed to add in this class,
	 * so they rely on components that the build calls register under the "bg", "x" and "y"
	 * prefixes.
	 */
	public static final String BG_BUTTON = "bg-button";
	public static final String LABELS = "x-name,y-name,bg-name";
	public static final String X_LABEL = "x-label";
	public static final String Y_LABEL = "y-label";
	public static final String GRIDLINES_LABEL = "gridlines-label";
	public static final String DOMAIN_GRIDLINES = "domain-gridlines";
	public static final String RANGE_GRIDLINES = "range-gridlines";

	protected ArchLayout m_Layout = new ArchLayout();
	protected ColorPanel m_Background;
	protected AxisPanel m_XAxisPanel;
	protected AxisPanel m_YAxisPanel;
	protected IChart m_Chart;
	protected GanttTaskUi m_GanttUi;
	protected JCheckBox m_DomainGridlinesVisible;
	protected JCheckBox m_RangeGridlinesVisible;
	
	/**
	 * Create the panel.
	 */
	public GanttUiTab()
	{
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));		
		setLayout(m_Layout);
			
		m_Background = new ColorPanel(Messages.getString("CategoryTab.PLOT_BACKGROUND")); //$NON-NLS-1$	
		
		this.m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS")); //$NON-NLS-1$	
		this.m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS")); //$NON-NLS-1$

		this.m_DomainGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.DOMAIN_GRIDLINES")); //$NON-NLS-1$
		this.m_RangeGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.RANGE_GRIDLINES")); //$NON-NLS-1$
		
		// Each build call adds the color or axis controls to this tab under the given prefix,
		// which is where the bg-, x- and y- layout keys come from.
		m_Background.build(this, "bg"); //$NON-NLS-1$		
		m_XAxisPanel.build(this,"x"); //$NON-NLS-1$		
		m_YAxisPanel.build(this, "y"); //$NON-NLS-1$		

		add(GRIDLINES_LABEL, new JLabel(Messages.getString("CategoryTab.SHOW_GRIDLINES"))); //$NON-NLS-1$
		add(DOMAIN_GRIDLINES, m_DomainGridlinesVisible);
		add(RANGE_GRIDLINES, m_RangeGridlinesVisible);
		// Rows stack top to bottom: the background row, then the x row, then the y row, then the
		// gridline check boxes, with their label vertically centred on the domain box.
		m_Layout.stickTop(BG_BUTTON);
		m_Layout.putRight(BG_BUTTON, LABELS, 10);
		
		m_Layout.alignBelow(X_LABEL, BG_BUTTON,3);
		m_Layout.alignBelow(Y_LABEL, X_LABEL);
		
		m_Layout.stickLeft(GRIDLINES_LABEL);
		m_Layout.alignBelow(DOMAIN_GRIDLINES, Y_LABEL, 5);
		m_Layout.putRight(RANGE_GRIDLINES, DOMAIN_GRIDLINES,2);

		m_Layout.vCenter(GRIDLINES_LABEL, DOMAIN_GRIDLINES);
		m_Layout.vCenter(RANGE_GRIDLINES, DOMAIN_GRIDLINES);
	}
	
	public void init(IChart chart)
	{	
		this.m_Chart = chart;
		// The cast assumes the chart's type is a GanttTaskType; a chart of any other type throws
		// ClassCastException here.
		GanttTaskType type =  (GanttTaskType) chart.getChartType();
		this.init(type.getGanttTaskUi());
	}
	
	/**
	 * The key axis is shown in the Y panel and the value axis in the X panel; exited uses the same
	 * pairing when it writes back, so a change to one side must be matched on the other.
	 */
	protected void init(GanttTaskUi ui)
	{
		this.m_GanttUi = ui;
		
		this.m_Background.setColor(this.m_GanttUi.getPlotBackground());

		Axis taskAxis = this.m_GanttUi.getKeyAxis();	
		Axis dateAxis =  this.m_GanttUi.getValueAxis();
		this.m_YAxisPanel.setAxis(taskAxis);
		this.m_XAxisPanel.setAxis(dateAxis);

		this.m_DomainGridlinesVisible.setSelected(ui.isDomainGridlinesVisible());	
		this.m_RangeGridlinesVisible.setSelected(ui.isRangeGridlinesVisible());		
	}
	
	public void performFinish()
	{		
	}
	
	public void updatePanels(IWizard wiz)
	{	
		// A read-only wizard disables every control on the tab; otherwise all of them are enabled
		// again.
		boolean enabled = !wiz.isReadOnly();
		this.m_Background.setEnabled(enabled);
		this.m_XAxisPanel.setEnabled(enabled);
		this.m_YAxisPanel.setEnabled(enabled);
		this.m_DomainGridlinesVisible.setEnabled(enabled);
		this.m_RangeGridlinesVisible.setEnabled(enabled);
	}

	@Override
	public String getName()
	{
		return Messages.getString("GanttUiTab.TITLE"); //$NON-NLS-1$
	}

	public String getMessage()
	{
		return Messages.getString("GanttUiTab.MESSAGE"); //$NON-NLS-1$
	}
	
	/**
	 * Copies every widget value into the GanttTaskUi stored by init. m_GanttUi is null until init
	 * runs, so calling exited first throws NullPointerException.
	 */
	@Override
	public void exited()
	{
		super.exited();
		this.m_GanttUi.setPlotBackground(this.m_Background.getColor());

		Axis taskAxis = this.m_YAxisPanel.getAxis();	
		Axis dateAxis =  this.m_XAxisPanel.getAxis();		
		this.m_GanttUi.setKeyAxis(taskAxis);
		this.m_GanttUi.setValueAxis(dateAxis);
		
		this.m_GanttUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());	
		this.m_GanttUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
	}
}
