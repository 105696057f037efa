package com.alvator.arch;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Helpers for IUINavigator implementations.
 */
public class UINavigatorUtil
{
    private UINavigatorUtil()
    {
    }

    /**
     * Clicks the enabled button of the tool bar named by a navigation element "[name]": the first
     * whose component name, action command or action name is name. Returns whether one was found.
     */
    public static boolean processAction(Container toolBar, String element)
    {
        String name = element;
        if (name.startsWith("[") && name.endsWith("]"))
        {
            name = name.substring(1, name.length() - 1);
        }
        for (Component c : toolBar.getComponents())
        {
            if (c instanceof AbstractButton && c.isEnabled())
            {
                AbstractButton b = (AbstractButton) c;
                Action a = b.getAction();
                if (name.equals(b.getName()) || name.equals(b.getActionCommand())
                    || (a != null && name.equals(a.getValue(Action.NAME))))
                {
                    b.doClick();
                    return true;
                }
            }
        }
        return false;
    }
}
