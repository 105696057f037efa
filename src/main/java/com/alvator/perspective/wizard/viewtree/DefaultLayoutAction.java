/*
 * Replaces the whole content of one card with one of four preset layouts, chosen by the name given
 * at construction. Each preset empties the card and sets its direction. It then builds views, and
 * splits where needed, through the view tree panel and attaches them with PanelManager. Finally it
 * selects the card, updates and expands the tree, and marks the perspective dirty.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.designer.ViewTreePanel;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.panel.PanelManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class DefaultLayoutAction extends PerspectiveAction
{
    /**
     * These names select the preset and also complete the action's resource key, for example
     * "ViewTree.Default.HSplit".
     */
    public static final String SINGLE    = "Single";
    public static final String HSPLIT    = "HSplit";
    public static final String VSPLIT    = "VSplit";
    public static final String QUARTERS  = "Quarters";


    public DefaultLayoutAction(ViewTreePanel page, Card card, String name)
    {
        super("ViewTree.Default." + name);

        m_VTPanel = page;
        m_Card    = card;
        m_Name    = name;
    }


    public void actionPerformed(ActionEvent e)
    {
        // show(null) runs before any preset, even for a name matching no constant; such a name
        // then leaves the card untouched.
        m_VTPanel.show(null);
        if (SINGLE.equals(m_Name))
            doSingle();
        else if (HSPLIT.equals(m_Name))
            doHSplit();
        else if (VSPLIT.equals(m_Name))
            doVSplit();
        else if (QUARTERS.equals(m_Name))
            doQuarters();
    }


    protected void doSingle()
    {
        // Every existing child panel is dropped, so the preset fully replaces the previous layout.
        m_Card.removeAllPanels();
        m_Card.setDirection("horizontal");

        ViewPanel view = m_VTPanel.createView("Main");
        PanelManager.addPanel(m_Card, view);
        m_VTPanel.select(m_Card);
        m_VTPanel.updateTree();
        m_VTPanel.expandTree();
        m_VTPanel.getPerspective().setDirty(true);
    }


    protected void doHSplit()
    {
        m_Card.removeAllPanels();
        m_Card.setDirection("horizontal");

        // Both views are attached in one addPanels call, Left before Right.
        List<Panel> children = new ArrayList<Panel>();
        children.add(m_VTPanel.createView("Left"));
        children.add(m_VTPanel.createView("Right"));
        PanelManager.addPanels(m_Card, children);

        m_VTPanel.select(m_Card);
        m_VTPanel.updateTree();
        m_VTPanel.expandTree();
        m_VTPanel.getPerspective().setDirty(true);
    }


    protected void doVSplit()
    {
        m_Card.removeAllPanels();
        m_Card.setDirection("vertical");

        List<Panel> children = new ArrayList<Panel>();
        children.add(m_VTPanel.createView("Top"));
        children.add(m_VTPanel.createView("Bottom"));
        PanelManager.addPanels(m_Card, children);

        m_VTPanel.select(m_Card);
        m_VTPanel.updateTree();
        m_VTPanel.expandTree();
        m_VTPanel.getPerspective().setDirty(true);
    }


    /**
     * Builds a vertical card holding two horizontal splits, top and bottom, each with two views,
     * four views in all.
     */
    protected void doQuarters()
    {
        m_Card.removeAllPanels();
        m_Card.setDirection("vertical");

        SplitPanel          top = m_VTPanel.createSplit("horizontal");
        List<Panel>     children = new ArrayList<Panel>();
        children.add(m_VTPanel.createView("Top-Left"));
        children.add(m_VTPanel.createView("Top-Right"));
        PanelManager.addPanels(top, children);

        SplitPanel       bottom = m_VTPanel.createSplit("horizontal");
        List<Panel> children1 = new ArrayList<Panel>();
        children1.add(m_VTPanel.createView("Bottom-Left"));
        children1.add(m_VTPanel.createView("Bottom-Right"));
        PanelManager.addPanels(bottom, children1);

        // The inner splits are filled first and only then attached to the card as its two
        // children.
        List<Panel> children2 = new ArrayList<Panel>();
        children2.add(top);
        children2.add(bottom);
        PanelManager.addPanels(m_Card, children2);

        m_VTPanel.select(m_Card);
        m_VTPanel.updateTree();
        m_VTPanel.expandTree();
        m_VTPanel.getPerspective().setDirty(true);
    }


    private ViewTreePanel m_VTPanel;
    private Card          m_Card;
    private String        m_Name;
}
