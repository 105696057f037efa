package com.alvator.icons;

import javax.swing.ImageIcon;

/**
 * Icons of the raw report model.
 * Every icon is a blank placeholder (see {@link Placeholder}).
 */
public class RawModelIcons
{
    public static final ImageIcon CUBE = Placeholder.small();

    private RawModelIcons()
    {
    }
}
