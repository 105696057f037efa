package com.alvator.http;

import com.alvator.v2.repository.FileObject;

import java.util.List;

/**
 * Makes the actions offered on file objects.
 */
public interface IFileActionFactory
{
    /** A quick test whether buildFileActions may add anything for fo. */
    boolean hasFileActions(FileObject fo);

    /** Appends the actions for fo to list. */
    void buildFileActions(FileObject fo, List<IFileAction> list);
}
