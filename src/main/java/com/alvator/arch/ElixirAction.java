package com.alvator.arch;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * An action whose texts come from a resource bundle. For the action name n the bundle may hold
 * "n.text" (or "n") for the label, "n.tooltip" for the tool tip and "n.icon" for the class-path
 * location of the icon; the action command is n.
 */
public abstract class ElixirAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public ElixirAction(ResourceBundle rb, String name)
    {
        String text = lookup(rb, name + ".text");
        putValue(NAME, text != null ? text : getString(rb, name));
        putValue(ACTION_COMMAND_KEY, name);
        String tip = lookup(rb, name + ".tooltip");
        if (tip != null)
        {
            putValue(SHORT_DESCRIPTION, tip);
        }
        String icon = lookup(rb, name + ".icon");
        if (icon != null)
        {
            String path = icon.trim();
            URL url = ElixirAction.class.getResource(path.startsWith("/") ? path : "/" + path);
            if (url != null)
            {
                putValue(SMALL_ICON, new ImageIcon(url));
            }
        }
    }

    /**
     * The bundle's string for key, or the key when the bundle is null or lacks it.
     */
    public static String getString(ResourceBundle rb, String key)
    {
        String s = lookup(rb, key);
        return s != null ? s : key;
    }

    private static String lookup(ResourceBundle rb, String key)
    {
        if (rb == null || key == null)
        {
            return null;
        }
        try
        {
            return rb.containsKey(key) ? rb.getString(key) : null;
        }
        catch (MissingResourceException ex)
        {
            return null;
        }
        catch (ClassCastException ex)
        {
            return null;
        }
    }
}
