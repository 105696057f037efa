/*
 * Bar chart wizard tab that loads the category settings into its panels in init and writes them
 * back in exited. The key axis drives both the X axis panel and the tick-label angle panel, the
 * value axis drives the Y axis panel.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.IChart;

class BarTab extends CategoryTab {
    // callbacks for base class
    public String getName () {
	return Messages.getString("BarTab.BAR");
    }
    public String getMessage () {
	return Messages.getString("BarTab.MESSAGE");
    }
    public void init (IChart chart) {
	super.init(chart);
	Axis k = m_CategoryUi.getKeyAxis();
	Axis v = m_CategoryUi.getValueAxis();
	m_XAxisPanel.setAxis(k);
	m_YAxisPanel.setAxis(v);
	m_AxisTickLabelAnglePanel.setAxis(k);
	m_ValuePanel.setValue(m_CategoryUi.getValue());
    }
    
    // callback from wizard
    public void exited () {
	super.exited();
	Axis k = m_XAxisPanel.getAxis();
	Axis v = m_YAxisPanel.getAxis();
	m_CategoryUi.setKeyAxis (k);
	m_CategoryUi.setValueAxis (v);
	// The angle is written onto the key axis just read back from the X axis panel.
	m_AxisTickLabelAnglePanel.updateAxis(k);
	m_CategoryUi.setValue(m_ValuePanel.getValue());
    }
}
