package com.alvator.arch.html;

import java.awt.datatransfer.DataFlavor;

import com.alvator.arch.repository.StandardFileTypes;
import com.alvator.icons.FileIcons;

/**
 * The type of HTML files in the repository. A dragged HTML file carries its repository path
 * under HTML_FLAVOR.
 */
public class HTMLFileType extends StandardFileTypes.ExternalFileType
{
    public static final String MIME_TYPE = "text/html";

    public static final DataFlavor HTML_FLAVOR = StandardFileTypes.newFlavor(MIME_TYPE);

    public HTMLFileType()
    {
        super("HTML File", "html", MIME_TYPE, FileIcons.getIcon("html"), HTML_FLAVOR);
    }
}
