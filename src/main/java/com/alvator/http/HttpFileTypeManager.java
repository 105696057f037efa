package com.alvator.http;

import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The registry of the web repository tool: the file types by extension and the global file action
 * factories, whose actions are offered on folders.
 */
public class HttpFileTypeManager
{
    private static final Logger m_Log = Logger.getLogger(HttpFileTypeManager.class);

    private static final Map<String, IFileType> m_FileTypes = new ConcurrentHashMap<String, IFileType>();
    private static final List<IFileActionFactory> m_Factories = new CopyOnWriteArrayList<IFileActionFactory>();

    private HttpFileTypeManager()
    {
    }

    /** Registers ft under its extension, replacing a type registered before for it. */
    public static void addFileType(IFileType ft)
    {
        String ext = ft.getExtension();
        if (ext == null)
        {
            m_Log.warn("File type without extension ignored: " + ft.getClass().getName());
            return;
        }
        IFileType old = m_FileTypes.put(ext, ft);
        if (old != null && old != ft)
            m_Log.debug("File type " + ext + " replaced by " + ft.getClass().getName());
    }

    /**
     * The type for ext (matched exactly, else in lower case), or null if none is registered.
     */
    public static IFileType getFileType(String ext)
    {
        if (ext == null)
            return null;
        IFileType ft = m_FileTypes.get(ext);
        if (ft == null)
            ft = m_FileTypes.get(ext.toLowerCase());
        return ft;
    }

    /** Adds a global factory; one already registered is not added again. */
    public static void addFileActionFactory(IFileActionFactory faf)
    {
        if (faf != null && !m_Factories.contains(faf))
            m_Factories.add(faf);
    }

    public static void removeFileActionFactory(IFileActionFactory faf)
    {
        m_Factories.remove(faf);
    }

    /** The actions of all global factories for fo, in registration order. */
    public static List<IFileAction> getFileActions(FileObject fo)
    {
        List<IFileAction> list = new ArrayList<IFileAction>();
        for (IFileActionFactory faf : m_Factories)
        {
            if (faf.hasFileActions(fo))
                faf.buildFileActions(fo, list);
        }
        return list;
    }

    /** The first global factory that is an instance of cls, or null. */
    public static <T> T getFileActionFactory(Class<T> cls)
    {
        for (IFileActionFactory faf : m_Factories)
        {
            if (cls.isInstance(faf))
                return cls.cast(faf);
        }
        return null;
    }
}
