package com.alvator.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Helpers for combo boxes.
 */
public class ComboUtil
{
    private ComboUtil()
    {
    }

    /**
     * Removes the borders of combo and of its editor, so the combo fits flush in a table cell.
     */
    public static void stripComboBorder(JComboBox<?> combo)
    {
        combo.setBorder(BorderFactory.createEmptyBorder());
        Component ed = combo.getEditor() != null ? combo.getEditor().getEditorComponent() : null;
        if (ed instanceof JComponent) {
            ((JComponent) ed).setBorder(BorderFactory.createEmptyBorder());
        }
    }
}
