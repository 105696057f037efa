/*
 * Serializes chart settings into flat strings of name:value entries, each followed by '|', after a
 * "chartDataGroup=" or "chartUIFormat=" prefix. getGroup encodes grouping only when the chart has
 * a non-empty group key and otherwise returns null. getUI picks a setUI overload by chart
 * category; each overload appends plot background, axis label text and formats, and value label
 * settings as the chart type allows. Every entry goes through toPair, which skips null values, so
 * unset settings leave no entry at all.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.chart2.model.AbstractFormat;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.BubbleUi;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.Group;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.HighLowUi;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Label;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.chart2.model.SWFFormat;
import com.alvator.chart2.model.Value;
import com.alvator.chart2.model.XYFlexUi;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;
import com.alvator.perspective.view.swf.chart.SWFChartUtil;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;

import org.apache.log4j.Logger;

public class SWFDataViz {
	
	public static Logger m_Log = Logger.getLogger(SWFDataViz.class);
	
	public static final String DATAGROUP = "chartDataGroup";
	public static final String UIFORMAT = "chartUIFormat";
	/**
	 * These two separators define the whole output syntax: VALUESEP splits a name from its value,
	 * and PAIRSEP ends each entry, including the last.
	 */
	public static final char PAIRSEP = '|';
	public static final char VALUESEP = ':';
	
	// chart ui formats	
	public static final String PLOT_BACKGROUND_COLOR = "plot-background-color";
	public static final String LABEL_POSITION = "PieSeries.Styles.labelPosition";

	// data group setting 
	public static final String KEY = "key";
	public static final String SORT = "sort";
	public static final String GROUP = "group";
	public static final String OPERATION = "operation";
	
	// others
	public static final String VISIBLE = "visible";
	public static final String INTERPOLATE = "interpolate";
	public static final String FORM = "form";
	
	/**
	 * These prefixes are joined with TEXT or FORMAT to form keys; for example, X_AXIS_LABEL plus
	 * TEXT gives "x-axis-label-text".
	 */
	public static final String KEY_AXIS_LABEL = "key-axis-label-";
	public static final String VALUE_AXIS_LABEL = "value-axis-label-";
	public static final String VALUE_LABEL = "value-label-";
	public static final String X_AXIS_LABEL = "x-axis-label-";
	public static final String Y_AXIS_LABEL = "y-axis-label-";
	public static final String TEXT = "text";
	public static final String FORMAT = "format";
	
	/**
	 * All the formats have consistent property names
	 */
	public interface FormatConstants {
		String TYPE = "type";
		String PATTERN = "pattern";
		String DECIMAL_SEPARATOR_TO = "decimal-separator-to";
		String PRECISION = "precision";
		String ROUNDING = "rounding";
		String THOUSANDS_SEPARATOR_TO = "thousands-separator-to";
		String USE_THOUSANDS_SEPARATOR = "use-thousands-separator";
		String USE_NEGATIVE_SIGN = "use-negative-sign";
		
		// currency format
		String ALIGN_SYMBOL = "align-symbol";
		String CURRENCY_SYMBOL = "currency-symbol";
	}
	
	/**
	 * With key "region", sort "asc" and group and operation null, the result is
	 * "chartDataGroup=key:region|sort:asc|".
	 */
	public static String getGroup(IChart chart) {

		Group group = chart.getGroup();
		if (group != null && !StringUtil.isEmpty(group.getKey())) {

			StringBuilder sb = new StringBuilder();
			sb.append(DATAGROUP).append('=');
			toPair(sb, KEY, group.getKey());
			toPair(sb, SORT, group.getSort());
			toPair(sb, GROUP, group.getGroup());
			toPair(sb, OPERATION, group.getOperation());

			return sb.toString();
		}

		return null;
	}

	/**
	 * Set Chart UI Format by chart type
	 */
	public static String getUI(IChart chart) {
		StringBuilder sb = new StringBuilder();
		sb.append(UIFORMAT).append('=');

		// A category that matches none of the branches leaves just "chartUIFormat=" with no
		// entries.
		String category = chart.getCategory();

		// category chart ui
		if (SWFChartUtil.isCategoryType(category))
			setUI(sb, (CategoryType)chart.getChartType());

		// pie chart ui
		else if (SWFChartUtil.isPieType(category))
			setUI(sb, (PieType)chart.getChartType());

		// XY chart ui
		else if (SWFChartUtil.isXYCategory(category)) {
			// Bubble charts share the XY category, so the chart's type, not its category,
			// separates BubbleType from plain XYType.
			if (SWFChartUtil.isBubbleType(chart.getType()))
				setUI(sb, (BubbleType)chart.getChartType());
			else
				setUI(sb, (XYType)chart.getChartType());
		}
		// HighLow chart ui
		else if (SWFChartUtil.isStockCategory(category))
			setUI(sb, (HighLowType)chart.getChartType());

		return sb.toString();
	}

	public static void setUI(StringBuilder ui, HighLowType ht) {
		HighLowUi highlowui = ht.getHighLowUi();

		setBackgroundColor(ui, highlowui.getPlotBackground());
		setAxis(ui, X_AXIS_LABEL, highlowui.getXAxis());
		setAxis(ui, Y_AXIS_LABEL, highlowui.getYAxis());
		setValue(ui, highlowui.getValue());
	}

	public static void setUI(StringBuilder ui, BubbleType bt) {
		BubbleUi bubbleUi = bt.getBubbleUi();

		setBackgroundColor(ui, bubbleUi.getPlotBackground());
		setAxis(ui, X_AXIS_LABEL, bubbleUi.getXAxis());
		setAxis(ui, Y_AXIS_LABEL, bubbleUi.getYAxis());
		setValue(ui, bubbleUi.getValue());
	}

	public static void setUI(StringBuilder ui, XYType xyt) {
		XYUi xyUI = xyt.getXYUi();

		setBackgroundColor(ui, xyUI.getPlotBackground());
		setAxis(ui, X_AXIS_LABEL, xyUI.getXAxis());
		setAxis(ui, Y_AXIS_LABEL, xyUI.getYAxis());
		setValue(ui, xyUI.getValue());

		// Only the flex variant of the XY UI adds form and interpolate entries; interpolate is
		// always written as "true" or "false".
		if (xyUI instanceof XYFlexUi) {
			XYFlexUi xyFlexUI = (XYFlexUi) xyUI;

			// XY flex UI
			toPair(ui, FORM, xyFlexUI.getForm());
			toPair(ui, INTERPOLATE, Boolean.toString(xyFlexUI.isInterpolateValues()));
		}
	}

	public static void setUI(StringBuilder ui, PieType pt) {
		PieUi pieUi = pt.getPieUi();

		setBackgroundColor(ui, pieUi.getPlotBackground());
		setValue(ui, pieUi.getValue());

		// Pie charts have no axes, so only background, value settings and label position are
		// encoded.
		toPair(ui, LABEL_POSITION, pieUi.getLabelPosition());
	}

	public static void setUI(StringBuilder ui, CategoryType ct) {
		CategoryUi cateUi = ct.getCategoryUi();

		setBackgroundColor(ui, cateUi.getPlotBackground());
		setAxis(ui, KEY_AXIS_LABEL, cateUi.getKeyAxis());
		setAxis(ui, VALUE_AXIS_LABEL, cateUi.getValueAxis());
		setValue(ui, cateUi.getValue());
	}

	/**
	 * Label text is written only when it is non-empty, and a format only when the tick format is
	 * an SWFFormat; with X_AXIS_LABEL this yields keys such as "x-axis-label-text" and
	 * "x-axis-label-format-type".
	 */
	public static void setAxis(StringBuilder ui, String valType, Axis axis) {
		// label text
		Label lbl = axis.getLabel();
		String lblText = lbl.getText();
		if (!StringUtil.isEmpty(lblText))
			toPair(ui, valType + TEXT, lblText);

		// label format
		AbstractFormat af = axis.getTick().getFormat();
		if (af instanceof SWFFormat)
			setFormat(ui, valType + FORMAT, (SWFFormat) af);
	}

	public static void setValue(StringBuilder ui, Value val) {
		// Visibility is always written, unlike the format, which depends on the format's class.
		toPair(ui, VALUE_LABEL + VISIBLE,Boolean.toString( val.isVisible()));

		AbstractFormat af = val.getFormat();
		if (af instanceof SWFFormat)
			setFormat(ui, VALUE_LABEL + FORMAT, (SWFFormat) af);
	}

	private static void setBackgroundColor(StringBuilder ui, String col) {
		if (StringUtil.isEmpty(col))
			return;

		toPair(ui, PLOT_BACKGROUND_COLOR, getHexColor(col));
	}

	/**
	 * Keys are valType, '-' and a FormatConstants name, e.g. "value-label-format-precision".
	 * "date" adds only the pattern; "number" and "currency" add six numeric settings; "currency"
	 * also adds symbol settings; any other type writes only its type.
	 */
	private static void setFormat(StringBuilder ui, String valType, SWFFormat format) {
		String formatType = format.getType();
		toPair(ui, valType + '-' + FormatConstants.TYPE, formatType);
		
		if ("date".equals(format.getType()))
			toPair(ui, valType + '-' + FormatConstants.PATTERN, format.getPattern());
		else if ("currency".equals(formatType) || "number".equals(formatType)) {
			toPair(ui, valType + '-' + FormatConstants.DECIMAL_SEPARATOR_TO, format.getDecimalSeparatorTo());
			toPair(ui, valType + '-' + FormatConstants.PRECISION, Integer.toString(format.getPrecision()));
			toPair(ui, valType + '-' + FormatConstants.ROUNDING, format.getRounding());
			toPair(ui, valType + '-' + FormatConstants.THOUSANDS_SEPARATOR_TO, format.getThousandsSeparatorTo());
			toPair(ui, valType + '-' + FormatConstants.USE_THOUSANDS_SEPARATOR,
					Boolean.toString(format.isUseThousandsSeparator().booleanValue()));
			toPair(ui, valType + '-' + FormatConstants.USE_NEGATIVE_SIGN,
					Boolean.toString(format.isUseNegativeSign().booleanValue()));
		}
		if ("currency".equals(formatType)) {
			toPair(ui, valType + '-' + FormatConstants.ALIGN_SYMBOL, format.getAlignSymbol());
			toPair(ui, valType + '-' + FormatConstants.CURRENCY_SYMBOL, format.getCurrencySymbol());
		}
	}
	
	private static String getHexColor(String color) {
	    Color col = StandardColor.lookup(color);
	    // getRGB packs alpha into the high byte, so an opaque color with RGB 255,0,0 gives
	    // "#ffff0000", eight hex digits with alpha first.
	    return "#"+Integer.toHexString(col.getRGB()); 
    }

	private static void toPair(StringBuilder sb, String name, String value) {
		// Only null is skipped; an empty string is still written, as "name:|".
		if (value == null)
			return;

		sb.append(name).append(VALUESEP).append(value);
		sb.append(PAIRSEP);
	}
}
