package com.alvator.limn.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An axis of distinct values, each given an equal band; a value sits in the middle of its band.
 */
public class StringAxisValues implements IAxisValues
{
    private final List<Object> m_Values = new ArrayList<Object>();
    private final boolean m_ShowLabels;
    private boolean m_ShowAxis = true;

    /**
     * @param values      the values in axis order; duplicates and nulls are dropped.
     * @param sort        true to sort the values by their text.
     * @param showLabels  true to label each value.
     */
    public StringAxisValues(Object[] values, boolean sort, boolean showLabels)
    {
        for (Object v : values)
        {
            if (v != null && !m_Values.contains(v))
                m_Values.add(v);
        }
        if (sort)
        {
            Collections.sort(m_Values, (a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
        }
        m_ShowLabels = showLabels;
    }

    public double getLocation(Object value)
    {
        int idx = m_Values.indexOf(value);
        if (idx < 0)
            return 0.0;
        return (idx + 0.5) / m_Values.size();
    }

    public double getStepSize()
    {
        return m_Values.isEmpty() ? 1.0 : 1.0 / m_Values.size();
    }

    public int getPositionCount()
    {
        return m_Values.size();
    }

    public Position getPosition(int idx)
    {
        Object v = m_Values.get(idx);
        return new Position((idx + 0.5) / m_Values.size(), String.valueOf(v));
    }

    public boolean isShowAxis()
    {
        return m_ShowAxis;
    }

    public void setShowAxis(boolean show)
    {
        m_ShowAxis = show;
    }

    public boolean isShowLabels()
    {
        return m_ShowLabels;
    }
}
