package com.alvator.arch.ext;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import com.alvator.tree.TLeaf;
import com.alvator.tree.TModel;
import com.alvator.tree.TParent;
import com.alvator.tree.TRoot;

/**
 * The tree of the classes in an extension folder: its sub-folders, the jars in it (each showing
 * its packages) and the classes (inner classes left out).
 */
public class ExtTreeModel extends TModel
{
    private static final Logger m_Log = Logger.getLogger(ExtTreeModel.class);

    public ExtTreeModel(File dir)
    {
        super(new TRoot(dir.getName(), folderIcon()));
        TRoot root = (TRoot) getRoot();
        addFolder(root, dir);
    }

    /** A class of the extensions, with its full name. */
    public static class ClassLeaf extends TLeaf
    {
        public ClassLeaf(TParent p, String name, String className)
        {
            super(p, name, UIManager.getIcon("FileView.fileIcon"));
            m_ClassName = className;
        }

        public String getClassName()
        {
            return m_ClassName;
        }

        private final String m_ClassName;
    }

    private static void addFolder(TParent parent, File dir)
    {
        addFolder(parent, dir, "");
    }

    private static void addFolder(TParent parent, File dir, String pkg)
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        Arrays.sort(files);
        for (File f : files)
        {
            String name = f.getName();
            if (f.isDirectory())
            {
                TParent p = new TParent(parent, name, folderIcon());
                addFolder(p, f, pkg + name + ".");
            }
            else if (name.endsWith(".class") && name.indexOf('$') < 0)
            {
                String simple = name.substring(0, name.length() - ".class".length());
                new ClassLeaf(parent, simple, pkg + simple);
            }
            else if (name.toLowerCase().endsWith(".jar"))
            {
                addJar(new TParent(parent, name, folderIcon()), f);
            }
        }
    }

    private static void addJar(TParent jarNode, File jar)
    {
        Map<String, TParent> packages = new HashMap<String, TParent>();
        JarFile jf = null;
        try
        {
            jf = new JarFile(jar);
            Enumeration<JarEntry> en = jf.entries();
            java.util.List<String> names = new java.util.ArrayList<String>();
            while (en.hasMoreElements())
            {
                String n = en.nextElement().getName();
                if (n.endsWith(".class") && n.indexOf('$') < 0)
                {
                    names.add(n);
                }
            }
            java.util.Collections.sort(names);
            for (String n : names)
            {
                String cls = n.substring(0, n.length() - ".class".length()).replace('/', '.');
                int idx = cls.lastIndexOf('.');
                String pkg = idx >= 0 ? cls.substring(0, idx) : "";
                TParent p = jarNode;
                if (pkg.length() > 0)
                {
                    p = packages.get(pkg);
                    if (p == null)
                    {
                        p = new TParent(jarNode, pkg, folderIcon());
                        packages.put(pkg, p);
                    }
                }
                new ClassLeaf(p, cls.substring(idx + 1), cls);
            }
        }
        catch (IOException ex)
        {
            m_Log.warn("Cannot read " + jar + ": " + ex);
        }
        finally
        {
            if (jf != null)
            {
                try
                {
                    jf.close();
                }
                catch (IOException ex)
                {
                    // nothing to do
                }
            }
        }
    }

    private static Icon folderIcon()
    {
        return UIManager.getIcon("FileView.directoryIcon");
    }
}
