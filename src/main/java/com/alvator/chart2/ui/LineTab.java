package com.alvator.chart2.ui;

import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.IChart;

/**
 * Line chart tab that moves the category axes and value settings between the chart model and the
 * axis panels.
 */
class LineTab extends CategoryTab
{
	@Override
	public String getName()
	{
		return Messages.getString("LineTab.LINE");
	}
	
	@Override
	public String getMessage()
	{
		return Messages.getString("LineTab.MESSAGE");
	}
	
	@Override
	public void init(IChart chart)
	{
		super.init(chart);
	    // The key axis feeds both the X axis panel and the tick label angle panel. The value axis
	    // feeds the Y axis panel.
	    Axis keyAxis = m_CategoryUi.getKeyAxis();
	    Axis valueAxis = m_CategoryUi.getValueAxis();
	    m_XAxisPanel.setAxis(keyAxis);
	    m_YAxisPanel.setAxis(valueAxis);
	    m_AxisTickLabelAnglePanel.setAxis(keyAxis);
		m_ValuePanel.setValue(m_CategoryUi.getValue());
	}
	
	@Override
	public void exited()
	{
		super.exited();
		Axis keyAxis = m_XAxisPanel.getAxis();
		Axis valueAxis = m_YAxisPanel.getAxis();
		m_CategoryUi.setKeyAxis(keyAxis);
		m_CategoryUi.setValueAxis(valueAxis);
		// The tick label angle from its panel is applied to the key axis object returned by the X
		// axis panel.
		m_AxisTickLabelAnglePanel.updateAxis(keyAxis);
		m_CategoryUi.setValue(m_ValuePanel.getValue());
	}
}
