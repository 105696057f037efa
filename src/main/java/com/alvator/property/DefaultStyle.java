package com.alvator.property;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * The style of last resort: its values are the defaults registered in the
 * application's master property list ({@link IMasterPropertyList}). Element
 * lookups fall back to <code>DefaultStyle.current().getValue(name)</code>
 * when neither the element, its parents nor the report's styles define a
 * value.
 */
public class DefaultStyle implements IStyle
{
    /**
     * The name of the default style.
     */
    public static final String NAME = "default";

    /**
     * Returns the default style of the running application.
     */
    public static DefaultStyle current()
    {
        return INSTANCE;
    }

    /**
     * Returns the registered default of the named property, or null if the master property list
     * is not available or does not know the name.
     */
    public Object getValue(Name name)
    {
        IMasterPropertyList list = getMasterPropertyList();
        if (list == null) {
            return null;
        }
        return list.getDefaultValue(name);
    }

    /**
     * Returns {@link #NAME}.
     */
    public String getName()
    {
        return NAME;
    }

    @Override
    public String toString()
    {
        return NAME;
    }

    protected DefaultStyle()
    {
    }

    /**
     * The master list is the one registered with the application registry. It is looked up on
     * each call, so a registry that is reconfigured (another runtime, a test) is followed.
     */
    private static IMasterPropertyList getMasterPropertyList()
    {
        try {
            Method get = s_RegistryGet;
            if (get == null) {
                Class<?> registry = Class.forName(REGISTRY_CLASS);
                get = registry.getMethod("get", Class.class);
                s_RegistryGet = get;
            }
            return (IMasterPropertyList) get.invoke(null, IMasterPropertyList.class);
        } catch (Exception ex) {
            if (!s_Warned) {
                s_Warned = true;
                m_Log.warn("No master property list available: " + ex);
            }
            return null;
        }
    }

    private static final String REGISTRY_CLASS = "com.alvator.arch.Elixir";
    private static final DefaultStyle INSTANCE = new DefaultStyle();
    private static volatile Method s_RegistryGet;
    private static volatile boolean s_Warned;
    private static final Logger m_Log = Logger.getLogger(DefaultStyle.class);
}
