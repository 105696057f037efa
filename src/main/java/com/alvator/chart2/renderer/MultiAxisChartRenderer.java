/*
 * Builds one JFreeChart that overlays several sub-plots on a single category or XY plot, each with
 * its own value or key axis. getChart picks the category or XY path from the suffix of the chart
 * type. The map methods share one axis between all sub-plots, and add one extra axis per enabled
 * sub-plot. For each sub-plot, a renderer from ChartRenderFactory builds a temporary plot, and its
 * axis and renderer are moved into the combined plot. Title, legend, background and the configure
 * script are applied last.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.CompositeChartUi;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.model.Title;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;

public class MultiAxisChartRenderer extends Abstract2DChartRenderer {

	/**
	 * These strings are what getAxisLocation accepts from a sub-plot's axis location setting.
	 */
	public static final String AXIS_TOP_OR_LEFT = "top_or_left";
	public static final String AXIS_TOP_OR_RIGHT = "top_or_right";
	public static final String AXIS_BOTTOM_OR_LEFT = "bottom_or_left";
	public static final String AXIS_BOTTOM_OR_RIGHT = "bottom_or_right";

	protected CompositeChart m_CompositeChart;

	/**
	 * Any string not matched, null included, falls through to BOTTOM_OR_RIGHT.
	 */
	protected static AxisLocation getAxisLocation(String loc) {
		if (AXIS_TOP_OR_LEFT.equals(loc)) {
			return AxisLocation.TOP_OR_LEFT;
		} else if (AXIS_TOP_OR_RIGHT.equals(loc)) {
			return AxisLocation.TOP_OR_RIGHT;
		} else if (AXIS_BOTTOM_OR_LEFT.equals(loc)) {
			return AxisLocation.BOTTOM_OR_LEFT;
		} else
			return AxisLocation.BOTTOM_OR_RIGHT;
	}

	public MultiAxisChartRenderer(IChart chart) {
		super(chart);
		// The chart passed in must be a CompositeChart, or this cast throws ClassCastException.
		m_CompositeChart = (CompositeChart) chart;
		assert m_CompositeChart.getCategory().equals("MultiAxis");
	}

	@Override
	public JFreeChart getChart(Object cxt, DatasetHolder data)
			throws ChartException {
		// This overload always throws, so callers must pass a DatasetHolders holding one holder
		// per sub-plot.
		throw new ChartException("Not in used");
	}

	@Override
	public JFreeChart getChart(Object cxt, DatasetHolders data)
			throws ChartException {

		Plot plot = null;
		// Only type names ending in CategoryPlot or XYPlot are built; any other type throws
		// ChartException.
		if (m_CompositeChart.getType().endsWith("CategoryPlot")) {
			plot = getCategoryPlot(cxt, data);
		} else if (m_CompositeChart.getType().endsWith("XYPlot")) {
			plot = getXYPlot(cxt, data);
		} else
			throw new ChartException("Chart Type not supported: "
					+ m_CompositeChart.getType());

		JFreeChart chart = null;
		// A null plot means there are no sub-plots, and an empty CategoryPlot then still gives a
		// drawable chart.
		if (plot == null)
			chart = new JFreeChart(new CategoryPlot());
		else
			chart = new JFreeChart(plot);

		ChartType cct = m_CompositeChart.getChartType();
		assert (cct != null);
		Title title = cct.getTitle();
		Legend legend = cct.getLegend();
		setTitle(chart, title, data.getTitle());
		setLegend(chart, legend, data.getLegend());
		chart.setBackgroundPaint(m_Chart.getBackgroundColor());
		// The script runs after title, legend and background are set, so it sees the finished
		// chart and can override any of them.
		processScript(cxt, chart, m_Chart.getOnConfigure());
		return chart;
	}

	private Plot getCategoryPlot(Object cxt, DatasetHolders data)
			throws ChartException {

		// With no sub-plots this returns null, and getChart falls back to an empty plot.
		int sz = m_CompositeChart.getSubPlotCount();
		if (sz < 1)
			return null;

		ElxCategoryPlot plot = new ElxCategoryPlot();
		CompositeChartType cct = (CompositeChartType) m_CompositeChart
				.getChartType();
		CompositeChartUi cci = cct.getCompositeChartUi();
		String sharedAxisType = m_CompositeChart.getDomainRangeType();
		assert (sharedAxisType != null);
		plot.setDomainGridlinesVisible(cci.isDomainGridlinesVisible());
		plot.setRangeGridlinesVisible(cci.isRangeGridlinesVisible());

		mapCategoryAxis(sharedAxisType, cxt, data, sz, plot, cct, cci);
		return plot;
	}

	private void mapCategoryAxis(String sharedAxisType, Object cxt,
			DatasetHolders data, int sz, ElxCategoryPlot plot,
			CompositeChartType cct, CompositeChartUi cci) throws ChartException {

		// With "Domain", one category axis is shared and each sub-plot gets its own range axis;
		// any other value shares the number range axis and gives each sub-plot its own domain
		// axis.
		boolean useRanges = "Domain".equals(sharedAxisType);
		Axis axis = null;
		if (useRanges) {
			axis = cci.getValueAxis();
			plot.setDomainAxis(new CategoryAxis());
			setDomainAxis(plot, cci.getKeyAxis());
		} else {
			plot.setRangeAxis(new NumberAxis());
			setRangeAxis(plot, cci.getValueAxis());
			axis = cci.getKeyAxis();
		}

		int count = 0;

		// Here count advances only for enabled sub-plots, so slots stay packed: with sub-plot 1 of
		// 0..2 disabled, sub-plots 0 and 2 go to slots 0 and 1.
		for (int i = 0; i < sz; i++) {
			SubPlot subPlot = m_CompositeChart.getSubPlot(i);
			if (!subPlot.isEnabled())
				continue;

			// The sub-plot's own renderer builds a throwaway plot; only its per-sub-plot axis and
			// its item renderer are kept.
			CategoryRenderer cr = (CategoryRenderer) ChartRenderFactory.getRenderer(
					new CompositeChartWrapper(m_CompositeChart, subPlot));
			DatasetHolder dh = data.getDataholder(i);
			ElxCategoryPlot tempPlot = cr.getPlot(cxt, dh);

			String name = subPlot.getName();
			String oldAxisLabel = axis.getLabel().getText();
			if (StringUtil.notEmpty(name)) {
				axis.getLabel().setText(name);
			}

			// The holder is looked up by sub-plot index i but stored at slot count, so each
			// dataset keeps pairing with its own sub-plot when some are skipped.
			plot.setDataset(count, (CategoryDataset) data.getDataholder(i)
					.getDataset());
			if (useRanges) {
				setRangeAxis(tempPlot, axis);
				plot.setRangeAxis(count, tempPlot.getRangeAxis());
				plot.setRangeAxisLocation(count,
						getAxisLocation(subPlot.getAxisLocation()));
				// Dataset and axis share one index, so each dataset is scaled only against the
				// axis of its own sub-plot.
				plot.mapDatasetToRangeAxis(count, count);
			} else {
				setDomainAxis(tempPlot, axis);
				plot.setDomainAxis(count, tempPlot.getDomainAxis());
				plot.setDomainAxisLocation(count,
						getAxisLocation(subPlot.getAxisLocation()));
				plot.mapDatasetToDomainAxis(count, count);
			}

			axis.getLabel().setText(oldAxisLabel);

			plot.setBackgroundPaint(StandardColor.lookup(cci.getPlotBackground(), (Color) null));
			plot.setRenderer(count, tempPlot.getRenderer());
			CategoryRenderer.setValue(m_CompositeChart, tempPlot, cci);
			count++;
		}

	}

	private Plot getXYPlot(Object cxt, DatasetHolders data)
			throws ChartException {
		int sz = m_CompositeChart.getSubPlotCount();
		if (sz < 1)
			return null;

		XYPlot xyPlot = new XYPlot();
		CompositeChartType cct = (CompositeChartType) m_CompositeChart
				.getChartType();
		CompositeChartUi cci = cct.getCompositeChartUi();
		String sharedAxisType = m_CompositeChart.getDomainRangeType();
		xyPlot.setDomainGridlinesVisible(cci.isDomainGridlinesVisible());
		xyPlot.setRangeGridlinesVisible(cci.isRangeGridlinesVisible());

		assert (sharedAxisType != null);
		mapXYAxis(sharedAxisType, cxt, data, sz, xyPlot, cct, cci);

		return xyPlot;
	}

	private void mapXYAxis(String sharedAxisType, Object cxt,
			DatasetHolders data, int sz, XYPlot plot,
			CompositeChartType cct, CompositeChartUi cci) throws ChartException {

		boolean useRanges = "Domain".equals(sharedAxisType);
		Axis axis = null;
		if (useRanges) {
			plot.setDomainAxis(new NumberAxis());
			setDomainAxis(plot, cci.getKeyAxis());
			axis = cci.getValueAxis();
		} else {
			plot.setRangeAxis(new NumberAxis());
			setRangeAxis(plot, cci.getValueAxis());
			axis = cci.getKeyAxis();
		}

		int count = 0;
		boolean domainShared = false;
		// Slots here follow the sub-plot index: with sub-plot 1 of 0..2 disabled, sub-plots 0 and
		// 2 go to slots 0 and 2, and slot 1 stays empty.
		for (int i = 0; i < sz; i++) {
			SubPlot subPlot = m_CompositeChart.getSubPlot(i);
			if (subPlot.isEnabled()) {

				XYRenderer xyr = (XYRenderer) ChartRenderFactory.getRenderer(
						new CompositeChartWrapper(m_CompositeChart, subPlot));
				DatasetHolder dh = data.getDataholder(i);
				XYPlot tempPlot = xyr.getPlot(cxt, dh);

				String name = subPlot.getName();
				String oldAxisLabel = axis.getLabel().getText();
				if (StringUtil.notEmpty(name)) {
					axis.getLabel().setText(name);
				}

				plot.setDataset(count, (XYDataset) dh.getDataset());

				// With a shared domain, each sub-plot adds only its own range axis. The first enabled
				// sub-plot's domain axis, of the kind its data needs (a date axis for time series),
				// becomes the one shared axis at slot 0 and takes the key axis settings.
				if (useRanges) {
					setRangeAxis(tempPlot, axis);
					plot.setRangeAxis(count, tempPlot.getRangeAxis());
					if (!domainShared) {
						plot.setDomainAxis(tempPlot.getDomainAxis());
						setDomainAxis(plot, cci.getKeyAxis());
						domainShared = true;
					}
					plot.setRangeAxisLocation(count,
							getAxisLocation(subPlot.getAxisLocation()));
					plot.mapDatasetToRangeAxis(count, count);
				} else {
					setDomainAxis(tempPlot, axis);
					plot.setDomainAxis(count, tempPlot.getDomainAxis());
					plot.setDomainAxisLocation(count,
							getAxisLocation(subPlot.getAxisLocation()));
					plot.mapDatasetToDomainAxis(count, count);
				}

				axis.getLabel().setText(oldAxisLabel);

				// The value label, positive position and negative position come from the composite
				// UI, so every sub-plot gets the same settings.
				XYRenderer.setValue(xyr, m_CompositeChart, tempPlot, cci.getValue(),
						cci.getPositivePosition(), cci.getNegativePosition());
				plot.setBackgroundPaint(StandardColor.lookup(cci.getPlotBackground(), (Color) null));

				plot.setRenderer(count, tempPlot.getRenderer());
			}
			// the index advances for disabled sub-plots too
			count++;
		}
	}
}
