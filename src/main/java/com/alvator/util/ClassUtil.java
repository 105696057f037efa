package com.alvator.util;

import org.apache.log4j.Logger;

/**
 * Loads and instantiates classes by name, for optional modules that may be absent at run time.
 * Lookups try the thread's context class loader first, then the loader of this class.
 */
public final class ClassUtil {

    private static final Logger m_Log = Logger.getLogger(ClassUtil.class);

    private ClassUtil() {
    }

    /**
     * The named class, or null when it cannot be loaded. Nothing is logged.
     */
    public static Class<?> getClassSilent(String name) {
        if (name == null) {
            return null;
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl != null) {
            try {
                return Class.forName(name, true, cl);
            } catch (ClassNotFoundException | LinkageError ex) {
                // fall back to our own loader below
            }
        }
        try {
            return Class.forName(name, true, ClassUtil.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError ex) {
            return null;
        }
    }

    /**
     * The named class, or null (with a logged warning) when it cannot be loaded.
     */
    public static Class<?> getClass(String name) {
        Class<?> cls = getClassSilent(name);
        if (cls == null) {
            m_Log.warn("Unable to load class " + name);
        }
        return cls;
    }

    /**
     * A new instance of the named class made with its public no-argument constructor, or null
     * (with a logged warning) when the class is missing or cannot be instantiated.
     */
    public static Object newInstance(String name) {
        Class<?> cls = getClass(name);
        if (cls == null) {
            return null;
        }
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError ex) {
            m_Log.warn("Unable to instantiate " + name + ": " + ex);
            return null;
        }
    }
}
