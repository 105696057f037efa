/*
 * Builds JFreeChart category charts (column, bar, area, line and waterfall) from a chart model and
 * a dataset holder. getChart calls getPlot, which picks a builder from the chart type's prefix.
 * The builder creates the renderer, axes and interval markers and sets orientation. getPlot then
 * adds sub-category axes, background, axes, gridlines and item labels, and getChart adds legend,
 * title, background and the user's configure script. Stacked-percentage types rewrite the dataset
 * in place so each value becomes its share of its column's total.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.custom.CylinderRenderer;
import com.alvator.chart2.data.ElxCategoryDataset;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.IntervalMarker;
import com.alvator.chart2.model.Label;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.Painter;
import com.alvator.chart2.model.Position;
import com.alvator.chart2.model.Tick;
import com.alvator.chart2.model.Value;
import com.alvator.ui.StandardColor;
import com.alvator.ui.StandardPaint;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Paint;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryAxis3D;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberAxis3D;
import org.jfree.chart.axis.SubCategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.renderer.category.AreaRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StackedAreaRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.renderer.category.WaterfallBarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.Dataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;
import org.jfree.util.SortOrder;

/**
 * Turns an IChart whose chart type is a CategoryType into a JFreeChart; the category model and the
 * custom-paint flag are read once, in the constructor.
 */
public class CategoryRenderer extends Abstract2DChartRenderer {
	/**
	 * True when the legend asks for custom paint; then bar renderers get a StandardBarPainter, and
	 * the waterfall builder also applies the legend's painters.
	 */
	protected boolean m_CustomedPaint;
	/**
	 * The chart's type as a CategoryType; it supplies the legend, title, category UI and interval
	 * markers to every builder.
	 */
	protected CategoryType m_CategoryType;
	
	/**
	 * The cast throws ClassCastException if the chart type is not a CategoryType, so only category
	 * charts can be given to this renderer.
	 */
	public CategoryRenderer(IChart chart) {
		super(chart);
		
		m_CategoryType = (CategoryType)chart.getChartType();
		m_CustomedPaint = m_CategoryType.getLegend().isCustomPaint();
	}
	
	/**
	 * Builds the plot first, then wraps it and styles the chart. The configure script runs last,
	 * so whatever it sets on the chart wins over the legend, title and background set before it.
	 */
	@Override
	public JFreeChart getChart(Object cxt, DatasetHolder data) throws ChartException {
		ElxCategoryPlot plot = getPlot(cxt, data);
		JFreeChart freeChart = new JFreeChart(plot);

		setLegend(freeChart, m_CategoryType.getLegend(), data.getLegend());
		setTitle(freeChart, m_CategoryType.getTitle(), data.getTitle());
		freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());
		
		//Execute scripts defined by user on onConfigure event.
		// freeChart is to be passed as parameter. (e.g. freeChart.setBackgroundImage(image);)
		processScript(cxt, freeChart, m_Chart.getOnConfigure());
		
