package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A chart type fed by one key source and a list of value sources (category, pie, polar, XY and
 * data grid charts).
 */
public interface ICategoryType
{
    public ControlSource getKeySource();

    public void setKeySource(ControlSource keySource);

    public ControlSourceList getValueSource();

    public void setValueSource(ControlSourceList valueSource);

    /**
     * True when series and categories are swapped.
     */
    public boolean isInverted();

    public void setInverted(boolean inverted);

    /**
     * True when keys keep the order in which they occur in the data instead of being sorted.
     */
    public boolean isRetainKeyOrder();

    public void setRetainKeyOrder(boolean retainKeyOrder);

    public Title getTitle();

    public void setTitle(Title title);

    public Legend getLegend();

    public void setLegend(Legend legend);
}
