package com.alvator.repository;

import com.alvator.arch.IProgressDisplayer;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Pasting copied files into a folder without overwriting what is there.
 */
public class PasteUtil
{
    private static final Logger m_Log = Logger.getLogger(PasteUtil.class);

    private PasteUtil()
    {
    }

    /**
     * New names for the files whose names are taken in parent (or by an earlier file of the
     * list): "report.rml" becomes "report (2).rml", "report (3).rml" and so on. Files that keep
     * their names are not in the map.
     */
    public static Map<FileObject, String> buildAliases(FileObject parent, List<FileObject> toCopy)
    {
        Set<String> taken = new HashSet<String>();
        for (FileObject child : parent.getChildren())
        {
            taken.add(child.getName());
        }
        Map<FileObject, String> aliases = new HashMap<FileObject, String>();
        for (FileObject fo : toCopy)
        {
            String name = fo.getName();
            if (taken.contains(name))
            {
                String alias = makeAlias(name, taken);
                aliases.put(fo, alias);
                name = alias;
            }
            taken.add(name);
        }
        return aliases;
    }

    private static String makeAlias(String name, Set<String> taken)
    {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 2;; i++)
        {
            String alias = base + " (" + i + ")" + ext;
            if (!taken.contains(alias))
            {
                return alias;
            }
        }
    }

    /**
     * Copies files (folders with everything beneath them) into a folder, under their alias when
     * they have one. A file that cannot be copied is logged and recorded, and the rest are still
     * copied. Call run() directly to paste on the calling thread.
     */
    public static class PasteThread extends Thread
    {
        /**
         * @param progress told the path of each file as it is copied; may be null
         */
        public PasteThread(FileObject parent, List<FileObject> toCopy, IProgressDisplayer progress)
        {
            super("Paste");
            m_Parent = parent;
            m_ToCopy = new ArrayList<FileObject>(toCopy);
            m_Progress = progress;
        }

        public void setAliases(Map<FileObject, String> aliases)
        {
            m_Aliases = aliases;
        }

        @Override
        public void run()
        {
            for (FileObject fo : m_ToCopy)
            {
                String name = m_Aliases != null && m_Aliases.containsKey(fo) ? m_Aliases.get(fo) : fo.getName();
                if (m_Progress != null)
                {
                    m_Progress.setProgress(fo.getPath());
                }
                try
                {
                    if (FileUtil.isParentChild(fo, m_Parent))
                    {
                        throw new IOException("Cannot copy " + fo.getPath() + " into itself");
                    }
                    fo.copy(m_Parent, name);
                }
                catch (IOException ex)
                {
                    m_Log.error("Paste of " + fo.getPath() + " failed: " + ex, ex);
                    synchronized (m_Errors)
                    {
                        m_Errors.add(fo.getPath() + ": " + ex.getMessage());
                    }
                }
            }
            if (m_Progress != null)
            {
                m_Progress.setProgress(null);
            }
        }

        /**
         * One message for each file that could not be copied.
         */
        public List<String> getErrors()
        {
            synchronized (m_Errors)
            {
                return Collections.unmodifiableList(new ArrayList<String>(m_Errors));
            }
        }

        private final FileObject m_Parent;
        private final List<FileObject> m_ToCopy;
        private final IProgressDisplayer m_Progress;
        private Map<FileObject, String> m_Aliases;
        private final List<String> m_Errors = new ArrayList<String>();
    }
}
