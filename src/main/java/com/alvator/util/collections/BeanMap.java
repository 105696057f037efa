package com.alvator.util.collections;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map view of a JavaBean's properties: the keys are the property names (sorted, without
 * "class"), get calls the getter and put the setter. put converts text values to the property's
 * type (primitives and their wrappers, String, Character).
 */
public class BeanMap {

    private final Object m_Bean;
    private final Map<String, PropertyDescriptor> m_Properties = new TreeMap<String, PropertyDescriptor>();

    /**
     * @throws IllegalArgumentException when the bean's class cannot be introspected
     */
    public BeanMap(Object bean) {
        m_Bean = bean;
        if (bean == null) {
            return;
        }
        try {
            BeanInfo info = Introspector.getBeanInfo(bean.getClass());
            for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                if (!"class".equals(pd.getName()) && pd.getPropertyType() != null) {
                    m_Properties.put(pd.getName(), pd);
                }
            }
        } catch (IntrospectionException ex) {
            throw new IllegalArgumentException("Cannot introspect " + bean.getClass().getName(), ex);
        }
    }

    /** The property names in alphabetical order. */
    public Iterator<String> keyIterator() {
        return m_Properties.keySet().iterator();
    }

    /** The property's type, or null for an unknown name. */
    public Class<?> getType(String name) {
        PropertyDescriptor pd = m_Properties.get(name);
        return pd == null ? null : pd.getPropertyType();
    }

    public boolean isWritable(String name) {
        PropertyDescriptor pd = m_Properties.get(name);
        return pd != null && pd.getWriteMethod() != null;
    }

    /**
     * The property value, or null for an unknown or write-only property.
     *
     * @throws IllegalStateException when the getter fails
     */
    public Object get(String name) {
        PropertyDescriptor pd = m_Properties.get(name);
        if (pd == null || pd.getReadMethod() == null) {
            return null;
        }
        return invoke(pd.getReadMethod());
    }

    /**
     * Sets the property and returns its previous value (null when it cannot be read). Text is
     * converted to the property type first.
     *
     * @throws IllegalArgumentException when the property is unknown or read-only, or the value
     *             cannot be converted
     * @throws IllegalStateException when the setter fails
     */
    public Object put(String name, Object value) {
        PropertyDescriptor pd = m_Properties.get(name);
        if (pd == null || pd.getWriteMethod() == null) {
            throw new IllegalArgumentException("No writable property " + name);
        }
        Object old = pd.getReadMethod() != null ? invoke(pd.getReadMethod()) : null;
        invoke(pd.getWriteMethod(), convert(value, pd.getPropertyType()));
        return old;
    }

    private Object invoke(Method m, Object... args) {
        try {
            m.setAccessible(true);
            return m.invoke(m_Bean, args);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        } catch (InvocationTargetException ex) {
            throw new IllegalStateException(ex.getCause());
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof String) || type == String.class || type == Object.class) {
            return value;
        }
        String s = ((String) value).trim();
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(s);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(s);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(s);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(s);
        }
        if (type == short.class || type == Short.class) {
            return Short.valueOf(s);
        }
        if (type == byte.class || type == Byte.class) {
            return Byte.valueOf(s);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(s);
        }
        if (type == char.class || type == Character.class) {
            if (s.length() != 1) {
                throw new IllegalArgumentException("Not a single character: \"" + s + "\"");
            }
            return Character.valueOf(s.charAt(0));
        }
        throw new IllegalArgumentException("Cannot convert text to " + type.getName());
    }
}
