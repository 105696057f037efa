/*
 * Edits a chart's bubble settings in a wizard tab: plot background, both axes, value display,
 * which axis the bubbles scale on, a diameter ratio and gridline visibility. The constructor
 * builds and lays out the widgets once. init copies values from the chart's BubbleUi into them and
 * keeps that BubbleUi, updatePanels toggles editing from the wizard's read-only flag, and exited
 * writes every widget back into the same BubbleUi, so init must run before exited.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.BubbleUi;
import com.alvator.chart2.model.IChart;
import com.alvator.i18n.I18NComboBox;
import com.alvator.ui.NumberDocument;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BubbleTab extends TabComponent {

    public static final String NAME = "Bubble";

    public static final String BG_BUTTON = "bg-button";	
    /**
     * A comma-separated list of component names given to putRight as one argument; none of these
     * names are added directly in this class.
     */
    public static final String LABELS = "x-name,y-name,bg-name";
	
	public static final String X_LABEL = "x-label";
    public static final String Y_LABEL = "y-label";
    public static final String V_VALUE = "v-value";
    
    public static final String SCALE_AXIS_LABEL = "scale-axis-label";
    public static final String SCALE_AXIS = "scale-axis";

    public static final String DIAMETER_RATIO_LABEL =
            "diameter-ratio-label";
    public static final String DIAMETER_RATIO =
            "diameter-ratio";
    
    public static final String GRIDLINES_LABEL = "gridlines-label";
    public static final String DOMAIN_GRIDLINES = "domain-gridlines";
    public static final String RANGE_GRIDLINES = "range-gridlines";
    
	public BubbleTab() {
		super();
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(m_Layout);
		
		m_Background = new ColorPanel(Messages.getString("CategoryTab.PLOT_BACKGROUND"));
		m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS"));
		m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS"));
		m_ValuePanel = new ValuePanel(Messages.getString("CategoryTab.VALUES"));
        m_DomainGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.DOMAIN_GRIDLINES"));
        m_RangeGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.RANGE_GRIDLINES"));
		
		// Each panel is built into this tab under a short prefix; the constraints below refer to
		// names such as BG_BUTTON and X_LABEL that this class never adds itself, so they rely on
		// what these calls register.
		m_Background.build(this, "bg");
		m_XAxisPanel.build(this, "x");
		m_YAxisPanel.build(this, "y");
		m_ValuePanel.build(this, "v");
		m_ValuePanel.invertEnabled(false);
		
		// Rows chain downward: each row is placed 5 below the one before it, and later rows hang
		// off V_VALUE, so moving a row means re-pointing the row below it.
		m_Layout.stickTop(BG_BUTTON);
		m_Layout.putRight(BG_BUTTON, LABELS, 10);
        m_Layout.alignBelow(X_LABEL, BG_BUTTON, 5);
        m_Layout.alignBelow(Y_LABEL, X_LABEL, 5);
        m_Layout.alignBelow(V_VALUE, Y_LABEL, 5);
        
        add(SCALE_AXIS_LABEL, new JLabel(Messages.getString("BubbleTab.SCALE_AXIS")));
        // The combo box labels the ids in BubbleType.SCALES with the KEYS messages from the
        // i18n/chart-ui bundle; init and exited exchange the selection as an id.
        m_AxisScale = new I18NComboBox(BubbleType.SCALES,
                "i18n/chart-ui", KEYS);
        m_AxisScale.setName(SCALE_AXIS);
        add(m_AxisScale);
        m_Layout.alignBelow(SCALE_AXIS, V_VALUE, 5);
        m_Layout.stickLeft(SCALE_AXIS_LABEL);
        m_Layout.vCenter(SCALE_AXIS_LABEL, SCALE_AXIS);

        add(DIAMETER_RATIO_LABEL, new JLabel(
                Messages.getString("BubbleTab.DIAMETER_RATIO")));
        m_DiameterRatio = new JTextField(15);
        // the document must be set before the default text, as replacing it clears the text
        m_DiameterRatio.setDocument(new NumberDocument());
        m_DiameterRatio.setText("1.0");
        m_DiameterRatio.setName(DIAMETER_RATIO);
        add(m_DiameterRatio);
        m_Layout.alignBelow(DIAMETER_RATIO, SCALE_AXIS, 5);
        m_Layout.stickLeft(DIAMETER_RATIO_LABEL);
        m_Layout.vCenter(DIAMETER_RATIO_LABEL, DIAMETER_RATIO);

        add(GRIDLINES_LABEL, new JLabel(Messages.getString(
                "CategoryTab.SHOW_GRIDLINES")));
        add(DOMAIN_GRIDLINES, m_DomainGridlinesVisible);
        add(RANGE_GRIDLINES, m_RangeGridlinesVisible);
        m_Layout.stickLeft(GRIDLINES_LABEL);
        m_Layout.alignBelow(DOMAIN_GRIDLINES, DIAMETER_RATIO, 5);
        m_Layout.putRight(RANGE_GRIDLINES, DOMAIN_GRIDLINES, 5);
        m_Layout.vCenter(GRIDLINES_LABEL, DOMAIN_GRIDLINES);
        m_Layout.vCenter(RANGE_GRIDLINES, DOMAIN_GRIDLINES);

	}

	public void init(IChart chart) {
		// Assumes the chart type is a BubbleType; any other type makes this cast throw
		// ClassCastException.
		BubbleType type = (BubbleType)chart.getChartType();
		m_BubbleUi = type.getBubbleUi();
		m_Background.setColor(m_BubbleUi.getPlotBackground());
		m_XAxisPanel.setAxis(m_BubbleUi.getXAxis());
		m_YAxisPanel.setAxis(m_BubbleUi.getYAxis());
		m_ValuePanel.setValue(m_BubbleUi.getValue());
		m_AxisScale.setSelectedId(m_BubbleUi.getAxisScale());
		double diameterRatio = m_BubbleUi.getDiameterRatio();
		// Replaces the constructor's default text; a stored ratio of 2 shows as "2.0", since
		// Double.toString always prints a decimal part.
		m_DiameterRatio.setText(Double.toString(diameterRatio));
        m_DomainGridlinesVisible.setSelected(
                m_BubbleUi.isDomainGridlinesVisible());
        m_RangeGridlinesVisible.setSelected(
                m_BubbleUi.isRangeGridlinesVisible());
	}

	public void updatePanels(IWizard wiz) {
		boolean enabled = !wiz.isReadOnly();		
		m_Background.setEnabled(enabled);
		m_XAxisPanel.setEnabled(enabled);
		m_YAxisPanel.setEnabled(enabled);
		m_ValuePanel.setEnabled(enabled);
		m_AxisScale.setEnabled(enabled);
		// setEditable rather than setEnabled, so in read-only mode the ratio text can still be
		// selected but not changed.
		m_DiameterRatio.setEditable(enabled);
		m_DomainGridlinesVisible.setEnabled(enabled);
		m_RangeGridlinesVisible.setEnabled(enabled);
	}
	
	/**
	 * @see com.alvator.ui.TabComponent#exited()
	 */
	@Override
	public void exited() {
		// Every setting is copied back on each exit, changed or not; without a prior init,
		// m_BubbleUi is null and this line throws NullPointerException.
		m_BubbleUi.setPlotBackground(m_Background.getColor());
		m_BubbleUi.setXAxis(m_XAxisPanel.getAxis());
		m_BubbleUi.setYAxis(m_YAxisPanel.getAxis());
		m_BubbleUi.setValue(m_ValuePanel.getValue());
		m_BubbleUi.setAxisScale(m_AxisScale.getSelectedId());
		// A field that is empty or cannot be parsed keeps the current ratio.
		try {
			m_BubbleUi.setDiameterRatio(Double.parseDouble(m_DiameterRatio.getText()));
		} catch (NumberFormatException ex) {
		}
		m_BubbleUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
		m_BubbleUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
	}

	public String getMessage() {
		return Messages.getString("BubbleTab.MESSAGE");
	}

	/**
	 * Adds no work at finish; values reach the model only through exited.
	 */
	public void performFinish() {
	}
	
	
	@Override
	public String getName() {
		return Messages.getString("BubbleTab.BUBBLE");
	}
	
	private ArchLayout m_Layout = new ArchLayout();
	
	private AxisPanel m_XAxisPanel;
	
	private AxisPanel m_YAxisPanel;
	
	private BubbleUi m_BubbleUi;
	
	private ColorPanel m_Background;
	
	private ValuePanel m_ValuePanel;
	
    private I18NComboBox m_AxisScale;
    
    private JTextField m_DiameterRatio;

    protected JCheckBox m_DomainGridlinesVisible;
    protected JCheckBox m_RangeGridlinesVisible;
    
    /**
     * Message keys for the three scale choices, given to the combo box in array order alongside
     * BubbleType.SCALES.
     */
    final static String[] KEYS = {
        "BubbleTab.SCALE_ON_BOTH_AXIS",
        "BubbleTab.SCALE_ON_DOMAIN_AXIS",
        "BubbleTab.SCALE_ON_RANGE_AXIS",
    };

}
