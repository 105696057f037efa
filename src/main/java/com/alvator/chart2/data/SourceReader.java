package com.alvator.chart2.data;

import com.alvator.data2.DataSchema;
import com.alvator.data2.RecordScope;
import com.alvator.js.CompiledScript;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.raw.model.ControlSource;

import org.apache.log4j.Logger;

/**
 * Reads one control source per record: a "Field" source reads a column, a "Script" source
 * evaluates its script (a leading "=" is dropped). A missing source, or any other source type,
 * gives null. Only the first script error is logged.
 */
class SourceReader
{
    private int m_Index = -1;
    private CompiledScript m_Script;
    private boolean m_Warned;

    SourceReader(JavaScriptEngine e, DataSchema schema, ControlSource cs, String name)
    {
        if (cs == null)
            return;
        if ("Field".equals(cs.getType()))
        {
            m_Index = schema.getColumnIndex(cs.getField());
        }
        else if ("Script".equals(cs.getType()) && cs.getText() != null)
        {
            String script = cs.getText();
            if (script.startsWith("="))
                script = script.substring(1);
            m_Script = e.compile(name, script);
        }
    }

    Object eval(Object[] data, RecordScope scope)
    {
        if (m_Index >= 0)
            return data[m_Index];
        if (m_Script != null)
        {
            try
            {
                return m_Script.eval(scope);
            }
            catch (ScriptException ex)
            {
                if (!m_Warned)
                {
                    m_JSLog.warn("Script error: " + ex);
                    m_Warned = true;
                }
            }
        }
        return null;
    }

    private static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
