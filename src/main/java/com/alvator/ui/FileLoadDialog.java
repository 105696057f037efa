package com.alvator.ui;

/**
 * A chooser for a file to open.
 */
@SuppressWarnings("serial")
public class FileLoadDialog extends JFileChooserEx
{
    public FileLoadDialog()
    {
        super();
        setDialogType(OPEN_DIALOG);
    }

    /**
     * Offers the files ending in extension (given without its '.', e.g. "xml"), selecting that
     * filter.
     */
    public void setFilter(String extension, String description)
    {
        addFilter(extension, description);
    }
}
