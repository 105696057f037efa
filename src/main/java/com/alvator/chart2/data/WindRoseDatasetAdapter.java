/*
 * Turns each record of a table into one wind observation for a wind-rose chart. getWindData
 * resolves the direction and force sources once through buildValue. It then walks the records,
 * pointing a shared ChartData and RecordScope at each row before asking the two Value objects for
 * that row's direction and force. The finished dataset is wrapped with the chart's title, legend
 * and schema.
 */
package com.alvator.chart2.data;

import com.alvator.arch.Elixir;
import com.alvator.chart2.model.WindRoseType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.chart2.windrose.BeaufortScale;
import com.alvator.chart2.windrose.WindRoseDataset;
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
import java.util.List;

import org.apache.log4j.Logger;

public class WindRoseDatasetAdapter {

    /**
     * A row becomes a point only when both results are Numbers, so a null cell, text or a failed
     * script drops the row silently, and values may end up shorter than rec.
     */
    public static DatasetHolder getWindData(DataTable table, WindRoseType type) {
        JavaScriptEngine e = JavaScriptEngine.getInstance();

        DataRecord[] rec = table.getRecords();
        Value directionValue = buildValue(e, table, type.getDirectionSource());
        Value forceValue = buildValue(e, table, type.getForceSource());

        ChartData chartData = new ChartData(table);
        RecordScope scope = DataUtil.createRecordScope(chartData);

        BeaufortScale scale = new BeaufortScale();
        List<WindRoseDataset.Datum> values = new ArrayList<>();

        for (int i = 0; i < rec.length; i++) {
            // The record index and scope data must be set before the Values are evaluated, since
            // scripts read the current row through the scope.
            chartData.setRecordIndex(i);

            Object[] data = rec[i].getData();
            scope.setData(data);

            Object direction = directionValue.getValue(scope);
            Object force = forceValue.getValue(scope);

            if (direction instanceof Number && force instanceof Number) {
                // intValue truncates before the modulo, so 359.9 becomes 359 and 370 becomes 10,
                // while a negative angle stays negative, as -30 % 360 is -30.
                int dir = ((Number)direction).intValue() % 360;
                double velocity = ((Number)force).doubleValue();
                WindRoseDataset.Datum d = new WindRoseDataset.Datum(scale, velocity, dir);
                values.add(d);
            }
        }
        DatasetHolder dsh = new DatasetHolder(new WindRoseDataset(values));
        dsh.setTitle(DataUtil.buildChartText(e, table, type.getTitle()));
        dsh.setLegend(DataUtil.buildChartText(e, table, type.getLegend()));
        dsh.setSchema(table.getSchema());
        return dsh;
    }

    /**
     * Field and Operation sources store a column index and Script sources compile their text. Any
     * other type keeps the defaults, so getValue returns null for every row.
     */
    private static Value buildValue(JavaScriptEngine e, DataTable table, ControlSource src) {
        Value ret = new Value();

        DataSchema schema = table.getSchema();

        if ("Field".equals(src.getType())) {
            ret.valueIdx = schema.getColumnIndex(src.getField());

        } else if ("Operation".equals(src.getType())) {
            IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
            // Because valueIdx is set here, getValue returns the raw column cell for this source,
            // not the function's result.
            ret.valueIdx = schema.getColumnIndex(src.getField());
            DataType dt = schema.getColumnType(ret.valueIdx);
            ret.valueFn = ff.getFunction(dt, src.getOperation());
            if (ret.valueFn instanceof RangedFunction) {
                RangedFunction rfn = (RangedFunction)ret.valueFn;
                table.setRange(rfn, table.getGroups(), ret.valueIdx);
            }

        } else if ("Script".equals(src.getType())) {
            String script = src.getText();
            // A single leading "=" is stripped, so "=speed*2" compiles as "speed*2".
            if (script.startsWith("=")) {
                script = script.substring(1);
            }
            ret.valueScript = e.compile("value script", script);
        }
        return ret;
    }

    private static class Value {
        public int valueIdx = -1;
        public String displayName;

        public Function valueFn = new First();
        public CompiledScript valueScript;

        public Object getValue(RecordScope scope) {
            if (valueIdx >= 0) {
                return scope.getData(valueIdx);
            } else if (valueScript != null) {
                try {
                    return valueScript.eval(scope);
                } catch (ScriptException ex) {
                    // The flag lives on each Value, so the direction and force scripts can each
                    // log one warning per getWindData call; later failures just yield null.
                    if (!m_WarnedOfScriptError) {
                        m_JSLog.warn("Script error: " + ex);
                        m_WarnedOfScriptError = true;
                    }

                    return null;
                }
            } else {
                return null;
            }
        }

        private boolean m_WarnedOfScriptError = false;
    }

    private static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
