package com.alvator.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Lays out the components of a TreeModel as a header grid. Tree levels run across the header
 * (rows of a HORIZONTAL header, columns of a VERTICAL one) and the shown entries run along it:
 * <ul>
 * <li>an expanded node spans its children, and its total measure positions when it has measures
 * (placed before or after the children);</li>
 * <li>a collapsed node or a leaf reaches down to the last tree level and spans one position per
 * measure of its totals (one position when there are no measures);</li>
 * <li>measure nodes fill the last level, one position each.</li>
 * </ul>
 * Every grid line is as large as the largest preferred size of the components it holds alone.
 * Components of hidden nodes are made invisible; shown components missing from the container are
 * added to it.
 */
public class TreeLayoutManager
    implements LayoutManager
{
    /**
     * @param orientation SwingConstants.HORIZONTAL for a column header (the tree grows downwards),
     *        SwingConstants.VERTICAL for a row header (the tree grows to the right)
     * @param totalAfter true puts the totals of an expanded node after its children, false before
     */
    public TreeLayoutManager(TreeModel model, int orientation, boolean totalAfter)
    {
        m_Model = model;
        m_Horizontal = (orientation == SwingConstants.HORIZONTAL);
        m_TotalAfter = totalAfter;
    }

    /**
     * The grid of the shown nodes: cell data are the tree nodes and measure nodes of the model,
     * with their spans. Positions covered by a span, or left blank, are null.
     */
    public CellStructure buildCellStructure()
    {
        Object root = m_Model.getRoot();
        int levels = 0;
        if (root != null)
            levels = maxLevel(root, 0) + 1;
        m_MeasureLevel = (m_Model.getMeasureCount() > 0) ? levels : -1;
        m_LastLevel = (m_MeasureLevel >= 0) ? m_MeasureLevel : levels - 1;

        CellStructure cs = m_Horizontal ? new CellStructure(m_Model, 0, m_LastLevel + 1)
                                        : new CellStructure(m_Model, m_LastLevel + 1, 0);
        if (root != null)
            place(cs, root, 0, 0);
        return cs;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Grid g = new Grid(buildCellStructure());
        Insets in = parent.getInsets();
        return new Dimension(sum(g.widths, g.widths.length) + in.left + in.right,
                             sum(g.heights, g.heights.length) + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        CellStructure cs = buildCellStructure();
        Grid g = new Grid(cs);
        Insets in = parent.getInsets();
        Set<Component> shown = new HashSet<Component>();

        for (int r = 0; r < cs.getRowCount(); r++) {
            for (int c = 0; c < cs.getColumnCount(); c++) {
                CellStructure.Cell cell = cs.getCell(r, c);
                if (cell == null)
                    continue;
                JComponent comp = m_Model.getComponent(cell.data);
                if (comp == null)
                    continue;
                if (comp.getParent() != parent)
                    parent.add(comp);
                int x = in.left + sum(g.widths, c);
                int y = in.top + sum(g.heights, r);
                int w = sum(g.widths, c + cell.colSpan) - sum(g.widths, c);
                int h = sum(g.heights, r + cell.rowSpan) - sum(g.heights, r);
                comp.setBounds(x, y, w, h);
                comp.setVisible(true);
                shown.add(comp);
            }
        }

        for (Component comp: parent.getComponents()) {
            if (!shown.contains(comp))
                comp.setVisible(false);
        }
    }

    ////////////////////////////////////////////////////////////////

    /**
     * The deepest level of the shown nodes below node, which is at the given level.
     */
    private int maxLevel(Object node, int level)
    {
        int max = level;
        if (isOpen(node)) {
            for (Object child: m_Model.getChildren(node))
                max = Math.max(max, maxLevel(child, level + 1));
        }
        return max;
    }

    private boolean isOpen(Object node)
    {
        return m_Model.hasChildren(node) && m_Model.isExpanded(node);
    }

    /**
     * Places node at the level, starting at position pos along the header, and returns the number
     * of positions it takes.
     */
    private int place(CellStructure cs, Object node, int level, int pos)
    {
        if (isOpen(node)) {
            boolean totals = m_Model.hasMeasures(node);
            int start = pos;
            if (totals && !m_TotalAfter)
                pos += placeTotals(cs, node, pos);
            for (Object child: m_Model.getChildren(node))
                pos += place(cs, child, level + 1, pos);
            if (totals && m_TotalAfter)
                pos += placeTotals(cs, node, pos);
            if (pos == start)
                pos++;
            addCell(cs, node, level, start, 1, pos - start);
            return pos - start;
        }

        int width = 1;
        if (m_MeasureLevel >= 0 && m_Model.isShowTotals(node)) {
            width = placeTotals(cs, node, pos);
            // The node reaches down to the measure level.
            addCell(cs, node, level, pos, m_MeasureLevel - level, width);
        }
        else {
            addCell(cs, node, level, pos, m_LastLevel - level + 1, width);
        }
        return width;
    }

    /**
     * Places the measure nodes of node at the measure level; returns the positions they take, or
     * 1 for a blank total position when there are no measures.
     */
    private int placeTotals(CellStructure cs, Object node, int pos)
    {
        if (m_MeasureLevel < 0)
            return 1;
        List<?> measures = m_Model.getMeasures(node);
        for (int i = 0; i < measures.size(); i++)
            addCell(cs, measures.get(i), m_MeasureLevel, pos + i, 1, 1);
        return Math.max(1, measures.size());
    }

    /**
     * Adds a cell by level and position, turned into rows and columns by the orientation.
     */
    private void addCell(CellStructure cs, Object data, int level, int pos, int levelSpan, int posSpan)
    {
        levelSpan = Math.max(1, levelSpan);
        CellStructure.Cell cell;
        if (m_Horizontal) {
            cell = cs.addCell(level, pos, data);
            cell.rowSpan = levelSpan;
            cell.colSpan = posSpan;
        }
        else {
            cell = cs.addCell(pos, level, data);
            cell.rowSpan = posSpan;
            cell.colSpan = levelSpan;
        }
    }

    private static int sum(int[] sizes, int count)
    {
        int s = 0;
        for (int i = 0; i < count && i < sizes.length; i++)
            s += sizes[i];
        return s;
    }

    /**
     * Column widths and row heights from the preferred sizes of the components in the cells. A
     * spanning component that does not fit gets the missing room on its last line.
     */
    private class Grid
    {
        Grid(CellStructure cs)
        {
            widths = new int[cs.getColumnCount()];
            heights = new int[cs.getRowCount()];
            // Single cells first, then spanning cells widen their last line if needed.
            for (int pass = 0; pass < 2; pass++) {
                for (int r = 0; r < heights.length; r++) {
                    for (int c = 0; c < widths.length; c++) {
                        CellStructure.Cell cell = cs.getCell(r, c);
                        if (cell == null)
                            continue;
                        JComponent comp = m_Model.getComponent(cell.data);
                        if (comp == null)
                            continue;
                        Dimension d = comp.getPreferredSize();
                        fit(widths, c, cell.colSpan, d.width, pass);
                        fit(heights, r, cell.rowSpan, d.height, pass);
                    }
                }
            }
        }

        private void fit(int[] sizes, int start, int span, int size, int pass)
        {
            int end = Math.min(start + span, sizes.length);
            if (pass == 0 && span == 1) {
                sizes[start] = Math.max(sizes[start], size);
            }
            else if (pass == 1 && span > 1) {
                int have = 0;
                for (int i = start; i < end; i++)
                    have += sizes[i];
                if (have < size)
                    sizes[end - 1] += size - have;
            }
        }

        final int[] widths;
        final int[] heights;
    }

    private final TreeModel m_Model;
    private final boolean m_Horizontal;
    private final boolean m_TotalAfter;
    private int m_MeasureLevel;
    private int m_LastLevel;
}
