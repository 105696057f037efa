/*
 * Wizard tab that edits a heat map's plot background, X and Y axes, gridline switches and
 * paint-scale legend. init(IChart) takes the HeatMapXYUi from the chart type, fills the widgets
 * and hands the same object to the nested legend panel. exited copies the widgets back and lets
 * that panel write its own three fields. The legend position choices come from the paired id and
 * key arrays near the end of the class. updatePanels disables all editors, the legend included,
 * for a read-only wizard.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.I18N;
import com.alvator.chart2.model.HeatMapXYType;
import com.alvator.chart2.model.HeatMapXYUi;
import com.alvator.chart2.model.IChart;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class HeatMapXYAxisTab
	extends TabComponent
{
	public static final String NAME ="Bubble"; //$NON-NLS-1$
	/**
	 * Layout keys. BG_BUTTON, X_LABEL, Y_LABEL and LABELS are never passed to add here, so they
	 * depend on the components that the build calls register under the "bg", "x" and "y" prefixes.
	 */
	public static final String BG_BUTTON = "bg-button";
	public static final String LABELS = "x-name,y-name,bg-name";
	public static final String X_LABEL = "x-label";
	public static final String Y_LABEL = "y-label";
	public static final String SCALE_AXIS_LABEL = "scale-axis-label";
	public static final String SCALE_AXIS = "scale-axis";
	public static final String GRIDLINES_LABEL = "gridlines-label";
	public static final String DOMAIN_GRIDLINES = "domain-gridlines";
	public static final String RANGE_GRIDLINES = "range-gridlines";
	
	private ColorPanel m_Background;
	private ArchLayout m_Layout = new ArchLayout();
	private AxisPanel m_XAxisPanel;
	private AxisPanel m_YAxisPanel;
	private IChart m_Chart;
	private HeatMapXYUi m_HeatMapXYUi;
	private PaintScaleLegend m_PaintScaleLegend;
	
	protected JCheckBox m_DomainGridlinesVisible;
	protected JCheckBox m_RangeGridlinesVisible;
	
	/**
	 * Create the panel.
	 */
	public HeatMapXYAxisTab()
	{
		setBorder(BorderFactory.createEmptyBorder(5, 2, 2, 2));
		setLayout(m_Layout);
		
		m_Background = new ColorPanel(Messages.getString("CategoryTab.PLOT_BACKGROUND")); //$NON-NLS-1$	
		
		this.m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS")); //$NON-NLS-1$	
		this.m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS")); //$NON-NLS-1$
		
		// The legend is added without a constraint key, so its component name is set first; the
		// layout rules at the end of the constructor refer to it by that name.
		m_PaintScaleLegend = new PaintScaleLegend();
		m_PaintScaleLegend.setName("paintscale");
		add(m_PaintScaleLegend);

		
		m_Background.build(this, "bg"); //$NON-NLS-1$		
		m_XAxisPanel.build(this,"x"); //$NON-NLS-1$		
		m_YAxisPanel.build(this, "y"); //$NON-NLS-1$
		
		m_DomainGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.DOMAIN_GRIDLINES")); //$NON-NLS-1$
		m_RangeGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.RANGE_GRIDLINES")); //$NON-NLS-1$
		
		add(GRIDLINES_LABEL, new JLabel(Messages.getString("CategoryTab.SHOW_GRIDLINES"))); //$NON-NLS-1$
		add(DOMAIN_GRIDLINES, m_DomainGridlinesVisible);
		add(RANGE_GRIDLINES, m_RangeGridlinesVisible);
		
		// Rows stack top to bottom: background, x, y, then the gridline row. The legend panel sits
		// below the gridline label and is held to both the left and right edges.
		m_Layout.stickTop(BG_BUTTON);
		m_Layout.putRight(BG_BUTTON, LABELS, 4);
		m_Layout.alignBelow(X_LABEL, BG_BUTTON,5);
		m_Layout.alignBelow(Y_LABEL, X_LABEL,5);
		
		m_Layout.stickLeft(GRIDLINES_LABEL);
		m_Layout.alignBelow(DOMAIN_GRIDLINES, Y_LABEL, 5);
		m_Layout.putRight(RANGE_GRIDLINES, DOMAIN_GRIDLINES,5);

		m_Layout.vCenter(GRIDLINES_LABEL, DOMAIN_GRIDLINES);
		m_Layout.vCenter(RANGE_GRIDLINES, DOMAIN_GRIDLINES);
		
		m_Layout.putBelow("paintscale", GRIDLINES_LABEL, 5);
		m_Layout.stickLeft("paintscale");
		m_Layout.stickRight("paintscale");
	}
	
	public void init(IChart chart)
	{
		this.m_Chart = chart;
		// The cast assumes the chart's type is a HeatMapXYType; any other chart type throws
		// ClassCastException.
		HeatMapXYType type =  (HeatMapXYType) chart.getChartType();
		this.m_HeatMapXYUi = type.getHeatMapXYUi(); 
		this.m_Background.setColor(m_HeatMapXYUi.getPlotBackground());
		
		m_XAxisPanel.setAxis(m_HeatMapXYUi.getXAxis());
		m_YAxisPanel.setAxis(m_HeatMapXYUi.getYAxis());
		
		// The legend panel reads label text, visibility and position id from the same HeatMapXYUi
		// that exited later passes to its update method.
		this.m_PaintScaleLegend.init(m_HeatMapXYUi);
		
		m_DomainGridlinesVisible.setSelected(m_HeatMapXYUi.isDomainGridlinesVisible());	
		m_RangeGridlinesVisible.setSelected(m_HeatMapXYUi.isRangeGridlinesVisible());	
	}
	
	public void performFinish()
	{
	}
	
	public void updatePanels(IWizard wiz)
	{	
		boolean enabled = !wiz.isReadOnly();
		this.m_Background.setEnabled(enabled);
		this.m_XAxisPanel.setEnabled(enabled);
		this.m_YAxisPanel.setEnabled(enabled);
		// PaintScaleLegend overrides setEnabled so that its inner fields follow this flag as well.
		this.m_PaintScaleLegend.setEnabled(enabled);
		
		this.m_RangeGridlinesVisible.setEnabled(enabled);
		this.m_DomainGridlinesVisible.setEnabled(enabled);
		
	}
	
	/**
	 * m_HeatMapXYUi is set only in init, so calling exited before init throws
	 * NullPointerException.
	 */
	@Override
	public void exited()
	{
		this.m_HeatMapXYUi.setPlotBackground(this.m_Background.getColor());
		
		m_HeatMapXYUi.setXAxis(m_XAxisPanel.getAxis());
		m_HeatMapXYUi.setYAxis(m_YAxisPanel.getAxis());
		
		m_PaintScaleLegend.update(this.m_HeatMapXYUi);
		
		m_HeatMapXYUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
		m_HeatMapXYUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
	}
	
	
	/**
	 * Titled sub-panel for the paint-scale legend's name, position and show flag. init and update
	 * move exactly these three values between the panel and a HeatMapXYUi.
	 */
	public static class PaintScaleLegend extends JPanel
	{
		private JCheckBox m_ShowLegend;
		private JTextField m_LegendName;
		private I18NComboBox m_LegendPosition;
		public PaintScaleLegend()
		{
			setBorder(BorderFactory.createTitledBorder(I18N.CHART_UI.getString("HeatMapXYAxisTab.PAINTSCALE_LEGEND")));
			ArchLayout m_ArchLayout = new ArchLayout();
			setLayout(m_ArchLayout);
			
			JLabel lblName = SwingFactory.newLabel("name-label");
			lblName.setText(I18N.CHART_UI.getString("PaintScaleLegend.NAME"));
			m_LegendName = SwingFactory.newTextField("name", 20);
			
			add(lblName);
			add(m_LegendName);
			m_ArchLayout.stickTop("name-label");
			m_ArchLayout.stickLeft("name-label");			
			m_ArchLayout.stickTop("name");
			m_ArchLayout.stickRight("name");
			// The name field is held to the top and right edges and kept 25 to the right of its
			// label.
			m_ArchLayout.putRight("name", "name-label", 25);
			
			JLabel lblPosition = SwingFactory.newLabel("position-label");
			lblPosition.setText(I18N.CHART_UI.getString("PaintScaleLegend.POSITION"));
			
			// Builds the combo entries by pairing POSITION_IDS with POSITION_KEYS by index. The
			// ids are what init and update exchange with the model through setSelectedId and
			// getSelectedId.
			I18NName[] data = I18NComboBox.buildModel(POSITION_IDS, I18N.CHART_UI, POSITION_KEYS);
			m_LegendPosition = SwingFactory.newI18NComboBox("position", data);
			
			add(lblPosition);
			add(m_LegendPosition);
			m_ArchLayout.putBelow("position-label","name-label", 10);
			m_ArchLayout.stickLeft("position-label");
			m_ArchLayout.putRight("position", "position-label", 10);
			m_ArchLayout.vCenter("position", "position-label");
			
			m_ShowLegend = SwingFactory.newCheckBox("show");
			m_ShowLegend .setText(I18N.CHART_UI.getString("PaintScaleLegend.SHOW"));
			add(m_ShowLegend );	
			m_ArchLayout.putRight("show", "position", 10);
			m_ArchLayout.vCenter("show", "position");
		}
		
		public void init(HeatMapXYUi heatMap)
		{
			m_LegendName.setText(heatMap.getScaleLegendLabel());
			m_ShowLegend.setSelected(heatMap.isScaleLegendVisible());
			m_LegendPosition.setSelectedId(heatMap.getScaleLegendPosition());
		}
		
		public void update(HeatMapXYUi heatMap)
		{
			heatMap.setScaleLegendLabel(m_LegendName.getText());
			heatMap.setScaleLegendVisible(m_ShowLegend.isSelected());
			heatMap.setScaleLegendPosition(m_LegendPosition.getSelectedId());
		}
		
		@Override
		public void setEnabled(boolean flag) 
		{
			// JComponent.setEnabled by itself leaves child components unchanged, so the panel is
			// also passed to SwingUtil.setEnabled to reach its fields.
			super.setEnabled(flag);
			SwingUtil.setEnabled(this, flag);
		}
	}
	
	
	/**
	 * Ids and message keys are matched by index, so both arrays must keep the same length and
	 * order. For example, index 2 pairs "left" with "Position.LEFT".
	 */
	public static final String[] POSITION_IDS =
	{
		"top",
		"bottom",
		"left",
		"right"
	};
	
	public static final String[] POSITION_KEYS =
	{
		"Position.TOP",
		"Position.BOTTOM",
		"Position.LEFT",
		"Position.RIGHT"
	};
	
	public String getMessage()
	{
		return Messages.getString("HeatMapXYAxisTab.MESSAGE"); //$NON-NLS-1$
	}
	
	@Override
	public String getName()
	{
		return Messages.getString("HeatMapXYAxisTab.TITLE") ; //$NON-NLS-1$
	}
}
