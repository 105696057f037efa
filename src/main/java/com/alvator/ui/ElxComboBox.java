package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box that can also show a selected value missing from its choices, such as a stored name
 * whose target no longer exists. Such a value is shown in red and {@link #isInvalid()} is true
 * while it is selected.
 */
@SuppressWarnings("serial")
public class ElxComboBox extends JComboBox<Object>
{
    public ElxComboBox()
    {
        this(new Object[0]);
    }

    public ElxComboBox(Object[] items)
    {
        super(new DefaultComboBoxModel<Object>(items));
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus)
            {
                Component c = super.getListCellRendererComponent(list, value, index, isSelected,
                                                                 cellHasFocus);
                if (value != null && !hasChoice(value)) {
                    c.setForeground(Color.RED);
                }
                return c;
            }
        });
    }

    /**
     * Selects item, even if it is not one of the choices.
     */
    public void setSelectedItem(Object item)
    {
        if (item == null || isEditable() || hasChoice(item)) {
            super.setSelectedItem(item);
        } else {
            // The model takes any value; the combo box itself would refuse one not in its list.
            getModel().setSelectedItem(item);
        }
    }

    /**
     * True if the selected value is not one of the choices.
     */
    public boolean isInvalid()
    {
        Object sel = getSelectedItem();
        return sel != null && !hasChoice(sel);
    }

    private boolean hasChoice(Object item)
    {
        ComboBoxModel<Object> m = getModel();
        for (int i = 0; i < m.getSize(); i++) {
            Object o = m.getElementAt(i);
            if (item.equals(o)) {
                return true;
            }
        }
        return false;
    }
}
