package com.alvator.arch.repository;

import java.util.ListResourceBundle;

/**
 * The texts of the repository explorer and its actions.
 */
public class RepositoryBundle extends ListResourceBundle
{
    /** The shared instance. */
    public static final RepositoryBundle INSTANCE = new RepositoryBundle();

    @Override
    protected Object[][] getContents()
    {
        return CONTENTS;
    }

    /**
     * The text of the key, or the key itself when there is none.
     */
    public static String text(String key)
    {
        return INSTANCE.containsKey(key) ? INSTANCE.getString(key) : key;
    }

    private static final Object[][] CONTENTS = {
        {"Repository.Open.text", "Open"},
        {"Repository.OpenExternal.text", "Open with {0}"},
        {"Repository.OpenExternal.program", "External Program"},
        {"Repository.NewFolder.text", "New Folder..."},
        {"Repository.NewFolder.prompt", "Folder name:"},
        {"Repository.Delete.text", "Delete"},
        {"Repository.Delete.confirm", "Delete {0}?"},
        {"Repository.Rename.text", "Rename..."},
        {"Repository.Rename.prompt", "New name:"},
        {"Repository.Refresh.text", "Refresh"},
        {"Repository.Import.text", "Import..."},
        {"Repository.Properties.text", "Properties..."},
        {"Repository.Add.text", "Add"},
        {"Repository.Error", "Repository Error"},
        {"Repository.NAME_EXISTS", "{0} already exists."},
        {"Repository.BAD_NAME", "The name must not be empty or contain / or \\."},
        {"Repository.NO_PROGRAM", "No program is set to open {0}."},
        {"RepositoryExplorer.title", "Repository"},
        {"RepositoryExplorer.LOADING", "Loading..."},
        {"RepositoryChooser.OK", "OK"},
        {"RepositoryChooser.CANCEL", "Cancel"},
        {"RepositorySaveWizard.NAME", "File name:"},
        {"RepositorySaveWizard.FOLDER", "Choose the folder and enter the file name."},
        {"RepositorySaveWizard.FOLDER_REQUIRED", "Please choose a folder."},
        {"RepositorySaveWizard.NAME_REQUIRED", "Please enter a file name."},
        {"RepositorySaveWizard.REPLACE", "{0} exists and will be replaced."},
        {"Designer.Save.text", "Save"},
        {"Designer.Save.tooltip", "Save the current document"},
        {"Designer.SaveAs.text", "Save As..."},
        {"Designer.SaveAs.tooltip", "Save the current document under another name"},
        {"Designer.Close.text", "Close"},
        {"Designer.Close.tooltip", "Close the current document"},
        {"Designer.Console.text", "Console"},
        {"Designer.Console.tooltip", "Show the console"},
        {"Designer.SAVE_ERROR", "The document could not be saved: "},
        {"ImportWizard.title", "Import"},
        {"ImportWizard.FILE", "File:"},
        {"ImportWizard.TYPE", "Import as:"},
        {"ImportWizard.MESSAGE", "Choose a file to import into {0}."},
        {"ImportWizard.FILE_REQUIRED", "Please choose a file that exists."},
        {"ImportWizard.NO_IMPORTER", "No importer can read this file."},
        {"ImportWizard.FAILED", "The file could not be imported."},
    };
}
