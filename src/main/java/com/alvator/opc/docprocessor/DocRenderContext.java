/*
 * Holds the state shared while one document is rendered: a JavaScript engine for scripted
 * expressions, named data tables, a stack of table frames for nested table sections and a stack of
 * backtrack entries. elxTable enters a table, saving the previous frame and pushing a script
 * scope, and elxEnd returns to the enclosing frame. getValue and getTablePos then read the record
 * each frame points at. The engine comes from JavaScriptEngine.getInstance; the constructor resets
 * it and dispose releases it through the static disposeInstance.
 */
package com.alvator.opc.docprocessor;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Scriptable;

/**
 * A DocRenderContext is needed for document rendering.
 *
 */
public class DocRenderContext {

    private JavaScriptEngine m_JSEngine;

    public DocRenderContext() {
        m_JSEngine = JavaScriptEngine.getInstance();
        m_JSEngine.reset();
    }

    public void declareBean(String name, Object value) {
        m_JSEngine.declareBean(name, value);
    }

    public void pushScope(Scriptable s) {
        m_JSEngine.pushScope(s);
    }

    public Object evaluate(String name, String js) throws ScriptException {
        return m_JSEngine.evaluate(name, js);
    }

    public void popScope() {
        m_JSEngine.popScope();
    }

    public void dispose() {
        JavaScriptEngine.disposeInstance();
    }

    public boolean hasTable() {
        return (m_CurrentStackFrame != null);
    }

    /**
     * Needs a current table, so check hasTable first, because the frame is read without a null
     * check.
     */
    public TablePos getTablePos() {
        return m_CurrentStackFrame.tablePos;
    }

    public void pushBacktrack(BTInfo info) {
        getBacktrack().push(info);
    }

    public BTInfo popBacktrack() {
        return getBacktrack().pop();
    }

    public boolean isBacktrackEmpty() {
        return getBacktrack().isEmpty();
    }

    /**
     * Reads the top entry without removing it; like popBacktrack, this throws EmptyStackException
     * on an empty stack, so check isBacktrackEmpty first.
     */
    public Backtrack peekBacktrack() {
        return getBacktrack().peek().bt;
    }

    public String peekBacktrackInfo() {
        return getBacktrack().peek().info;
    }

    public boolean isTableDefined(String tableName) {
        return m_TableLookup.containsKey(tableName);
    }

    public void addTable(String name, DataTable table) {
        m_TableLookup.put(name, table);
    }

    /**
     * If the outermost table had ended, its frame and scope, kept by elxEnd, are discarded first.
     * Otherwise the current frame is saved on m_StackFrames so elxEnd can restore it. Each call
     * pushes one script scope built from the new table position.
     */
    public void elxTable(String name, DataTable table) {
        addTable(name, table);

        if (m_Ended) {
            m_Ended = false;
            m_CurrentStackFrame = null;
            popScope();
        }

        StackFrame frame = new StackFrame(new TablePos(name, table));
        if (m_CurrentStackFrame != null) {
            m_StackFrames.push(m_CurrentStackFrame);
        }

        m_CurrentStackFrame = frame;
        pushScope(frame.tablePos.getScope());
    }

    public DataTable getTable(String tableName) {
        return m_TableLookup.get(tableName);
    }

    public String getCurrentTableName() {
        if (m_CurrentStackFrame == null) {
            return null;
        }
        return m_CurrentStackFrame.getTableName();
    }

    /**
     * A saved frame for the named table supplies its current record; failing that, the table's
     * first record is used. A missing table, an empty table or an unknown column logs a warning
     * and yields "". Format "%s" goes through the schema's type-aware formatting, and any other
     * format goes to String.format, so "%05d" with an Integer 42 gives "00042".
     */
    public String getValue(String format, String table, String field) {
        DataRecord rec = null;
        StackFrame sf = getStackFrame(table);
        if (sf != null) {
            rec = sf.tablePos.getRecord();
        } else {
            DataTable t = getTable(table);
            if ((t != null) && (t.getRecordCount() > 0)) {
                rec = t.getRecord(0);
            }
        }

        if (rec != null) {
            DataSchema schema = rec.getSchema();
            int fieldIdx = schema.getColumnIndex(field);
            if (fieldIdx < 0) {
                m_Log.warn("No substitution field for " + table + ":" + field);
                return "";
            }

            DataType dt = schema.getColumnType(fieldIdx);
            Object value = rec.getData(fieldIdx);
            if ("%s".equals(format)) {
                return schema.format(dt, value);
            } else {
                return String.format(format, value);
            }
        } else {
            m_Log.warn("No substitution value for " + table + ":" + field);
            return "";
        }
    }

    /**
     * Searches only the saved frames, not m_CurrentStackFrame, iterating from the bottom of the
     * stack so the outermost matching frame is returned.
     */
    private StackFrame getStackFrame(String table) {
        Iterator<StackFrame> it = m_StackFrames.iterator();
        while (it.hasNext()) {
            StackFrame sf = it.next();
            if (sf.getTableName().equals(table)) {
                return sf;
            }
        }
        return null;
    }

    /**
     * With a saved frame, this restores it and pops the scope of the table being left. At the
     * outermost level nothing is popped; m_Ended only marks the frame as finished, so its record
     * stays readable until the next elxTable discards it.
     */
    public void elxEnd() {
        if (!m_StackFrames.isEmpty()) {
            m_CurrentStackFrame = m_StackFrames.pop();
            popScope();
        } else {
            m_Ended = true;
        }
    }

    public void error(String msg) {
        m_Log.error(msg);
    }

    public void error(String msg, Throwable t) {
            m_Log.error(msg, t);
    }

    public void info(String msg) {
        m_Log.info(msg);
    }

    public void warn(String msg) {
        m_Log.warn(msg);
    }

    public void debug(String msg) {
        m_Log.debug(msg);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (StackFrame sf : m_StackFrames) {
            sb.append("Stack {" + sf + "}\n");
        }
        return sb.toString();
    }

    private Stack<BTInfo> getBacktrack() {
        return m_LocalStack;
    }

    private Stack<StackFrame> m_StackFrames = new Stack<StackFrame>();
    private StackFrame m_CurrentStackFrame;
    private Stack<BTInfo> m_LocalStack = new Stack<BTInfo>();

    private Map<String, DataTable> m_TableLookup = new HashMap<String, DataTable>();
    private boolean m_Ended;

    private static final Logger m_Log =
        Logger.getLogger("com.alvator.opc.DocProcessor");
}
