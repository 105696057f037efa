package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * A wizard page that gives its tabs the chart being edited.
 */
public interface IChartProvider
{
    public IChart getChart();
}
