package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
 * Colour chooser dialogs that return the initial colour, the very same object, when the user
 * cancels, so callers can test <code>picked != initial</code> for a change.
 */
public class JColorChooserEx
{
    private static final String DEFAULT_TITLE = "Choose a Colour";

    private JColorChooserEx()
    {
    }

    public static Color showDialog(Component parent, Color initial)
    {
        return showDialog(parent, DEFAULT_TITLE, initial, true);
    }

    public static Color showDialog(Component parent, String title, Color initial)
    {
        return showDialog(parent, title, initial, true);
    }

    /**
     * Shows a modal chooser. With solidColors the chooser offers opaque colours only; otherwise
     * it also sets transparency.
     */
    public static Color showDialog(Component parent, String title, Color initial, boolean solidColors)
    {
        final JColorChooser chooser = new JColorChooser(initial != null ? initial : Color.WHITE);
        for (javax.swing.colorchooser.AbstractColorChooserPanel p : chooser.getChooserPanels()) {
            p.setColorTransparencySelectionEnabled(!solidColors);
        }
        final Color[] result = { initial };
        JDialog dlg = JColorChooser.createDialog(parent, title, true, chooser, new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                result[0] = chooser.getColor();
            }
        }, null);
        dlg.setVisible(true);
        dlg.dispose();
        return result[0];
    }
}
