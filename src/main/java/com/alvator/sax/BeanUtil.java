package com.alvator.sax;

import com.alvator.property.Name;
import com.alvator.property.PropertyType;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Helpers shared by the beans and their SAX readers: the table of property types by name, shared
 * property {@link Name}s, lookups in property name tables and locale parsing.
 */
public final class BeanUtil {

    private BeanUtil() {
    }

    /**
     * Registers a property type under a name, replacing any type registered under it. A null type
     * removes the name.
     *
     * @param name the type name used in property type tables, e.g. "Choice.Sort"
     * @param type the property type
     */
    public static void registerType(String name, PropertyType type) {
        if (name == null) {
            return;
        }
        if (type == null) {
            m_Types.remove(name);
        } else {
            m_Types.put(name, type);
        }
    }

    /**
     * Returns the property type registered under a name. The basic types "String", "Boolean",
     * "Integer", "Twip", "Colour" and "Point" are always known; others are known once registered.
     *
     * @param name the type name
     * @return the type, or null if the name is unknown
     */
    public static PropertyType getType(String name) {
        if (name == null) {
            return null;
        }
        PropertyType type = m_Types.get(name);
        if (type == null && m_Log.isDebugEnabled()) {
            m_Log.debug("Unknown property type: " + name);
        }
        return type;
    }

    /**
     * Returns the property name object for a qualified property name such as "Field.AutoWrap".
     * The same object is returned for the same name. Its label, shown by lists and table headers,
     * is the part after the last '.', e.g. "AutoWrap".
     *
     * @param name the property name
     * @return the name object
     */
    public static Name getName(String name) {
        Name ret = m_Names.get(name);
        if (ret == null) {
            ret = new Name(name, name.substring(name.lastIndexOf('.') + 1));
            Name old = m_Names.putIfAbsent(name, ret);
            if (old != null) {
                ret = old;
            }
        }
        return ret;
    }

    /**
     * Returns the position of a name in a table of property names.
     *
     * @param name the name to find
     * @param names the table
     * @return the index, or -1 if the name is not in the table
     */
    public static int indexOf(String name, String[] names) {
        if (name == null || names == null) {
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            if (name == names[i] || name.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tests whether a method or property name refers to a qualified property. The name matches
     * when it is the property name itself, or when it is the property's simple name (the part
     * after the last '.') with or without a "get", "set" or "is" prefix. For example
     * "getGrowable", "setGrowable" and "RawElement.Growable" all match "RawElement.Growable".
     *
     * @param methodName the method or property name to test
     * @param propertyName the qualified property name
     * @return true if they match
     */
    public static boolean methodMatches(String methodName, String propertyName) {
        if (methodName == null || propertyName == null) {
            return false;
        }
        if (methodName.equals(propertyName)) {
            return true;
        }
        String prop = simpleName(propertyName);
        String method = simpleName(methodName);
        if (method.equals(prop)) {
            return true;
        }
        return method.equals("get" + prop) || method.equals("set" + prop) || method.equals("is" + prop);
    }

    /**
     * Builds a locale from its {@link Locale#toString()} form, such as "en", "en_US" or
     * "de_DE_EURO".
     *
     * @param text the locale text
     * @return the locale, or null if the text is null, empty or not of that form
     */
    public static Locale buildLocale(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (text.length() == 0) {
            return null;
        }
        // Script and extension parts ("_#...") are not kept.
        int hash = text.indexOf("_#");
        if (hash >= 0) {
            text = text.substring(0, hash);
        }
        String[] parts = text.split("_", 3);
        String language = parts[0];
        String country = (parts.length > 1) ? parts[1] : "";
        String variant = (parts.length > 2) ? parts[2] : "";
        if (!isAlphaNum(language) || !isAlphaNum(country)) {
            return null;
        }
        if (language.length() == 0 && country.length() == 0) {
            return null;
        }
        return new Locale(language, country, variant);
    }

    private static boolean isAlphaNum(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isLetterOrDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static String simpleName(String name) {
        int dot = name.lastIndexOf('.');
        return (dot < 0) ? name : name.substring(dot + 1);
    }

    private static final Logger m_Log = Logger.getLogger(BeanUtil.class);

    private static final ConcurrentHashMap<String, Name> m_Names = new ConcurrentHashMap<String, Name>();

    private static final Map<String, PropertyType> m_Types = new ConcurrentHashMap<String, PropertyType>();

    static {
        registerType("String", PropertyType.STRING);
        registerType("Boolean", PropertyType.BOOLEAN);
        registerType("Integer", PropertyType.INTEGER);
        registerType("Twip", PropertyType.TWIP);
        registerType("Colour", PropertyType.COLOUR);
        registerType("Point", PropertyType.POINT);
    }
}
