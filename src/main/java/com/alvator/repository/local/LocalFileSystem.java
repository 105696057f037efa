package com.alvator.repository.local;

import com.alvator.repository.AbstractFileSystem;
import com.alvator.util.StringMap;
import com.alvator.v2.repository.FileObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A folder of the local disk. The configuration is the folder's path. File objects are kept per
 * file, so listeners and locks stay with a file for as long as it exists; attributes are kept in
 * memory.
 */
public class LocalFileSystem extends AbstractFileSystem
{
    public static final String TYPE = "local";

    public LocalFileSystem()
    {
    }

    /**
     * Mounts root; the name defaults to the folder's name.
     */
    public LocalFileSystem(File root)
    {
        setRootFolder(root);
        m_Name = root.getName();
    }

    public String getName()
    {
        return m_Name;
    }

    public void setName(String name)
    {
        m_Name = name;
    }

    /**
     * The absolute path of the root folder; null before one is set.
     */
    public String getConfiguration()
    {
        return m_RootFolder != null ? m_RootFolder.getAbsolutePath() : null;
    }

    /**
     * @throws FileNotFoundException when config is not an existing folder
     */
    public void setConfiguration(String config) throws IOException
    {
        if (config == null || config.trim().length() == 0)
        {
            throw new FileNotFoundException("No folder given for local file system " + m_Name);
        }
        File root = new File(config.trim());
        if (!root.isDirectory())
        {
            throw new FileNotFoundException("Not a folder: " + root.getAbsolutePath());
        }
        setRootFolder(root);
    }

    /**
     * Keys "name" and "root".
     */
    public String getMemento()
    {
        StringMap map = new StringMap();
        map.put("name", m_Name);
        map.put("root", getConfiguration());
        return map.asString();
    }

    /**
     * Keys that are absent leave the current values alone.
     */
    public void setMemento(String memento)
    {
        StringMap map = new StringMap(memento);
        String name = map.get("name");
        if (name != null)
        {
            m_Name = name;
        }
        String root = map.get("root");
        if (root != null)
        {
            setRootFolder(new File(root));
        }
    }

    public String getType()
    {
        return TYPE;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * The absolute disk path of a file of this file system; null for other file objects.
     */
    public String getLocalPath(FileObject fo)
    {
        if (fo instanceof LocalFileObject && fo.getFileSystem() == this)
        {
            return ((LocalFileObject) fo).getFile().getAbsolutePath();
        }
        return null;
    }

    /**
     * Forgets the file objects and attributes of files that no longer exist on disk.
     */
    public void compact()
    {
        synchronized (m_Objects)
        {
            for (Iterator<Map.Entry<File, LocalFileObject>> it = m_Objects.entrySet().iterator(); it.hasNext();)
            {
                if (!it.next().getKey().exists())
                {
                    it.remove();
                }
            }
        }
        synchronized (m_Attributes)
        {
            for (Iterator<File> it = m_Attributes.keySet().iterator(); it.hasNext();)
            {
                if (!it.next().exists())
                {
                    it.remove();
                }
            }
        }
    }

    /**
     * Files are read from disk on every call, so refreshing only forgets the objects of files
     * that were removed outside the repository.
     */
    @Override
    public void refresh()
    {
        compact();
        super.refresh();
    }

    @Override
    public void dispose()
    {
        super.dispose();
        synchronized (m_Objects)
        {
            m_Objects.clear();
        }
    }

    public File getRootFolder()
    {
        return m_RootFolder;
    }

    private void setRootFolder(File root)
    {
        m_RootFolder = root.getAbsoluteFile();
        synchronized (m_Objects)
        {
            m_Objects.clear();
        }
        m_Root = getFileObject(m_RootFolder);
    }

    /**
     * The one file object of f, made on first request.
     */
    LocalFileObject getFileObject(File f)
    {
        synchronized (m_Objects)
        {
            LocalFileObject fo = m_Objects.get(f);
            if (fo == null)
            {
                fo = new LocalFileObject(this, f);
                m_Objects.put(f, fo);
            }
            return fo;
        }
    }

    boolean isRoot(File f)
    {
        return f.equals(m_RootFolder);
    }

    /**
     * After a rename or delete: forgets the objects and attributes of f and everything beneath
     * it, except keep (the renamed object itself).
     */
    void forget(File f, LocalFileObject keep)
    {
        String prefix = f.getPath() + File.separator;
        synchronized (m_Objects)
        {
            for (Iterator<Map.Entry<File, LocalFileObject>> it = m_Objects.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry<File, LocalFileObject> e = it.next();
                if ((e.getKey().equals(f) || e.getKey().getPath().startsWith(prefix)) && e.getValue() != keep)
                {
                    it.remove();
                }
            }
        }
        synchronized (m_Attributes)
        {
            for (Iterator<File> it = m_Attributes.keySet().iterator(); it.hasNext();)
            {
                File a = it.next();
                if (a.equals(f) || a.getPath().startsWith(prefix))
                {
                    it.remove();
                }
            }
        }
    }

    /**
     * Moves a kept object, and its attributes, to its new file after a rename.
     */
    void moved(File from, File to, LocalFileObject fo)
    {
        Map<String, Object> attrs = getAttributeMap(from, false);
        forget(from, fo);
        synchronized (m_Objects)
        {
            m_Objects.remove(from);
            m_Objects.put(to, fo);
        }
        synchronized (m_Attributes)
        {
            m_Attributes.remove(from);
            if (attrs != null)
            {
                m_Attributes.put(to, attrs);
            }
        }
    }

    /**
     * The attribute map of f, made when create is true.
     */
    Map<String, Object> getAttributeMap(File f, boolean create)
    {
        synchronized (m_Attributes)
        {
            Map<String, Object> map = m_Attributes.get(f);
            if (map == null && create)
            {
                map = new HashMap<String, Object>();
                m_Attributes.put(f, map);
            }
            return map;
        }
    }

    private String m_Name;
    private File m_RootFolder;
    private final Map<File, LocalFileObject> m_Objects = new HashMap<File, LocalFileObject>();
    private final Map<File, Map<String, Object>> m_Attributes = new HashMap<File, Map<String, Object>>();
}
