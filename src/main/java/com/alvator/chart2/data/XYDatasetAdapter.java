/*
 * Groups table records by an X key and aggregates one or more Y values per key into a JFreeChart
 * XY dataset. getXYData resolves the key source (column or script) and each value source into a
 * Value. It then walks the records, creating a FunctionArrayHolder of cloned functions for every
 * new key and feeding it each row's values. Keys live in a TreeMap, so they come out sorted and
 * must be mutually comparable. processTimeSeries or processNumberSeries then turns the groups into
 * series and fills a map from each plotted key back to its source records.
 */
package com.alvator.chart2.data;

import com.alvator.arch.Elixir;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.ICategoryType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.RecordScope;
import com.alvator.data2.function.Collect;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.RangedFunction;
import com.alvator.js.CompiledScript;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.raw.model.ControlSource;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.jfree.data.general.Dataset;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYDatasetAdapter {

    public static DatasetHolder getXYData(DataTable table, ICategoryType type) {
        JavaScriptEngine e = JavaScriptEngine.getInstance();

        DataRecord[] rec = table.getRecords();
        DataSchema schema = table.getSchema();

        ControlSource keySrc = type.getKeySource();
        ControlSourceList valueSrcs = type.getValueSource();

        // keyIdx stays -1 for a script key or for a key type that is neither Field nor Script; in
        // that last case every key is null and no row is plotted.
        int keyIdx = -1;
        CompiledScript keyScript = null;

        Value[] values = new Value[valueSrcs.getControlSourceCount()];

        if ("Field".equals(keySrc.getType())) {
            keyIdx = schema.getColumnIndex(keySrc.getField());
        } else if ("Script".equals(keySrc.getType())) {
            String script = keySrc.getText();
            if (script.startsWith("=")) {
                script = script.substring(1);
            }
            keyScript = e.compile("key script", script);
        }

        // Each Value starts with a Collect function, and only Operation sources replace it with
        // one from the factory. A RangedFunction is also passed to table.setRange with the table's
        // groups and the column index.
        for (int i = 0; i < values.length; i++) {
            values[i] = new Value();

            ControlSource valueSrc = valueSrcs.getControlSource(i);
            values[i].displayName = valueSrc.getDisplayNameValue();

            if ("Field".equals(valueSrc.getType())) {
                values[i].valueIdx = schema.getColumnIndex(valueSrc.getField());

            } else if ("Operation".equals(valueSrc.getType())) {
                IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
                values[i].valueIdx = schema.getColumnIndex(valueSrc.getField());
                DataType dt = schema.getColumnType(values[i].valueIdx);
                values[i].valueFn = ff.getFunction(dt, valueSrc.getOperation());
                if (values[i].valueFn instanceof RangedFunction) {
                    RangedFunction rfn = (RangedFunction)values[i].valueFn;
                    table.setRange(rfn, table.getGroups(), values[i].valueIdx);
                }

            } else if ("Script".equals(valueSrc.getType())) {
                String script = valueSrc.getText();
                if (script.startsWith("=")) {
                    script = script.substring(1);
                }
                values[i].valueScript = e.compile("value script", script);
            }
        }

        ChartData chartData = new ChartData(table);
        RecordScope scope = DataUtil.createRecordScope(chartData);

        // One flag is shared by the key and value scripts, so a call logs at most one script
        // warning overall. A failing evaluation leaves the key or value null.
        boolean warnedOfScriptError = false;
        Map<Object,FunctionArrayHolder> keys = new TreeMap<>();

        for (int i = 0; i < rec.length; i++) {
            chartData.setRecordIndex(i);
            Object[] data = rec[i].getData();
            scope.setData(data);

            Object key = null;

            if (keyIdx >= 0) {
                key = data[keyIdx];
            } else if (keyScript != null) {
                try {
                    key = keyScript.eval(scope);
                } catch (ScriptException ex) {
                    if (!warnedOfScriptError) {
                        m_JSLog.warn("Script error: " + ex);
                        warnedOfScriptError = true;
                    }
                }
            }

            // Rows whose key is null, from a null cell or a failed script, are skipped entirely.
            if (key != null) {
                FunctionArrayHolder fns = keys.get(key);

                if (fns == null) {
                    // The functions on the Values act as prototypes; each new key gets its own
                    // clones in value order, so index j lines up with values[j] and series[j].
                    Function[] fs = new Function[values.length];
                    for (int j = 0; j < values.length; j++) {
                        fs[j] = (Function)values[j].valueFn.clone();
                    }
                    fns = new FunctionArrayHolder(fs);
                    keys.put(key, fns);
                }

                for (int j = 0; j < values.length; j++) {
                    Object value = null;
                    // Unlike a missing key, a value with neither a column nor a script is still
                    // passed to update, as null.
                    if (values[j].valueIdx >= 0) {
                        value = data[values[j].valueIdx];
                    } else if (values[j].valueScript != null) {
                        try {
                            value = values[j].valueScript.eval(scope);
                        } catch (ScriptException ex) {
                            if (!warnedOfScriptError) {
                                m_JSLog.warn("Script error: " + ex);
                                warnedOfScriptError = true;
                            }
                        }
                    }
                    fns.update(j, rec[i], value);
                }
            }
        }

        boolean useTimeSeries;
        // A column key is judged by its declared type, a script key by the actual keys. An empty
        // key set counts as all dates and yields an empty time-series collection.
        if (keyIdx >= 0) {
            DataType keyType = schema.getColumnType(keyIdx);
            useTimeSeries = DataType.DATE == keyType
                    || DataType.TIME == keyType || DataType.TIMESTAMP == keyType;
        } else {
            useTimeSeries = allDates(keys.keySet());
        }

        Map<Object,DataRecord[]> reverseMap = new HashMap<>();
        Dataset result;

        if (useTimeSeries) {
            result = processTimeSeries(values, keys, reverseMap);
        } else {
            result = processNumberSeries(values, keys, reverseMap);
        }

        DatasetHolder dsh = new DatasetHolder(result);
        dsh.setTitle(DataUtil.buildChartText(e, table, type.getTitle()));
        dsh.setLegend(DataUtil.buildChartText(e, table, type.getLegend()));
        dsh.setReverseMapping(reverseMap);
        dsh.setSchema(table.getSchema());
        // keyIdx is -1 here when the key came from a script.
        dsh.setKeyIndex(keyIdx);

        return dsh;
    }

    /**
     * Builds one XYSeries per value source, named by its display name, and adds points in sorted
     * key order. Date keys become epoch milliseconds, and keys that are neither numbers nor dates
     * add no points. A numeric result adds one point, while a list adds one point per numeric
     * element at the same x, so key 5 with [2, "n/a", 7] gives (5,2) and (5,7).
     */
    private static Dataset processNumberSeries(
            Value[] values,
            Map<Object,FunctionArrayHolder> keys,
            Map<Object,DataRecord[]> reverseMap) {
        XYSeriesCollection ds = new XYSeriesCollection();
        XYSeries[] series = new XYSeries[values.length];
        for (int i = 0; i < series.length; i++) {
            series[i] = new XYSeries(values[i].displayName);
            ds.addSeries(series[i]);
        }

        Iterator<?> it = keys.keySet().iterator();
        while(it.hasNext()) {
            Object key = it.next();
            FunctionArrayHolder fns = keys.get(key);

            for (int i = 0; i < values.length; i++) {
                Object value = fns.getResult(i);

                // key is reassigned, so after the first value source it is already a Long and the
                // reverse map is keyed by milliseconds, not by the Date.
                if (key instanceof Date) {
                    key = ((Date)key).getTime();
                }

                if (key instanceof Number && value instanceof Number) {
                    series[i].add((Number)key, (Number)value);
                    reverseMap.put(key, fns.getRecords());
                } else if (key instanceof Number && value instanceof java.util.List) {
                    Number keyNum = (Number)key;
                    for (Object val: (java.util.List<?>)value) {
                        if (val instanceof Number) {
                            series[i].add(keyNum, (Number)val);
                            reverseMap.put(keyNum, fns.getRecords());
                        }
                    }
                }
            }
        }

        return ds;
    }

    /**
     * Builds one millisecond-resolution TimeSeries per value source from Date keys only, skipping
     * any other key. Since TreeMap keys are distinct, each period is added at most once per
     * series.
     */
    private static Dataset processTimeSeries(
            Value[] values,
            Map<Object,FunctionArrayHolder> keys,
            Map<Object,DataRecord[]> reverseMap) {
        TimeSeriesCollection ds = new TimeSeriesCollection();
        TimeSeries[] series = new TimeSeries[values.length];
        for (int i = 0; i < series.length; i++) {
            series[i] = new TimeSeries(values[i].displayName, FixedMillisecond.class);
            ds.addSeries(series[i]);
        }

        Iterator<?> it = keys.keySet().iterator();
        while(it.hasNext()) {
            Object key = it.next();

            if (key instanceof Date) {
                FixedMillisecond millisecond = new FixedMillisecond((Date)key);

                FunctionArrayHolder fns = keys.get(key);

                for (int i = 0; i < values.length; i++) {
                    Object value = fns.getResult(i);

                    // A one-element list is unwrapped as is, so a single non-numeric element is
                    // dropped below. Longer lists are averaged, e.g. [1, 2, "x", 6] gives 3.0, and
                    // an empty list gives null.
                    if (value instanceof java.util.List) {
                        List<?> list = (List<?>)value;
                        if (list.size() == 1) {
                            value = list.get(0);
                        } else {
                            value = average(list);
                        }
                    }

                    if (value instanceof Number) {
                        series[i].add((RegularTimePeriod)millisecond, (Number)value);
                        // Here the reverse map is keyed by the Date itself, unlike the numeric
                        // path.
                        reverseMap.put(key, fns.getRecords());
                    }
                }
            }
        }

        return ds;
    }

    /**
     * Returns the mean of the numeric elements as a Double, ignoring other elements, or null when
     * the list is empty or holds no numbers.
     */
    private static Object average(List<?> list) {
        if (list.size() == 0) {
            return null;
        }

        double value = 0;
        int count = 0;

        for (Object obj: list) {
            if (obj instanceof Number) {
                value += ((Number)obj).doubleValue();
                count ++;
            }
        }

        if (count == 0) {
            return null;
        }

        return value / count;
    }

    /**
     * Returns true for an empty set, which sends an empty script-keyed result down the time-series
     * path.
     */
    private static boolean allDates(Set<?> keys) {
        for (Object key: keys) {
            if (!(key instanceof Date)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Describes one value source: column index (-1 when none), series name, aggregate function and
     * optional compiled script. When rows are read, a column index takes precedence over a script.
     */
    private static class Value {
        public int valueIdx = -1;
        public String displayName;

        public Function valueFn = new Collect();
        public CompiledScript valueScript;
    }

    private static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
