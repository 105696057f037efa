package com.alvator.i18n;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Puts localised texts into components and objects by name. A resource map
 * reads a bundle, layered over an optional parent map: a key missing from
 * the bundle is looked up in the parent.
 * <p>
 * Keys have the form <code>base.property</code>, where base names the
 * target and property names a bean property of it. For example, with the
 * prefix "PDFPage." a check box named "glyph" receives the key
 * <code>PDFPage.glyph.text</code> through <code>setText</code> and
 * <code>PDFPage.glyph.toolTipText</code> (or <code>.tooltip</code>)
 * through <code>setToolTipText</code>; a wizard page injected under the
 * name "PDFPage" receives <code>PDFPage.title</code> and
 * <code>PDFPage.description</code> through <code>setTitle</code> and
 * <code>setDescription</code>. Special properties: <code>mnemonic</code>
 * (a character), <code>icon</code> (a class path resource), and
 * <code>title</code> on a component that has a titled border or sits in a
 * tabbed pane.
 */
public class ResourceMap
{
    /**
     * Creates a map over bundle, falling back to parent (which may be null).
     */
    public ResourceMap(ResourceMap parent, ResourceBundle bundle)
    {
        m_Parent = parent;
        m_Bundle = bundle;
    }

    /**
     * Injects texts into component and all components it contains. Each named component
     * receives the keys that start with prefix + its name + "."; components without a name are
     * left alone. A null prefix means no prefix.
     */
    public void injectComponents(String prefix, Component component)
    {
        if (component == null) {
            return;
        }
        String p = (prefix == null) ? "" : prefix;
        String name = component.getName();
        if (name != null && name.length() > 0) {
            Map<String, String> props = getProperties(p + name);
            for (Map.Entry<String, String> e : props.entrySet()) {
                applyToComponent(component, e.getKey(), e.getValue());
            }
        }
        Component[] children;
        if (component instanceof JMenu) {
            children = ((JMenu) component).getMenuComponents();
        } else if (component instanceof Container) {
            children = ((Container) component).getComponents();
        } else {
            return;
        }
        for (Component child : children) {
            injectComponents(prefix, child);
        }
    }

    /**
     * Injects into target the keys that start with prefix + name + "." (a null prefix means no
     * prefix), each through the matching setter of target.
     */
    public void injectObject(String prefix, Object target, String name)
    {
        if (target == null || name == null) {
            return;
        }
        String base = ((prefix == null) ? "" : prefix) + name;
        for (Map.Entry<String, String> e : getProperties(base).entrySet()) {
            if (!applySetter(target, e.getKey(), e.getValue())) {
                m_Log.debug("No setter for " + base + "." + e.getKey() + " on "
                            + target.getClass().getName());
            }
        }
    }

    // Lookup -----------------------------------------------------------------

    /**
     * Returns property -> value for the keys "base.property" of this map and its parents; the
     * nearest map wins.
     */
    private Map<String, String> getProperties(String base)
    {
        Map<String, String> ret = new LinkedHashMap<String, String>();
        for (ResourceMap map = this; map != null; map = map.m_Parent) {
            Map<String, String> own = map.getIndex().get(base);
            if (own != null) {
                for (Map.Entry<String, String> e : own.entrySet()) {
                    if (!ret.containsKey(e.getKey())) {
                        ret.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return ret;
    }

    /**
     * The keys of the bundle grouped by base (the text before the last '.'); built on first use.
     */
    private synchronized Map<String, Map<String, String>> getIndex()
    {
        if (m_Index == null) {
            Map<String, Map<String, String>> index = new HashMap<String, Map<String, String>>();
            if (m_Bundle != null) {
                for (Enumeration<String> keys = m_Bundle.getKeys(); keys.hasMoreElements(); ) {
                    String key = keys.nextElement();
                    int dot = key.lastIndexOf('.');
                    if (dot <= 0 || dot == key.length() - 1) {
                        continue;
                    }
                    Object value;
                    try {
                        value = m_Bundle.getObject(key);
                    } catch (MissingResourceException ex) {
                        continue;
                    }
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String base = key.substring(0, dot);
                    Map<String, String> props = index.get(base);
                    if (props == null) {
                        props = new LinkedHashMap<String, String>();
                        index.put(base, props);
                    }
                    props.put(key.substring(dot + 1), (String) value);
                }
            }
            m_Index = index;
        }
        return m_Index;
    }

    // Injection --------------------------------------------------------------

    private void applyToComponent(Component c, String property, String value)
    {
        if (property.equals("title")) {
            if (c.getParent() instanceof JTabbedPane) {
                JTabbedPane tabs = (JTabbedPane) c.getParent();
                int idx = tabs.indexOfComponent(c);
                if (idx >= 0) {
                    tabs.setTitleAt(idx, value);
                    return;
                }
            }
            if (c instanceof JComponent) {
                Border b = ((JComponent) c).getBorder();
                if (b instanceof TitledBorder) {
                    ((TitledBorder) b).setTitle(value);
                    c.repaint();
                    return;
                }
            }
        }
        if (!applySetter(c, property, value)) {
            m_Log.debug("No setter for " + property + " on " + c.getClass().getName()
                        + " named " + c.getName());
        }
    }

    /**
     * Calls target.setXxx for property xxx with value converted to the setter's parameter type.
     * Returns false if there is no usable setter.
     */
    private boolean applySetter(Object target, String property, String value)
    {
        String prop = property;
        if (prop.equalsIgnoreCase("tooltip")) {
            prop = "toolTipText";
        } else if (prop.equals("mnemonic") && target instanceof javax.swing.JLabel) {
            prop = "displayedMnemonic";
        }
        String setter = "set" + Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
        boolean isMnemonic = prop.toLowerCase(Locale.ENGLISH).endsWith("mnemonic");
        Method[] methods = target.getClass().getMethods();
        // A String setter is preferred over the other kinds.
        for (Method m : methods) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1
                && m.getParameterTypes()[0] == String.class) {
                return invoke(target, m, value);
            }
        }
        for (Method m : methods) {
            if (!m.getName().equals(setter) || m.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            try {
                if (type == int.class || type == Integer.class) {
                    if (isMnemonic) {
                        return value.length() > 0
                            && invoke(target, m, KeyEvent.getExtendedKeyCodeForChar(value.charAt(0)));
                    }
                    return invoke(target, m, Integer.valueOf(value.trim()));
                }
                if (type == char.class || type == Character.class) {
                    return value.length() > 0 && invoke(target, m, value.charAt(0));
                }
                if (type == boolean.class || type == Boolean.class) {
                    return invoke(target, m, Boolean.valueOf(value.trim()));
                }
                if (type == Icon.class || type == javax.swing.ImageIcon.class) {
                    return invoke(target, m, I18NUtil.loadIcon(value.trim(), -1));
                }
            } catch (NumberFormatException ex) {
                m_Log.warn("Bad value \"" + value + "\" for " + property);
                return false;
            }
        }
        return false;
    }

    private boolean invoke(Object target, Method m, Object value)
    {
        try {
            m.invoke(target, value);
            return true;
        } catch (Exception ex) {
            m_Log.warn("Cannot set " + m.getName() + " on " + target.getClass().getName() + ": " + ex);
            return false;
        }
    }

    private final ResourceMap m_Parent;
    private final ResourceBundle m_Bundle;
    private Map<String, Map<String, String>> m_Index;
    private static final Logger m_Log = Logger.getLogger(ResourceMap.class);
}
