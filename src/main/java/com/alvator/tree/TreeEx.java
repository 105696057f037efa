/*
 * A JTree that shows a tooltip for each node: the node under the mouse supplies its own tip, or
 * else its full name.
 */
package com.alvator.tree;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/*
 * enables dynamic tooltips and allows us to register with tooltipmanager
 */
public class TreeEx
    extends JTree
{
    public TreeEx() {
        // A JTree shows tooltips only once it is registered with the shared ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public TreeEx(TreeModel tm) {
        super(tm);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public String getToolTipText(MouseEvent ev) {
        Point pt = ev.getPoint();
        int selRow = getRowForLocation(pt.x, pt.y);
        TreePath selPath = getPathForLocation(pt.x, pt.y);
        // -1 means no row is under the mouse, and returning null then shows no tooltip.
        if (selRow != -1) {
            TNode n = (TNode) selPath.getLastPathComponent();
            String tip = n.getToolTipText();
            if (tip != null)
                return tip;
            return n.getFullName();
        }
        return null;
    }
}
