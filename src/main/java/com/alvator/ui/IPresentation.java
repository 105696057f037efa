package com.alvator.ui;

import javax.swing.Icon;

/**
 * Decides how objects, such as repository files, are shown.
 */
public interface IPresentation
{
    /**
     * The icon for o, or null for none.
     */
    public Icon getIcon(Object o);
}
