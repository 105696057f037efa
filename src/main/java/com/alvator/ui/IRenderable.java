package com.alvator.ui;

import javax.swing.Icon;

/**
 * An item that lists, tables and trees show as an icon beside a name (see
 * {@link LCellRenderer} and {@link TCellRenderer}).
 */
public interface IRenderable
{
    public String getName();

    /**
     * The icon, or null for none.
     */
    public Icon getIcon();
}
