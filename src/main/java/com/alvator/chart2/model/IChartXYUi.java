package com.alvator.chart2.model;

/**
 * The display settings of a chart with an X and a Y axis and a value label.
 */
public interface IChartXYUi
{
    public Axis getXAxis();

    public void setXAxis(Axis xAxis);

    public Axis getYAxis();

    public void setYAxis(Axis yAxis);

    public Value getValue();

    public void setValue(Value value);
}
