/*
 * Holds helpers shared by the dataset adapters: resolving a chart title or legend source to text,
 * and building the script scope chain used when evaluating per-record scripts. Chart text comes
 * from a literal, the first record's field, an aggregate over a column, or a script run in a
 * temporarily pushed scope. A RecordScope created here sits on a scope that exposes the ChartData
 * cursor, which in turn links to the engine's scope at creation time.
 */
package com.alvator.chart2.data;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.GroupNode;
import com.alvator.data2.RecordScope;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.RangedFunction;
import com.alvator.js.BasicScope;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.js.IProperties;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IControlSourceHolder;
import com.alvator.report2.raw.model.RawReport;

import org.apache.log4j.Logger;

/**
 * This class has a couple of helper methods that multiple classes need.
 */
public class DataUtil {
    /**
     * Returns null for a missing holder or source, an unknown source type, a missing column, or an
     * empty table for the Field and Script types.
     */
    public static String buildChartText(JavaScriptEngine engine, DataTable table, IControlSourceHolder holder) {
        if (holder == null) {
            return null;
        }
        ControlSource src = holder.getControlSource();
        if (src == null) {
            return null;
        }
        String type = src.getType();

        if ("Literal".equals(type)) {
            return src.getText();
        } else if ("Field".equals(type)) {
            DataSchema schema = table.getSchema();
            int idx = schema.getColumnIndex(src.getField());
            if (idx >= 0 && table.getRecordCount() > 0) {
                // Only the first record is read; a null cell becomes the text "null" through
                // String.valueOf.
                return String.valueOf(table.getRecord(0).getData(idx));
            }
        } else if ("Operation".equals(type)) {
            DataSchema schema = table.getSchema();
            int idx = schema.getColumnIndex(src.getField());
            if (idx >= 0) {
                IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
                DataType dt = schema.getColumnType(idx);
                Function fn = ff.getFunction(dt, src.getOperation());
                // For a ranged function, the range is first set over the table's groups and the
                // function is then applied to a new GroupNode(0, 0). An empty table falls through
                // to the plain branch and is applied over the table's groups.
                if ((fn instanceof RangedFunction) && table.getRecordCount() > 0) {
                    RangedFunction rfn = (RangedFunction)fn;
                    table.setRange(rfn, table.getGroups(), idx);
                    GroupNode current = new GroupNode(0, 0);
                    return String.valueOf(table.apply(fn, current, idx));
                } else {
                    return String.valueOf(table.apply(fn, table.getGroups(), idx));
                }
            }
        } else if ("Script".equals(type) && table.getRecordCount() > 0) {
            String ret = null;
            PropertiesImpl params = new PropertiesImpl();
            BasicScope scope = new BasicScope();
            scope.put("Data", table);
            scope.put("Properties", params);
            // Properties and Parameters are bound to the same object, so scripts see identical
            // lookups under either name.
            scope.put("Parameters", params);
            engine.pushScope(scope);
            try {
                String script = src.getText();
                // Argument placeholders are substituted from report properties before the "="
                // marker is stripped and the script is evaluated.
                script = ArgumentMap.substitute(script, params);
                if (script.startsWith("=")) {
                    script = script.substring(1);
                }
                ret = String.valueOf(engine.evaluate("title", script));
            } catch (ScriptException ex) {
                m_JSLog.warn("Title script exception: " + ex);
            } finally {
                // Popping in finally keeps the engine's scope stack balanced even when evaluation
                // throws; a script error leaves ret null.
                engine.popScope();
            }
            return ret;
        }
        return null;
    }
    
    // Private Inner Classes ===================================================
    private static class PropertiesImpl implements IProperties, ArgumentMap.ICallback {
        public PropertiesImpl() {
        }
        
        public String get(String name) {
            RawReport report = RenderContainer.getOrNull(RawReport.class);
            return report != null ? report.getProperty(name) : null;
        }

        public String getValue(String name, String type) {
            return get(name);
        }
        
        /**
         * @deprecated
         */
        public String getProperty(String name) {
            return get(name);
        }
        
        /**
         * @deprecated
         */
        public void setProperty(String name, String value) {
            // Only logs an error; no value is stored.
            m_Log.error("PropertiesImpl.setProperty not implemented");
        }
    }
    
    /**
     * The chain runs from the returned RecordScope to rscope, which holds Data and
     * DataCacheManager, and then to the engine's current scope. That current scope is captured
     * when this method runs, not when scripts are later evaluated.
     */
    public static RecordScope createRecordScope(ChartData chartData) {
        JavaScriptEngine engine = JavaScriptEngine.getInstance();
        DataSchema schema = chartData.getDataTable().getSchema();

        // Create a new scope for the dataset.
        IDataCacheManager dcm = RenderContainer.getOrNull(IDataCacheManager.class);
        BasicScope rscope = new BasicScope();
        rscope.put("Data", chartData);
        rscope.put("DataCacheManager", dcm, IDataCacheManager.class);

        RecordScope scope = new RecordScope(schema);
        scope.setParentScope(rscope);

        // The parentScope of rscope is set to the engine's current scope.
        rscope.setParentScope(engine.getScope());
        return scope;
    }

    private static final Logger m_Log = Logger.getLogger(DataUtil.class);
    private static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
