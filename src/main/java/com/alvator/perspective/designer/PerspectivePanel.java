/*
 * Designer panel for one perspective: a content tree on the left and, on the right, the view tree
 * above tabs for actions and parameters, all built around the same Perspective object. buildRight,
 * called from the constructor, creates the three child panels that setCurrent and
 * getParametersPanel later use. renameContent carries a content rename into the layout's view
 * panels and the actions' paths and marks the perspective dirty, and dispose drops every reference
 * and removes the children.
 */
package com.alvator.perspective.designer;

import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Action;
import com.alvator.perspective.model.ActionPath;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.ElxSplitPane;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.tree.TreeSupport;
import com.alvator.ui.tree.TreeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

public class PerspectivePanel
    extends JPanel
    implements CurrentTab
{

    /**
     * The content model gets this panel before the tree exists and then receives the tree through
     * setTree; the tree allows one selected node at a time and starts fully expanded with its root
     * kept open.
     */
    public PerspectivePanel(PerspectiveTab tab, Perspective p)
    {
        m_PerspectiveTab = tab;
        m_Perspective = p;
        setLayout(new BorderLayout());
        m_ContentModel = new ContentModel(this, m_Perspective);
        m_Contents = new JTree(m_ContentModel);
        m_Contents.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_ContentModel.setTree(m_Contents);
        new TreeSupport(m_Contents, false);
        TreeUtil.expandTree(m_Contents);
        TreeUtil.preventRootCollapse(m_Contents);
        JComponent left = new JScrollPane(m_Contents);
        left.setBorder(new TitledBorder(new JLabel(I18N.PERSPECTIVE.getString("PerspectivePanel.CONTENTS"))));
        JComponent right = buildRight();
        ElxSplitPane split = new ElxSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        split.setDividerLocation(150);
        add(split);
    }

    public PerspectiveTab getPerspectiveTab()
    {
        return m_PerspectiveTab;
    }

    public ParametersPanel getParametersPanel()
    {
        return m_ParametersPanel;
    }

    public void setCurrent(boolean b)
    {
        // After dispose clears the tab this does nothing; otherwise the current state is passed to
        // all three child panels.
        if(m_PerspectiveTab != null)
        {
            m_ViewTreePanel.setCurrent(b);
            m_ActionPanel.setCurrent(b);
            m_ParametersPanel.setCurrent(b);
        }
    }

    public ContentModel.ContentNode getContentNode(String content)
    {
        return m_ContentModel.getContentNode(content);
    }

    /**
     * Only exact full-name matches are rewritten: first the initial content of view panels
     * anywhere in the layout, then the content of each action path.
     */
    public void renameContent(String oldFullName, String newFullName)
    {
        renameContent(oldFullName, newFullName, m_Perspective);
        for(Iterator<Action> ait = m_Perspective.getActionIterator(); ait.hasNext();)
        {
            Action a = ait.next();
            ActionPath ap = a.getPath();
            if(oldFullName.equals(ap.getContent()))
                ap.setContent(newFullName);
        }

        m_Perspective.setDirty(true);
    }

    public Perspective getPerspective()
    {
        return m_Perspective;
    }

    public void dispose()
    {
        m_PerspectiveTab = null;
        m_Perspective = null;
        m_Contents = null;
        m_ContentModel = null;
        m_ViewTreePanel = null;
        m_ActionPanel = null;
        m_ParametersPanel = null;
        removeAll();
    }

    /**
     * The perspective is walked as a panel tree: split panels recurse into each child through the
     * loop's update clause, view panels have their initial content replaced on a match, and other
     * panel kinds are left alone.
     */
    private void renameContent(String oldFullName, String newFullName, Panel p)
    {
        if(p instanceof SplitPanel)
        {
            for(Iterator<Panel> pit = ((SplitPanel)p).getPanelIterator(); pit.hasNext(); renameContent(oldFullName, newFullName, pit.next()));
        } else
        if(p instanceof ViewPanel)
        {
            ViewPanel vp = (ViewPanel)p;
            if(oldFullName.equals(vp.getInitialContent()))
                vp.setInitialContent(newFullName);
        }
    }

    /**
     * Besides returning the right-hand split, this assigns the three child panel fields; it is
     * protected and runs from the constructor.
     */
    protected JComponent buildRight()
    {
        m_ViewTreePanel = new ViewTreePanel(this, m_Perspective);
        m_ActionPanel = new ActionPanel(this, m_Perspective);
        m_ParametersPanel = new ParametersPanel(m_Perspective);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(I18N.PERSPECTIVE.getString("PerspectivePanel.ACTIONS"), m_ActionPanel);
        tabs.addTab(I18N.PERSPECTIVE.getString("PerspectivePanel.PARAMETERS"), m_ParametersPanel);
        ElxSplitPane split = new ElxSplitPane(JSplitPane.VERTICAL_SPLIT, m_ViewTreePanel, tabs);
        split.setMinimumSize(new Dimension(100, 100));
        split.setDividerLocation(350);
        return split;
    }

    private PerspectiveTab m_PerspectiveTab;
    private Perspective m_Perspective;
    private JTree m_Contents;
    private ContentModel m_ContentModel;
    private ViewTreePanel m_ViewTreePanel;
    private ActionPanel m_ActionPanel;
    private ParametersPanel m_ParametersPanel;
}
