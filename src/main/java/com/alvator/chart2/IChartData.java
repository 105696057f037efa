package com.alvator.chart2;

import com.alvator.data2.DataSchema;

/**
 * Gives chart editing pages the data a chart is drawn from: the data source, the record range
 * and the schema of its records.
 */
public interface IChartData
{
    public String getDataSourcePath();

    public String getDataSourceRange();

    /**
     * @return the schema of the data source, or null while none is chosen.
     */
    public DataSchema getSchema();
}
