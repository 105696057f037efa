package com.alvator.js;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;

/**
 * Runs scripts in a chain of caller-supplied scopes. The chain is built in list order: the first
 * scope hangs off this manager's own top level (unless it is a TopLevelBasicScope), each later
 * scope off the one before, and the script runs in the last. Compiled scripts are cached by
 * source text.
 */
public class ScriptManager
{
    /**
     * @param name prefixed to script names in error messages
     */
    public ScriptManager(String name)
    {
        m_Name = name;
    }

    public Object evaluate(Scriptable scope, String name, String code) throws ScriptException
    {
        return evaluate(Collections.singletonList(scope), name, code);
    }

    /**
     * Runs the code in the last scope of the chain and returns its value converted to Java.
     */
    public Object evaluate(List<? extends Scriptable> scopes, String name, String code) throws ScriptException
    {
        String sourceName = m_Name == null ? name : m_Name + ":" + name;
        Context cx = JSContextFactory.open();
        try
        {
            Scriptable scope = chain(cx, scopes);
            Script script = getScript(cx, sourceName, code);
            return JSContextFactory.toJava(script.exec(cx, scope));
        }
        catch (RuntimeException ex)
        {
            throw JSContextFactory.toScriptException(sourceName, ex);
        }
        finally
        {
            Context.exit();
        }
    }

    //----- Internal Implementation Methods -----

    private synchronized Scriptable chain(Context cx, List<? extends Scriptable> scopes)
    {
        if (m_TopScope == null)
        {
            m_TopScope = new ImporterTopLevel(cx);
        }
        Scriptable parent = m_TopScope;
        for (Scriptable s : scopes)
        {
            if (s == null)
            {
                continue;
            }
            if (!(parent == m_TopScope && s instanceof TopLevelBasicScope))
            {
                s.setParentScope(parent);
            }
            parent = s;
        }
        return parent;
    }

    private synchronized Script getScript(Context cx, String sourceName, String code)
    {
        Script script = m_Cache.get(code);
        if (script == null)
        {
            script = cx.compileString(code, sourceName, 1, null);
            m_Cache.put(code, script);
        }
        return script;
    }

    private static final int CACHE_SIZE = 64;

    private final String m_Name;
    private Scriptable m_TopScope;
    private final Map<String, Script> m_Cache = new LinkedHashMap<String, Script>(16, 0.75f, true)
    {
        private static final long serialVersionUID = 1L;

        protected boolean removeEldestEntry(Map.Entry<String, Script> eldest)
        {
            return size() > CACHE_SIZE;
        }
    };
}
