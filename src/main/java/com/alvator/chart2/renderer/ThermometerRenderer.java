package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.MeterInterval;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.MeterUi;
import com.alvator.ui.StandardColor;

import java.awt.Color;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ThermometerPlot;
import org.jfree.data.general.ValueDataset;

public class ThermometerRenderer extends AbstractChartRenderer {
	/**
	 * Constructor
	 */
	public ThermometerRenderer(final IChart chart) {
		super(chart);

		// Throws ClassCastException unless the chart type is a MeterType.
		m_ThermometerType = (MeterType)chart.getChartType();
	}

	/**
	 * Builds the thermometer chart
	 */
	@Override
	public JFreeChart getChart(Object cxt, final DatasetHolder dataset)
		throws ChartException {
		MeterUi meterUI = m_ThermometerType.getMeterUi();

		// Create class
		ThermometerPlot plot = new ThermometerPlot((ValueDataset)dataset.getDataset());

		// Set the display unit
		String unit = meterUI.getUnit();
		// Without a unit the plot keeps its own default units.
		if (unit != null) {
			plot.setUnits(unit);
		}

		// Set plot background
		plot.setBackgroundPaint(
			StandardColor.lookup(meterUI.getPlotBackground(), (Color) null));

		// Set range
		plot.setRange(meterUI.getRangeMin(), meterUI.getRangeMax());

		// The number of intervals (up to 3)
		int count = meterUI.getIntervalCount();
		// The plot has only subranges 0 to 2, so intervals past the third are ignored.
		if (count > 3) {
			count = 3;
		}

		for (int i = 0; i < count; i++) {
			MeterInterval mi = meterUI.getInterval(i);

			// Set interval range
			plot.setSubrangeInfo(i, mi.getMin(), mi.getMax());

			// Set color
			plot.setSubrangePaint(i, mi.getLineColor());
		}

		// Set no outline
		plot.setOutlinePaint(null);

		// Set needle color
		plot.setMercuryPaint(StandardColor.lookup(meterUI.getNeedleColor()));

		// Set value color
		plot.setValuePaint(StandardColor.lookup(meterUI.getValueColor()));

		// Create chart
		JFreeChart freeChart = new JFreeChart(null, null, plot, false);

		// Set chart background
		freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());

		// Legend
		setLegend(freeChart, m_ThermometerType.getLegend(), dataset.getLegend());

		// Title
		setTitle(freeChart, m_ThermometerType.getTitle(), dataset.getTitle());

		// Process script
		processScript(cxt, freeChart, m_Chart.getOnConfigure());

		return freeChart;
	}

	private MeterType m_ThermometerType;

	public static final Logger m_Log =
		Logger.getLogger(ThermometerRenderer.class);
}
