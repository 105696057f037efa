/*
 * Builds a polar chart from an XY dataset, with one NumberAxis as the radius axis. getChart styles
 * that axis from the polar UI's Axis model through formatTick, formatLabel and formatValueAxis,
 * then sets the renderer, background, legend, title and configure script.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Label;
import com.alvator.chart2.model.PolarType;
import com.alvator.chart2.model.PolarUi;
import com.alvator.chart2.model.Tick;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.text.DateFormat;
import java.text.NumberFormat;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.renderer.DefaultPolarItemRenderer;
import org.jfree.data.xy.XYDataset;

public class PolarRenderer extends AbstractChartRenderer {

	public PolarRenderer(IChart chart) {
		super(chart);
	}

	@Override
	public JFreeChart getChart(Object cxt, DatasetHolder data)
			throws ChartException {
		// The dataset must be an XYDataset or this cast throws ClassCastException.
		PolarPlot plot = new PolarPlot();
		plot.setDataset((XYDataset) data.getDataset());
		JFreeChart chart = new JFreeChart(plot);
		PolarType chartType = (PolarType) ((Chart) m_Chart).getChartType();
		PolarUi polarUI = chartType.getPolarUi();
		Axis axis = polarUI.getAxis();
		Tick tick = axis.getTick();
		NumberAxis rangeAxis = new NumberAxis();
		formatTick(rangeAxis, tick);
		formatLabel(rangeAxis, axis.getLabel());
		// This applies the tick format even when tick marks are hidden, because formatTick applies
		// it only for visible ticks.
		formatValueAxis(rangeAxis, (Format) tick.getFormat());
		plot.setAxis(rangeAxis);
		plot.setRenderer(new DefaultPolarItemRenderer());
		plot.setBackgroundPaint(StandardColor.lookup(polarUI.getPlotBackground(), (Color) null));
		setLegend(chart, chartType.getLegend(), data.getLegend());
		setTitle(chart, chartType.getTitle(), data.getTitle());
		chart.setBackgroundPaint(m_Chart.getBackgroundColor());
		processScript(cxt, chart, m_Chart.getOnConfigure());
		return chart;
	}

	private void formatTick(org.jfree.chart.axis.Axis axis, Tick tick) {
		// The tick font is used only when it names a family; its color passes black to
		// StandardColor.lookup as the fallback.
		if (tick.isTickMarkVisible()) {
			if (axis instanceof ValueAxis)
				formatValueAxis((ValueAxis) axis, (Format) tick.getFormat());

			Font font = tick.getFont();
			if (font != null && font.getFontFamily() != null) {
				axis.setTickLabelFont(font.getAWTFont());
				axis.setTickLabelPaint(StandardColor.lookup(font.getFontColor(), Color.BLACK));
			}
		} else {
			axis.setTickMarksVisible(false);
			axis.setTickLabelsVisible(false);
		}
	}

	private void formatLabel(org.jfree.chart.axis.Axis axis, Label label) {
		// An empty label text leaves the axis unlabeled and ignores the label font.
		if (StringUtil.notEmpty(label.getText())) {
			axis.setLabel(label.getText());
			Font font = label.getFont();
			if (font != null && font.getFontFamily() != null) {
				axis.setLabelFont(font.getAWTFont());
				axis.setLabelPaint(StandardColor.lookup(font.getFontColor(), Color.BLACK));
			}
		}
	}

	private void formatValueAxis(ValueAxis va, Format format) {
		// A NumberAxis gets a number format override and a DateAxis a date format override, both
		// built for the locale from getLocale; other axis types are left as they are.
		if (Formatter.notNone(format)) {
			if (va instanceof NumberAxis) {
				NumberAxis na = (NumberAxis) va;
				NumberFormat nf = Formatter.buildNumberFormatter(format, getLocale(m_Chart, format));
				na.setNumberFormatOverride(nf);
			} else if (va instanceof DateAxis) {
				DateAxis da = (DateAxis) va;
				DateFormat df = (DateFormat) Formatter.buildFormatter(format, getLocale(m_Chart, format));
				da.setDateFormatOverride(df);
			}
		}
	}
}
