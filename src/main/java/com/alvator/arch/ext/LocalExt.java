package com.alvator.arch.ext;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import com.alvator.arch.Elixir;
import com.alvator.arch.IExt;

/**
 * The extensions of a local installation: the classes and jars in the extension folder
 * (Elixir.getExtDir), loaded by a class loader over the folder and its jars.
 */
public class LocalExt implements IExt
{
    private static final Logger m_Log = Logger.getLogger(LocalExt.class);

    public LocalExt()
    {
        m_Dir = Elixir.getExtDir();
    }

    public File getExtDir()
    {
        return m_Dir;
    }

    /**
     * The class loader of the extensions; its parent is the application's loader.
     */
    public synchronized ClassLoader getClassLoader()
    {
        if (m_Loader == null)
        {
            m_Loader = newLoader(m_Dir);
        }
        return m_Loader;
    }

    /**
     * A class loader over the folder and the jars in it (and in its sub-folders).
     */
    static ClassLoader newLoader(File dir)
    {
        List<URL> urls = new ArrayList<URL>();
        try
        {
            if (dir.isDirectory())
            {
                urls.add(dir.toURI().toURL());
                addJars(dir, urls);
            }
        }
        catch (MalformedURLException ex)
        {
            m_Log.warn("Bad extension path: " + ex);
        }
        ClassLoader parent = Thread.currentThread().getContextClassLoader();
        if (parent == null)
        {
            parent = LocalExt.class.getClassLoader();
        }
        return new URLClassLoader(urls.toArray(new URL[urls.size()]), parent);
    }

    private static void addJars(File dir, List<URL> urls) throws MalformedURLException
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        for (File f : files)
        {
            if (f.isDirectory())
            {
                addJars(f, urls);
            }
            else if (f.getName().toLowerCase().endsWith(".jar"))
            {
                urls.add(f.toURI().toURL());
            }
        }
    }

    private final File m_Dir;
    private ClassLoader m_Loader;
}
