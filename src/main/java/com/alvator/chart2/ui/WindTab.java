/*
 * Edits a wind chart's display settings: plot background color, value axis, and domain and range
 * gridline visibility. init binds to the chart type's WindUi and copies those four values into the
 * controls. exited copies them back into the same WindUi, so init must run first. The layout puts
 * the background row at the top, the axis row 5 pixels below it, and the gridline checkboxes 2
 * pixels below that.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindType;
import com.alvator.chart2.model.WindUi;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

class WindTab extends TabComponent {

    /**
     * These names are layout keys. BG_BUTTON and X_LABEL must match the component names that the
     * "bg" and "x" panels register in build.
     */
    public static final String BG_BUTTON		= "bg-button";
    public static final String X_LABEL			= "x-label";
	public static final String GRIDLINES_LABEL  = "gridlines-label";
	public static final String DOMAIN_GRIDLINES = "domain-gridlines";
	public static final String RANGE_GRIDLINES  = "range-gridlines";


	public WindTab(String name)
	{
		m_Name = name;

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		setLayout(m_Layout);

		m_Background = new ColorPanel(Messages.getString("WindTab.PLOT_BACKGROUND"));
		m_XAxisPanel = new AxisPanel(Messages.getString("WindTab.X_AXIS"));

		m_Background.build(this, "bg");
		m_XAxisPanel.build(this, "x");

		m_Layout.stickTop(BG_BUTTON);
		// Both row labels sit 10 pixels to the right of the background button, so their left edges
		// line up.
		m_Layout.putRight(BG_BUTTON, "x-name,bg-name", 10);

		m_Layout.alignBelow(X_LABEL, BG_BUTTON, 5);

		m_DomainGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.DOMAIN_GRIDLINES"));
		m_RangeGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.RANGE_GRIDLINES"));

		// The gridline label and checkboxes are added under the key names, which the layout calls
		// below refer to.
		add(GRIDLINES_LABEL, new JLabel(Messages.getString("CategoryTab.SHOW_GRIDLINES")));
		add(DOMAIN_GRIDLINES, m_DomainGridlinesVisible);
		add(RANGE_GRIDLINES, m_RangeGridlinesVisible);

		m_Layout.stickLeft(GRIDLINES_LABEL);
		// The domain checkbox sits 2 pixels below the axis label, and the range checkbox sits 2
		// pixels to its right.
		m_Layout.alignBelow(DOMAIN_GRIDLINES, X_LABEL, 2);
		m_Layout.putRight(RANGE_GRIDLINES, DOMAIN_GRIDLINES, 2);

		// Centers the label and the range checkbox vertically on the domain checkbox, so the three
		// share one row.
		m_Layout.vCenter(GRIDLINES_LABEL, DOMAIN_GRIDLINES);
		m_Layout.vCenter(RANGE_GRIDLINES, DOMAIN_GRIDLINES);
	}


	public String getName()
	{
		return m_Name;
	}


	public String getMessage()
	{
		return Messages.getString("WindTab.MESSAGE");
	}


	public void init(IChart chart)
	{
		// Keeps the type's WindUi object itself, so exited writes go straight into the chart.
		m_WindUi = ((WindType)(chart.getChartType())).getWindUi();
		m_Background.setColor(m_WindUi.getPlotBackground());
		m_XAxisPanel.setAxis(m_WindUi.getValueAxis());
		m_DomainGridlinesVisible.setSelected(m_WindUi.isDomainGridlinesVisible());
		m_RangeGridlinesVisible.setSelected(m_WindUi.isRangeGridlinesVisible());
	}


	public void exited()
	{
		// Writes every setting back, including unchanged ones, from the current state of the
		// controls.
		m_WindUi.setPlotBackground(m_Background.getColor());
		m_WindUi.setValueAxis(m_XAxisPanel.getAxis());
		m_WindUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
		m_WindUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
	}


	public void updatePanels(IWizard wiz)
	{
		// Only the color and axis panels are switched here.
		boolean enabled = !wiz.isReadOnly();

		m_Background.setEnabled(enabled);
		m_XAxisPanel.setEnabled(enabled);
	}


	/**
	 * Left empty because exited already stores all changes.
	 */
	public void performFinish()
	{
	}


	protected JCheckBox m_DomainGridlinesVisible;
	protected JCheckBox m_RangeGridlinesVisible;

	private String m_Name;
	private ArchLayout m_Layout = new ArchLayout();
	private ColorPanel m_Background;
	private AxisPanel m_XAxisPanel;
	private WindUi m_WindUi;
}
