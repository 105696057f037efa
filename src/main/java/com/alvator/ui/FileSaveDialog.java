package com.alvator.ui;

import java.io.File;

/**
 * A chooser for a file to save to. A name typed without an extension gets the one of the selected
 * filter.
 */
@SuppressWarnings("serial")
public class FileSaveDialog extends JFileChooserEx
{
    public FileSaveDialog()
    {
        super();
        setDialogType(SAVE_DIALOG);
    }

    /**
     * Offers the files ending in extension (given without its '.', e.g. "csv"), selecting that
     * filter.
     */
    public void setFilter(String extension, String description)
    {
        addFilter(extension, description);
    }

    public void approveSelection()
    {
        File f = getSelectedFile();
        String ext = getFileFilterExtension();
        if (f != null && ext.length() > 0 && !f.isDirectory() && f.getName().indexOf('.') < 0) {
            setSelectedFile(new File(f.getParentFile(), f.getName() + ext));
        }
        super.approveSelection();
    }
}
