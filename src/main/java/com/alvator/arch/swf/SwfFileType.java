package com.alvator.arch.swf;

import java.awt.datatransfer.DataFlavor;

import com.alvator.arch.repository.StandardFileTypes;
import com.alvator.icons.FileIcons;

/**
 * The type of Flash movies in the repository. A dragged movie carries its repository path under
 * SWF_FLAVOR.
 */
public class SwfFileType extends StandardFileTypes.ExternalFileType
{
    public static final String MIME_TYPE = "application/x-shockwave-flash";

    public static final DataFlavor SWF_FLAVOR = StandardFileTypes.newFlavor(MIME_TYPE);

    public SwfFileType()
    {
        super("Flash Movie", "swf", MIME_TYPE, FileIcons.getIcon("swf"), SWF_FLAVOR);
    }
}
