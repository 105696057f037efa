package com.alvator.icons;

import javax.swing.ImageIcon;

/**
 * Icons of the cube (ensemble) editors: cubes, hierarchies and fields.
 * Every icon is a blank placeholder (see {@link Placeholder}).
 */
public class EnsembleIcons
{
    public static final ImageIcon CUBE = Placeholder.small();

    public static final ImageIcon CUBEHEADER = Placeholder.small();

    public static final ImageIcon FIELD = Placeholder.small();

    public static final ImageIcon HIERARCHY = Placeholder.small();

    private EnsembleIcons()
    {
    }
}
