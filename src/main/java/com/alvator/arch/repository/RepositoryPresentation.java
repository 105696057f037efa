package com.alvator.arch.repository;

import javax.swing.Icon;
import javax.swing.UIManager;

import com.alvator.arch.Elixir;
import com.alvator.ui.IPresentation;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

/**
 * The icons of repository objects: a folder icon for folders and file systems, the file type's
 * icon for files of a known type, and a plain file icon for other files.
 */
public class RepositoryPresentation implements IPresentation
{
    public RepositoryPresentation()
    {
    }

    public Icon getIcon(Object o)
    {
        if (o instanceof FileSystem)
        {
            return getFolderIcon();
        }
        if (!(o instanceof FileObject))
        {
            return null;
        }
        FileObject fo = (FileObject) o;
        if (fo.isFolder())
        {
            return getFolderIcon();
        }
        RepositoryExplorer re = Elixir.isRegistered(RepositoryExplorer.class) ? Elixir.get(RepositoryExplorer.class) : null;
        FileType type = re != null ? re.getFileType(fo) : null;
        if (type != null && type.getIcon() != null)
        {
            return type.getIcon();
        }
        return UIManager.getIcon("FileView.fileIcon");
    }

    private static Icon getFolderIcon()
    {
        Icon icon = UIManager.getIcon("FileView.directoryIcon");
        return icon != null ? icon : UIManager.getIcon("Tree.closedIcon");
    }
}
