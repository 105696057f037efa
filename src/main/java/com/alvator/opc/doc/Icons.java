package com.alvator.opc.doc;

import javax.swing.ImageIcon;

import com.alvator.icons.Placeholder;

/**
 * Icons of the document (DocX) file type. Every icon is a blank placeholder.
 */
public class Icons
{
    public static final ImageIcon DOCX = Placeholder.small();

    private Icons()
    {
    }
}
