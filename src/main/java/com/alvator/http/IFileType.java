package com.alvator.http;

import com.alvator.v2.repository.FileObject;

import java.util.List;

/**
 * How the web repository tool shows the files of one extension: their icon, the link they open and
 * the actions offered on them (from the factories attached to the type).
 */
public interface IFileType
{
    /** The extension (without the dot) this type handles. */
    String getExtension();

    /** The url of the type's icon. */
    String getImageName();

    /** The link a file of this type opens. */
    String buildLink(FileObject fo);

    List<IFileAction> getFileActions(FileObject fo);

    void addFileActionFactory(IFileActionFactory faf);

    void removeFileActionFactory(IFileActionFactory faf);
}
