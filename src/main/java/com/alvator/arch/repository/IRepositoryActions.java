package com.alvator.arch.repository;

import javax.swing.Action;

import com.alvator.arch.mime.MIMEEntry;
import com.alvator.v2.repository.FileObject;

/**
 * The actions the repository explorer offers on files and folders.
 */
public interface IRepositoryActions
{
    /**
     * Opens the file with the external program of the MIME entry.
     */
    public Action getOpenExternalAction(FileObject fo, MIMEEntry entry);

    /**
     * Asks for a name and creates a folder of that name in the folder.
     */
    public Action getNewFolderAction(FileObject parent);

    /**
     * Deletes the file or folder after the user confirms.
     */
    public Action getDeleteAction(FileObject fo);

    /**
     * Asks for a new name and renames the file or folder.
     */
    public Action getRenameAction(FileObject fo);

    /**
     * Reads the folder's children again from their store.
     */
    public Action getRefreshAction(FileObject fo);

    /**
     * Imports an outside file into the folder; null when importing is not offered.
     */
    public Action getImportAction(FileObject folder);
}
