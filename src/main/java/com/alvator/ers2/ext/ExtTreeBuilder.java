/*
 * Turns the extension tree into a JDOM document of the same shape, reading it from an ExtTreeModel
 * over Elixir.getExtDir(). buildExtTree takes the model's root and hands it to buildElement, which
 * recurses. Inner nodes become folder elements whose children keep the model's order. Leaves
 * become file elements listing the methods of the class named by ExtUtil.getSelectedClass for that
 * node.
 */
package com.alvator.ers2.ext;

import com.alvator.arch.Elixir;
import com.alvator.arch.ext.ExtTreeModel;
import com.alvator.arch.ext.ExtUtil;
import com.alvator.arch.ext.MethodTableModel;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.tree.TNode;

public class ExtTreeBuilder
{
    public static Document buildExtTree()
    {
        ExtTreeModel tm = new ExtTreeModel(Elixir.getExtDir());
        Element root = buildElement((TNode)tm.getRoot());
        return new Document(root);
    }

    private static Element buildElement(TNode node)
    {
        if (node.isLeaf())
        {
            Element e = new Element("file");
            e.setAttribute("name", node.getName());

            String clsName = ExtUtil.getSelectedClass(node);
            MethodTableModel mtm = new MethodTableModel(clsName);
            int count = mtm.getRowCount();

            for (int i = 0; i < count; i++)
            {
                Element mth = new Element("method");
                // Column 0 of the method table goes to sig and column 1 to ret; String.valueOf
                // turns a null cell into the text "null".
                mth.setAttribute("sig", String.valueOf(mtm.getValueAt(i, 0)));
                mth.setAttribute("ret", String.valueOf(mtm.getValueAt(i, 1)));
                e.addContent(mth);
            }

            return e;
        }
        else
        {
            Element e = new Element("folder");
            e.setAttribute("name", node.getName());
            int count = node.getChildCount();

            for (int i = 0; i < count; i++)
                e.addContent(buildElement(node.getChildAt(i)));

            return e;
        }
    }
}
