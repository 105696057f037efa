package com.alvator.icons;

import javax.swing.ImageIcon;

/**
 * Icons of the callback types.
 * Every icon is a blank placeholder (see {@link Placeholder}).
 */
public class CallbackIcons
{
    public static final ImageIcon HTML = Placeholder.small();

    public static final ImageIcon RTF = Placeholder.small();

    private CallbackIcons()
    {
    }
}
