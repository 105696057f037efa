package com.alvator.repository;

import com.alvator.repository.jar.JarFileSystem;
import com.alvator.repository.local.LocalFileSystem;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Makes file systems from their type names. "local" and "jar" are known from the start; others
 * (for example "dbfs") are registered by the application.
 */
public class FileSystemFactory
{
    private static final Logger m_Log = Logger.getLogger(FileSystemFactory.class);

    private FileSystemFactory()
    {
    }

    /**
     * Registers, or replaces, the class made for type. The class needs a public no-argument
     * constructor.
     */
    public static void register(String type, Class<? extends ERFileSystem> cls)
    {
        synchronized (m_Types)
        {
            m_Types.put(type, cls);
        }
    }

    /**
     * A new, unconfigured file system of the type; null when the type is unknown or the class
     * cannot be made.
     */
    public static ERFileSystem newFileSystem(String type)
    {
        Class<? extends ERFileSystem> cls;
        synchronized (m_Types)
        {
            cls = m_Types.get(type);
        }
        if (cls == null)
        {
            m_Log.warn("Unknown file system type: " + type);
            return null;
        }
        try
        {
            return cls.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException ex)
        {
            m_Log.error("Cannot create file system of type " + type + ": " + ex, ex);
            return null;
        }
    }

    private static final Map<String, Class<? extends ERFileSystem>> m_Types =
        new HashMap<String, Class<? extends ERFileSystem>>();

    static
    {
        m_Types.put(LocalFileSystem.TYPE, LocalFileSystem.class);
        m_Types.put(JarFileSystem.TYPE, JarFileSystem.class);
    }
}
