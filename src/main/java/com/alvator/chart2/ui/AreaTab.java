/*
 * Connects the area chart tab to the chart model's category settings. init first runs
 * super.init(chart). It then loads m_CategoryUi's key axis, value axis and value into the X and Y
 * axis panels, the tick label angle panel and the value panel. exited runs the base exit handling
 * and then writes these values back to m_CategoryUi.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.IChart;

class AreaTab extends CategoryTab
{
    @Override
    public String getName()
    {
        return Messages.getString("AreaTab.AREA"); //$NON-NLS-1$
    }
    
    @Override
    public String getMessage()
    {
        return Messages.getString("AreaTab.CHOOSE_AREA_VALUES"); //$NON-NLS-1$
    }

    @Override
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

    /**
     * @see com.alvator.chart2.ui.CategoryTab#exited()
     */
    @Override
    public void exited()
    {
        super.exited();

        Axis keyAxis = m_XAxisPanel.getAxis();
        Axis valueAxis = m_YAxisPanel.getAxis();
        
        m_CategoryUi.setKeyAxis(keyAxis);
        m_CategoryUi.setValueAxis(valueAxis);
        // keyAxis comes from AxisPanel.getAxis, which always attaches a new Tick, so updateAxis
        // can write the label angle and rotation without a null Tick.
        m_AxisTickLabelAnglePanel.updateAxis(keyAxis);
        
        m_CategoryUi.setValue(m_ValuePanel.getValue());
    }

}
