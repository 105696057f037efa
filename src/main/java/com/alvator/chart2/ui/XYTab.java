/*
 * Wizard tab for editing the XY settings of a chart whose type is an XYType. init copies the
 * chart's XYUi values into the inherited widgets. The two position handlers open modal dialogs
 * that write straight into the XYUi. exited copies the remaining widget values back. init must run
 * first, since it sets m_Chart and m_XYUi, which the other methods use.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Position;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;
import com.alvator.ui.wizard.IWizard;

class XYTab extends CategoryTab {
	public String getName() {
		return Messages.getString("XYTab.XY"); //$NON-NLS-1$
	}

	public String getMessage() {
		return Messages.getString("XYTab.MESSAGE"); //$NON-NLS-1$
	}

	public void init(final IChart chart) {
		m_Chart = chart;

		// Throws ClassCastException if the chart's type is not an XYType.
		XYType type = (XYType) chart.getChartType();
		m_XYUi = type.getXYUi();
		m_Background.setColor(m_XYUi.getPlotBackground());
		m_PositiveDescription.setText(describe(m_XYUi
				.getPositivePosition()));
		m_NegativeDescription.setText(describe(m_XYUi
				.getNegativePosition()));
		Axis xAxis = m_XYUi.getXAxis();
		Axis yAxis = m_XYUi.getYAxis();
		m_XAxisPanel.setAxis(xAxis);
		m_YAxisPanel.setAxis(yAxis);
		m_ValuePanel.setValue(m_XYUi.getValue());
		m_ValuePanel.invertEnabled(false);
		// Key, key-order and sub-category controls inherited from the category tab are hidden for
		// XY charts.
		m_Key.setVisible(false);
		m_RetainKeyOrder.setVisible(false);
		m_AddSubCategory.setVisible(false);
		m_AxisTickLabelAnglePanel.setDomainTickVertical(true);
		m_AxisTickLabelAnglePanel.setAxis(xAxis);
		m_DomainGridlinesVisible.setSelected(m_XYUi.isDomainGridlinesVisible());
		m_RangeGridlinesVisible.setSelected(m_XYUi.isRangeGridlinesVisible());
	}

	public void updatePanels(IWizard wiz) {
		super.updatePanels(wiz);
		// Runs after the superclass update so the key-order control ends up disabled whatever the
		// superclass set.
		m_RetainKeyOrder.setEnabled(false);
	}

	public void exited() {
		m_XYUi.setPlotBackground(m_Background.getColor());
		Axis xAxis = m_XAxisPanel.getAxis();
		Axis yAxis = m_YAxisPanel.getAxis();
		m_XYUi.setXAxis(xAxis);
		m_XYUi.setYAxis(yAxis);
		// The tick-label angle is written into the same x-axis reference that was just passed to
		// setXAxis.
		m_AxisTickLabelAnglePanel.updateAxis(xAxis);
		m_XYUi.setValue(m_ValuePanel.getValue());
		m_XYUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
		m_XYUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
	}

	/**
	 * The position is stored only when the dialog is confirmed, and at once rather than in exited;
	 * cancelling leaves the XYUi and the description unchanged.
	 */
	protected void doPositivePosition() {
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		Position pos = m_XYUi.getPositivePosition();
		String type = m_Chart.getType();
		PositionDialog dlg = new PositionDialog(f.getFrame(), Messages
				.getString("XYTab.POSITIVE_POSITION"), pos, type, true); //$NON-NLS-1$
		dlg.setLocationRelativeTo(f.getFrame());
		f.showModal(dlg);
		if (dlg.isOk()) {
			pos = dlg.getPosition();
			m_XYUi.setPositivePosition(pos);
			m_PositiveDescription.setText(describe(pos));
		}
	}

	/**
	 * Mirrors doPositivePosition but passes false as the dialog's final flag.
	 */
	protected void doNegativePosition() {
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		Position pos = m_XYUi.getNegativePosition();
		String type = m_Chart.getType();
		PositionDialog dlg = new PositionDialog(f.getFrame(), Messages
				.getString("XYTab.NEGATIVE_POSITION"), pos, type, false); //$NON-NLS-1$
		dlg.setLocationRelativeTo(f.getFrame());
		f.showModal(dlg);
		if (dlg.isOk()) {
			pos = dlg.getPosition();
			m_XYUi.setNegativePosition(pos);
			m_NegativeDescription.setText(describe(pos));
		}
	}

	/**
	 * Set in init and shared by all the other methods.
	 */
	private XYUi m_XYUi;
}
