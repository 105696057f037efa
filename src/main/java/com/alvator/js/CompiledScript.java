package com.alvator.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;

/**
 * A script compiled once and run any number of times, in any scope and on any thread. A script
 * that failed to compile keeps the error and throws it from every eval.
 */
public class CompiledScript
{
    CompiledScript(String name, Script script, ScriptException error)
    {
        m_Name = name;
        m_Script = script;
        m_Error = error;
    }

    public String getName()
    {
        return m_Name;
    }

    /**
     * Runs the script in the scope and returns its value converted to Java (undefined gives null,
     * wrapped Java objects are unwrapped).
     */
    public Object eval(Scriptable scope) throws ScriptException
    {
        if (m_Error != null)
        {
            throw m_Error;
        }
        Context cx = JSContextFactory.open();
        try
        {
            return JSContextFactory.toJava(m_Script.exec(cx, scope));
        }
        catch (RuntimeException ex)
        {
            throw JSContextFactory.toScriptException(m_Name, ex);
        }
        finally
        {
            Context.exit();
        }
    }

    public String toString()
    {
        return "CompiledScript[" + m_Name + "]";
    }

    private final String m_Name;
    private final Script m_Script;
    private final ScriptException m_Error;
}