		return freeChart;
	}
	
	/**
	 * Chooses a builder by the prefix of the chart type, then applies the shared category UI
	 * settings to whichever plot it returned; a type that matches no prefix throws ChartException
	 * before any plot exists.
	 */
	public ElxCategoryPlot getPlot(Object cxt, DatasetHolder data) throws ChartException {
		ElxCategoryPlot plot = null;
		final String chartType = m_Chart.getType();
		final CategoryUi cateUI = m_CategoryType.getCategoryUi();
		
		// The builders compare the exact type name, so a type that matches a prefix here can still
		// be rejected inside getColumn, getBar, getArea or getLine with ChartException.
		if (chartType.startsWith("Column")) {
			plot = getColumn(chartType, (CategoryDataset)data.getDataset(), m_CustomedPaint);
			
			// Stacked types skip sub-categories, so a grouped axis is only set up for plain, 3D
			// and cylinder columns, e.g. "Column" or "Column-3D" but not "Column-Stacked".
			if (chartType.indexOf("Stacked") < 0) {
				setSubCategory(plot, data, cateUI.getKeyAxis());
			}
		} else if (chartType.startsWith("3DColumn")) {
			plot = getColumn(chartType, (CategoryDataset)data.getDataset(), m_CustomedPaint);
			
		} else if (chartType.startsWith("Bar")) {
			plot = getBar(chartType, (CategoryDataset)data.getDataset(), m_CustomedPaint);
			
			if (chartType.indexOf("Stacked") < 0) {
				setSubCategory(plot, data, cateUI.getKeyAxis());
			}
		} else if (chartType.startsWith("Area")) {
			plot = getArea(chartType, (CategoryDataset)data.getDataset());
			
		} else if (chartType.startsWith("3DArea")) {
			plot = getArea(chartType, (CategoryDataset)data.getDataset());
		} else if (chartType.startsWith("Line")) {
			plot = getLine(chartType, (CategoryDataset)data.getDataset());
		} else if (chartType.startsWith("3DLine")) {
			plot = getLine(chartType, (CategoryDataset)data.getDataset());
		} else if (chartType.startsWith("Waterfall")) {
			plot = getWaterfall(chartType, (CategoryDataset)data.getDataset(), m_CustomedPaint, m_CategoryType.getLegend());
		} else
			throw new ChartException("No such chart type, " + chartType);
		
		// A plot background name that StandardColor cannot resolve gives the null default passed
		// here.
		plot.setBackgroundPaint(StandardColor.lookup(cateUI.getPlotBackground(), (Color)null));
		setRangeAxis(plot, cateUI.getValueAxis());
		setDomainAxis(plot, cateUI.getKeyAxis());
		plot.setDomainGridlinesVisible(cateUI.isDomainGridlinesVisible());
		plot.setRangeGridlinesVisible(cateUI.isRangeGridlinesVisible());
		
		// Runs after the builders, so when value labels are visible the positions chosen here
		// replace those set in getColumn or getBar.
		setValue(m_Chart, plot, cateUI);
	
		return plot;
	}
	
	/**
	 * Set sub categories to category axis for grouping support.
	 */
	public void setSubCategory(ElxCategoryPlot plot, DatasetHolder dsh, Axis axis) {
		// The group values become the sub-category labels, in the order the map's values() returns
		// them.
		Map<Object, Object> map = dsh.getGroupValues();
	
		// With no group values, the domain axis from the builder stays and no sub-category axis is
		// made.
		if (map == null || map.size() < 1)
			return;
		
		// The empty string gives the sub-category axis no label of its own.
		SubCategoryAxis sca = new SubCategoryAxis("");
		Collection<Object> values = map.values();
		for (Object object : values) {
			sca.addSubCategory(object.toString());
		}
		
		Tick tick = axis.getTick();
		
		// The tick font is copied to the sub-labels only when a font family is given; its colour
		// falls back to black when it cannot be resolved.
		Font f = tick.getFont();
		if (f != null && f.getFontFamily() != null) {
			sca.setSubLabelFont(f.getAWTFont());
			sca.setSubLabelPaint(StandardColor.lookup(f.getFontColor(), Color.BLACK));
		}
		
		plot.setDomainAxis(sca);
	}
	
	/**
	 * Adds each enabled interval marker of the model as a range marker spanning start to end, with
	 * its alpha, paint and optional label.
	 */
	public void setIntervalMarker(ElxCategoryPlot plot, CategoryType ct) {
		// Returns when the category type holds no interval markers.
		if (m_CategoryType.getIntervalMarkerCount() < 1)
			return;
		
		List<IntervalMarker> list = ct.getIntervalMarkerList();
		for (IntervalMarker im : list) {
			// Disabled markers are skipped entirely and not drawn.
			if (im.isEnabled()) {
				org.jfree.chart.plot.IntervalMarker intervalMarker 
					= new org.jfree.chart.plot.IntervalMarker(im.getStart(), im.getEnd());
				
				intervalMarker.setAlpha(im.getAlpha());
				
				Label lbl = im.getLabel();
				String text = lbl.getText();
				
				Color colBkg = StandardColor.lookup(im.getPaint());
				intervalMarker.setPaint(colBkg);
				
				// Label text, anchor, colour and font are applied only when the text is non-empty,
				// so a marker without text is drawn as a plain band.
				if (!StringUtil.isEmpty(text)) {
					intervalMarker.setLabel(text);
					setLabelAnchor(intervalMarker, im.getLabelAnchor());
					
					Color col = StandardColor.lookup(lbl.getFont().getFontColor());
					intervalMarker.setLabelPaint(col);
					
					Font fnt = im.getLabel().getFont();
					intervalMarker.setLabelFont(fnt.getAWTFont());
				}
				
				// Each marker is added to the range axis, so its start and end are data values on
				// the value axis.
				plot.addRangeMarker(intervalMarker);
			}
		}
	}
	
	/**
	 * Maps a compass name to a matching pair of rectangle anchor and text anchor, e.g. "Northeast"
	 * puts the text's top-right corner at the marker's top-right. A null or unknown name leaves
	 * the marker's own anchors unchanged.
	 */
	private void setLabelAnchor(Marker marker, String position) {
		if ("Northwest".equals(position)) {
			marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
			marker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
		} else if ("Northeast".equals(position)) {
			marker.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
			marker.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
		} else if ("North".equals(position)) {
			marker.setLabelAnchor(RectangleAnchor.TOP);
			marker.setLabelTextAnchor(TextAnchor.TOP_CENTER);
		} else if ("West".equals(position)) {
			marker.setLabelAnchor(RectangleAnchor.LEFT);
			marker.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
		} else if ("East".equals(position)) {
			marker.setLabelAnchor(RectangleAnchor.RIGHT);
			marker.setLabelTextAnchor(TextAnchor.CENTER_RIGHT);
		} else if ("Southwest".equals(position)) {
			marker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
			marker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
		} else if ("South".equals(position)) {
			marker.setLabelAnchor(RectangleAnchor.BOTTOM);
			marker.setLabelTextAnchor(TextAnchor.BOTTOM_CENTER);
		} else if ("Southeast".equals(position)) {
			marker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
			marker.setLabelTextAnchor(TextAnchor.BOTTOM_RIGHT);
		}
	}
	
	/**
	 * 
	 * @param chart to get locale info.
	 */
	public static void setValue(IChart chart, ElxCategoryPlot plot, CategoryUi catUi) {
		// Static, so callers can apply the same value-label setup to any category plot; the chart
		// supplies the type for default positions and the locale for formatting.
		final String chartType = chart.getType();
		
		Value value = catUi.getValue();
		
		// With no value settings, or with value labels switched off, the renderer keeps whatever
		// label setup it already has.
		if (value == null)
			return;
		
		if (!value.isVisible())
			return;
		
		CategoryItemRenderer renderer = plot.getRenderer();
		
		Format format = (Format) value.getFormat();// may be null.
		NumberFormat formatter = null;
		
		StandardCategoryItemLabelGenerator sclg = null;
		// With a format, labels use the pattern "{2}", which shows only the item's value,
		// formatted by the locale-aware number formatter; otherwise the generator's defaults are
		// used.
		if (Formatter.notNone(format)) {
			formatter = Formatter.buildNumberFormatter(format, getLocale(chart, format));
			sclg = new StandardCategoryItemLabelGenerator("{2}", formatter);
		} else {
			sclg = new StandardCategoryItemLabelGenerator();
		}
		
		// Font and colour are applied only when a font is given; otherwise the renderer's default
		// label font stays.
		Font f = value.getFont();
		if (f != null) {
			java.awt.Font font = f.getAWTFont();
			renderer.setBaseItemLabelFont(font);
			
			Color color = StandardColor.lookup(f.getFontColor());
			renderer.setBaseItemLabelPaint(color);
		}
		
		renderer.setBaseItemLabelGenerator(sclg);
		
		Position posPos = catUi.getPositivePosition();
		
		// An explicit position in the category UI wins; otherwise a default for the chart type is
		// built.
		if (posPos == null)
			posPos = getPositivePosition(chartType);
		
		renderer.setBasePositiveItemLabelPosition(build(posPos));
		
		Position negPos = catUi.getNegativePosition();
		if (negPos == null) {
			negPos = getNegativePosition(chartType);
		}
		
		renderer.setBaseNegativeItemLabelPosition(build(negPos));
		
		// Labels are switched on only after generator and positions are set, so they never appear
		// with the positions from the builder left in place.
		renderer.setBaseItemLabelsVisible(true);
	}
	
	/**
	 * Converts a model Position into an ItemLabelPosition. Position, text anchor and pivot names
	 * are resolved by lookup helpers, and the angle is given in degrees.
	 */
	public static ItemLabelPosition build(Position pos) {
		ItemLabelAnchor labelAnchor = ItemAnchorUtil.lookup(pos.getPosition());
		TextAnchor textAnchor = TextAnchorUtil.lookup(pos.getAnchor());
		TextAnchor rotationAnchor = TextAnchorUtil.lookup(pos.getPivot());
		
		// degrees to radians
		final double angle = 2 * Math.PI * pos.getAngle() / 360;
		
		// The angle is in radians here, e.g. 90 degrees gives 2·π·90/360 = π/2 ≈ 1.571.
		return new ItemLabelPosition(labelAnchor, textAnchor, rotationAnchor, angle);
	}
	
	/**
	 * Default positive-value label placement: bars put labels at Outside3 (right of the bar end)
	 * anchored Half Ascent Left; every other type, including ones that match no prefix, gets
	 * Outside1 with Baseline anchor and pivot.
	 */
	public static Position getPositivePosition(String chartType) {
		Position pos = new Position();
		
		if (chartType.startsWith("Column")) {
			pos.setPosition("Outside1");
			pos.setAnchor("Baseline");
			pos.setPivot("Baseline");
		} else if (chartType.startsWith("Bar")) {
			pos.setPosition("Outside3");
			pos.setAnchor("Half Ascent Left");
			pos.setPivot("Half Ascent Left");
		} else if (chartType.startsWith("Area")) {
			pos.setPosition("Outside1");
			pos.setAnchor("Baseline");
			pos.setPivot("Baseline");
		} else if (chartType.startsWith("Line")) {
			pos.setPosition("Outside1");
			pos.setAnchor("Baseline");
			pos.setPivot("Baseline");
		} else if (chartType.startsWith("Waterfall")) {
			pos.setPosition("Outside1");
			pos.setAnchor("Baseline");
			pos.setPivot("Baseline");
		} else {
			pos.setPosition("Outside1");
			pos.setAnchor("Baseline");
			pos.setPivot("Baseline");
		}
		
		return pos;
	}
	
	/**
	 * Mirror of getPositivePosition for negative values: bars use Outside9 anchored Half Ascent
	 * Right, every other type uses Outside6 with Baseline.
	 */
	public static Position getNegativePosition(String chartType) {
		Position pos = new Position();
		
		if (chartType.startsWith("Column")) {
			pos.setPosition("Outside6");
			pos.setAnchor("Baseline");
			pos.setPivot("Baseline");
		} else if (chartType.startsWith("Bar")) {
			pos.setPosition("Outside9");
			pos.setAnchor("Half Ascent Right");
			pos.setPivot("Half Ascent Right");
		} else if (chartType.startsWith("Area")) {
			pos.setPosition("Outside6");
			pos.setAnchor("Baseline");
			pos.setPivot("Baseline");
		} else if (chartType.startsWith("Line")) {
			pos.setPosition("Outside6");
			pos.setAnchor("Baseline");
			pos.setPivot("Baseline");
		} else if (chartType.startsWith("Waterfall")) {
			pos.setPosition("Outside6");
			pos.setAnchor("Baseline");
			pos.setPivot("Baseline");
		} else {
			pos.setPosition("Outside6");
			pos.setAnchor("Baseline");
			pos.setPivot("Baseline");
		}
		
		return pos;
	}
	
	/**
	 * Builds a vertical bar plot for the exact column type names below; any other name throws
	 * ChartException.
	 */
	private ElxCategoryPlot getColumn(String chartType, CategoryDataset dataset, boolean customedPainter) throws ChartException {
		ItemLabelPosition pos1 = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BOTTOM_CENTER);
		ItemLabelPosition pos2 = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE6, TextAnchor.TOP_CENTER);
		
		BarRenderer renderer = null; // BarRenderer3D
		CategoryAxis categoryAxis = null; // CategoryAxis3D
		ValueAxis valueAxis = null; // NumberAxis3D
		
		// Plain, 3D and cylinder columns get fixed label positions above positive and below
		// negative bars; stacked columns keep the renderer's defaults.
		if ("Column".equals(chartType)) {
			renderer = new BarRenderer();
			renderer.setBasePositiveItemLabelPosition(pos1);
			renderer.setBaseNegativeItemLabelPosition(pos2);
			
			categoryAxis = new CategoryAxis();
			valueAxis = new NumberAxis();
		} else if ("Column-3D".equals(chartType) || "Column-Cylinder".equals(chartType)) {
			if ("Column-Cylinder".equals(chartType)) {
				renderer = new CylinderRenderer();
			} else {
				renderer = new BarRenderer3D();
			}
			
			renderer.setBasePositiveItemLabelPosition(pos1);
			renderer.setBaseNegativeItemLabelPosition(pos2);
			
			categoryAxis = new CategoryAxis3D();
			valueAxis = new NumberAxis3D();
		} else if ("Column-Stacked".equals(chartType)) {
			renderer = new StackedBarRenderer();
			
			categoryAxis = new CategoryAxis();
			valueAxis = new NumberAxis();
		} else if ("Column-Stacked-Percentage".equals(chartType)) {
			dataset = getCumulativePercentage(dataset);
			
			renderer = new StackedBarRenderer();
			
			categoryAxis = new CategoryAxis();
			valueAxis = new NumberAxis();
		} else
			throw new ChartException("Unable to locate chart type, " + chartType);
		
		// For Tool Tip
		renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
		
		// For Pattern support
		if (customedPainter) {
			// StandardBarPainter draws bars with their plain paint, which lets pattern paints show
			// without the default gradient.
			renderer.setBarPainter(new StandardBarPainter());
		}
		
		ElxCategoryPlot plot = new ElxCategoryPlot(dataset, categoryAxis, valueAxis, renderer);
		
		setIntervalMarker(plot, m_CategoryType);
		
		// Partial transparency is given to "Column-3D" only, so bars behind can be seen through
		// the front ones.
		if ("Column-3D".equals(chartType)) {
			plot.setForegroundAlpha(0.75f); // for 3D Bar Renderer
		}
		
		plot.setOrientation(PlotOrientation.VERTICAL);
		
		return plot;
	}
	
	/**
	 * Same choice as getColumn for the bar type names, laid out horizontally with labels to the
	 * right of positive and left of negative bars.
	 */
	private ElxCategoryPlot getBar(String chartType, CategoryDataset dataset, boolean customedPainter) throws ChartException {
		ItemLabelPosition pos1 = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT);
		ItemLabelPosition pos2 = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE9, TextAnchor.CENTER_RIGHT);
		
		BarRenderer renderer = null;
		CategoryAxis categoryAxis = null;
		ValueAxis valueAxis = null;
		
		if ("Bar".equals(chartType)) {
			renderer = new BarRenderer();
			
			renderer.setBasePositiveItemLabelPosition(pos1);
			renderer.setBaseNegativeItemLabelPosition(pos2);
			
			categoryAxis = new CategoryAxis();
			valueAxis = new NumberAxis();
		} else if ("Bar-3D".equals(chartType) || "Bar-Cylinder".equals(chartType)) {
			if ("Bar-Cylinder".equals(chartType)) {
				renderer = new CylinderRenderer();
			} else {
				renderer = new BarRenderer3D();
			}
			
			renderer.setBasePositiveItemLabelPosition(pos1);
			renderer.setBaseNegativeItemLabelPosition(pos2);
			
			categoryAxis = new CategoryAxis3D();
			valueAxis = new NumberAxis3D();
		} else if ("Bar-Stacked".equals(chartType)) {
			renderer = new StackedBarRenderer();
			
			categoryAxis = new CategoryAxis();
			valueAxis = new NumberAxis();
		} else if ("Bar-Stacked-Percentage".equals(chartType)) {
			dataset = getCumulativePercentage(dataset);
			
			renderer = new StackedBarRenderer();
			
			categoryAxis = new CategoryAxis();
			valueAxis = new NumberAxis();
		} else
			throw new ChartException("Unable to locate chart type, " + chartType);
		
		// For Tool Tip
		renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
		
		// For Pattern support
		if (customedPainter) {
			renderer.setBarPainter(new StandardBarPainter());
		}
		
		ElxCategoryPlot plot = new ElxCategoryPlot(dataset, categoryAxis, valueAxis, renderer);
		
		setIntervalMarker(plot, m_CategoryType);
		
		if ("Bar-3D".equals(chartType)) {
			plot.setForegroundAlpha(0.75f); // for 3D Bar Renderer
		}
		
		plot.setOrientation(PlotOrientation.HORIZONTAL);
		// Rows and columns are drawn in descending order on the horizontal plot.
		plot.setRowRenderingOrder(SortOrder.DESCENDING);
		plot.setColumnRenderingOrder(SortOrder.DESCENDING);
		
		return plot;
	}
	
	/**
	 * Builds a vertical area plot; every area type uses a zero category margin so neighbouring
	 * categories join without gaps.
	 */
	private ElxCategoryPlot getArea(String chartType, CategoryDataset dataset) throws ChartException {
		AreaRenderer renderer = null;
		CategoryAxis categoryAxis = null;
		ValueAxis valueAxis = null;
		
		if ("Area".equals(chartType)) {
			categoryAxis = new CategoryAxis();
			categoryAxis.setCategoryMargin(0); // to remove blank.
			valueAxis = new NumberAxis();
			renderer = new AreaRenderer();
		} else if ("Area-Stacked".equals(chartType)) {
			categoryAxis = new CategoryAxis();
			categoryAxis.setCategoryMargin(0); // to remove blank.
			valueAxis = new NumberAxis();
			renderer = new StackedAreaRenderer();
		} else if ("Area-Stacked-Percentage".equals(chartType)) {
			dataset = getCumulativePercentage(dataset);
			
			categoryAxis = new CategoryAxis();
			categoryAxis.setCategoryMargin(0); // to remove blank.
			valueAxis = new NumberAxis();
			renderer = new StackedAreaRenderer();
		} else
			throw new ChartException("Unable to locate chart type, " + chartType);
		
		renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
		
		ElxCategoryPlot plot = new ElxCategoryPlot(dataset, categoryAxis, valueAxis, renderer);
		
		setIntervalMarker(plot, m_CategoryType);
		
		// Only the plain overlapping area chart gets 50% alpha, so series hidden behind others
		// stay visible; stacked areas do not overlap.
		if ("Area".equals(chartType)) {
			plot.setForegroundAlpha(0.5f); // for Area Chart
		}
		
		plot.setOrientation(PlotOrientation.VERTICAL);
		return plot;
	}
	
	/**
	 * Line types share a plain category axis and number axis. The renderer's two flags turn lines
	 * and shapes on: "Line" draws lines only, "Line-Shape" draws lines with shapes.
	 */
	private ElxCategoryPlot getLine(String chartType, CategoryDataset dataset) throws ChartException {
		CategoryAxis categoryAxis = new CategoryAxis();
		ValueAxis valueAxis = new NumberAxis();
		
		LineAndShapeRenderer renderer = null;
		
		if ("Line".equals(chartType)) {
			renderer = new LineAndShapeRenderer(true, false);
		} else if ("Line-Shape".equals(chartType)) {
			renderer = new LineAndShapeRenderer(true, true);
		} else
			throw new ChartException("Unable to locate chart type, " + chartType);
		
		renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
		
		ElxCategoryPlot plot = new ElxCategoryPlot(dataset, categoryAxis, valueAxis, renderer);
		
		setIntervalMarker(plot, m_CategoryType);
		
		plot.setOrientation(PlotOrientation.VERTICAL);
		return plot;
	}
	
	/**
	 * A null pattern or "None" gives the painter's solid colour; any other pattern name is
	 * resolved to a pattern paint.
	 */
	private Paint getPaint(Painter p) {
		String color = p.getColor();
		String patternName = p.getPattern();
		Paint paint = null;
		
		if (patternName == null || "None".equals(patternName)) {
			paint = StandardColor.lookup(color);
		} else {
			paint = StandardPaint.lookup(patternName);
		}
		
		return paint;
	}
	
	/**
	 * Builds a vertical waterfall plot with a black zero baseline. Unlike the other builders it
	 * adds no interval markers and never throws.
	 */
	private ElxCategoryPlot getWaterfall(String chartType, CategoryDataset dataset, boolean customedPainter, Legend legend) {
		CategoryAxis categoryAxis = new CategoryAxis();
		categoryAxis.setCategoryMargin(0); // to remove blank.
		ValueAxis valueAxis = new NumberAxis();
		WaterfallBarRenderer renderer = new WaterfallBarRenderer();
		
		// For Pattern support
		if (customedPainter) {
			// Custom painters are applied only when the legend asks for custom paint; otherwise
			// the renderer's default waterfall colours stay.
			renderer.setBarPainter(new StandardBarPainter());
			
			final int sz = legend.getPainterCount();
			
			// Only the first four painters are read; a fifth or later painter is ignored.
			for (int i = 0; i < sz && i < 4; ++i) {
				Painter p = legend.getPainter(i);
				if (p.isEnabled()) {
					Paint paint = getPaint(p);
					
					// Painter index sets the bar role: 0 first bar, 1 rising bars, 2 falling bars,
					// 3 last bar. A disabled painter leaves that role's default paint.
					if (i == 0) {
						renderer.setFirstBarPaint(paint);
					} else if (i == 1) {
						renderer.setPositiveBarPaint(paint);
					} else if (i == 2) {
						renderer.setNegativeBarPaint(paint);
					} else if (i == 3) {
						renderer.setLastBarPaint(paint);
					}
				}
			}
			
		}
		
		// Value labels sit centred inside each waterfall bar, for rising and falling values alike.
		ItemLabelPosition pos = new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 0.0);
		
		renderer.setBasePositiveItemLabelPosition(pos);
		renderer.setBaseNegativeItemLabelPosition(pos);
		
		ElxCategoryPlot plot = new ElxCategoryPlot(dataset, categoryAxis, valueAxis, renderer);
		
		// For Waterfall Chart.
		plot.clearRangeMarkers();
		// Range markers are cleared first so that the zero baseline is the only one; it is drawn
		// in the foreground, on top of the bars.
		Marker baseline = new ValueMarker(0.0);
		baseline.setPaint(Color.black);
		
		plot.addRangeMarker(baseline, Layer.FOREGROUND);
		plot.setOrientation(PlotOrientation.VERTICAL);
		
		return plot;
	}
	
	/**
	 * Rewrites each value as its percentage of its column's total, in place on the same dataset,
	 * which is cast to ElxCategoryDataset for setValue. Null cells are left null.
	 */
	private CategoryDataset getCumulativePercentage(Dataset ds) {
		CategoryDataset categoryDS = (CategoryDataset) ds;
		
		int col = 0;
		int row = 0;
		int szColumn = categoryDS.getColumnCount();
		int rowSz = categoryDS.getRowCount();
		
		// Each column (category) is handled on its own, so every category's values add up to 100
		// across the series.
		for (col = 0; col < szColumn; ++col) {
			Comparable columnKey = categoryDS.getColumnKey(col);
			double totalValue = 0.0;
			
			// The total must be complete before any cell is overwritten, so it is summed in a
			// separate first pass over the original values.
			for (row = 0; row < rowSz; ++row) {
				Comparable rowKey = categoryDS.getRowKey(row);
				Number cell = categoryDS.getValue(rowKey, columnKey);
				if (cell != null)
					totalValue += cell.doubleValue();
			}
			
			for (row = 0; row < rowSz; ++row) {
				Comparable rowKey = categoryDS.getRowKey(row);
				Number cell = categoryDS.getValue(rowKey, columnKey);
				if (cell == null)
					continue;
				double value = cell.doubleValue();
				// Example: values 30 and 10 in a column give a total of 40, and are stored as 75.0
				// and 25.0. A zero total gives NaN for a zero value and ±Infinity for any other.
				double percentageValue = (value / totalValue) * 100;
				((ElxCategoryDataset) categoryDS).setValue(percentageValue, rowKey, columnKey);
			}
		}
		
		// The returned dataset is the same object that was passed in, now holding percentages.
		return categoryDS;
	}
}
