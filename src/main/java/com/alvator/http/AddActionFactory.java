package com.alvator.http;

import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The global factory behind a folder's "Add" action. Tools that can create new files in a folder
 * register an add factory here; the folder then offers one "Add" action, which opens the folder's
 * add page (mode=add) listing the actions of all add factories ({@link #buildAddFileActions}).
 */
public class AddActionFactory implements IFileActionFactory
{
    private final List<IFileActionFactory> m_AddFactories = new CopyOnWriteArrayList<IFileActionFactory>();

    /** Registers a factory of add actions; one already registered is not added again. */
    public void registerAddFactory(IFileActionFactory faf)
    {
        if (faf != null && !m_AddFactories.contains(faf))
            m_AddFactories.add(faf);
    }

    public void deregisterAddFactory(IFileActionFactory faf)
    {
        m_AddFactories.remove(faf);
    }

    /** True for a folder for which some registered add factory has actions. */
    @Override
    public boolean hasFileActions(FileObject fo)
    {
        if (fo == null || !fo.isFolder())
            return false;
        for (IFileActionFactory faf : m_AddFactories)
        {
            if (faf.hasFileActions(fo))
                return true;
        }
        return false;
    }

    @Override
    public void buildFileActions(FileObject fo, List<IFileAction> list)
    {
        if (hasFileActions(fo))
            list.add(new AddAction(fo));
    }

    /** Appends the actions of every registered add factory for the folder. */
    public void buildAddFileActions(FileObject folder, List<IFileAction> list)
    {
        for (IFileActionFactory faf : m_AddFactories)
        {
            if (faf.hasFileActions(folder))
                faf.buildFileActions(folder, list);
        }
    }

    private static class AddAction implements IFileAction
    {
        private final FileObject m_Folder;

        AddAction(FileObject folder)
        {
            m_Folder = folder;
        }

        @Override
        public String getName()
        {
            return "Add";
        }

        @Override
        public String getDescription()
        {
            return "Add a new item to this folder";
        }

        @Override
        public String getImageURL()
        {
            return null;
        }

        @Override
        public String getActionURL()
        {
            return "/tool/repository" + URLUtil.encodePath(m_Folder.getPath());
        }

        @Override
        public Map<String, String> getActionParameters()
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mode", "add");
            return map;
        }

        @Override
        public String getActionMethod()
        {
            return "GET";
        }
    }
}
