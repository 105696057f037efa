package com.alvator.arch.ext;

import java.io.File;

import com.alvator.tree.TNode;

/**
 * Helpers for the extension tree.
 */
public final class ExtUtil
{
    private ExtUtil()
    {
    }

    /**
     * The full name of the class of a tree node ("com.acme.Util"); null for a node that is no
     * class.
     */
    public static String getSelectedClass(TNode node)
    {
        if (node == null || !node.isLeaf())
        {
            return null;
        }
        if (node instanceof ExtTreeModel.ClassLeaf)
        {
            return ((ExtTreeModel.ClassLeaf) node).getClassName();
        }
        String name = node.getFullName();
        if (name.endsWith(".class"))
        {
            name = name.substring(0, name.length() - ".class".length());
        }
        return name.replace(File.separatorChar, '.').replace('/', '.');
    }
}
