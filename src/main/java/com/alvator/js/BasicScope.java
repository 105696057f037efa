package com.alvator.js;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A scope of named values for scripts. Java objects may be put in directly: strings, numbers,
 * booleans and script objects are stored as they are, and other objects are wrapped for scripts
 * the first time a script reads them (by then the scope is linked into a chain with a top level).
 */
public class BasicScope extends ScriptableObject
{
    private static final long serialVersionUID = 1L;

    public BasicScope()
    {
    }

    /**
     * A scope holding every entry of the map.
     */
    public BasicScope(Map<String, ?> values)
    {
        if (values != null)
        {
            for (Map.Entry<String, ?> e : values.entrySet())
            {
                put(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public String getClassName()
    {
        return "BasicScope";
    }

    /**
     * Sets a named value, replacing any earlier one.
     */
    public void put(String name, Object value)
    {
        put(name, value, null);
    }

    /**
     * Sets a named Java value that scripts see as the given type, e.g. an interface when the
     * object's own class is not public.
     */
    public void put(String name, Object value, Class<?> type)
    {
        super.put(name, this, store(value, type));
    }

    @Override
    public Object get(String name, Scriptable start)
    {
        Object value = super.get(name, start);
        if (value instanceof JavaValue)
        {
            JavaValue jv = (JavaValue)value;
            if (Context.getCurrentContext() == null)
            {
                return jv.value;
            }
            Object wrapped = wrap(this, jv.value, jv.type);
            super.put(name, this, wrapped);
            return wrapped;
        }
        return value;
    }

    /**
     * Wraps a Java value for scripts in the given scope, which must reach a top level through its
     * parents. Strings, numbers, booleans, null and script objects are returned as they are.
     */
    static Object wrap(Scriptable scope, Object value, Class<?> type)
    {
        if (isPlain(value))
        {
            return value;
        }
        if (value instanceof Character)
        {
            return String.valueOf(((Character)value).charValue());
        }
        Context cx = JSContextFactory.open();
        try
        {
            return cx.getWrapFactory().wrap(cx, scope, value, type);
        }
        finally
        {
            Context.exit();
        }
    }

    private static Object store(Object value, Class<?> type)
    {
        if (isPlain(value))
        {
            return value;
        }
        if (value instanceof Character)
        {
            return String.valueOf(((Character)value).charValue());
        }
        return new JavaValue(value, type);
    }

    private static boolean isPlain(Object value)
    {
        return value == null || value instanceof String || value instanceof Number
            || value instanceof Boolean || value instanceof Scriptable;
    }

    /**
     * A Java object not yet wrapped for scripts.
     */
    private static final class JavaValue
    {
        JavaValue(Object value, Class<?> type)
        {
            this.value = value;
            this.type = type;
        }

        final Object value;
        final Class<?> type;
    }
}
