package com.alvator.js;

import org.mozilla.javascript.Scriptable;

/**
 * An engine of its own, for one job (e.g. a chart's configure script), disposed when done. Its
 * beans and scopes are private to it, but when the thread has a shared engine, names not found
 * locally are looked up in that engine's current scope, so report-level functions and beans stay
 * visible.
 */
public class LocalJavaScriptEngine extends JavaScriptEngine
{
    public LocalJavaScriptEngine()
    {
    }

    @Override
    protected Scriptable createTopScope()
    {
        JavaScriptEngine shared = peekInstance();
        if (shared == null || shared == this)
        {
            return super.createTopScope();
        }
        BasicScope top = new BasicScope();
        top.setParentScope(shared.getScope());
        return top;
    }
}
