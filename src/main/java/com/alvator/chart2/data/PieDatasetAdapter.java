/*
 * Builds pie chart data by grouping table records under a key and aggregating one value per key.
 * The key comes from a column or from a compiled script. The value comes from a column, an
 * aggregate Operation, or a script whose results feed a function chosen for script data. Each
 * distinct key gets its own clone of the value function inside a FunctionHolder, and that holder
 * is fed every record with the key. Keys are then sorted unless the chart asks to keep them in
 * first-seen order. Chart types other than the three pie variants are delegated to
 * CategoryDatasetAdapter.
 */
package com.alvator.chart2.data;

import com.alvator.arch.Elixir;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.PieType;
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
import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.raw.model.ControlSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jfree.data.general.DefaultPieDataset;

public class PieDatasetAdapter {
	private static final Logger m_JSLog = Logger.getLogger("JavaScript");

	/**
	 * Only "Pie", "Pie-Ring" and "Pie-3D" use a pie dataset. Every other type name, null included,
	 * falls through to category data.
	 */
	public static DatasetHolder getPieData (DataTable table, PieType pie, String type) {
		if ("Pie".equals(type) || "Pie-Ring".equals(type) || "Pie-3D".equals(type))
			return PieDatasetAdapter.getPieData(table, pie);
		else
			return CategoryDatasetAdapter.getCategoryData(table, pie);
	}

	private static DatasetHolder getPieData (DataTable table, PieType pie) {
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		DataRecord rec[] = table.getRecords();
		DataSchema schema = table.getSchema();
		ControlSource keySrc = pie.getKeySource();
		ControlSourceList valueSrcs = pie.getValueSource();
		// Only the first value source is read. Any later sources in the list have no effect on the
		// pie.
		ControlSource valueSrc = valueSrcs.getControlSource(0);
		int keyIdx = -1, valueIdx = -1;
		CompiledScript keyScript = null;
		// First is the default aggregator for Field sources and for unrecognised types. Only
		// Operation and Script sources replace it.
		Function valueFn = new First();
		CompiledScript valueScript = null;
		if ("Field".equals(keySrc.getType()))
			keyIdx = schema.getColumnIndex(keySrc.getField());
		else if ("Script".equals(keySrc.getType())) {
			String script = keySrc.getText();
			// A leading '=' is stripped, so "=a+b" compiles as "a+b".
			if (script.startsWith("="))
				script = script.substring(1);
			keyScript = engine.compile("key script", script);
		}
		if ("Field".equals(valueSrc.getType()))
			valueIdx = schema.getColumnIndex(valueSrc.getField());
		else if ("Operation".equals(valueSrc.getType())) {
			IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
			valueIdx = schema.getColumnIndex(valueSrc.getField());
			DataType dt = schema.getColumnType(valueIdx);
			valueFn = ff.getFunction(dt, valueSrc.getOperation());
			// The range is set over the table's groups before any record is fed to a per-key
			// clone.
			if (valueFn instanceof RangedFunction) {
				RangedFunction rfn = (RangedFunction) valueFn;
				table.setRange(rfn, table.getGroups(), valueIdx);
			}
		} else if ("Script".equals(valueSrc.getType())) {
			IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
			String script = valueSrc.getText();
			if (script.startsWith("="))
				script = script.substring(1);
			valueScript = engine.compile("value script", script);
			// Script results are aggregated with the operation named on the source. That function
			// is chosen for ControlSourceProcessor.SCRIPT_DATA_TYPE instead of a column type.
			valueFn = ff.getFunction(ControlSourceProcessor.SCRIPT_DATA_TYPE, valueSrc.getOperation());
		}
		List <Object> keyList = new ArrayList<Object>();
		Map <Object, FunctionHolder> keys = new HashMap<Object, FunctionHolder>();
		ChartData chartData = new ChartData(table);
		RecordScope scope = DataUtil.createRecordScope(chartData);
		// One flag is shared by the key and value scripts. A failing script therefore logs a
		// single warning for the whole table, not one per record.
		boolean warnedOfScriptError = false;
		for (int i = 0; i < rec.length; i++) {
			// The record index and the scope data must be set before any script is evaluated, so
			// that the scripts see the current row.
			chartData.setRecordIndex(i);
			Object data[] = rec[i].getData();
			scope.setData(data);
			Object key = null;
			if (keyIdx >= 0)
				key = data[keyIdx];
			else if (keyScript != null) {
				try {
					key = keyScript.eval(scope);
				} catch (ScriptException ex) {
					if (!warnedOfScriptError) {
						m_JSLog.warn("Script error: " + ex);
						warnedOfScriptError = true;
					}
				}
			}
			// A record whose key is null is skipped. This happens for a null cell, a failed
			// script, a missing key column, or a key source that is neither Field nor Script.
			if (key == null)
				continue;
			Object value = null;
			if (valueIdx >= 0)
				value = data[valueIdx];
			else if (valueScript != null) {
				try {
					value = valueScript.eval(scope);
				} catch (ScriptException ex) {
					if (!warnedOfScriptError) {
						m_JSLog.warn("Script error: " + ex);
						warnedOfScriptError = true;
					}
				}
			}
			// The first sighting of a key clones the prototype function, so each key aggregates on
			// its own, and appends the key to keyList. For example, keys A, B, A give keyList [A,
			// B], and A's holder is updated twice.
			FunctionHolder fn = keys.get(key);
			if (fn == null) {
				fn = new FunctionHolder((Function)valueFn.clone());
				keys.put(key, fn);
				keyList.add(key);
			}
			// The record is passed along with the value. The reverse map below takes each key's
			// records back from the holder.
			fn.update(rec[i], value);
		}

		boolean needsSorting = !pie.isRetainKeyOrder();
		// Sorting uses the keys' natural order through SafeComparator. When isRetainKeyOrder is
		// set, the first-seen order from the loop is kept.
		if (needsSorting)
		    Collections.sort(keyList, new SafeComparator());
		HashMap<Object, DataRecord[]> reverseMap = new HashMap<Object, DataRecord[]>();
		DefaultPieDataset ds = new DefaultPieDataset();

		for (Iterator <?> it = keyList.iterator(); it.hasNext(); ) {
			Object key = it.next();
			FunctionHolder fn = keys.get(key);
			Object value = fn.getResult();
			// A key that is not Comparable, or whose aggregate is not a Number, is left out of
			// both the dataset and the reverse map.
			if (key instanceof Comparable<?> && value instanceof Number) {
				ds.setValue((Comparable<?>) key, (Number) value);
				reverseMap.put(key, fn.getRecords());
			}
		}

		DatasetHolder dsh = new DatasetHolder (ds);
		dsh.setTitle(DataUtil.buildChartText(engine, table, pie.getTitle()));
		dsh.setLegend(DataUtil.buildChartText(engine, table, pie.getLegend()));
		dsh.setReverseMapping(reverseMap);
		dsh.setSchema(table.getSchema());
		// keyIdx is -1 when the key came from a script or from a column the schema did not find.
		dsh.setKeyIndex(keyIdx);
		return dsh;
	}

    /**
     * Places a null first argument before anything, then a null second argument after anything,
     * and otherwise casts the first key to Comparable. Null keys never reach keyList, because they
     * are skipped in the record loop.
     */
    private static class SafeComparator implements Comparator<Object> {
        @SuppressWarnings("unchecked")
	public int compare(Object first, Object second) {
			if (first == null)
				return -1;
			else if (second == null)
				return 1;
			else
				return ((Comparable<Object>) first).compareTo(second);
        }
	}

}
