/*
 * Resolves a substitution name from a document template into text, trying each form in a fixed
 * order. The forms are an alias looked up under "/Elx/@/" in the Config, an optional "%format|"
 * prefix, a "=" script run by the render context, and a "table:field" reference to another table.
 * After those come count, average or sum over the current table group, a column of the current
 * record, and finally the local parameter map. A name that matches nothing gives a warning and
 * null, and errors are reported through the context rather than thrown.
 */
package com.alvator.opc.docprocessor;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.js.ScriptException;

import java.util.Map;

public class Callback implements ArgumentMap.ICallback {
    
    public Callback(Processor proc, DocRenderContext cxt, Config config, Map<String,String> params) {
        m_Processor = proc;
        m_Context = cxt;
        m_Config = config;
        m_LocalParams = params;
    }
    
    public String getValue(String name, String type) {
        // A missing alias node is reported, but the name keeps its "@" and resolution goes on with
        // it.
        if (name.startsWith("@")) {
            String nodeName = "/Elx/@/" + name.substring(1);
            Node n = m_Config.getNode(nodeName);
            if (n != null) {
                name = n.getChildText();
            } else {
                m_Context.error("Error in alias, can't find " + nodeName);
            }
        }
        String format = "%s";
        // A prefix is split off only when a "|" follows it. "%.2f|=price*2" gives format "%.2f"
        // and name "=price*2", while "%abc" stays the whole name.
        if (name.startsWith("%")) {
            int idx = name.indexOf("|");
            if (idx > 0) {
                format = name.substring(0, idx);
                name = name.substring(idx + 1);
            }
        }
        if (name.startsWith("=")) {
            // The script result goes through String.format, so the default "%s" returns its string
            // form.
            try {
                return
                    String.format(
                        format,
                        m_Context.evaluate("script substitution", name.substring(1)));
            } catch (ScriptException ex) {
                m_Context.error("Error in script substitution \"" + name + "\": " + ex);
                return null;
            }
        }
        
        int colonIdx = name.indexOf(":");
        if (colonIdx >= 0) {
            String table = name.substring(0, colonIdx);
            String field = name.substring(colonIdx + 1);
            // A reference to the current table falls through, and the later lookups use the whole
            // "table:field" text as the column name.
            if (!table.equals(m_Context.getCurrentTableName())) {
                try {
                    // Builds the named table through the Processor and registers it with the
                    // context before reading the field. A DataException becomes an "Error: ..."
                    // string in the output instead of null.
                    DataTable t = m_Processor.buildTable(table);
                    m_Context.addTable(table, t);
                    return m_Context.getValue(format, table, field);
                } catch (DataException ex) {
                    return "Error: " + ex;
                }
            }
        }
        
        if (m_Context.hasTable()) {
            // Function prefixes match case-insensitively, so "SUM(Amount)" works, but the column
            // name inside keeps its case.
            String lowerName = name.toLowerCase();
            if (lowerName.startsWith("count(")) {
                return count(format, name);
            }
            if (lowerName.startsWith("average(")) {
                return average(format, name);
            }
            if (lowerName.startsWith("sum(")) {
                return sum(format, name);
            }
            
            TablePos pos = m_Context.getTablePos();
            DataSchema schema = pos.getSchema();
            int idx = schema.getColumnIndex(name);
            if (idx >= 0) {
                DataType dt = schema.getColumnType(idx);
                DataRecord rec = pos.getRecord();
                Object value = rec.getData(idx);
                // The default format uses the schema's formatting for the column type; any other
                // format applies String.format to the raw value.
                if ("%s".equals(format)) {
                    return schema.format(dt, value);
                } else {
                    return String.format(format, value);
                }
            }
        }
        
        // Local parameters are checked only after table columns, so a column with the same name
        // wins.
        if (m_LocalParams.containsKey(name)) {
            if ("%s".equals(format)) {
                return m_LocalParams.get(name);
            } else {
                return String.format(format, m_LocalParams.get(name));
            }
        }

        m_Context.warn("Can't substitute \"" + name + "\"");
        return null;
    }
    
    /**
     * Strips the "count(" prefix by length and one trailing ")", so "count(Qty)" looks up column
     * "Qty". Under the default format, the count over the current group is formatted with that
     * column's type.
     */
    private String count(String format, String name) {
        name = name.substring(6).trim();
        if (name.endsWith(")")) {
            name = name.substring(0, name.length() - 1);
        }
        TablePos pos = m_Context.getTablePos();
        DataSchema schema = pos.getSchema();
        int idx = schema.getColumnIndex(name);
        if (idx >= 0) {
            Object value = pos.table.count(pos.group, idx);
            if ("%s".equals(format)) {
                DataType dt = schema.getColumnType(idx);
                return schema.format(dt, value);
            } else {
                return String.format(format, value);
            }
        }
        m_Context.error("Unable to count \"" + name + "\"");
        return null;
    }
    
    /**
     * Parses like count with the 8-character "average(" prefix. An unknown column is reported as
     * an error and gives null.
     */
    private String average(String format, String name) {
        name = name.substring(8).trim();
        if (name.endsWith(")")) {
            name = name.substring(0, name.length() - 1);
        }
        TablePos pos = m_Context.getTablePos();
        DataSchema schema = pos.getSchema();
        int idx = schema.getColumnIndex(name);
        if (idx >= 0) {
            Object value = pos.table.average(pos.group, idx);
            if ("%s".equals(format)) {
                DataType dt = schema.getColumnType(idx);
                return schema.format(dt, value);
            } else {
                return String.format(format, value);
            }
        }
        m_Context.error("Unable to average \"" + name + "\"");
        return null;
    }
    
    /**
     * Parses like count with the 4-character "sum(" prefix and sums the column over the current
     * group.
     */
    private String sum(String format, String name) {
        name = name.substring(4).trim();
        if (name.endsWith(")")) {
            name = name.substring(0, name.length() - 1);
        }
        TablePos pos = m_Context.getTablePos();
        DataSchema schema = pos.getSchema();
        int idx = schema.getColumnIndex(name);
        if (idx >= 0) {
            Object value = pos.table.sum(pos.group, idx);
            if ("%s".equals(format)) {
                DataType dt = schema.getColumnType(idx);
                return schema.format(dt, value);
            } else {
                return String.format(format, value);
            }
        }
        m_Context.error("Unable to sum \"" + name + "\"");
        return null;
    }
    
    private final Processor m_Processor;
    private final DocRenderContext m_Context;
    private final Config m_Config;
    private final Map<String,String> m_LocalParams;

}
