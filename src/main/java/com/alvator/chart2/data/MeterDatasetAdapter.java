/*
 * Turns a meter chart's control source into a JFreeChart dataset that holds one value. The source
 * type decides how that value is found. "Field" reads the first record's cell, and "Operation"
 * applies an aggregate function over the table. "Script" evaluates text with the table bound as
 * "Data", and "Literal" uses the text itself. A Number goes straight into the dataset, a String is
 * parsed with ChartDataFactory.FORMAT, and anything else leaves the dataset empty. The result is
 * wrapped in a DatasetHolder whose title and legend are built from the meter definition.
 */
package com.alvator.chart2.data;

import com.alvator.arch.Elixir;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.GroupNode;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.RangedFunction;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.raw.model.ControlSource;

import java.text.ParseException;

import org.apache.log4j.Logger;
import org.jfree.data.general.DefaultValueDataset;

public class MeterDatasetAdapter {
	private static final Logger m_JSLog = Logger.getLogger("JavaScript");

	public static DatasetHolder getMeterData (DataTable table, MeterType meter) {
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		DataRecord rec[] = table.getRecords();
		DataSchema schema = table.getSchema();
		ControlSource src = meter.getControlSource();
		Object value = null;
		String type = src.getType();
		if ("Field".equals(type)) {
			int valueIdx = schema.getColumnIndex(src.getField());
			// A missing column (index -1) or an empty table leaves the value null, so the dataset
			// gets no value.
			if (valueIdx >= 0) {
				if (rec.length > 0)
					value = rec[0].getData(valueIdx);
			}
		} else if ("Operation".equals(type)) {
			int valueIdx = schema.getColumnIndex(src.getField());
			if (valueIdx >= 0) {
				IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
				DataType dt = schema.getColumnType(valueIdx);
				Function valueFn = ff.getFunction(dt, src.getOperation());
				// A ranged function first has its range set across the table's groups and is then
				// applied to a new GroupNode(0, 0). Any other function is applied directly to the
				// table's groups.
				if (valueFn instanceof RangedFunction && rec.length > 0) {
					RangedFunction rfn = (RangedFunction) valueFn;
					table.setRange(rfn, table.getGroups(), valueIdx);
					GroupNode current = new GroupNode(0, 0);
					value = table.apply(valueFn, current, valueIdx);
				} else
					value = table.apply(valueFn, table.getGroups(), valueIdx);
			}
		} else if ("Script".equals(type)) {
			String script = src.getText();
			// A leading '=' is dropped, so "=1+2" is evaluated as "1+2".
			if (script.startsWith("="))
				script = script.substring(1);
			engine.declareBean("Data", table);
			try {
				value = engine.evaluate("meter script", script);
			} catch (ScriptException ex) {
				m_JSLog.warn("Script exception: " + ex);
			}
		} else if ("Literal".equals(type))
			value = src.getText();
		DefaultValueDataset ds = new DefaultValueDataset();
		if (value instanceof Number)
			ds.setValue((Number) value);
		else if (value instanceof String) {
			try {
				Number n = ChartDataFactory.FORMAT.parse((String) value);
				ds.setValue(n);
			} catch (ParseException ex) {}
		}
		DatasetHolder dsh = new DatasetHolder(ds);
		dsh.setTitle(DataUtil.buildChartText(engine, table, meter.getTitle()));
		dsh.setLegend(DataUtil.buildChartText(engine, table, meter.getLegend()));
		return dsh;
	}

}
