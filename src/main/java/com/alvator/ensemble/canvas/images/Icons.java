package com.alvator.ensemble.canvas.images;

import javax.swing.ImageIcon;

import com.alvator.icons.Placeholder;

/**
 * Icons of the data flow canvas nodes. Every icon is a blank placeholder.
 */
public class Icons
{
    public static final ImageIcon SORT = Placeholder.small();

    public static final ImageIcon SUB = Placeholder.small();

    private Icons()
    {
    }
}
