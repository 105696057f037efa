package com.alvator.i18n;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Creates components whose text is already final (data values, user
 * names, text that was localised by the caller). The components are left
 * without a name, so resource injection ({@link ResourceMap}) does not
 * replace their text.
 */
public class I18NBypass
{
    public static JLabel newLabel(String text)
    {
        return new JLabel(text);
    }

    public static JButton newButton(String text)
    {
        return new JButton(text);
    }

    public static JCheckBox newCheckBox(String text)
    {
        return new JCheckBox(text);
    }

    public static JMenu newMenu(String text)
    {
        return new JMenu(text);
    }

    public static JMenuItem newMenuItem(String text)
    {
        return new JMenuItem(text);
    }

    private I18NBypass()
    {
    }
}
