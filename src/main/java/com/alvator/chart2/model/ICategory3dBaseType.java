package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A chart type fed by three sources, one per axis (X, Y and Z).
 */
public interface ICategory3dBaseType
{
    public ControlSource getXSource();

    public void setXSource(ControlSource xSource);

    public ControlSource getYSource();

    public void setYSource(ControlSource ySource);

    public ControlSource getZSource();

    public void setZSource(ControlSource zSource);

    public Title getTitle();

    public void setTitle(Title title);

    public Legend getLegend();

    public void setLegend(Legend legend);
}
