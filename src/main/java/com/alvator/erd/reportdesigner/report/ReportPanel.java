/*
 * Lays out the report tab: a tree of the report on the left and, on the right, the section
 * invocation panel above the parameters panel. buildLeft and buildRight, called from the
 * constructor, create and store the components the other methods use. setCurrent passes tab
 * changes on to the parameters panel and, on becoming current, enables both right-hand panels only
 * when the report's security is not read-only.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.ElxSplitPane;
import com.alvator.ui.tree.TreeSupport;
import com.alvator.ui.tree.TreeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

public class ReportPanel extends JPanel implements CurrentTab
{
    public ReportPanel(RawReport report)
    {
        m_Report = report;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

        JComponent left = buildLeft();
        JComponent right = buildRight();

        ElxSplitPane split = new ElxSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            left, right);
        // The left tree pane starts 150 pixels wide.
        split.setDividerLocation(150);

        add(split);
    }

    public void setCurrent(boolean b)
    {
        // The parameters panel is told first, so on becoming current its rows are reloaded before
        // its enabled state is set.
        m_ParametersPanel.setCurrent(b);

        if (b)
        {
            boolean isReadOnly = m_Report.getSecurity().isReadOnly();
            m_SeqInvPanel.setEnabled(!isReadOnly);
            m_ParametersPanel.setEnabled(!isReadOnly);
        }
    }

    public ReportTreeModel getReportTreeModel()
    {
        return m_TreeModel;
    }

    protected JComponent buildLeft()
    {
        m_TreeModel = new ReportTreeModel(m_Report);

        m_Tree = new JTree(m_TreeModel);
        m_Tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The model is handed the tree it backs, after the tree has been built from it.
        m_TreeModel.setTree(m_Tree);

        m_Tree.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));

        new TreeSupport(m_Tree, false);

        // The tree is fully expanded first, then kept from collapsing at its root.
        TreeUtil.expandTree(m_Tree);
        TreeUtil.preventRootCollapse(m_Tree);

        JScrollPane scroll = new JScrollPane(m_Tree);
        scroll.setBorder(null);

        return scroll;
    }

    protected JComponent buildRight()
    {
        m_SeqInvPanel = new SectionInvocationPanel(m_Report);

        m_ParametersPanel = new ParametersPanel(m_Report);

        ElxSplitPane split = new ElxSplitPane(JSplitPane.VERTICAL_SPLIT,
            m_SeqInvPanel, m_ParametersPanel);

        // A 100 by 100 minimum keeps the outer split from shrinking the right side below that
        // size.
        split.setMinimumSize(new Dimension(100, 100));

        return split;
    }

    private RawReport m_Report;

    private JTree m_Tree;
    private ReportTreeModel m_TreeModel;

    private ParametersPanel m_ParametersPanel;
    private SectionInvocationPanel m_SeqInvPanel;
}
