/*
 * Builds JFreeChart charts from three-valued (x, y, z) datasets for the chart model held in
 * m_Chart, choosing by type string between a bubble plot and an XY heat map drawn as coloured
 * blocks. Both builders cast the holder's dataset to XYZDataset, make number axes that do not
 * force zero into their range, style the plot from the chart type's UI settings, then apply the
 * inherited title, axis and legend helpers before running the chart's on-configure script. The
 * heat map adds a paint-scale legend, either a gray gradient or a lookup table of named colours.
 * Label generation adds a bubble variant and defers every other kind to the superclass.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.custom.XYBubbleRenderer;
import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.BubbleUi;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.HeatMapLookupItem;
import com.alvator.chart2.model.HeatMapXYType;
import com.alvator.chart2.model.HeatMapXYUi;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Position;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.text.NumberFormat;
import java.util.List;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.AbstractXYItemLabelGenerator;
import org.jfree.chart.labels.BubbleXYItemLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.GrayPaintScale;
import org.jfree.chart.renderer.LookupPaintScale;
import org.jfree.chart.renderer.PaintScale;
import org.jfree.chart.renderer.xy.XYBlockRenderer;
import org.jfree.chart.title.PaintScaleLegend;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYZDataset;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class XYZRenderer extends XYRenderer {
	public static Logger m_Logger = Logger.getLogger(XYZRenderer.class);
	
	public XYZRenderer(IChart chart) {
		super(chart);
	}
	
	@Override
	public JFreeChart getChart(Object cxt, DatasetHolder data) throws ChartException {
		
		String type = m_Chart.getType();
		
		// Dispatch is by prefix, so any type string beginning with "Bubble" or "HeatMapXY" is
		// accepted; any other type yields null rather than an exception.
		if (type.startsWith("Bubble")) return getBubbleChart(cxt, data);
		
		if (type.startsWith("HeatMapXY")) return getHeatMapXYChart(cxt, data);
		
		return null;
	}
	
	
	protected JFreeChart getHeatMapXYChart(Object cxt, DatasetHolder data) throws ChartException {
		// The holder must carry an XYZDataset, or this cast throws ClassCastException.
		XYZDataset ds = (XYZDataset) data.getDataset();

		ValueAxis xAxis = new NumberAxis();
		((NumberAxis) xAxis).setAutoRangeIncludesZero(false);

		ValueAxis yAxis = new NumberAxis();
		((NumberAxis) yAxis).setAutoRangeIncludesZero(false);
		
		Chart chartBean = (Chart) m_Chart;
		Color colorBackground = m_Chart.getBackgroundColor();

		// The chart type must be a HeatMapXYType; both the bounds and the UI settings are read
		// from it.
		HeatMapXYType heatMap = (HeatMapXYType)chartBean.getChartType();
		HeatMapXYUi ui = ((HeatMapXYType)chartBean.getChartType()).getHeatMapXYUi();

		XYBlockRenderer renderer = new XYBlockRenderer();

		
		String typePaintScale = heatMap.getPaintScale();

		double low = heatMap.getLowerBound();
		double high = heatMap.getUpperBound();
		// An inverted range is logged and the whole chart is abandoned with null; equal bounds
		// pass this check.
		if (low > high)  {
			m_Logger.error("lower bound value, " + low + ", is higher than upper bound, " + high);
			return null;
		}

		// Colour for values no lookup entry covers, and the fallback for entries whose colour name
		// does not resolve; white is passed as the lookup's own fallback.
		Color defaultColor = StandardColor.lookup(heatMap.getDefaultPaint(), Color.WHITE);

		String titleVal = ui.getScaleLegendLabel();
		
		PaintScale paintScale = null;
		PaintScaleLegend legend = null;
		Object paintScaleObj;
		
		// Only the exact string "lookup-paintscale" selects the lookup table; any other value,
		// including null, gives the gray gradient.
		boolean usePaintScale = "lookup-paintscale".equals(typePaintScale);

		if (usePaintScale) {
			LookupPaintScale lps = null;
	
			// With equal bounds the no-argument scale and its library default range are used,
			// because the bounded constructor requires lower < upper.
			if (low >= high) {
				lps = new LookupPaintScale();
			} else {
				lps =  new LookupPaintScale(low, high, defaultColor);
			}
			paintScaleObj = lps;
			
			List<HeatMapLookupItem> lookupItem = heatMap.getHeatMapLookupItemList();
			
			// Slot 0 holds the "-" placeholder and each item's name follows in list order, so the
			// SymbolAxis labels integer i with symbolNames[i]; for three items the array is {"-",
			// n1, n2, n3} and ticks 1, 2 and 3 carry the item names.
			String[] symbolNames = new String[lookupItem.size() + 1];
			symbolNames[0] = "-"; // undefined
			int i = 1;
			for (HeatMapLookupItem heatMapLookupItem : lookupItem) {
				double value = heatMapLookupItem.getValue();
	    		Paint paint = (Paint) StandardColor.lookup(heatMapLookupItem.getPaint(), defaultColor);
	    		symbolNames[i] = heatMapLookupItem.getName();
				// Each item's value is a threshold: a z value takes the paint of the largest
				// threshold not above it, or the default colour when below all of them.
				lps.add(value, paint);
				i++;
			}
	
	    	SymbolAxis sa = new SymbolAxis(null, symbolNames);
			sa.setGridBandsVisible(false);
			
			// The legend axis spans the same low..high range as the scale; when low equals high,
			// setRange throws and the error is rethrown as ChartException with the same message.
			try {
				sa.setRange(low, high);
			} catch (IllegalArgumentException ax) {
				throw new ChartException(ax.getMessage(), ax);
			}
			sa.setPlot(new PiePlot());
	
			legend = new PaintScaleLegend(lps, sa);
		} else {
			
			// The gray scale runs from black at the lower bound to white at the upper one; equal
			// bounds fall back to its default range.
			if (low >= high) {
				paintScaleObj = new GrayPaintScale();
			} else {
				paintScaleObj = new GrayPaintScale(low, high);
			}

			NumberAxis na = new NumberAxis();
			na.setAxisLinePaint(Color.BLACK);
			na.setTickMarkPaint(Color.BLACK);
			
			legend = new PaintScaleLegend((PaintScale) paintScaleObj, na);
		}
		// The renderer and the legend share this one scale object, so block colours and the legend
		// gradient agree.
		renderer.setPaintScale((PaintScale) paintScaleObj);
		// Each block is drawn with its bottom-left corner at the item's x and y rather than
		// centred on it.
		renderer.setBlockAnchor(RectangleAnchor.BOTTOM_LEFT);
		
		
		XYPlot plot = new XYPlot(ds, xAxis, yAxis, renderer);

		plot.setRangeGridlinesVisible(true);
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setBackgroundPaint((Paint) StandardColor.lookup(ui.getPlotBackground(), (Color) null));

		JFreeChart chart = new JFreeChart(plot);

		// The scale legend and the optional caption text are both placed on the configured edge,
		// with the chart background behind them.
		if (ui.isScaleLegendVisible()) {
        	RectangleEdge re = getPosition(ui.getScaleLegendPosition());
        	legend.setMargin(new RectangleInsets(5d, 10d, 5d, 10d));
			legend.setPosition(getPosition(ui.getScaleLegendPosition()));
			legend.setBackgroundPaint(colorBackground);
			chart.addSubtitle(legend);
			if (StringUtil.notEmpty(titleVal)) {
				TextTitle tt = new TextTitle(titleVal);
				tt.setPosition(re);
				tt.setFont(new Font("Sanserif", Font.PLAIN, 11));
				chart.addSubtitle(tt);
				tt.setBackgroundPaint(colorBackground);
			}
		}
		setTitle(chart, heatMap.getTitle(), data.getTitle());
		chart.setBackgroundPaint((Paint) m_Chart.getBackgroundColor());

		setRangeAxis(plot, ui.getYAxis());
		setDomainAxis(plot, ui.getXAxis());

		// The script runs before the series legend is removed and the gridline flags are applied,
		// so those settings from the UI model win over anything the script sets for them.
		processScript(cxt, chart, m_Chart.getOnConfigure());

		// Drops the default series legend, leaving the paint-scale legend as the only key.
		chart.removeLegend();
		plot.setDomainGridlinesVisible(ui.isDomainGridlinesVisible());
		plot.setRangeGridlinesVisible(ui.isRangeGridlinesVisible());
		return chart;
	}
	
	/**
	 * Maps "top", "right" and "left" to edges and anything else, including "bottom" or unknown
	 * text, to BOTTOM; matching is case-sensitive and pos must not be null.
	 */
	private RectangleEdge getPosition(String pos) {
		if (pos.equals("top")) return RectangleEdge.TOP;
		if (pos.equals("right")) return RectangleEdge.RIGHT;
		if (pos.equals("left")) return RectangleEdge.LEFT;
		return RectangleEdge.BOTTOM;
	}

	
	protected JFreeChart getBubbleChart(Object cxt, DatasetHolder data) throws ChartException {
		XYZDataset ds = (XYZDataset) data.getDataset();
		
		ValueAxis xAxis = new NumberAxis();
		((NumberAxis) xAxis).setAutoRangeIncludesZero(false);

		ValueAxis yAxis = new NumberAxis();
		((NumberAxis) yAxis).setAutoRangeIncludesZero(false);
		
		BubbleUi ui = ((BubbleType)((Chart)m_Chart).getChartType()).getBubbleUi();
		
		// Translates the axis-scale setting into an index for the custom renderer: a value equal
		// to SCALES[1] gives 1, SCALES[2] gives 2, and every other value 0.
		int scale = 0;
		String scaleStr = ui.getAxisScale();
		if (scaleStr.equals(BubbleType.SCALES[1])) {
			scale = 1;
		} else if (scaleStr.equals(BubbleType.SCALES[2])) {
			scale = 2;
		}
		XYBubbleRenderer renderer = new XYBubbleRenderer(scale);
		renderer.setDiameterRatio(ui.getDiameterRatio());
		
		XYPlot plot = new XYPlot(ds, xAxis, yAxis, renderer);
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setBackgroundPaint((Paint) StandardColor.lookup(ui.getPlotBackground(), (Color) null));
		
		JFreeChart chart = new JFreeChart(plot);
        ChartType chartType = ((Chart) m_Chart).getChartType();


		setLegend(chart, chartType.getLegend(), data.getLegend());
		setTitle(chart, chartType.getTitle(), data.getTitle());
		chart.setBackgroundPaint((Paint) m_Chart.getBackgroundColor());
		
		setRangeAxis(plot, ui.getYAxis());
		setDomainAxis(plot, ui.getXAxis());
		plot.setDomainGridlinesVisible(ui.isDomainGridlinesVisible());
		plot.setRangeGridlinesVisible(ui.isRangeGridlinesVisible());
		
		// One position object serves both value-label arguments: centred, with anchor and pivot on
		// the baseline.
		Position pos = new Position();
		pos.setPosition("Center");
		pos.setAnchor("Baseline");
		pos.setPivot("Baseline");
		
		setValue(this, m_Chart, plot, ui.getValue(), pos, pos);

		// Unlike the heat map, the script runs last here, so it can override the legend and
		// gridline settings applied above.
		processScript(cxt, chart, m_Chart.getOnConfigure());
		return chart;
	}
	
	/**
	 * Returns fresh axes in x, y, z order; a TimeSeriesCollection gets a date axis for x, and
	 * every number axis may leave zero out of its auto range.
	 */
	protected ValueAxis[] getXYZAxis(XYDataset ds) {
		ValueAxis xAxis = null; 
		ValueAxis yAxis = null;
		ValueAxis zAxis = null;
   	 	if (ds instanceof TimeSeriesCollection) {
   		 	xAxis = new DateAxis();
   		 	yAxis = new NumberAxis();
   		 	((NumberAxis)yAxis).setAutoRangeIncludesZero(false);
   		 	zAxis = new NumberAxis();
   		 	((NumberAxis)zAxis).setAutoRangeIncludesZero(false);
   	 	} else {
   	 		xAxis = new NumberAxis();
   	 		((NumberAxis)xAxis).setAutoRangeIncludesZero(false);
   	 		yAxis = new NumberAxis();
   	 		((NumberAxis)yAxis).setAutoRangeIncludesZero(false);
   	 		zAxis = new NumberAxis();
   	 		((NumberAxis)zAxis).setAutoRangeIncludesZero(false);
   	 	}

   	 	ValueAxis[] va = new ValueAxis[3];
   	 	va[0] = xAxis;
   	 	va[1] = yAxis;
   	 	va[2] = zAxis;
    	 	
   	 	return va;

	}
	
	@Override
	protected AbstractXYItemLabelGenerator getLabelGenerator(String labelGeneratorType, NumberFormat formatter) {
		// For "bubble", the "{3}" pattern labels each bubble with its z value, and the given
		// formatter is used for x, y and z; without one the generator's defaults apply, and other
		// types go to the superclass.
		if (labelGeneratorType.equals("bubble"))
			if (formatter != null)
				return new BubbleXYItemLabelGenerator("{3}", formatter, formatter, formatter);
			else 
				return new BubbleXYItemLabelGenerator();
		else 
			return super.getLabelGenerator(labelGeneratorType, formatter);
	}
}
