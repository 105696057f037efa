package com.alvator.ui;

import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser with extension filters and a shared current folder: each chooser opens in the
 * folder of the last file chosen with any of them.
 */
@SuppressWarnings("serial")
public class JFileChooserEx extends JFileChooser
{
    /**
     * Accepts folders and the files ending in one extension.
     */
    public static class ExtensionFilter extends FileFilter
    {
        /**
         * @param extension the extension, with or without its leading '.'
         */
        public ExtensionFilter(String extension, String description)
        {
            m_Extension = extension.startsWith(".") ? extension : "." + extension;
            m_Description = description;
        }

        /**
         * The extension with its leading '.', e.g. ".csv".
         */
        public String getExtension()
        {
            return m_Extension;
        }

        public boolean accept(File f)
        {
            return f.isDirectory()
                || f.getName().toLowerCase(Locale.ENGLISH).endsWith(m_Extension.toLowerCase(Locale.ENGLISH));
        }

        public String getDescription()
        {
            return m_Description;
        }

        private final String m_Extension;
        private final String m_Description;
    }

    private static File s_LastDirectory;

    public JFileChooserEx()
    {
        super(s_LastDirectory);
    }

    /**
     * Adds a filter for files ending in extension (with or without its leading '.') and selects
     * it.
     */
    public void addFilter(String extension, String description)
    {
        ExtensionFilter f = new ExtensionFilter(extension, description);
        addChoosableFileFilter(f);
        setFileFilter(f);
    }

    /**
     * The extension, with its leading '.', of the selected filter; "" if the selected filter is
     * not an extension filter.
     */
    public String getFileFilterExtension()
    {
        FileFilter f = getFileFilter();
        return (f instanceof ExtensionFilter) ? ((ExtensionFilter) f).getExtension() : "";
    }

    public void approveSelection()
    {
        File f = getSelectedFile();
        if (f != null) {
            s_LastDirectory = f.isDirectory() ? f : f.getParentFile();
        }
        super.approveSelection();
    }
}
