package com.alvator.icons;

import javax.swing.ImageIcon;

/**
 * Icons of the application framework.
 * Every icon is a blank placeholder (see {@link Placeholder}).
 */
public class ArchIcons
{
    public static final ImageIcon FILESYSTEM = Placeholder.small();

    private ArchIcons()
    {
    }
}
