/*
 * Builds a wind chart in which each item is one line, drawn upward from force zero to the wind
 * force and then turned about its base by the wind direction. getChart puts the dataset on an
 * XYPlot with a date domain axis, a fixed -15 to 15 range axis and the nested item renderer. It
 * then sets the backgrounds, domain axis display, legend and title. The configure script runs
 * before the grid line flags are set.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindType;
import com.alvator.chart2.model.WindUi;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.WindItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.Range;
import org.jfree.data.xy.WindDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;

public class WindRenderer extends Abstract2DChartRenderer {
	/**
	 * Constructor
	 */
	public WindRenderer(final IChart chart) {
		super(chart);

		m_WindType = (WindType)chart.getChartType();
	}

	/**
	 * Builds the wind chart
	 */
	@Override
	public JFreeChart getChart(Object cxt, final DatasetHolder data)
		throws ChartException {
		WindUi windUi = m_WindType.getWindUi();

		ValueAxis xAxis = new DateAxis("DateAxis");

		NumberAxis yAxis = new NumberAxis(null);

		// The range is fixed rather than automatic, so every force is placed against -15..15
		// whatever the data holds.
		yAxis.setRange(new Range(-15.0, 15.0));

		// Create the plot
		XYPlot plot = new XYPlot((WindDataset)data.getDataset(), xAxis, yAxis, new WR());

		// Plot background
		plot.setBackgroundPaint(
			StandardColor.lookup(windUi.getPlotBackground(), (Color) null));

		// Axis display
		setDomainAxis(plot, windUi.getValueAxis());

		JFreeChart freeChart = new JFreeChart(plot);

		// Legend
		setLegend(freeChart, m_WindType.getLegend(), data.getLegend());

		// Title
		setTitle(freeChart, m_WindType.getTitle(), data.getTitle());

		// Set the chart background color
		freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());

		// The script sees the chart before the grid flags below are applied, so those two calls
		// overwrite any grid line change the script makes.
		processScript(cxt, freeChart, m_Chart.getOnConfigure());

		// Domain grid line
		plot.setDomainGridlinesVisible(windUi.isDomainGridlinesVisible());

		// Range grid line
		plot.setRangeGridlinesVisible(windUi.isRangeGridlinesVisible());

		return freeChart;
	}

	/**
	 * Wind rendering
	 */
	private static class WR extends WindItemRenderer {
		/**
		 * Draws the wind as a single line rotated by the wind direction.
		 */ 
		public void drawItem(Graphics2D g2, XYItemRendererState state,
			Rectangle2D plotArea, PlotRenderingInfo info, XYPlot plot,
			ValueAxis domainAxis, ValueAxis rangeAxis,
			XYDataset dataset, int series, int item, CrosshairState crosshairState,
			int pass) {

			// The cast relies on getChart having given the plot a WindDataset; any other XYDataset
			// fails with ClassCastException.
			WindDataset windData = (WindDataset)dataset;

			Paint seriesPaint = getItemPaint(series, item);
			Stroke seriesStroke = getItemStroke(series, item);

			g2.setPaint(seriesPaint);
			g2.setStroke(seriesStroke);

			// Data values of the item
			Number x = windData.getX(series, item);
			Number y = windData.getWindDirection(series, item);
			Number wforce = windData.getWindForce(series, item);
			// Example: a direction of 90 degrees gives pi/2, a quarter turn clockwise on screen,
			// because Java2D's y axis grows downward.
			double dir = Math.toRadians(y.doubleValue());  // direction

			RectangleEdge domainAxisLocation = plot.getDomainAxisEdge();
			RectangleEdge rangeAxisLocation = plot.getRangeAxisEdge();

			double ax = x.doubleValue();
			double ay = wforce.doubleValue();

			// The line starts at the zero force level below the end point
			double ox = x.doubleValue();
			// The base shares the item's x and sits at force 0, so before rotation the line is
			// vertical and its length follows the force.
			double oy = 0;

			double ox2D = domainAxis.valueToJava2D(ox, plotArea, domainAxisLocation);
			double oy2D = rangeAxis.valueToJava2D(oy, plotArea, rangeAxisLocation);

			// Convert to java2d coords
			double ax2D = domainAxis.valueToJava2D(ax, plotArea, domainAxisLocation);
			double ay2D = rangeAxis.valueToJava2D(ay, plotArea, rangeAxisLocation);

			// Draw the main direction line
			Line2D line2 = new Line2D.Double(ox2D, oy2D, ax2D, ay2D);
			// Rotates about the base point and undoes the rotation right after the draw, so later
			// items start from the same transform; a direction of 0 leaves the line vertical.
			g2.rotate(dir, ox2D, oy2D);
			g2.draw(line2);
			g2.rotate(-dir, ox2D, oy2D);
		}
	}

	private WindType m_WindType;
}
