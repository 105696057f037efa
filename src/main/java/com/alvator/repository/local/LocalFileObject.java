package com.alvator.repository.local;

import com.alvator.repository.AbstractFileObject;
import com.alvator.repository.AbstractFileSystem;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.util.OnCloseOutputStream;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A file or folder of a LocalFileSystem. The root object is named after the file system.
 */
public class LocalFileObject extends AbstractFileObject
{
    LocalFileObject(LocalFileSystem fs, File file)
    {
        m_FileSystem = fs;
        m_File = file;
    }

    public File getFile()
    {
        return m_File;
    }

    public String getName()
    {
        return isRoot() ? m_FileSystem.getName() : m_File.getName();
    }

    public FileSystem getFileSystem()
    {
        return m_FileSystem;
    }

    public FileObject getParent()
    {
        if (isRoot())
        {
            return null;
        }
        return m_FileSystem.getFileObject(m_File.getParentFile());
    }

    public boolean isFolder()
    {
        return m_File.isDirectory();
    }

    public boolean isData()
    {
        return m_File.isFile();
    }

    @Override
    public boolean isHidden()
    {
        return !isRoot() && (m_File.isHidden() || m_File.getName().startsWith("."));
    }

    public long lastModified()
    {
        return m_File.lastModified();
    }

    /**
     * Sorted by name; empty for data and for folders that cannot be listed.
     */
    public FileObject[] getChildren()
    {
        File[] files = m_File.listFiles();
        if (files == null || files.length == 0)
        {
            return FileObject.NO_CHILDREN;
        }
        FileObject[] children = new FileObject[files.length];
        for (int i = 0; i < files.length; i++)
        {
            children[i] = m_FileSystem.getFileObject(files[i]);
        }
        Arrays.sort(children);
        return children;
    }

    /**
     * @throws FileNotFoundException when the file does not exist or is a folder
     */
    public InputStream getInputStream() throws IOException
    {
        if (!m_File.isFile())
        {
            throw new FileNotFoundException(getPath());
        }
        return new FileInputStream(m_File);
    }

    /**
     * Listeners are told the file changed when the stream is closed.
     */
    public OutputStream getOutputStream(FileLock flk, boolean append) throws IOException
    {
        checkLock(flk);
        if (m_File.isDirectory())
        {
            throw new FileNotFoundException("Cannot write to folder " + getPath());
        }
        if (!m_File.exists())
        {
            throw new FileNotFoundException(getPath());
        }
        return new OnCloseOutputStream(new FileOutputStream(m_File, append), new OnCloseOutputStream.OnClose()
        {
            public void runOnClose()
            {
                fireFileEvent(new FileEvent(LocalFileObject.this), AbstractFileSystem.CHANGED);
            }
        });
    }

    public FileObject createData(String name) throws IOException
    {
        File f = newChild(name);
        if (!f.createNewFile())
        {
            throw new IOException("Cannot create " + getPath() + "/" + name);
        }
        LocalFileObject fo = m_FileSystem.getFileObject(f);
        fo.fireFileEvent(new FileEvent(fo), AbstractFileSystem.DATA_CREATED);
        return fo;
    }

    public FileObject createFolder(String name) throws IOException
    {
        File f = newChild(name);
        if (!f.mkdir())
        {
            throw new IOException("Cannot create folder " + getPath() + "/" + name);
        }
        LocalFileObject fo = m_FileSystem.getFileObject(f);
        fo.fireFileEvent(new FileEvent(fo), AbstractFileSystem.FOLDER_CREATED);
        return fo;
    }

    public void rename(FileLock flk, String newName) throws IOException
    {
        checkLock(flk);
        if (isRoot())
        {
            throw new IOException("Cannot rename the root of " + m_FileSystem.getName());
        }
        checkName(newName);
        File target = new File(m_File.getParentFile(), newName);
        if (target.exists())
        {
            throw new IOException("Already exists: " + newName);
        }
        String oldPath = getPath();
        File old = m_File;
        if (!old.renameTo(target))
        {
            throw new IOException("Cannot rename " + oldPath + " to " + newName);
        }
        m_File = target;
        m_FileSystem.moved(old, target, this);
        fireFileEvent(new FileRenameEvent(this, oldPath, getPath()), AbstractFileSystem.RENAMED);
    }

    /**
     * Deletes the file, or the folder with everything beneath it.
     */
    public void delete(FileLock flk) throws IOException
    {
        checkLock(flk);
        if (isRoot())
        {
            throw new IOException("Cannot delete the root of " + m_FileSystem.getName());
        }
        if (!m_File.exists())
        {
            throw new FileNotFoundException(getPath());
        }
        FileObject parent = getParent();
        FileDeletedEvent ev = new FileDeletedEvent(this, parent, 0);
        if (!com.alvator.util.FileUtil.deleteDir(m_File) && m_File.exists())
        {
            throw new IOException("Cannot delete " + getPath());
        }
        flk.releaseLock();
        m_FileSystem.forget(m_File, null);
        fireFileEvent(ev, AbstractFileSystem.DELETED);
    }

    /**
     * Tells listeners before the value is stored, so they can still read the old one.
     */
    public void setAttribute(String name, Object value)
    {
        Map<String, Object> map = m_FileSystem.getAttributeMap(m_File, true);
        Object old;
        synchronized (map)
        {
            old = map.get(name);
        }
        fireFileEvent(new FileAttributeEvent(this, name, old, value), AbstractFileSystem.ATTRIBUTE_CHANGED);
        synchronized (map)
        {
            if (value == null)
            {
                map.remove(name);
            }
            else
            {
                map.put(name, value);
            }
        }
    }

    /**
     * ATTR_LENGTH gives the file length; other names the values set.
     */
    public Object getAttribute(String name)
    {
        if (ATTR_LENGTH.equals(name))
        {
            return m_File.length();
        }
        Map<String, Object> map = m_FileSystem.getAttributeMap(m_File, false);
        if (map == null)
        {
            return null;
        }
        synchronized (map)
        {
            return map.get(name);
        }
    }

    /**
     * A copy of the attributes set.
     */
    public Map<String, Object> getAttributes()
    {
        Map<String, Object> map = m_FileSystem.getAttributeMap(m_File, false);
        if (map == null)
        {
            return Collections.emptyMap();
        }
        synchronized (map)
        {
            return new HashMap<String, Object>(map);
        }
    }

    public boolean canWrite()
    {
        return !m_FileSystem.isReadOnly() && m_File.canWrite();
    }

    public boolean canRead()
    {
        return m_File.canRead();
    }

    /**
     * Content and children are read from disk on every call, so there is nothing to refresh.
     */
    public void refresh()
    {
    }

    private boolean isRoot()
    {
        return m_FileSystem.isRoot(m_File);
    }

    private File newChild(String name) throws IOException
    {
        if (!m_File.isDirectory())
        {
            throw new IOException("Not a folder: " + getPath());
        }
        checkName(name);
        File f = new File(m_File, name);
        if (f.exists())
        {
            throw new IOException("Already exists: " + getPath() + "/" + name);
        }
        return f;
    }

    private static void checkName(String name) throws IOException
    {
        if (name == null || name.length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
            || ".".equals(name) || "..".equals(name))
        {
            throw new IOException("Invalid name: " + name);
        }
    }

    private final LocalFileSystem m_FileSystem;
    private File m_File;
}
