/*
 * Builds a JFreeChart DefaultWindDataset, with one series per distinct key. buildValue resolves
 * the key, date, direction and force sources into Value helpers once. Each record is then
 * evaluated against a shared RecordScope, turned into a Wind, and appended to the list for its
 * key. Series live in a TreeMap, so they come out sorted by key text. Each list is copied into the
 * [series][item][timestamp, direction, force] array that the dataset constructor takes. The holder
 * also carries the title, legend, schema and key column index.
 */
package com.alvator.chart2.data;

import com.alvator.arch.Elixir;
import com.alvator.chart2.model.WindType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.RecordScope;
import com.alvator.data2.function.First;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.RangedFunction;
import com.alvator.js.CompiledScript;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.raw.model.ControlSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.jfree.data.xy.DefaultWindDataset;

public class WindDatasetAdapter {
	private static final Logger m_JSLog = Logger.getLogger("JavaScript");

	/**
	 * Yields the cell from the current scope when a column index was resolved, otherwise a script
	 * result, otherwise null. The warn-once flag is per Value, so each of the four sources can log
	 * its own first script error.
	 */
	private static class Value {
		public int valueIdx = -1;
		public String displayName;
		public Function valueFn = new First();
		public CompiledScript valueScript;

		public Object getValue (RecordScope scope) {
			if (valueIdx >= 0) {
				return scope.getData(valueIdx);
			} else if (valueScript != null) {
				try {
					return valueScript.eval(scope);
				} catch (ScriptException ex) {
					if (!m_WarnedOfScriptError) {
						m_JSLog.warn("Script error: " + ex);
						m_WarnedOfScriptError = true;
					}
					return null;
				}
			}
			return null;
		}
		private boolean m_WarnedOfScriptError = false;
	}

	/**
	 * Resolves a control source into a Value before the record loop runs. Field and Operation both
	 * set the column index. Operation also picks a function for the column type and, for a ranged
	 * function, sets its range over the table's groups. Script compiles the text after dropping a
	 * leading '='. Any other type leaves a Value that yields null.
	 */
	private static Value buildValue (JavaScriptEngine engine, DataTable table, ControlSource src) {
		Value ret = new Value();
		DataSchema schema = table.getSchema();
		if ("Field".equals(src.getType()))
			ret.valueIdx = schema.getColumnIndex(src.getField());
		else if ("Operation".equals(src.getType())) {
			IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
			ret.valueIdx = schema.getColumnIndex(src.getField());
			DataType dt = schema.getColumnType(ret.valueIdx);
			ret.valueFn = ff.getFunction(dt, src.getOperation());
			if (ret.valueFn instanceof RangedFunction) {
				RangedFunction rfn = (RangedFunction) ret.valueFn;
				table.setRange(rfn, table.getGroups(), ret.valueIdx);
			}
		} else if ("Script".equals(src.getType())) {
			String script = src.getText();
			if (script.startsWith("="))
				script = script.substring(1);
			ret.valueScript = engine.compile("value script", script);
		}
		return ret;
	}

	public static DatasetHolder getWindData (DataTable table, WindType type) {
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		DataRecord rec[] = table.getRecords();
		Value keyValue = buildValue(engine, table, type.getKeySource());
		Value dateValue = buildValue(engine, table, type.getDateSource());
		Value directionValue = buildValue(engine, table, type.getDirectionSource());
		Value forceValue = buildValue(engine, table, type.getForceSource());

		ChartData chartData = new ChartData(table);
		RecordScope scope = DataUtil.createRecordScope(chartData);
		Map <String, List<Wind>> keys = new TreeMap <String, List<Wind>> ();
		for (int i = 0; i < rec.length; i++) {
			// The record index and the scope data must be set before the four sources are read,
			// because getValue reads the cells and scripts through the scope.
			chartData.setRecordIndex(i);
			Object data[] = rec[i].getData();
			scope.setData(data);
			// String.valueOf turns a null key into the text "null". Records without a key
			// therefore still land in a series named "null" instead of being skipped.
			String key = String.valueOf(keyValue.getValue(scope));
			Object date = dateValue.getValue(scope);
			Object direction = directionValue.getValue(scope);
			Object force = forceValue.getValue(scope);
			Wind w = new Wind();
			// A Number date is used directly as a long timestamp, and a Date gives its getTime
			// milliseconds. Any other value leaves the timestamp at 0.
			if (date instanceof Number)
				w.timestamp = ((Number) date).longValue();
			else if (date instanceof Date)
				w.timestamp = ((Date) date).getTime();
			// Java's remainder keeps the sign, so a direction of 370 becomes 10, but -30 stays
			// -30. A non-numeric direction leaves 0.
			if (direction instanceof Number)
				w.direction = ((Number) direction).intValue() % 360;
			// intValue truncates, so a force of 4.7 becomes 4. A non-numeric force leaves 0.
			if (force instanceof Number)
				w.force = ((Number) force).intValue();
			List <Wind> list = keys.get(key);
			if (list == null) {
				list = new ArrayList<Wind>();
				keys.put(key, list);
			}
			list.add(w);
		}
		// The names come out in ascending string order, so "10" sorts before "9". raw[i] is filled
		// in the same order, so names[i] labels raw[i].
		String names[] = new String[keys.size()];
		keys.keySet().toArray(names);
		Object raw[][][] = new Object[names.length][][];
		for (int i = 0; i < names.length; i++) {
			List <Wind> ws = keys.get(names[i]);
			raw[i] = new Object[ws.size()][];
			for (int j = 0; j < raw[i].length; j++) {
				Wind w = ws.get(j);
				raw[i][j] = new Object[3];
				// The primitive fields are boxed into Long and Integer objects in the fixed order
				// of timestamp, direction, force.
				raw[i][j][0] = w.timestamp;
				raw[i][j][1] = w.direction;
				raw[i][j][2] = w.force;
			}
		}

		DefaultWindDataset ds = new DefaultWindDataset(names, raw);

		DatasetHolder dsh = new DatasetHolder (ds);
		dsh.setTitle(DataUtil.buildChartText(engine, table, type.getTitle()));
		dsh.setLegend(DataUtil.buildChartText(engine, table, type.getLegend()));
		dsh.setSchema(table.getSchema());
		dsh.setKeyIndex(keyValue.valueIdx);
		return dsh;
	}


	/**
	 * One reading for a series. Each field keeps its default of 0 when its source did not yield a
	 * usable value.
	 */
	private static class Wind {
		public long timestamp;
		public int direction;
		public int force;
	}

}
