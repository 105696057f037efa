package com.alvator.i18n;

import com.alvator.property.Name;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * Helpers for reading localised strings, names, icons and buttons from a
 * resource bundle. Lookups never throw for a missing key: the key itself is
 * used instead.
 * <p>
 * Icon keys: <code>name.icon</code> holds the class path of the image, e.g.
 * <code>Folder.icon=images/folder.gif</code>. Buttons also use
 * <code>name.text</code> and <code>name.tooltip</code>.
 */
public class I18NUtil
{
    /**
     * Returns the string for key, formatted with args by {@link MessageFormat} when args are
     * given. A missing key gives the key (with the args appended, so no information is lost).
     */
    public static String getString(ResourceBundle rb, String key, Object... args)
    {
        String text = lookup(rb, key);
        if (text == null) {
            if (args == null || args.length == 0) {
                return key;
            }
            StringBuilder sb = new StringBuilder(key);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            return new MessageFormat(text, rb == null ? null : rb.getLocale()).format(args);
        } catch (IllegalArgumentException ex) {
            m_Log.warn("Bad message format for " + key + ": " + text);
            return text;
        }
    }

    /**
     * Returns the strings for keys, in the same order.
     */
    public static String[] getStrings(ResourceBundle rb, String[] keys)
    {
        String[] ret = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            ret[i] = getString(rb, keys[i]);
        }
        return ret;
    }

    /**
     * Returns a Name for each key: the key is the name and its string is the label.
     */
    public static Name[] getNames(ResourceBundle rb, String[] keys)
    {
        Name[] ret = new Name[keys.length];
        for (int i = 0; i < keys.length; i++) {
            ret[i] = new Name(keys[i], getString(rb, keys[i]));
        }
        return ret;
    }

    /**
     * Returns the icon named by the key <code>name.icon</code>. A missing key or image gives a
     * blank 16x16 icon.
     */
    public static ImageIcon getIcon(ResourceBundle rb, String name)
    {
        String path = lookup(rb, name + ".icon");
        if (path == null) {
            return blankIcon(16);
        }
        return loadIcon(path.trim(), -1);
    }

    /**
     * Returns a button showing the icon of <code>name.icon</code> scaled to size x size pixels,
     * with the tool tip <code>name.tooltip</code>. Without an icon the button shows the text
     * <code>name.text</code> (or the name). The button is named name, which is also its action command.
     */
    public static JButton getButton(ResourceBundle rb, String name, int size)
    {
        JButton b = new JButton();
        b.setName(name);
        b.setActionCommand(name);
        String path = lookup(rb, name + ".icon");
        if (path != null) {
            b.setIcon(loadIcon(path.trim(), size));
        } else {
            String text = lookup(rb, name + ".text");
            b.setText(text == null ? name : text);
        }
        String tip = lookup(rb, name + ".tooltip");
        if (tip != null) {
            b.setToolTipText(tip);
        }
        return b;
    }

    // Package helpers ---------------------------------------------------------

    /**
     * Returns the string for key, or null if rb is null or lacks the key.
     */
    static String lookup(ResourceBundle rb, String key)
    {
        if (rb == null || key == null) {
            return null;
        }
        if (rb instanceof RBWrapper) {
            return ((RBWrapper) rb).lookupString(key);
        }
        try {
            Object o = rb.getObject(key);
            return (o == null) ? null : o.toString();
        } catch (MissingResourceException ex) {
            return null;
        }
    }

    /**
     * Loads an image from the class path (a leading '/' is optional) and scales it to
     * size x size when size > 0. A missing image is logged and gives a blank icon.
     */
    static ImageIcon loadIcon(String path, int size)
    {
        String p = path.startsWith("/") ? path.substring(1) : path;
        URL url = null;
        ClassLoader own = I18NUtil.class.getClassLoader();
        if (own != null) {
            url = own.getResource(p);
        }
        if (url == null && Thread.currentThread().getContextClassLoader() != null) {
            url = Thread.currentThread().getContextClassLoader().getResource(p);
        }
        if (url == null) {
            m_Log.warn("Icon not found: " + path);
            return blankIcon(size > 0 ? size : 16);
        }
        ImageIcon icon = new ImageIcon(url);
        if (size > 0 && (icon.getIconWidth() != size || icon.getIconHeight() != size)
            && icon.getIconWidth() > 0) {
            icon = new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
        }
        return icon;
    }

    /**
     * A transparent placeholder icon.
     */
    static ImageIcon blankIcon(int size)
    {
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }

    private I18NUtil()
    {
    }

    private static final Logger m_Log = Logger.getLogger(I18NUtil.class);
}
