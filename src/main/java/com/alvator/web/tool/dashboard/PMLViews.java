/*
 * Builds and holds a tree of PanelNodes that mirrors the perspective's panel tree, and tracks
 * which node is the current layout root. createNode records each node it creates in a map keyed by
 * its model Panel. That map lets setRoot switch the root to any registered panel and resize the
 * views beneath it. getViews reads the whole map, while getVisibleViews walks only the current
 * root's subtree.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PMLViews {

    public PMLViews(PerspectiveSession ps) {
        m_RootNode = createNode(ps, ps.getPerspective());
    }

    public void setRoot(Panel root, Dimension sz) {
        // The lookup uses the Panel as a map key, so root must be a panel that createNode was
        // called for. Otherwise only a warning is logged, and the current root and layout are
        // kept.
        PanelNode newRoot = m_NodeMap.get(root);
        if (newRoot != null) {
            m_RootNode = newRoot;
            m_RootNode.sizeViews(new Rectangle(0, 0, sz.width, sz.height));
        } else {
            m_Log.warn("newRoot is null");
        }
    }

    public void sizeViews(Dimension sz) {
        if (m_RootNode != null)
            m_RootNode.sizeViews(new Rectangle(0, 0, sz.width, sz.height));
    }

    /**
     * @return all views, visible or not
     */

    public List<ViewPanelNode> getViews() {
        List<ViewPanelNode> pns = new ArrayList<ViewPanelNode>();
        // Iteration follows the HashMap, so the order of the returned views is unspecified.
        for (PanelNode n : m_NodeMap.values())
            if (n instanceof ViewPanelNode) {
                pns.add((ViewPanelNode) n);
            }
        return pns;
    }

    public List<ViewPanelNode> getVisibleViews() {
        List<ViewPanelNode> pns = new ArrayList<ViewPanelNode>();
        // Only view nodes reachable from the current root are collected.
        m_RootNode.getViews(pns);
        return pns;
    }

    /**
     * Sums the panel weights. For example, weights 1, 2 and 3 give 6, and an empty list gives 0.
     */
    protected static int getWeight(List<Panel> ps) {
        int total = 0;
        for (Panel p : ps)
            total += p.getWeight();
        return total;
    }

    protected PanelNode createNode(PerspectiveSession ps, Panel p) {
        PanelNode ret;
        // Any panel that is not a SplitPanel is cast to ViewPanel, so any other Panel subtype
        // would throw ClassCastException.
        if (p instanceof SplitPanel) ret = new SplitPanelNode(this, ps,
                (SplitPanel) p);
        else ret = new ViewPanelNode(ps, (ViewPanel) p);
        // Registering the node here is what makes it visible to getViews and reachable by setRoot.
        m_NodeMap.put(p, ret);
        return ret;
    }

    private Map<Panel, PanelNode> m_NodeMap = new HashMap<Panel, PanelNode>();

    private PanelNode m_RootNode;

    private static final Logger m_Log = Logger.getLogger(PMLViews.class);
}
