package com.alvator.ui.images;

import javax.swing.Icon;

import com.alvator.ui.ImageManager;

/**
 * Tool bar icons, loaded from this package's folder.
 */
public class Icons
{
    private static final String BASE = "com/alvator/ui/images/";

    public static final Icon OPEN = ImageManager.getIconResource(BASE + "open.gif");
    public static final Icon PRINT = ImageManager.getIconResource(BASE + "print.gif");

    private Icons()
    {
    }
}
