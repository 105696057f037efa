package com.alvator.repository.jar;

import com.alvator.repository.AbstractFileObject;
import com.alvator.repository.AbstractFileSystem;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A folder or entry of a jar. Everything that would change the jar fails with an IOException;
 * attributes are kept in memory only.
 */
public class JarFileObject extends AbstractFileObject
{
    JarFileObject(JarFileSystem fs, JarFileObject parent, String name, ZipEntry entry)
    {
        m_FileSystem = fs;
        m_Parent = parent;
        m_Name = name;
        m_Entry = entry;
    }

    /**
     * The root is named after the file system.
     */
    public String getName()
    {
        return m_Parent == null ? m_FileSystem.getName() : m_Name;
    }

    public FileSystem getFileSystem()
    {
        return m_FileSystem;
    }

    public FileObject getParent()
    {
        return m_Parent;
    }

    public boolean isFolder()
    {
        return m_Entry == null;
    }

    public boolean isData()
    {
        return m_Entry != null;
    }

    public long lastModified()
    {
        long time = m_Entry != null ? m_Entry.getTime() : -1;
        return time >= 0 ? time : m_FileSystem.lastModified();
    }

    public FileObject[] getChildren()
    {
        synchronized (m_Children)
        {
            if (m_Children.isEmpty())
            {
                return FileObject.NO_CHILDREN;
            }
            return m_Children.values().toArray(new FileObject[m_Children.size()]);
        }
    }

    @Override
    public FileObject getChild(String name)
    {
        return child(name);
    }

    /**
     * @throws FileNotFoundException for folders and once the jar is closed
     */
    public InputStream getInputStream() throws IOException
    {
        ZipFile zip = m_FileSystem.getZipFile();
        if (m_Entry == null || zip == null)
        {
            throw new FileNotFoundException(getPath());
        }
        InputStream is = zip.getInputStream(m_Entry);
        if (is == null)
        {
            throw new FileNotFoundException(getPath());
        }
        return is;
    }

    public OutputStream getOutputStream(FileLock flk, boolean append) throws IOException
    {
        throw readOnly();
    }

    public FileObject createFolder(String name) throws IOException
    {
        throw readOnly();
    }

    public FileObject createData(String name) throws IOException
    {
        throw readOnly();
    }

    public void rename(FileLock flk, String newName) throws IOException
    {
        throw readOnly();
    }

    public void delete(FileLock flk) throws IOException
    {
        throw readOnly();
    }

    public void setAttribute(String name, Object value)
    {
        Object old;
        synchronized (m_Attributes)
        {
            old = m_Attributes.get(name);
        }
        fireFileEvent(new FileAttributeEvent(this, name, old, value), AbstractFileSystem.ATTRIBUTE_CHANGED);
        synchronized (m_Attributes)
        {
            if (value == null)
            {
                m_Attributes.remove(name);
            }
            else
            {
                m_Attributes.put(name, value);
            }
        }
    }

    /**
     * ATTR_LENGTH gives the entry's uncompressed size (0 for folders).
     */
    public Object getAttribute(String name)
    {
        if (ATTR_LENGTH.equals(name))
        {
            return m_Entry != null ? Math.max(m_Entry.getSize(), 0L) : 0L;
        }
        synchronized (m_Attributes)
        {
            return m_Attributes.get(name);
        }
    }

    public Map<String, Object> getAttributes()
    {
        synchronized (m_Attributes)
        {
            return m_Attributes.isEmpty() ? Collections.<String, Object>emptyMap()
                : new HashMap<String, Object>(m_Attributes);
        }
    }

    public boolean canWrite()
    {
        return false;
    }

    public boolean canRead()
    {
        return true;
    }

    /**
     * Entries change only when the file system is refreshed.
     */
    public void refresh()
    {
    }

    JarFileObject child(String name)
    {
        synchronized (m_Children)
        {
            return m_Children.get(name);
        }
    }

    void add(JarFileObject child)
    {
        synchronized (m_Children)
        {
            m_Children.put(child.m_Name, child);
        }
    }

    private IOException readOnly()
    {
        return new IOException("Read-only file system " + m_FileSystem.getName() + ": " + getPath());
    }

    private final JarFileSystem m_FileSystem;
    private final JarFileObject m_Parent;
    private final String m_Name;
    private final ZipEntry m_Entry;
    private final Map<String, JarFileObject> m_Children = new TreeMap<String, JarFileObject>();
    private final Map<String, Object> m_Attributes = new HashMap<String, Object>();
}
