/*
 * Builds a pie chart for one of six type names: plain, ring, 3D, or a grid of one of those per row
 * of a category dataset. getChart also works out the explode slice, then applies label styling
 * through updateUI and getLabelGenerator, which affects the single pie or the template pie of a
 * grid. Plot background, insets, legend, title and the configure script are then applied.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.chart2.model.Value;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.RingPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.Dataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class PieRenderer extends AbstractChartRenderer {
	public static Logger m_Log = Logger.getLogger(PieRenderer.class);

	protected PieType m_PieType;
	
	public PieRenderer(IChart chart) {
		super(chart);
		m_PieType = (PieType) chart.getChartType();
	}

	@Override
	public JFreeChart getChart(Object cxt, DatasetHolder data) throws ChartException {
		PieUi pieUI = m_PieType.getPieUi();
		String chartType = m_Chart.getType();
		// The explode sector is a zero-based index into the dataset keys; a negative value turns
		// explode off.
		int valueSector = pieUI.getExplodeSector();
		Object result = null;
		Dataset ds = data.getDataset();
		Comparable<?> explodedValue = null;
		float valuePercentage = 0;
		if ("Pie".equals(chartType)) {
			// The UI stores a percentage: 25 becomes 0.25, the fraction of the radius the slice is
			// pulled out.
			valuePercentage = pieUI.getExplodePercentage() / 100.0f;
			if (valuePercentage > 0 && valueSector >= 0) {
				if (ds instanceof PieDataset) {
					PieDataset pieDS = (PieDataset) ds;
					// An index past the last key leaves explodedValue null, so nothing is
					// exploded.
					if (valueSector < pieDS.getKeys().size())
						explodedValue = ((PieDataset) ds).getKey(valueSector);
				} else if (ds instanceof CategoryDataset)
					explodedValue = ((CategoryDataset) data.getDataset())
							.getColumnKey(valueSector);
			}
			// Resetting to zero here means the explode step later casts to PiePlot only for the
			// plain "Pie" type, the only type where valuePercentage can be nonzero.
			if (explodedValue == null)
				valuePercentage = 0;
		}
		Plot plot = null;
		if ("Pie".equals(chartType)) {
			PiePlot p = new PiePlot((PieDataset) data.getDataset());
			p.setLabelGenerator(new StandardPieSectionLabelGenerator());
			updateUI(p, pieUI);
			result = p;
		} else if ("Pie-Ring".equals(chartType)) {
			PiePlot p = new RingPlot((PieDataset) data.getDataset());
			updateUI(p, pieUI);
			result = p;
		} else if ("Pie-3D".equals(chartType)) {
			PiePlot3D p = new PiePlot3D((PieDataset) data.getDataset());
			updateUI(p, pieUI);
			result = p;
		} else if ("Pie-Multi".equals(chartType)) {
			MultiplePiePlot p = new MultiplePiePlot(
					(CategoryDataset) data.getDataset());
			p.setBackgroundPaint(null);
			p.setOutlineStroke(null);
			// The grid draws every small pie with this template chart, so styling its PiePlot and
			// title styles each cell alike; the bold 12pt title sits below each pie.
			JFreeChart pieChart = new JFreeChart(new PiePlot(null));
			TextTitle seriesTitle = new TextTitle("Series Title", new Font(
					"SansSerif", Font.BOLD, 12));
			seriesTitle.setPosition(RectangleEdge.BOTTOM);
			pieChart.setTitle(seriesTitle);
			pieChart.setBackgroundPaint(null);
			p.setPieChart(pieChart);
			PiePlot piePlot = (PiePlot) p.getPieChart().getPlot();
			updateUI(piePlot, pieUI);
			result = p;
		} else if ("Pie-Multi-Ring".equals(chartType)) {
			MultiplePiePlot p = new MultiplePiePlot(
					(CategoryDataset) data.getDataset());
			p.setBackgroundPaint(null);
			p.setOutlineStroke(null);
			JFreeChart pieChart = new JFreeChart(new RingPlot(null));
			TextTitle seriesTitle = new TextTitle("Series Title", new Font(
					"SansSerif", Font.BOLD, 12));
			seriesTitle.setPosition(RectangleEdge.BOTTOM);
			pieChart.setTitle(seriesTitle);
			pieChart.setBackgroundPaint(null);
			// Only the ring grid removes the template's own legend; the plain and 3D grids keep
			// it.
			pieChart.removeLegend();
			p.setPieChart(pieChart);
			PiePlot piePlot = (PiePlot) p.getPieChart().getPlot();
			updateUI(piePlot, pieUI);
			result = p;
		} else if ("Pie-Multi-3D".equals(chartType)) {
			MultiplePiePlot p = new MultiplePiePlot(
					(CategoryDataset) data.getDataset());
			p.setBackgroundPaint(null);
			p.setOutlineStroke(null);
			JFreeChart pieChart = new JFreeChart(new PiePlot3D(null));
			TextTitle seriesTitle = new TextTitle("Series Title", new Font(
					"SansSerif", Font.BOLD, 12));
			seriesTitle.setPosition(RectangleEdge.BOTTOM);
			pieChart.setTitle(seriesTitle);
			pieChart.setBackgroundPaint(null);
			p.setPieChart(pieChart);
			PiePlot piePlot = (PiePlot) p.getPieChart().getPlot();
			updateUI(piePlot, pieUI);
			result = p;
		} else {
			throw new ChartException("Unknown chart type," + chartType);
		}
		assert result != null;

		// setExplodePercent keys on the slice's key, not its index.
		if (result != null && valuePercentage > 0)
			((PiePlot) result).setExplodePercent(explodedValue,
					valuePercentage);

		((Plot) result).setBackgroundPaint(StandardColor.lookup(
				pieUI.getPlotBackground(), (Color) null));
		
		((Plot) result).setInsets(new RectangleInsets(0, 5, 5, 5));

		// A null title and null font with a legend flag of true give a chart with a default-font
		// legend, which setLegend and setTitle then configure.
		JFreeChart freeChart = new JFreeChart(null, null, (Plot) result, true);
		freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());
		setLegend(freeChart, m_PieType.getLegend(), data.getLegend());
		setTitle(freeChart, m_PieType.getTitle(), data.getTitle());
		processScript(cxt, freeChart, m_Chart.getOnConfigure());
		return freeChart;
	}

	private void updateUI(PiePlot plot, PieUi pieUI) {
		Value value = pieUI.getValue();
		// Hidden values drop all labels and return before the background, colors or font are set.
		if (!value.isVisible()) {
			plot.setLabelGenerator(null);
			return;
		}

		com.alvator.chart2.model.Font font = value.getFont();

		plot.setBackgroundPaint(StandardColor.lookup(pieUI.getPlotBackground(), (Color) null));
		
		plot.setLabelGenerator(getLabelGenerator(pieUI.getLabelFormat(), value));
		plot.setLabelBackgroundPaint(StandardColor.lookup(
				pieUI.getValueBackground()));

		plot.setLabelPaint(StandardColor.lookup(font.getFontColor()));
		plot.setLabelFont(font.getAWTFont());

	}

	private StandardPieSectionLabelGenerator getLabelGenerator(
			String labelFormat, Value value) {
		// Without a label format, each label shows only the section key through the {0}
		// placeholder.
		String lblFormat = labelFormat != null ? labelFormat : "{0}";
		Format format = (Format) value.getFormat();
		StandardPieSectionLabelGenerator lbl = null;
		// A Format of type "None" keeps the generator's default number format; any other type uses
		// one built for the chart locale, with a plain percent format for the share.
		boolean hasFormat = !"None".equals(format.getType());
		if (hasFormat) {
			NumberFormat nf = Formatter.buildNumberFormatter(format, m_Chart.getLocale());
			lbl = new StandardPieSectionLabelGenerator(lblFormat, nf,
					NumberFormat.getPercentInstance());
		} else {
			lbl = new StandardPieSectionLabelGenerator(lblFormat);
		}
		return lbl;
	}
}
