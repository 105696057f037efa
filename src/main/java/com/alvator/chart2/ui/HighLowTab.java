/*
 * Edits the look of a high-low chart: a plot background color and two axis panels. init keeps the
 * chart's HighLowUi and fills the panels from it, and exited writes the panels back into that same
 * object, so init must run before exited. A read-only wizard disables all three panels.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.HighLowUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;

class HighLowTab
    extends TabComponent {

    public HighLowTab(String name) {
	super();
	m_Name = name;
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	setLayout(m_Layout);

	m_Background = new ColorPanel(Messages.getString("HighLowTab.PLOT_BACKGROUND")); //$NON-NLS-1$
	m_XAxisPanel = new AxisPanel(Messages.getString("HighLowTab.X_AXIS")); //$NON-NLS-1$
	m_YAxisPanel = new AxisPanel(Messages.getString("HighLowTab.Y_AXIS")); //$NON-NLS-1$
	
	m_Background.build(this, "bg"); //$NON-NLS-1$
	m_XAxisPanel.build(this, "x"); //$NON-NLS-1$
	m_YAxisPanel.build(this, "y"); //$NON-NLS-1$

	// The background button is pinned to the top, and the X and Y label keys are stacked below it,
	// 5 apart.
	m_Layout.stickTop(BG_BUTTON);
	m_Layout.putRight(BG_BUTTON, "x-name,y-name,bg-name", 10); //$NON-NLS-1$
	m_Layout.alignBelow(X_LABEL, BG_BUTTON, 5);
	m_Layout.alignBelow(Y_LABEL, X_LABEL, 5);
    }
    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	SwingUtil.setEnabled(this, enabled);
    }
    public String getName() {
	return m_Name;
    }
    public String getMessage() {
	return Messages.getString("HighLowTab.MESSAGE"); //$NON-NLS-1$
    }

    public void init(IChart chart) {
	m_HighLowUi = ((HighLowType)chart.getChartType()).getHighLowUi();
	m_Background.setColor(m_HighLowUi.getPlotBackground());
	// The panel titled X edits the value axis and the panel titled Y edits the key axis; exited
	// keeps the same pairing.
	m_XAxisPanel.setAxis(m_HighLowUi.getValueAxis());
	m_YAxisPanel.setAxis(m_HighLowUi.getKeyAxis());
    }

    public void exited() {
	m_HighLowUi.setPlotBackground(m_Background.getColor());
	m_HighLowUi.setValueAxis(m_XAxisPanel.getAxis());
	m_HighLowUi.setKeyAxis(m_YAxisPanel.getAxis());
    }
    public void updatePanels(IWizard wiz) {
	boolean enabled = !wiz.isReadOnly();
	m_Background.setEnabled(enabled);
	m_XAxisPanel.setEnabled(enabled);
	m_YAxisPanel.setEnabled(enabled);
    }
    public void performFinish() {
    }
    public static final String BG_BUTTON = "bg-button"; //$NON-NLS-1$
    public static final String X_LABEL = "x-label"; //$NON-NLS-1$
    public static final String Y_LABEL = "y-label"; //$NON-NLS-1$
    private String m_Name;
    private ArchLayout m_Layout = new ArchLayout();
    private ColorPanel m_Background;
    private AxisPanel m_XAxisPanel;
    private AxisPanel m_YAxisPanel;
    /**
     * Set by init and written to by exited; it stays null until init runs.
     */
    private HighLowUi m_HighLowUi;
}
