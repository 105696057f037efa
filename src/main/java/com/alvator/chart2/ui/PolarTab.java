/*
 * A tab for editing a polar chart's plot background colour and radial axis. init takes the PolarUi
 * from the chart's PolarType, keeps a reference to it and loads its colour and axis into the two
 * panels. exited writes the panel values back into that same PolarUi, so init must run before
 * exited. performFinish does nothing, so edits reach the model only through exited.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.PolarType;
import com.alvator.chart2.model.PolarUi;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;

class PolarTab extends TabComponent {

    public PolarTab() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(m_Layout);
        m_Background = new ColorPanel(
                Messages.getString("PolarTab.PLOT_BACKGROUND"));
        m_AxisPanel = new AxisPanel(Messages.getString("PolarTab.RADIAL_AXIS"));
        // The prefixes given to build ("bg", "radial") must match the component names that the
        // layout constraints below refer to, such as "bg-button" and "radial-label".
        m_Background.build(this, "bg"); //$NON-NLS-1$
        m_AxisPanel.build(this, "radial"); //$NON-NLS-1$

        m_Layout.stickTop("bg-button"); //$NON-NLS-1$
        m_Layout.putRight("bg-button", "radial-name,bg-name", 10); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        m_Layout.alignBelow("radial-label", "bg-button", 5); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // The base setEnabled does not reach child components, so SwingUtil applies the flag to
        // the components inside this tab as well.
        SwingUtil.setEnabled(this, b);
    }

    public String getName() {
        return Messages.getString("PolarTab.POLAR");
    }

    public String getMessage() {
        return Messages.getString("PolarTab.MESSAGE");
    }

    public void init(IChart chart) {
        // The chart's type must be a PolarType, or this cast throws ClassCastException.
        m_PolarUi = ((PolarType) chart.getChartType()).getPolarUi();
        m_Background.setColor(m_PolarUi.getPlotBackground());
        m_AxisPanel.setAxis(m_PolarUi.getAxis());
    }

    public void exited() {
        m_PolarUi.setPlotBackground(m_Background.getColor());
        m_PolarUi.setAxis(m_AxisPanel.getAxis());
    }

    public void updatePanels(IWizard wiz) {
        boolean enabled = !wiz.isReadOnly();
        m_Background.setEnabled(enabled);
        m_AxisPanel.setEnabled(enabled);
    }

    public void performFinish() {
    }

    private ArchLayout m_Layout = new ArchLayout();
    private ColorPanel m_Background;
    private AxisPanel m_AxisPanel;
    private PolarUi m_PolarUi;
}
