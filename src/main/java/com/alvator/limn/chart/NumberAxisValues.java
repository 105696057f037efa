package com.alvator.limn.chart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A numeric axis over the range of the given values, widened to round tick steps (1, 2 or 5
 * times a power of ten). The range and ticks are worked out when first needed, so the format and
 * padding may be set after construction.
 */
public class NumberAxisValues implements IAxisValues
{
    private final double[] m_Values;
    private final boolean m_StartAtZero;
    private final boolean m_ShowLabels;
    private boolean m_ShowAxis = true;
    private NumberFormat m_Format;
    private int m_PaddingPercent;

    private boolean m_Computed;
    private double m_Min;
    private double m_Max;
    private double m_Step;
    private double m_ValueStep;
    private List<Position> m_Positions;

    /** The tick count aimed for. */
    private static final int TARGET_TICKS = 6;

    /**
     * @param values       the values the axis must hold; entries that are not Numbers are
     *                     ignored.
     * @param startAtZero  true to take zero into the range.
     * @param showLabels   true to label the ticks.
     */
    public NumberAxisValues(Object[] values, boolean startAtZero, boolean showLabels)
    {
        List<Double> list = new ArrayList<Double>();
        if (values != null)
        {
            for (Object v : values)
            {
                if (v instanceof Number)
                {
                    double d = ((Number) v).doubleValue();
                    if (!Double.isNaN(d) && !Double.isInfinite(d))
                        list.add(d);
                }
            }
        }
        m_Values = new double[list.size()];
        for (int i = 0; i < m_Values.length; i++)
            m_Values[i] = list.get(i);
        m_StartAtZero = startAtZero;
        m_ShowLabels = showLabels;
    }

    private NumberAxisValues(NumberAxisValues other)
    {
        m_Values = other.m_Values;
        m_StartAtZero = other.m_StartAtZero;
        m_ShowLabels = other.m_ShowLabels;
        m_ShowAxis = other.m_ShowAxis;
        m_Format = other.m_Format;
        m_PaddingPercent = other.m_PaddingPercent;
    }

    public NumberAxisValues makeClone()
    {
        return new NumberAxisValues(this);
    }

    public void setFormat(NumberFormat format)
    {
        m_Format = format;
        m_Computed = false;
    }

    /**
     * Widens the range by the given percentage of its span at each end that is not pinned at
     * zero, so values at the ends keep clear of the axis ends.
     */
    public void setPaddingPercent(int percent)
    {
        m_PaddingPercent = percent;
        m_Computed = false;
    }

    public double getMinimum()
    {
        compute();
        return m_Min;
    }

    public double getMaximum()
    {
        compute();
        return m_Max;
    }

    public double getLocation(Object value)
    {
        if (!(value instanceof Number))
            return 0.0;
        compute();
        double d = ((Number) value).doubleValue();
        return (d - m_Min) / (m_Max - m_Min);
    }

    /**
     * The smallest gap between two distinct values as a fraction of the axis; with fewer than two
     * distinct values, one tick step.
     */
    public double getStepSize()
    {
        compute();
        return m_ValueStep;
    }

    public int getPositionCount()
    {
        compute();
        return m_Positions.size();
    }

    public Position getPosition(int idx)
    {
        compute();
        return m_Positions.get(idx);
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

    private void compute()
    {
        if (m_Computed)
            return;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (double d : m_Values)
        {
            min = Math.min(min, d);
            max = Math.max(max, d);
        }
        if (m_Values.length == 0)
        {
            min = 0.0;
            max = 1.0;
        }
        if (m_StartAtZero)
        {
            min = Math.min(min, 0.0);
            max = Math.max(max, 0.0);
        }
        if (max - min <= 0.0)
        {
            // a single value: give it some room either side (or above, when pinned at zero)
            double d = (min == 0.0) ? 1.0 : Math.abs(min) * 0.5;
            if (m_StartAtZero && min == 0.0)
                max = min + d;
            else
            {
                min -= d;
                max += d;
            }
        }
        if (m_PaddingPercent > 0)
        {
            double pad = (max - min) * m_PaddingPercent / 100.0;
            if (!(m_StartAtZero && min == 0.0))
                min -= pad;
            if (!(m_StartAtZero && max == 0.0))
                max += pad;
        }

        double step = niceStep((max - min) / TARGET_TICKS);
        m_Min = Math.floor(min / step + 1e-9) * step;
        m_Max = Math.ceil(max / step - 1e-9) * step;
        if (m_Max <= m_Min)
            m_Max = m_Min + step;
        m_Step = step;

        m_Positions = new ArrayList<Position>();
        int count = (int) Math.round((m_Max - m_Min) / step);
        for (int i = 0; i <= count; i++)
        {
            double v = m_Min + i * step;
            if (Math.abs(v) < step * 1e-9)
                v = 0.0;
            String label = (m_Format != null) ? m_Format.format(v) : defaultLabel(roundToStep(v, step));
            m_Positions.add(new Position((v - m_Min) / (m_Max - m_Min), label));
        }

        TreeSet<Double> distinct = new TreeSet<Double>();
        for (double d : m_Values)
            distinct.add(d);
        double gap = Double.MAX_VALUE;
        Double prev = null;
        for (Double d : distinct)
        {
            if (prev != null)
                gap = Math.min(gap, d - prev);
            prev = d;
        }
        if (gap == Double.MAX_VALUE)
            gap = step;
        m_ValueStep = gap / (m_Max - m_Min);
        m_Computed = true;
    }

    private static double roundToStep(double v, double step)
    {
        int decimals = (int) Math.max(0, Math.ceil(-Math.log10(step) - 1e-9));
        double scale = Math.pow(10, decimals);
        if (Double.isInfinite(scale))
            return v;
        return Math.rint(v * scale) / scale;
    }

    private static String defaultLabel(double v)
    {
        if (v == Math.rint(v) && Math.abs(v) < 1e15)
            return String.valueOf((long) v);
        return String.valueOf(v);
    }

    private static double niceStep(double raw)
    {
        if (raw <= 0.0 || Double.isNaN(raw) || Double.isInfinite(raw))
            return 1.0;
        double exp = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / exp;
        double nice;
        if (f <= 1.0)
            nice = 1.0;
        else if (f <= 2.0)
            nice = 2.0;
        else if (f <= 5.0)
            nice = 5.0;
        else
            nice = 10.0;
        return nice * exp;
    }
}
