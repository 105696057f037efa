/*
 * Column-chart page that loads the key and value axes and the value setting from m_CategoryUi into
 * its panels in init, and writes the panels' results back in exited; the key axis also feeds the
 * tick-label angle panel.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.IChart;

class ColumnTab extends CategoryTab
{
    public String getName()
    {
        return Messages.getString("ColumnTab.COLUMN"); //$NON-NLS-1$
    }

    public String getMessage()
    {
        return Messages.getString("ColumnTab.CHOOSE_COLUMN_VALUES"); //$NON-NLS-1$
    }

    public void init(IChart chart)
    {
        super.init(chart);

        Axis keyAxis = m_CategoryUi.getKeyAxis();
        Axis valueAxis = m_CategoryUi.getValueAxis();
        m_XAxisPanel.setAxis(keyAxis);
        m_YAxisPanel.setAxis(valueAxis);
        m_AxisTickLabelAnglePanel.setAxis(keyAxis);
        m_ValuePanel.setValue(m_CategoryUi.getValue());
    }

    public void exited()
    {
        super.exited();

        Axis keyAxis = m_XAxisPanel.getAxis();
        Axis valueAxis = m_YAxisPanel.getAxis();
        m_CategoryUi.setKeyAxis(keyAxis);
        m_CategoryUi.setValueAxis(valueAxis);
        // Passes the same key axis object that was just set on m_CategoryUi, mirroring init.
        m_AxisTickLabelAnglePanel.updateAxis(keyAxis);

        m_CategoryUi.setValue(m_ValuePanel.getValue());
    }
}
