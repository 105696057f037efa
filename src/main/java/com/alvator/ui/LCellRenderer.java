package com.alvator.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.alvator.arch.IRenderable2;

/**
 * A list (and combo box) renderer that shows an {@link IRenderable} or an {@link IRenderable2} as
 * its icon and name; other values show as text.
 */
@SuppressWarnings("serial")
public class LCellRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus)
    {
        if (value instanceof IRenderable) {
            IRenderable r = (IRenderable) value;
            super.getListCellRendererComponent(list, r.getName(), index, isSelected, cellHasFocus);
            setIcon(r.getIcon());
            return this;
        }
        if (value instanceof IRenderable2) {
            IRenderable2 r = (IRenderable2) value;
            super.getListCellRendererComponent(list, r.getRenderableName(), index, isSelected,
                                               cellHasFocus);
            setIcon(r.getRenderableIcon());
            return this;
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
