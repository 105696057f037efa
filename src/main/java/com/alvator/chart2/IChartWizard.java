package com.alvator.chart2;

/**
 * A wizard that edits a chart; its pages read and write the chart through the holder.
 */
public interface IChartWizard
{
    /**
     * @return the holder of the chart being edited, or null if the wizard edits no stored chart.
     */
    public IChartHolder getChartHolder();
}
