package com.alvator.erd.images;

import javax.swing.ImageIcon;

import com.alvator.icons.Placeholder;

/**
 * Icons of the report designer's report tree and file types. Every icon is a blank
 * placeholder.
 */
public class Icons
{
    public static final ImageIcon DATASOURCE = Placeholder.small();

    public static final ImageIcon PAGE_SETUP = Placeholder.small();

    public static final ImageIcon SECTION = Placeholder.small();

    public static final ImageIcon STYLE = Placeholder.small();

    public static final ImageIcon STYLESHEET = Placeholder.small();

    public static final ImageIcon TEMPLATE = Placeholder.small();

    private Icons()
    {
    }
}
