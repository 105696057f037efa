/*
 * Picks a renderer for a chart by testing its type string against a fixed sequence of prefixes
 * (and two exact names), returning on the first match. Because the first match wins, a longer
 * prefix that begins with a shorter one must be tested before it. A null type returns null
 * silently, while an unmatched non-null type is logged and also returns null.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.IChart;

import org.apache.log4j.Logger;

public class ChartRenderFactory
{
	public ChartRenderFactory()
	{
	}

	/**
	 * Callers get null for unknown or null types, so any renderer use after this call must handle
	 * that case.
	 */
	public static AbstractChartRenderer getRenderer(IChart chart)
	{
		String type = chart.getType();
		if (type!=null)
		{
			if (type.startsWith("Pie"))
				return new PieRenderer(chart);
			
			if (type.startsWith("Column"))
				return new CategoryRenderer(chart);
			
			if (type.startsWith("Bar"))
				return new CategoryRenderer(chart);
			
			if (type.startsWith("Bubble"))
				return new XYZRenderer(chart);
			
			if (type.startsWith("Area"))
				return new CategoryRenderer(chart);
			
			if (type.startsWith("Line"))
				return new CategoryRenderer(chart);
			
			// "WindRose" also starts with "Wind", so this test has to stay above the plain "Wind"
			// test or wind-rose charts would get a WindRenderer.
			if (type.startsWith("WindRose"))
				return new WindRoseRenderer(chart);
			
			if (type.startsWith("Wind"))
				return new WindRenderer(chart);
			
			if (type.startsWith("Waterfall"))
				return new CategoryRenderer(chart);
			
			// Must precede the "XY" test, since "XY-DataAnalysis..." also starts with "XY".
			if (type.startsWith("XY-DataAnalysis"))
				return new DataAnalysisXYRenderer(chart);
			
			if (type.startsWith("XY"))
				return new XYRenderer(chart);
			
			// Exact match: "HeatMapXY" does not start with "XY", so the earlier XY test never
			// catches it.
			if (type.equals("HeatMapXY"))
				return new XYZRenderer(chart);
			
			if (type.startsWith("Stocks-High-Low"))
				return new HighLowRenderer(chart);
			
			// Exact name checked before the "Meter" prefix, so only this one meter variant gets
			// the thermometer renderer.
			if (type.equals("Meter-Thermometer"))
				return new ThermometerRenderer(chart);
			
			if (type.startsWith("Meter"))
				return new MeterRenderer(chart);
			
			if (type.startsWith("Polar"))
				return new PolarRenderer(chart);
			
			if (type.startsWith("Stocks-Candlestick"))
				return new CandlestickRenderer(chart);
			
			if (type.startsWith("3D-Column"))
				return new LimnCategoryRenderer(chart);
			
			if (type.startsWith("3D-Area"))
				return new LimnCategoryRenderer(chart);
			
			if (type.startsWith("3D-Line"))
				return new LimnCategoryRenderer(chart);
			
			if (type.startsWith("3D-Scatter"))
				return new LimnScatterRenderer(chart);
			
			if (type.startsWith("3D-Surface"))
				return new LimnCategoryRenderer(chart);
			
			if (type.startsWith("Gantt"))
				return new GanttRenderer(chart);

			// Reached only for a non-null type that matched nothing; a null type falls through to
			// return null without logging.
			m_Log.error("Unable to locate chart type: " + chart.getCategory() + ":" + chart.getType());
		}
		return null;
	}

	public static Logger m_Log = Logger.getLogger(ChartRenderFactory.class);
}
