package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A chart type whose values can be split into series by a group-on source.
 */
public interface IGroupSourceProvider
{
    public ControlSource getGroupOnSource();

    public void setGroupOnSource(ControlSource groupOnSource);
}
