package com.alvator.ensemble.images;

import javax.swing.ImageIcon;

import com.alvator.icons.Placeholder;

/**
 * Icons of the data source file types. Every icon is a blank placeholder.
 */
public class Icons
{
    public static final ImageIcon DATASOURCE = Placeholder.small();

    private Icons()
    {
    }
}
