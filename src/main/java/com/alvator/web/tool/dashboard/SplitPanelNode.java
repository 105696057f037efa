/*
 * Lays out a split panel by giving each child node a share of its rectangle in proportion to the
 * child's weight, side by side for a "horizontal" direction and stacked otherwise. Child nodes are
 * built once from the panel list through PMLViews.createNode. Both sizing and view collection
 * recurse through those children in that order.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.SplitPanel;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Panel node that divides its area among its child panels according to their weights
 */
public class SplitPanelNode extends PanelNode
{
    public SplitPanelNode(
        PMLViews        p_Views,
        PerspectiveSession  p_Session,
        SplitPanel        p_Node
        )
    {
        super(p_Node);
        m_Children = new ArrayList<PanelNode>();

        List<Panel> children = p_Node.getPanelList();

        for (Panel p : children)
        {
            // Children keep the panel list order, which sizeViews relies on when it reads each
            // node's weight.
            m_Children.add(p_Views.createNode(p_Session, p));
        }
    }

    /**
     * Subdivide the panel and place the child rectangles recursively,
     * the layout of views within a panel is based on the weighting
     * of the child panel
     */
    @Override
    public void sizeViews(
      Rectangle   p_Rect
      )
    {
        m_Rect = p_Rect;

        SplitPanel   panel = (SplitPanel) getPanel();
        List<Panel> children = panel.getPanelList();
        int total = PMLViews.getWeight(children);

        //
        // horizontal: left to right
        //
        if ("horizontal".equals(panel.getDirection()))
        {
            int     x = m_Rect.x;
            int     width = m_Rect.width;
            int     w = 0;
            Panel   p;
            int     weight;

            for (PanelNode node : m_Children)
            {
                p = node.getPanel();
                weight = p.getWeight();
                // Each child gets its share of what is left rather than of the original width, so
                // rounding remainders flow to later children. Example with width 100 and three
                // weight-1 children totalling 3: 100*1/3 = 33, then 67*1/2 = 33, then 34*1/1 = 34,
                // summing to 100. A total of zero at any step makes the integer division throw
                // ArithmeticException.
                w = width * weight / total;
                width -= w;
                total -= weight;

                Rectangle child_rc = new Rectangle(x, m_Rect.y, w, m_Rect.height);
                node.sizeViews(child_rc);
                x += w;
            }

        }
        //
        // vertical
        //
        else
        {
            // Any direction other than "horizontal", including null, stacks the children top to
            // bottom with the same remainder rule.
            int y = m_Rect.y;
            int height = m_Rect.height;
            int h = 0;
            Panel p;
            int weight;

            for (PanelNode node : m_Children)
            {
                p = node.getPanel();
                weight = p.getWeight();
                h = height * weight / total;
                height -= h;
                total -= weight;

                Rectangle child_rc = new Rectangle(m_Rect.x, y, m_Rect.width, h);
                node.sizeViews(child_rc);
                y += h;
            }
        }
    }
    

    @Override
    public void getViews(
        List<ViewPanelNode> p_Views
        )
    {
        // Appends view nodes depth-first in child order, so the list follows left-to-right or
        // top-to-bottom placement.
        if (m_Children != null)
        {
            for (PanelNode pn : m_Children)
            {
                pn.getViews(p_Views);
            }
        }
    }


}
