package com.alvator.icons;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Makes the blank images that stand in for the application's icons: each is a fully
 * transparent image of the requested size, so layouts keep their spacing while nothing is
 * drawn.
 */
public final class Placeholder
{
    /** The size of a standard (menu, tool bar, tree) icon. */
    public static final int SMALL = 16;

    /** The size of the image shown in a wizard header. */
    public static final int WIZARD = 48;

    private Placeholder()
    {
    }

    /**
     * Returns a new transparent icon of width by height pixels.
     */
    public static ImageIcon icon(int width, int height)
    {
        return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    /**
     * Returns a new transparent 16 by 16 icon.
     */
    public static ImageIcon small()
    {
        return icon(SMALL, SMALL);
    }

    /**
     * Returns a new transparent 48 by 48 wizard header image.
     */
    public static ImageIcon wizard()
    {
        return icon(WIZARD, WIZARD);
    }
}
