package com.alvator.i18n;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A ResourceBundle that never throws for a missing key: the key itself is
 * returned instead (and logged once), so an untranslated string shows up as
 * its key rather than breaking the caller. A bundle that cannot be loaded at
 * all behaves as an empty bundle.
 */
public class RBWrapper extends ResourceBundle
{
    /**
     * Wraps the given bundle. A null bundle behaves as an empty bundle.
     */
    public RBWrapper(ResourceBundle bundle)
    {
        m_Bundle = bundle;
    }

    /**
     * Loads the bundle with the given base name for the default locale and wraps it. The base
     * name may use '.' or '/' as separator, e.g. "i18n.erd" or "i18n/navigation"; both name the
     * resource i18n/erd.properties (with locale variants). A bundle that is not found is logged
     * and gives an empty wrapper.
     */
    public static RBWrapper getWrappedBundle(String baseName)
    {
        return new RBWrapper(loadBundle(baseName));
    }

    /**
     * Returns the wrapped value, or the key when the key is missing.
     */
    @Override
    protected Object handleGetObject(String key)
    {
        if (key == null) {
            throw new NullPointerException("key");
        }
        Object value = lookup(key);
        if (value == null) {
            reportMissing(key);
            return key;
        }
        return value;
    }

    /**
     * Returns the value for key, or null if the wrapped bundle does not have it.
     */
    Object lookup(String key)
    {
        if (m_Bundle == null) {
            return null;
        }
        try {
            return m_Bundle.getObject(key);
        } catch (MissingResourceException ex) {
            return null;
        }
    }

    /**
     * Returns the string for key, or null if the wrapped bundle does not have it.
     */
    String lookupString(String key)
    {
        Object value = lookup(key);
        return (value == null) ? null : value.toString();
    }

    @Override
    public boolean containsKey(String key)
    {
        return (m_Bundle != null) && m_Bundle.containsKey(key);
    }

    @Override
    public Enumeration<String> getKeys()
    {
        if (m_Bundle == null) {
            return Collections.emptyEnumeration();
        }
        return m_Bundle.getKeys();
    }

    @Override
    protected Set<String> handleKeySet()
    {
        if (m_Bundle == null) {
            return Collections.emptySet();
        }
        return m_Bundle.keySet();
    }

    @Override
    public Locale getLocale()
    {
        return (m_Bundle == null) ? Locale.ROOT : m_Bundle.getLocale();
    }

    private void reportMissing(String key)
    {
        synchronized (m_Missing) {
            if (!m_Missing.add(key)) {
                return;
            }
        }
        m_Log.warn("Missing resource \"" + key + "\""
                   + ((m_Bundle == null) ? "" : " in " + m_Bundle.getBaseBundleName()));
    }

    /**
     * Loads a bundle through this class's loader, then the thread's context loader. Returns null
     * if neither finds it.
     */
    static ResourceBundle loadBundle(String baseName)
    {
        String name = baseName.replace('/', '.');
        Locale locale = Locale.getDefault();
        ClassLoader own = RBWrapper.class.getClassLoader();
        try {
            return ResourceBundle.getBundle(name, locale, own);
        } catch (MissingResourceException ex) {
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            if (context != null && context != own) {
                try {
                    return ResourceBundle.getBundle(name, locale, context);
                } catch (MissingResourceException ex2) {
                    // reported below
                }
            }
        }
        m_Log.warn("Resource bundle " + baseName + " not found");
        return null;
    }

    private final ResourceBundle m_Bundle;
    private final Set<String> m_Missing = new HashSet<String>();
    private static final Logger m_Log = Logger.getLogger(RBWrapper.class);
}
