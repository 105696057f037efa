package com.alvator.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.Wrapper;

/**
 * The Rhino contexts used by this package: interpreted (no class generation), ES6 language level,
 * and Java strings, numbers and booleans returned from Java calls seen as JavaScript values.
 */
final class JSContextFactory extends ContextFactory
{
    static final JSContextFactory INSTANCE = new JSContextFactory();

    private JSContextFactory()
    {
    }

    /**
     * Enters a context on the current thread; pair with Context.exit(). If the thread already has
     * a context, that one is reused.
     */
    static Context open()
    {
        return INSTANCE.enterContext();
    }

    @Override
    protected Context makeContext()
    {
        Context cx = super.makeContext();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        WrapFactory wf = new WrapFactory();
        wf.setJavaPrimitiveWrap(false);
        cx.setWrapFactory(wf);
        return cx;
    }

    /**
     * Converts a script result to Java: undefined becomes null, wrapped Java objects are
     * unwrapped, and JavaScript strings become java.lang.String. Other values are kept.
     */
    static Object toJava(Object value)
    {
        if (value == null || Undefined.isUndefined(value))
        {
            return null;
        }
        if (value instanceof Wrapper)
        {
            return ((Wrapper)value).unwrap();
        }
        if (value instanceof CharSequence)
        {
            return value.toString();
        }
        return value;
    }

    /**
     * Turns an engine failure during a script into a ScriptException.
     */
    static ScriptException toScriptException(String name, RuntimeException ex)
    {
        if (ex instanceof RhinoException)
        {
            return new ScriptException(ex.getMessage(), ex);
        }
        return new ScriptException(name + ": " + ex, ex);
    }
}
