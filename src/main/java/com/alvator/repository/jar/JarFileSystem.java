package com.alvator.repository.jar;

import com.alvator.repository.AbstractFileSystem;
import com.alvator.util.StringMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * The entries of a jar (or zip) file as a read-only file system. The configuration is the jar's
 * path. The folder tree is built when the jar is opened and again on refresh.
 */
public class JarFileSystem extends AbstractFileSystem
{
    private static final Logger m_Log = Logger.getLogger(JarFileSystem.class);

    public static final String TYPE = "jar";

    public JarFileSystem()
    {
    }

    /**
     * Opens the jar; the name defaults to the jar's file name.
     */
    public JarFileSystem(File jar) throws IOException
    {
        m_Name = jar.getName();
        open(jar);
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
     * The absolute path of the jar; null before one is set.
     */
    public String getConfiguration()
    {
        return m_JarFile != null ? m_JarFile.getAbsolutePath() : null;
    }

    public void setConfiguration(String config) throws IOException
    {
        if (config == null || config.trim().length() == 0)
        {
            throw new FileNotFoundException("No jar file given for " + m_Name);
        }
        open(new File(config.trim()));
    }

    /**
     * Keys "name" and "jar".
     */
    public String getMemento()
    {
        StringMap map = new StringMap();
        map.put("name", m_Name);
        map.put("jar", getConfiguration());
        return map.asString();
    }

    /**
     * Keys that are absent leave the current values alone. A jar that cannot be opened is
     * logged and leaves the file system empty.
     */
    public void setMemento(String memento)
    {
        StringMap map = new StringMap(memento);
        String name = map.get("name");
        if (name != null)
        {
            m_Name = name;
        }
        String jar = map.get("jar");
        if (jar != null)
        {
            try
            {
                open(new File(jar));
            }
            catch (IOException ex)
            {
                m_Log.error("Cannot open jar " + jar + ": " + ex, ex);
            }
        }
    }

    public String getType()
    {
        return TYPE;
    }

    public boolean isReadOnly()
    {
        return true;
    }

    /**
     * Reopens the jar, so changes to it on disk are seen. Failures are logged and leave the
     * file system empty.
     */
    @Override
    public void refresh()
    {
        if (m_JarFile != null)
        {
            try
            {
                open(m_JarFile);
            }
            catch (IOException ex)
            {
                m_Log.error("Cannot reopen jar " + m_JarFile + ": " + ex, ex);
            }
        }
    }

    /**
     * Closes the jar.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        close();
        m_Root = null;
    }

    /**
     * The open jar; null while none is open.
     */
    synchronized ZipFile getZipFile()
    {
        return m_Zip;
    }

    private synchronized void open(File jar) throws IOException
    {
        close();
        m_Root = null;
        m_JarFile = jar.getAbsoluteFile();
        ZipFile zip = new ZipFile(m_JarFile);
        JarFileObject root = new JarFileObject(this, null, null, null);
        for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();)
        {
            ZipEntry entry = en.nextElement();
            String[] parts = entry.getName().split("/");
            JarFileObject folder = root;
            int last = parts.length - 1;
            for (int i = 0; i < parts.length; i++)
            {
                String part = parts[i];
                if (part.length() == 0)
                {
                    continue;
                }
                JarFileObject child = folder.child(part);
                if (i == last && !entry.isDirectory())
                {
                    if (child == null)
                    {
                        folder.add(new JarFileObject(this, folder, part, entry));
                    }
                }
                else
                {
                    if (child == null)
                    {
                        child = new JarFileObject(this, folder, part, null);
                        folder.add(child);
                    }
                    folder = child;
                }
            }
        }
        m_Zip = zip;
        m_Root = root;
    }

    private synchronized void close()
    {
        if (m_Zip != null)
        {
            try
            {
                m_Zip.close();
            }
            catch (IOException ex)
            {
                m_Log.warn("Cannot close jar " + m_JarFile + ": " + ex);
            }
            m_Zip = null;
        }
    }

    long lastModified()
    {
        return m_JarFile != null ? m_JarFile.lastModified() : 0;
    }

    private String m_Name;
    private File m_JarFile;
    private ZipFile m_Zip;
}
