/*
 * Draws a preview of where item labels would sit for a Position. It builds a small sample
 * JFreeChart, draws it once into an off-screen image of the panel's preferred size, and paints
 * that cached image. The kind of chart is chosen from substrings of the chart-type name. The
 * sample values are negated when the panel was created for negative values. When no position is
 * given, the default for that chart type and sign comes from CategoryRenderer.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.Position;
import com.alvator.chart2.renderer.CategoryRenderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.AbstractCategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class PositionDisplayPanel extends JPanel {
	public PositionDisplayPanel(boolean positive) {
		m_bPositive = positive;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	public void setPosition(Position pos, String chartType, boolean positive) {
		// The chart type must be stored before getChart is called, because createChart reads this
		// field.
		m_ChartType = chartType;
		if (pos == null) {
			// The positive argument only picks the default position. The sign of the sample data
			// comes from the flag passed to the constructor.
			if (positive) {
				pos = CategoryRenderer.getPositivePosition(chartType);
			} else {
				pos = CategoryRenderer.getNegativePosition(chartType);
			}
		}
		JFreeChart chart = new ChartLabelPositionRenderer().getChart(pos);
		// The preferred size must be positive in both directions, because BufferedImage rejects a
		// zero or negative width or height. PositionDialog sets this size before the first call.
		Dimension sz = getPreferredSize();
		m_Image = new BufferedImage(sz.width, sz.height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = m_Image.createGraphics();
		chart.draw(g2, new Rectangle(0, 0, sz.width, sz.height),
				new ChartRenderingInfo());
		g2.dispose();
		repaint();
	}

	/**
	 * Overriding paint replaces Swing's whole paint chain, so only the cached image is drawn, at
	 * the panel's origin. Until setPosition has run, nothing is drawn.
	 */
	public void paint(Graphics g) {
		if (m_Image == null)
			return;
		g.drawImage(m_Image, 0, 0, null, this);
	}

	final class ChartLabelPositionRenderer {
		public JFreeChart getChart(Position pos) {
			m_LabelPostion = pos;
			return createChart(createDataset());
		}

		private CategoryDataset createDataset() {
			// For a positive panel the values are 25 (row 2) and 10, 15, 0, -5 (row 1, columns 1
			// to 4). A negative panel gets -25, -10, -15, 0 and 5. Both cases include a zero bar
			// and one bar of the opposite sign.
			int multipler = 1;
			if (!m_bPositive) {
				multipler = -1;
			}
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();
			dataset.addValue((double) (25 * multipler), new Integer(2), Integer.valueOf(0));
			dataset.addValue((double) (10 * multipler), new Integer(1), Integer.valueOf(1));
			dataset.addValue((double) (15 * multipler), new Integer(1), Integer.valueOf(2));
			dataset.addValue(0.0, new Integer(1), Integer.valueOf(3));
			dataset.addValue((double) (-5 * multipler), new Integer(1), Integer.valueOf(4));

			return dataset;
		}

		private JFreeChart createChart(CategoryDataset dataset) {
			JFreeChart chart = null;
			// The checks run in order, so a name containing "Bar" gives a horizontal bar chart
			// even if it also contains "Line". Only an exact "Waterfall" matches the waterfall
			// chart, and any other name falls through to a vertical bar chart.
			if (m_ChartType.contains("Bar")) {
				chart = ChartFactory.createBarChart("", "", "", dataset,
						PlotOrientation.HORIZONTAL, false, false, false);
			} else if (m_ChartType.contains("Area")) {
				chart = ChartFactory.createAreaChart("", "", "", dataset,
						PlotOrientation.VERTICAL, false, false, false);
			} else if (m_ChartType.contains("Line")
					|| m_ChartType.contains("XY")) {
				chart = ChartFactory.createLineChart("", "", "", dataset,
						PlotOrientation.VERTICAL, false, false, false);
				// The cast relies on createLineChart returning a LineAndShapeRenderer. Shapes are
				// made visible so each value has a point for its label to sit beside.
				CategoryPlot cp = (CategoryPlot) chart.getPlot();
				((LineAndShapeRenderer) cp.getRenderer())
						.setBaseShapesVisible(true);
			} else if (m_ChartType.equals("Waterfall")) {
				chart = ChartFactory.createWaterfallChart("", "", "", dataset,
						PlotOrientation.VERTICAL, false, false, false);
			} else {
				// Bar chart
				chart = ChartFactory.createBarChart("", "", "", dataset,
						PlotOrientation.VERTICAL, false, false, false);
			}
			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			plot.setFixedLegendItems(new LegendItemCollection());

			AbstractCategoryItemRenderer renderer = (AbstractCategoryItemRenderer) plot
					.getRenderer();

			plot.getRangeAxis().setTickMarksVisible(true);
			// Tick labels are hidden so the only text in the preview is the item labels being
			// placed.
			plot.getDomainAxis().setTickLabelsVisible(false);
			plot.getRangeAxis().setTickLabelsVisible(false);

			CategoryItemLabelGenerator generator = new StandardCategoryItemLabelGenerator();
			renderer.setBaseItemLabelGenerator(generator);
			// The same position is used for positive and negative items, so the preview shows the
			// chosen placement whatever the sign of each value.
			ItemLabelPosition ilp = CategoryRenderer.build(m_LabelPostion);
			renderer.setBasePositiveItemLabelPosition(ilp);
			renderer.setBaseNegativeItemLabelPosition(ilp);
			renderer.setBaseItemLabelsVisible(true);
			return chart;
		}

		private Position m_LabelPostion;
	}

	private String m_ChartType;
	private BufferedImage m_Image;
	private boolean m_bPositive;
}
