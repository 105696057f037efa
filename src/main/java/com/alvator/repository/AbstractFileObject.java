package com.alvator.repository;

import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Common behaviour of file objects: paths built from the parent chain, lookup of children and
 * paths, the single lock, copying and moving through the public methods, listeners and the tree
 * node adapter. A root object (no parent) has the path "/" + its name, so paths look like
 * "/fsname/folder/file.rml".
 */
public abstract class AbstractFileObject implements ERFileObject
{
    private static final Logger m_Log = Logger.getLogger(AbstractFileObject.class);

    public String getPath()
    {
        FileObject parent = getParent();
        if (parent == null)
        {
            return "/" + getName();
        }
        return parent.getPath() + "/" + getName();
    }

    /**
     * The text after the last dot of the name, without the dot; "" when there is none.
     */
    public String getExtension()
    {
        String name = getName();
        if (name == null)
        {
            return "";
        }
        int idx = name.lastIndexOf('.');
        return idx >= 0 ? name.substring(idx + 1) : "";
    }

    /**
     * Null when there is no child of that name.
     */
    public FileObject getChild(String name)
    {
        if (name == null)
        {
            return null;
        }
        for (FileObject child : getChildren())
        {
            if (name.equals(child.getName()))
            {
                return child;
            }
        }
        return null;
    }

    /**
     * Looks up a path: one with a leading slash is a repository path ("/fsname/folder/file.rml");
     * any other is relative to the folder that holds this object (to this object when it is a
     * folder or has no parent), where "." stays and ".." goes up. An empty path gives this object.
     */
    public FileObject find(String path) throws FileNotFoundException
    {
        FileObject fo = this;
        if (path != null && path.length() > 0)
        {
            path = path.replace('\\', '/');
            if (path.startsWith("/"))
            {
                Repository repository = getFileSystem().getRepository();
                fo = repository != null ? repository.getFile(path) : null;
                if (fo == null)
                {
                    throw new FileNotFoundException(path);
                }
                return fo;
            }
            if (!isFolder() && getParent() != null)
            {
                fo = getParent();
            }
            for (String part : path.split("/"))
            {
                if (part.length() == 0 || ".".equals(part))
                {
                    continue;
                }
                FileObject next = "..".equals(part) ? fo.getParent() : fo.getChild(part);
                if (next == null)
                {
                    throw new FileNotFoundException(getPath() + ": " + path);
                }
                fo = next;
            }
        }
        return fo;
    }

    public OutputStream getOutputStream(FileLock flk) throws IOException
    {
        return getOutputStream(flk, false);
    }

    /**
     * Only one valid lock exists at a time; asking again before it is released fails.
     */
    public synchronized FileLock lock() throws IOException
    {
        if (m_Lock != null && m_Lock.isValid())
        {
            throw new IOException("File is locked: " + getPath());
        }
        m_Lock = new FileLock();
        return m_Lock;
    }

    /**
     * Copies data, or a folder with everything beneath it, into folder under name. Locks of this
     * object are not needed.
     */
    public FileObject copy(FileObject folder, String name) throws IOException
    {
        if (folder == null || !folder.isFolder())
        {
            throw new IOException("Copy target is not a folder: " + (folder == null ? null : folder.getPath()));
        }
        if (FileUtil.isParentChild(this, folder))
        {
            throw new IOException("Cannot copy " + getPath() + " into itself");
        }
        if (isFolder())
        {
            FileObject copy = folder.createFolder(name);
            for (FileObject child : getChildren())
            {
                child.copy(copy, child.getName());
            }
            return copy;
        }
        FileObject copy = folder.createData(name);
        FileLock lock = copy.lock();
        InputStream is = null;
        OutputStream os = null;
        try
        {
            is = getInputStream();
            os = copy.getOutputStream(lock);
            com.alvator.util.FileUtil.copyStream(is, os);
        }
        finally
        {
            com.alvator.util.FileUtil.close(is);
            com.alvator.util.FileUtil.close(os);
            lock.releaseLock();
        }
        return copy;
    }

    /**
     * Copies, then deletes this object with flk. Returns the copy.
     */
    public FileObject move(FileLock flk, FileObject folder, String name) throws IOException
    {
        checkLock(flk);
        FileObject copy = copy(folder, name);
        delete(flk);
        return copy;
    }

    /**
     * The "tags" attribute as text; "" when unset.
     */
    public String getTags()
    {
        Object tags = getAttribute("tags");
        return tags != null ? tags.toString() : "";
    }

    public boolean isHidden()
    {
        return false;
    }

    public void addFileChangeListener(FileChangeListener fcl)
    {
        synchronized (this)
        {
            if (m_FileListeners == null)
            {
                m_FileListeners = new ArrayList<FileChangeListener>();
            }
            m_FileListeners.add(fcl);
        }
    }

    public void removeFileChangeListener(FileChangeListener fcl)
    {
        synchronized (this)
        {
            if (m_FileListeners != null)
            {
                m_FileListeners.remove(fcl);
            }
        }
    }

    /**
     * The listeners added to this object; may be null.
     */
    protected List<FileChangeListener> getFileChangeListeners()
    {
        return m_FileListeners;
    }

    /**
     * Sends the event to this object's listeners, then to those of its file system and
     * repository. type is one of the AbstractFileSystem event constants.
     */
    protected void fireFileEvent(FileEvent ev, int type)
    {
        FileSystem fs = getFileSystem();
        List<FileChangeListener> listeners;
        synchronized (this)
        {
            listeners = getFileChangeListeners();
            listeners = listeners != null ? new ArrayList<FileChangeListener>(listeners) : null;
        }
        if (fs instanceof AbstractFileSystem)
        {
            ((AbstractFileSystem) fs).dispatch(ev, type, listeners);
        }
        else
        {
            AbstractFileSystem.notify(ev, type, listeners, this);
        }
    }

    /**
     * Fails unless flk is the valid lock handed out by lock().
     */
    protected void checkLock(FileLock flk) throws IOException
    {
        if (flk == null || !flk.isValid() || flk != m_Lock)
        {
            throw new IOException("Lock not valid for " + getPath());
        }
    }

    /**
     * IAdaptable and the interfaces of this object give the object itself; TreeNode gives its
     * tree node.
     */
    public <T> T getAdapter(Class<T> cls)
    {
        if (cls == TreeNode.class)
        {
            synchronized (this)
            {
                if (m_TreeNode == null)
                {
                    m_TreeNode = new FileTreeNode(this);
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
     * By name, ignoring case first; objects of equal names compare by path.
     */
    public int compareTo(FileObject other)
    {
        String n1 = getName() != null ? getName() : "";
        String n2 = other.getName() != null ? other.getName() : "";
        int c = n1.compareToIgnoreCase(n2);
        if (c == 0)
        {
            c = n1.compareTo(n2);
        }
        if (c == 0)
        {
            String p1 = getPath() != null ? getPath() : "";
            String p2 = other.getPath() != null ? other.getPath() : "";
            c = p1.compareTo(p2);
        }
        return c;
    }

    @Override
    public String toString()
    {
        try
        {
            return getPath();
        }
        catch (RuntimeException ex)
        {
            m_Log.debug("toString: " + ex, ex);
            return getName();
        }
    }

    /**
     * The lock last handed out by lock(); null before the first call.
     */
    protected FileLock m_Lock;
    /**
     * The tree node adapter, made on first request.
     */
    protected TreeNode m_TreeNode;
    private List<FileChangeListener> m_FileListeners;
}
