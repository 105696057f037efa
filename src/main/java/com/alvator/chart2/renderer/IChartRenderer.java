package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;

import org.jfree.chart.JFreeChart;

/**
 * Builds a JFreeChart for one chart definition from its prepared data.
 */
public interface IChartRenderer
{
	/**
	 * @param cxt   the rendering context handed to the chart's on-configure script.
	 * @param data  the dataset and texts of a single chart.
	 */
	public JFreeChart getChart(Object cxt, DatasetHolder data) throws ChartException;

	/**
	 * @param cxt   the rendering context handed to the chart's on-configure script.
	 * @param data  one dataset holder per subplot of a composite chart.
	 */
	public JFreeChart getChart(Object cxt, DatasetHolders data) throws ChartException;
}
