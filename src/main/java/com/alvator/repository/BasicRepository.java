package com.alvator.repository;

import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Mounts file systems under their names. Repository paths start with the file system name:
 * "/fsname/folder/file.rml" ("/fsname" is the file system's root). Backslashes count as
 * slashes.
 */
public class BasicRepository implements ERRepository
{
    private static final Logger m_Log = Logger.getLogger(BasicRepository.class);

    /**
     * The mounted file systems in mount order, as a new list.
     */
    public List<FileSystem> getFileSystems()
    {
        synchronized (m_FileSystems)
        {
            return new ArrayList<FileSystem>(m_FileSystems);
        }
    }

    /**
     * Null when no file system has that name.
     */
    public FileSystem getFileSystem(String name)
    {
        return findFileSystem(name);
    }

    /**
     * Null when the path's file system is not mounted or the file does not exist.
     */
    public FileObject getFile(String path)
    {
        FileSystem fs = getFileSystemPart(path);
        if (fs == null)
        {
            return null;
        }
        try
        {
            return fs.find(pathInFileSystem(path));
        }
        catch (FileNotFoundException ex)
        {
            return null;
        }
    }

    /**
     * The file system a repository path lies in, from the path's first part; null when it is not
     * mounted.
     */
    public FileSystem getFileSystemPart(String path)
    {
        String name = fileSystemName(path);
        return name != null ? getFileSystem(name) : null;
    }

    /**
     * Creates data at the repository path, making missing folders on the way.
     */
    public FileObject createData(String path) throws IOException
    {
        return mountedFileSystem(path).createData(pathInFileSystem(path));
    }

    /**
     * Creates a folder at the repository path, making missing folders on the way.
     */
    public FileObject createFolder(String path) throws IOException
    {
        return mountedFileSystem(path).createFolder(pathInFileSystem(path));
    }

    /**
     * Disposes and removes every file system.
     */
    public void dispose()
    {
        for (FileSystem fs : getFileSystems())
        {
            removeFileSystem(fs);
            fs.dispose();
        }
    }

    public void addFileSystem(FileSystem fs)
    {
        synchronized (m_FileSystems)
        {
            if (findFileSystem(fs.getName()) != null)
            {
                throw new IllegalArgumentException("A file system named " + fs.getName() + " is already mounted");
            }
            m_FileSystems.add(fs);
        }
        if (fs instanceof AbstractFileSystem)
        {
            ((AbstractFileSystem) fs).setRepository(this);
        }
        m_Log.debug("File system added: " + fs.getName());
        for (RepositoryListener l : getRepositoryListeners())
        {
            l.fileSystemAdded(fs);
        }
    }

    /**
     * Unmounts fs without disposing it. Unknown file systems are ignored.
     */
    public void removeFileSystem(FileSystem fs)
    {
        boolean removed;
        synchronized (m_FileSystems)
        {
            removed = m_FileSystems.remove(fs);
        }
        if (!removed)
        {
            return;
        }
        if (fs instanceof AbstractFileSystem && fs.getRepository() == this)
        {
            ((AbstractFileSystem) fs).setRepository(null);
        }
        m_Log.debug("File system removed: " + fs.getName());
        for (RepositoryListener l : getRepositoryListeners())
        {
            l.fileSystemRemoved(fs);
        }
    }

    public void addRepositoryListener(RepositoryListener l)
    {
        synchronized (m_RepositoryListeners)
        {
            m_RepositoryListeners.add(l);
        }
    }

    public void removeRepositoryListener(RepositoryListener l)
    {
        synchronized (m_RepositoryListeners)
        {
            m_RepositoryListeners.remove(l);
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
     * Tells the repository's file change listeners about an event of a mounted file system.
     */
    public void dispatch(FileEvent ev, int type)
    {
        List<FileChangeListener> copy;
        synchronized (m_FileListeners)
        {
            copy = new ArrayList<FileChangeListener>(m_FileListeners);
        }
        AbstractFileSystem.notify(ev, type, copy, this);
    }

    /**
     * TreeNode gives the top node of the repository tree; IAdaptable and the interfaces of this
     * object give the repository itself.
     */
    public <T> T getAdapter(Class<T> cls)
    {
        if (cls == TreeNode.class)
        {
            synchronized (this)
            {
                if (m_TreeNode == null)
                {
                    m_TreeNode = new RepositoryTreeNode(this);
                }
            }
            return cls.cast(m_TreeNode);
        }
        if (cls != null && cls.isInstance(this))
        {
            return cls.cast(this);
        }
        return null;
    }

    /**
     * Looks among all mounted file systems, ignoring any access rules.
     */
    protected FileSystem findFileSystem(String name)
    {
        if (name == null)
        {
            return null;
        }
        synchronized (m_FileSystems)
        {
            for (FileSystem fs : m_FileSystems)
            {
                if (name.equals(fs.getName()))
                {
                    return fs;
                }
            }
        }
        return null;
    }

    /**
     * "/fs/a/b" gives "fs"; null for an empty path.
     */
    protected static String fileSystemName(String path)
    {
        String p = trim(path);
        if (p.length() == 0)
        {
            return null;
        }
        int idx = p.indexOf('/');
        return idx < 0 ? p : p.substring(0, idx);
    }

    /**
     * "/fs/a/b" gives "a/b"; "/fs" gives "".
     */
    protected static String pathInFileSystem(String path)
    {
        String p = trim(path);
        int idx = p.indexOf('/');
        return idx < 0 ? "" : p.substring(idx + 1);
    }

    private FileSystem mountedFileSystem(String path) throws FileNotFoundException
    {
        FileSystem fs = getFileSystemPart(path);
        if (fs == null)
        {
            throw new FileNotFoundException("No file system for " + path);
        }
        return fs;
    }

    private static String trim(String path)
    {
        if (path == null)
        {
            return "";
        }
        String p = path.replace('\\', '/');
        int start = 0;
        while (start < p.length() && p.charAt(start) == '/')
        {
            start++;
        }
        return p.substring(start);
    }

    private List<RepositoryListener> getRepositoryListeners()
    {
        synchronized (m_RepositoryListeners)
        {
            return new ArrayList<RepositoryListener>(m_RepositoryListeners);
        }
    }

    private final List<FileSystem> m_FileSystems = new ArrayList<FileSystem>();
    private final List<RepositoryListener> m_RepositoryListeners = new ArrayList<RepositoryListener>();
    private final List<FileChangeListener> m_FileListeners =
        Collections.synchronizedList(new ArrayList<FileChangeListener>());
    private TreeNode m_TreeNode;
}
