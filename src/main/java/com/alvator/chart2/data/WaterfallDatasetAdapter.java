/*
 * Builds a category dataset for waterfall charts from exactly two value sources. The key source
 * gives each record's first key, the first value source gives its second key, and the second value
 * source gives the number. Any other count of value sources hands the work to
 * CategoryDatasetAdapter. Each source is resolved per record by the private Value helper, either
 * to a column cell or to a compiled script result. Each record's results are captured in a
 * DataItem. Only items with comparable keys and a numeric value are written to an
 * ElxCategoryDataset.
 */
package com.alvator.chart2.data;

import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.ICategoryType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.RecordScope;
import com.alvator.js.CompiledScript;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.raw.model.ControlSource;

import org.apache.log4j.Logger;

public class WaterfallDatasetAdapter {
	private static final Logger m_JSLog = Logger.getLogger("JavaScript");

	public static DatasetHolder getCategoryData (DataTable table, ICategoryType cat) {
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		DataRecord rec[] = table.getRecords();
		DataSchema schema = table.getSchema();
		ControlSource keySrc = cat.getKeySource();
		ControlSourceList valueSrcs = cat.getValueSource();
		Value key = new Value();
		Value values[] = new Value[valueSrcs.getControlSourceCount()];
		// The array length equals the source count. This check sends anything but two sources to
		// the generic category path before any script is compiled.
		if (values.length != 2)
			return CategoryDatasetAdapter.getCategoryData(table, cat);
		// A key source that is neither Field nor Script leaves index -1 and no script. Every key
		// is then null, so no item reaches the dataset.
		if ("Field".equals(keySrc.getType()))
			key.valueIdx = schema.getColumnIndex(keySrc.getField());
		else if ("Script".equals(keySrc.getType())) {
			String script = keySrc.getText();
			if (script.startsWith("="))
				script = script.substring(1);
			key.valueScript = engine.compile("key script", script);
		}
		// Only Field and Script value sources are resolved here. An Operation or unknown type
		// yields null for every record.
		for (int i = 0; i < values.length; i++) {
			values[i] = new Value();
			ControlSource valueSrc = valueSrcs.getControlSource(i);
			if ("Field".equals(valueSrc.getType()))
				values[i].valueIdx = schema.getColumnIndex(valueSrc.getField());
			else if ("Script".equals(valueSrc.getType())) {
				String script = valueSrc.getText();
				if (script.startsWith("="))
					script = script.substring(1);
				values[i].valueScript = engine.compile("value script", script);
			}
		}
		// Items are gathered for every record in this first pass, and the filtering happens in the
		// second loop.
		DataItem items[] = new DataItem[rec.length];
		ChartData chartData = new ChartData(table);
		RecordScope scope = DataUtil.createRecordScope(chartData);
		for (int i = 0; i < rec.length; i++) {
			items[i] = new DataItem();
			chartData.setRecordIndex(i);
			Object data[] = rec[i].getData();
			scope.setData(data);
			items[i].key = key.getValue(scope, data);
			items[i].vkey  = values[0].getValue(scope, data);
			items[i].value = values[1].getValue(scope, data);
		}

		ElxCategoryDataset ds = new ElxCategoryDataset (false);

		for (int i = 0; i < items.length; i++) {
			// An item with a null or non-comparable key, or a non-numeric value, is dropped
			// without any message.
			if (items[i].key instanceof Comparable<?> && 
					items[i].vkey instanceof Comparable<?> && 
					items[i].value instanceof Number) {
				System.out.println("setValue(" + items[i].value + "," + items[i].key + "," + items[i].vkey + ")");
				ds.setValue((Number) items[i].value, (Comparable<?>) items[i].key, (Comparable<?>) items[i].vkey);
			}
		}

		DatasetHolder dsh = new DatasetHolder (ds);
		dsh.setTitle(DataUtil.buildChartText(engine, table, cat.getTitle()));
		dsh.setLegend(DataUtil.buildChartText(engine, table, cat.getLegend()));
		dsh.setSchema(table.getSchema());
		// The key index is -1 when the key came from a script or from a column that was not found.
		dsh.setKeyIndex(key.valueIdx);
		return dsh;
	}

	/**
	 * Resolves one source for the current record. A column index of 0 or more takes precedence,
	 * then a compiled script, and otherwise null. Each Value keeps its own warn-once flag. The key
	 * and both value sources can therefore each log one script error per call to getCategoryData.
	 */
	private static class Value {
		public int valueIdx = -1;
		public CompiledScript valueScript;

		public Object getValue (RecordScope scope, Object data[]) {
			if (valueIdx >= 0)
				return data[valueIdx];
			if (valueScript != null) {
				try {
					return valueScript.eval(scope);
				} catch (ScriptException ex) {
					if (!m_WarnedOfException) {
						m_JSLog.warn("Script error: " + ex);
						m_WarnedOfException = true;
					}
					return null;
				}
			}
			return null;
		}
		private boolean m_WarnedOfException;
	}

	/**
	 * Holds one record's resolved key, its second key (vkey) and its value until the filtering
	 * pass.
	 */
	private static class DataItem {
		public Object value;
		public Object key;
		public Object vkey;
	}

}
