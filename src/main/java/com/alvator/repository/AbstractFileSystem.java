package com.alvator.repository;

import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Common behaviour of file systems: the root object in m_Root, path lookup and creation below
 * it, the owning repository, listeners and event dispatch. Paths given to find, createData and
 * createFolder are relative to the root ("folder/file.rml"); createData and createFolder ignore a
 * leading slash, while find takes a path with one as a repository path ("/fsname/folder/file.rml").
 */
public abstract class AbstractFileSystem implements ERFileSystem
{
    private static final Logger m_Log = Logger.getLogger(AbstractFileSystem.class);

    /** Event types for dispatch. */
    public static final int DATA_CREATED = 1;
    public static final int FOLDER_CREATED = 2;
    public static final int CHANGED = 3;
    public static final int DELETED = 4;
    public static final int RENAMED = 5;
    public static final int ATTRIBUTE_CHANGED = 6;

    /**
     * m_Root; null while the file system has no root.
     */
    public FileObject getRoot()
    {
        return m_Root;
    }

    public FileObject find(String path) throws FileNotFoundException
    {
        FileObject root = getRoot();
        if (root == null)
        {
            throw new FileNotFoundException("File system " + getName() + " has no root: " + path);
        }
        return root.find(path);
    }

    public Repository getRepository()
    {
        return m_Repository;
    }

    /**
     * Called by the repository when the file system is mounted (and with null when removed).
     */
    public void setRepository(Repository r)
    {
        m_Repository = r;
    }

    /**
     * Creates the data at the path, making missing folders on the way.
     */
    public FileObject createData(String name) throws IOException
    {
        FileObject folder = makeParentFolders(name);
        return folder.createData(lastPart(name));
    }

    /**
     * Creates the folder at the path, making missing folders on the way.
     */
    public FileObject createFolder(String name) throws IOException
    {
        FileObject folder = makeParentFolders(name);
        return folder.createFolder(lastPart(name));
    }

    /**
     * No access control lists unless a subclass has them.
     */
    public boolean hasACL()
    {
        return false;
    }

    /**
     * Refreshes the root object.
     */
    public void refresh()
    {
        FileObject root = m_Root;
        if (root != null)
        {
            root.refresh();
        }
    }

    /**
     * Drops the listeners. Subclasses release their resources too.
     */
    public void dispose()
    {
        synchronized (m_FileListeners)
        {
            m_FileListeners.clear();
        }
    }

    public void addFileChangeListener(FileChangeListener fcl)
    {
        synchronized (m_FileListeners)
        {
            m_FileListeners.add(fcl);
        }
    }

    public void removeFileChangeListener(FileChangeListener fcl)
    {
        synchronized (m_FileListeners)
        {
            m_FileListeners.remove(fcl);
        }
    }

    /**
     * Sends ev to the given listeners of the file object (may be null), then to the listeners of
     * this file system and of the repository it is mounted in. A failing listener is logged and
     * the rest are still told.
     *
     * @param type DATA_CREATED, FOLDER_CREATED, CHANGED, DELETED, RENAMED or ATTRIBUTE_CHANGED
     */
    public void dispatch(FileEvent ev, int type, List<FileChangeListener> listeners)
    {
        List<FileChangeListener> copy;
        if (listeners != null)
        {
            synchronized (listeners)
            {
                copy = new ArrayList<FileChangeListener>(listeners);
            }
            notify(ev, type, copy, this);
        }
        synchronized (m_FileListeners)
        {
            copy = new ArrayList<FileChangeListener>(m_FileListeners);
        }
        notify(ev, type, copy, this);
        if (m_Repository instanceof BasicRepository)
        {
            ((BasicRepository) m_Repository).dispatch(ev, type);
        }
    }

    static void notify(FileEvent ev, int type, List<FileChangeListener> listeners, Object from)
    {
        if (listeners == null)
        {
            return;
        }
        for (FileChangeListener l : listeners)
        {
            try
            {
                switch (type)
                {
                case DATA_CREATED:
                    l.fileDataCreated(ev);
                    break;
                case FOLDER_CREATED:
                    l.fileFolderCreated(ev);
                    break;
                case CHANGED:
                    l.fileChanged(ev);
                    break;
                case DELETED:
                    l.fileDeleted((FileDeletedEvent) ev);
                    break;
                case RENAMED:
                    l.fileRenamed((FileRenameEvent) ev);
                    break;
                case ATTRIBUTE_CHANGED:
                    l.fileAttributeChanged((FileAttributeEvent) ev);
                    break;
                default:
                    m_Log.warn("Unknown file event type " + type + " from " + from);
                    break;
                }
            }
            catch (RuntimeException ex)
            {
                m_Log.error("File change listener failed: " + ex, ex);
            }
        }
    }

    /**
     * IAdaptable and the interfaces of this object give the file system itself; TreeNode gives
     * the root's tree node.
     */
    public <T> T getAdapter(Class<T> cls)
    {
        if (cls == TreeNode.class)
        {
            FileObject root = getRoot();
            return root != null ? cls.cast(FileTreeNode.toNode(root)) : null;
        }
        if (cls != null && cls.isInstance(this))
        {
            return cls.cast(this);
        }
        return null;
    }

    /**
     * By name, ignoring case; a null name sorts first.
     */
    public int compareTo(FileSystem other)
    {
        String n1 = getName();
        String n2 = other.getName();
        if (n1 == null)
        {
            return n2 == null ? 0 : -1;
        }
        if (n2 == null)
        {
            return 1;
        }
        int c = n1.compareToIgnoreCase(n2);
        return c != 0 ? c : n1.compareTo(n2);
    }

    @Override
    public String toString()
    {
        return getType() + ":" + getName();
    }

    private FileObject makeParentFolders(String path) throws IOException
    {
        FileObject folder = getRoot();
        if (folder == null)
        {
            throw new FileNotFoundException("File system " + getName() + " has no root: " + path);
        }
        String[] parts = splitPath(path);
        if (parts.length == 0)
        {
            throw new IOException("No name given");
        }
        for (int i = 0; i < parts.length - 1; i++)
        {
            FileObject next = folder.getChild(parts[i]);
            if (next == null)
            {
                next = folder.createFolder(parts[i]);
            }
            else if (!next.isFolder())
            {
                throw new IOException("Not a folder: " + next.getPath());
            }
            folder = next;
        }
        return folder;
    }

    private static String lastPart(String path)
    {
        String[] parts = splitPath(path);
        return parts[parts.length - 1];
    }

    private static String[] splitPath(String path)
    {
        List<String> list = new ArrayList<String>();
        if (path != null)
        {
            for (String part : path.replace('\\', '/').split("/"))
            {
                if (part.length() > 0)
                {
                    list.add(part);
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * The root object; subclasses set it when they load.
     */
    protected ERFileObject m_Root;
    /**
     * The repository the file system is mounted in; null when not mounted.
     */
    protected Repository m_Repository;
    private final List<FileChangeListener> m_FileListeners = new ArrayList<FileChangeListener>();
}
