/*
 * Builds a category chart dataset by grouping a table's records under a key taken from a column or
 * a compiled script, then aggregating each value source per key. Key, group and value sources are
 * resolved once up front, including any compiled scripts. One pass over the records then clones
 * the value functions for each new key and feeds them. Finally the keys are optionally sorted and
 * each aggregated result is written to an ElxCategoryDataset. The returned DatasetHolder also
 * carries the title, the legend and a reverse map from chart keys to the records behind them.
 */
package com.alvator.chart2.data;

import com.alvator.arch.Elixir;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.ICategoryType;
import com.alvator.chart2.model.IGroupSourceProvider;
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

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The CategoryDatasetAdapter class converts a data source and a data type
 * into a CategoryDataset from JFreeChart.
 *
 */
public class CategoryDatasetAdapter {

    /**
     * A key source that is neither "Field" nor "Script" leaves keyIdx at -1 and keyScript null, so
     * every key is null, no record is aggregated and the dataset stays empty.
     */
    public static DatasetHolder getCategoryData(DataTable table, ICategoryType cat) {
        JavaScriptEngine engine = JavaScriptEngine.getInstance();
        ElxCategoryDataset ds = new ElxCategoryDataset(false);
        DatasetHolder dsh = new DatasetHolder(ds);

        DataRecord[] rec = table.getRecords();
        DataSchema schema = table.getSchema();
        ControlSource keySrc = cat.getKeySource();
        ControlSourceList valueSrcs = cat.getValueSource();
        ControlSource grpSrc = null;

        if(cat instanceof IGroupSourceProvider) {
            grpSrc = ((IGroupSourceProvider)cat).getGroupOnSource();
        }

        int keyIdx = -1;
        int grpInx = -1;
        CompiledScript keyScript = null;
        // One entry per value source, each starting with valueIdx -1 and a First function until
        // its source type below overrides them.
        Value[] values = new Value[valueSrcs.getControlSourceCount()];

        if ("Field".equals(keySrc.getType())) {
            keyIdx = schema.getColumnIndex(keySrc.getField());
        } else if ("Script".equals(keySrc.getType())) {
            String script = keySrc.getText();
            // A leading "=" marker is removed before compiling, the same handling given to value
            // scripts and chart text scripts.
            if (script.startsWith("=")) {
                script = script.substring(1);
            }
            keyScript = engine.compile("key script", script);
        }

        if(grpSrc != null) {
            // Only a group source yielding a non-negative column index turns on sub-grouping,
            // which later disables both inversion and key sorting.
            grpInx = schema.getColumnIndex(grpSrc.getField());
        }

        for (int i=0; i<values.length; i++) {
            values[i] = new Value();
            ControlSource valueSrc = valueSrcs.getControlSource(i);
            values[i].displayName = valueSrc.getDisplayNameValue();
            if ("Field".equals(valueSrc.getType())) {
                values[i].valueIdx = schema.getColumnIndex(valueSrc.getField());
            } else if ("Operation".equals(valueSrc.getType())) {
                IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
                values[i].valueIdx = schema.getColumnIndex(valueSrc.getField());
                DataType dt = schema.getColumnType(values[i].valueIdx);
                // The aggregate is chosen from the column's data type together with the source's
                // operation name, so the same operation can resolve differently per column type.
                values[i].valueFn = ff.getFunction(dt, valueSrc.getOperation());

                if (values[i].valueFn instanceof RangedFunction) {
                    RangedFunction rfn = (RangedFunction)values[i].valueFn;
                    // The range is set on this template function before any per-key clones are
                    // taken from it during the record pass.
                    table.setRange(rfn, table.getGroups(), values[i].valueIdx);
                }
            } else if ("Script".equals(valueSrc.getType())) {
                IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
                String script = valueSrc.getText();
                if (script.startsWith("=")) {
                    script = script.substring(1);
                }
                values[i].valueScript = engine.compile("value script", script);
                // valueIdx stays -1 here, so the record pass takes this source's value from the
                // script result rather than from a column.
                values[i].valueFn = ff.getFunction(ControlSourceProcessor.SCRIPT_DATA_TYPE, valueSrc.getOperation());
            }
        }

        ChartData chartData = new ChartData(table);
        RecordScope scope = DataUtil.createRecordScope(chartData);
        // Shared by key and value scripts, so only the first script error of the whole call is
        // logged; any failing evaluation simply leaves that key or value null.
        boolean warnedOfScriptError = false;
        Map<Object, FunctionArrayHolder> keys = new HashMap<Object, FunctionArrayHolder>();
        Object[] keyArray = new Object[rec.length];
        boolean hasSubGroup = grpInx >= 0;
        for (int i=0; i<rec.length; i++) {
            // The cursor must move before any evaluation so that scripts reading Data through the
            // scope see this record rather than the previous one.
            chartData.setRecordIndex(i);
            Object[] data = rec[i].getData();
            scope.setData(data);

            Object key = null;

            if (keyIdx >= 0) {
                key = data[keyIdx];
            } else if (keyScript != null) {
                try {
                    key = keyScript.eval(scope);
                } catch(ScriptException ex) {
                    if (!warnedOfScriptError) {
                        m_JSLog.warn("Script error: " + ex);
                        warnedOfScriptError = true;
                    }
                }
            }

            if(hasSubGroup) {
                // Group mapping is recorded for every record, including records whose key ends up
                // null and are therefore never aggregated.
                dsh.mapKeyToGroup(key, data[grpInx]);
            }

            // Holds one slot per record, nulls and repeats included; the emit loop below reduces
            // it to one visit per distinct key.
            keyArray[i] = key;

            if (key != null) {
                FunctionArrayHolder fns = keys.get(key);
                if (fns == null) {
                    Function[] fs = new Function[values.length];
                    for (int j=0; j<values.length; j++) {
                        // On the first sighting of a key every template function is cloned, so
                        // each key aggregates independently; for keys A, B, A, only two holders
                        // are created and A's receives two updates per value source.
                        fs[j] = (Function)values[j].valueFn.clone();
                    }
                    fns = new FunctionArrayHolder(fs);
                    keys.put(key, fns);
                }

                for (int j=0; j<values.length; j++) {
                    Object value = null;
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

                    // Each update also appends the record, so with three value sources a record is
                    // listed three times in this key's getRecords result.
                    fns.update(j, rec[i], value);
                }
            }
        }

        // With a group column present, the inverted flag is ignored and key-to-series layout is
        // always used.
        boolean invert = cat.isInverted() && !hasSubGroup;

        HashMap<Object,DataRecord[]> reverseMap = new HashMap<Object,DataRecord[]>();
        // Without sorting, keys come out in order of first appearance; with sorting, every
        // non-null key must be comparable with the others because SafeComparator calls compareTo
        // directly.
        boolean needsSorting = !cat.isRetainKeyOrder() && !hasSubGroup;
        if(needsSorting) {
            Arrays.sort(keyArray, new SafeComparator());
        }

        // Each holder is taken out on its key's first visit, so duplicate keys are skipped.
        for (int k=0; k<keyArray.length; k++) {
            Object key = keyArray[k];
            FunctionArrayHolder fns = keys.remove(key);
            // Null keys were never collected, and duplicate keys were handled already
            if (fns == null) {
                continue;
            }
            for (int i=0; i<values.length; i++) {
                String vkey = values[i].displayName;
                Object value = fns.getResult(i);

                // A key that is not Comparable or a result that is not a Number is skipped, and
                // that pairing contributes no records to reverseMap either.
                if (key instanceof Comparable && value instanceof Number) {
                    if (invert) {
                        // Inverted mode swaps the argument order so the display name and the key
                        // trade places relative to the non-inverted call below.
                        ds.setValue((Number)value, vkey, (Comparable)key);
                        // Keyed by display name, so the records of every key are gathered under
                        // it, in keyArray order.
                        DataRecord[] recs = fns.getRecords();
                        DataRecord[] prev = reverseMap.get(vkey);
                        if (prev != null) {
                            DataRecord[] all = Arrays.copyOf(prev, prev.length + recs.length);
                            System.arraycopy(recs, 0, all, prev.length, recs.length);
                            recs = all;
                        }
                        reverseMap.put(vkey, recs);
                    } else {
                        ds.setValue((Number)value, (Comparable)key, vkey);
                        // Written once per value source with the same record array, so later
                        // writes for the same key replace identical content.
                        reverseMap.put(key, fns.getRecords());
                    }
                }
            }
        }

        dsh.setTitle(DataUtil.buildChartText(engine, table, cat.getTitle()));
        dsh.setLegend(DataUtil.buildChartText(engine, table, cat.getLegend()));
        dsh.setReverseMapping(reverseMap);
        dsh.setSchema(table.getSchema());
        // When the key comes from a script, keyIdx is still -1 here.
        dsh.setKeyIndex(keyIdx);

        return dsh;
    }

    /**
     * Per-value-source settings: a non-negative valueIdx reads a column, otherwise valueScript is
     * evaluated, and valueFn is the template cloned for each key.
     */
    private static class Value {
        public int valueIdx = -1;
        public String displayName;
        public Function valueFn = new First();
        public CompiledScript valueScript;
    }

    /**
     * Orders nulls before everything else and otherwise defers to natural order, e.g. [null, "b",
     * "a"] sorts to [null, "a", "b"].
     */
    private static class SafeComparator implements Comparator {

        public SafeComparator() {
        }

        public int compare(Object arg0, Object arg1) {
            if(arg0 == null) {
                return arg1 == null ? 0 : -1;
            } else if (arg1 == null) {
                return 1;
            } else {
                return ((Comparable)arg0).compareTo(arg1);
            }
        }
    }

    private static final Logger m_Log = Logger.getLogger(CategoryDatasetAdapter.class);
    private static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
