/*
 * A Content subtype for trees that adds no state of its own. It supplies the tree tag name, the
 * type label Tree and the tree icon, and leaves loading, attribute copying and copying to Content.
 */
package com.alvator.perspective.model;

import com.alvator.icons.PerspectiveIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import javax.swing.Icon;

public class TreeContent extends Content implements IBean
{
    //========== Utility =======================================

    public static boolean isHidden(String methodName)
    {
        return false;
    }

    public TreeContent()
    {
    }
    @Override//IBean
    public String getTagName()
    {
        return "tree";
    }
    @Override//IBean
    public void loaded()
    {
        super.loaded();
    }
    @Override//IBean
    public void dispose()
    {
    }
    //===================================
    //========== JDOM ===========================================
    //===================================
    @Override
    public void copyAttrs(Element out)
    {
        super.copyAttrs(out);
    }
    @Override
    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        TreeContent clone = (TreeContent) super.shallowCopy();
        return  clone;
    }
    //==================================
    //========== Methods ===============
    //==================================
    @Override
    public String getType()
    {
        // A fixed label, the same for every tree.
        return "Tree";
    }

    @Override
    public Icon getIcon()
    {
        return PerspectiveIcons.TREE;
    }

    /**
     * Builds a new TreeContent and lets Content's copyInto fill it, since this class adds no
     * fields.
     */
    public TreeContent deepCopy()
    {
        TreeContent copy = new TreeContent();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(TreeContent copy)
    {
        super.copyInto(copy);
    }

}
