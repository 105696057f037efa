/*
 * Shows the cube table's row and column levels as two horizontal strips of labels that can be
 * dragged, deleted and edited, and turns field drops into new levels. The panel stacks one
 * DimensionLine per axis in a two-row grid inside a horizontal scroller. Each line rebuilds its
 * labels from the CubeTable's row or column level list. Drops arrive through DTL, which makes a
 * CubeLevel from a dropped field name, or copies a dragged DimensionLabel's level, and passes it
 * to the matching line's addDimension. Every change to the model rebuilds the labels and starts a
 * RefreshWorker, and it marks the perspective dirty unless the perspective is read-only.
 */
package com.alvator.perspective.cube.config;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.TableStyle;
import com.alvator.ensemble.wizard.cube.LevelChoice;
import com.alvator.ensemble.wizard.cube.LevelDialog;
import com.alvator.perspective.DropHandler;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveUtil;
import com.alvator.perspective.cube.InteractiveCubeCanvas;
import com.alvator.perspective.model.CubeColumn;
import com.alvator.perspective.model.CubeLevel;
import com.alvator.perspective.model.CubeRow;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.view.tree.FieldTransferable;
import com.alvator.perspective.wizard.cube.CubeTableWrapper;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class DimensionPanel extends JPanel
{
    /**
     * Axis selectors shared by DimensionLine, DimensionLabel and DTL. Every branch tests only for
     * TYPE_ROW, so any other value is handled as the column axis.
     */
    public static final int TYPE_ROW = 1;
    public static final int TYPE_COLUMN = 2;

    public DimensionPanel(Perspective p, InteractiveCubeCanvas canvas) {
        m_Perspective = p;
        m_CubeCanvas = canvas;

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));

        // Caption column on the left. Glue spreads the two captions vertically. The trailing
        // strut, as tall as the scroll bar, keeps them level with the two lines, which sit above
        // the always-visible horizontal scroll bar.
        Box labels = Box.createVerticalBox();
        labels.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

        labels.add(Box.createGlue());
        labels.add(new JLabel(I18N.PERSPECTIVE.getString("DimensionPanel.ROWS")));

        labels.add(Box.createGlue());
        labels.add(new JLabel(I18N.PERSPECTIVE.getString("DimensionPanel.COLS")));

        UIDefaults defaults = UIManager.getDefaults();
        labels.add(Box.createGlue());
        labels.add(Box.createVerticalStrut(defaults.getInt("ScrollBar.width")));

        add(labels, BorderLayout.WEST);

        JPanel lines = new JPanel(new GridLayout(2, 1));
        m_Rows = new DimensionLine(TYPE_ROW);
        m_Columns = new DimensionLine(TYPE_COLUMN);
        lines.add(m_Rows);
        lines.add(m_Columns);

        // The horizontal bar is always shown so the content height never changes when labels
        // overflow. No vertical bar is needed because the panel height is fixed.
        JScrollPane scroller = new JScrollPane(lines,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        add(scroller, BorderLayout.CENTER);

        // Height is pinned at 90 pixels while the maximum width is unbounded, so a parent box
        // layout can stretch the panel only sideways.
        Dimension sz = new Dimension(50, 90);
        setPreferredSize(sz);
        setMinimumSize(sz);

        setMaximumSize(new Dimension(Integer.MAX_VALUE, 90));
    }

    /**
     * Re-reads both axes from the model and redraws them, without recomputing the cube view.
     */
    public void rebuild() {
        m_Rows.rebuild();
        m_Columns.rebuild();
        repaint();
    }

    /**
     * RefreshWorker starts itself in its constructor, so creating it is enough and the instance is
     * not kept.
     */
    protected void refreshState() {
        new RefreshWorker(m_CubeCanvas, this);
    }

    /**
     * One axis strip. m_Labels holds the labels in the same order as the child components and the
     * model list, so a label's index is its level's position.
     */
    public class DimensionLine extends JPanel
    {
        public DimensionLine(int type) {
            m_Type = type;
            m_DTL = new DTL(m_Type);
            setLayout(new DimensionLayout());
            SwingUtil.setupDropTarget(this, m_DTL);
            rebuild();
        }

        protected void rebuild() {
            // The label list and the children are cleared together to keep their indexes in step.
            // If the axis object is missing, the list stays empty, and the etched border then
            // marks an empty drop area.
            m_Labels.clear();
            removeAll();

            CubeTable ct = m_CubeCanvas.getCubeTable();
            List<CubeLevel> list = Collections.emptyList();

            if (m_Type == TYPE_ROW) {
                CubeRow row = ct.getRow();
                if (row != null) {
                    list = row.getItemList();
                }
            } else {
                CubeColumn col = ct.getColumn();
                if (col != null) {
                    list = col.getItemList();
                }
            }

            int size = list.size();
            setBorder(size > 0 ? null : BorderFactory.createEtchedBorder());

            // Label colors come from the axis header's two background settings, with named colors
            // as fallbacks. The style is built for exactly size levels.
            if (m_Type == TYPE_ROW) {
                Color c1 = StandardColor.lookup(ct.getRowFont().getBackground(),
                    "PeachPuff");
                Color c2 = StandardColor.lookup(ct.getRowHeaderBackground2(),
                    "SeaShell");
                m_TableStyle = new TableStyle(c1, c2, size);
            } else {
                Color c1 = StandardColor.lookup(ct.getColFont().getBackground(),
                    "PeachPuff");
                Color c2 = StandardColor.lookup(ct.getColHeaderBackground2(),
                    "SeaShell");
                m_TableStyle = new TableStyle(c1, c2, size);
            }

            for (int i=0; i<size; i++) {
                DimensionLabel label = getLabel(i, list.get(i));
                add(label);
                m_Labels.add(label);
            }
        }

        protected DimensionLabel getLabel(int i, CubeLevel level) {
            CubeTable ct = m_CubeCanvas.getCubeTable();

            DimensionLabel ret =
                new DimensionLabel(m_Type, level, ct.isHierarchy(level.getName()));
            // Tree colors are asked for by one-based level, so the first label uses level 1 and
            // the third uses level 3.
            ret.setBackground(m_TableStyle.getTreeColor(i+1));

            // Without a display no drag handler is attached, so labels built headless cannot be
            // dragged.
            if (!GraphicsEnvironment.isHeadless()) {
                new DimensionDragHandler(this, ret);
            }

            return ret;
        }

        protected int getLabelIndex(DimensionLabel label) {
            return m_Labels.indexOf(label);
        }

        /**
         * Inserts newLevel at the slot under pt. The first drop on an empty axis creates the row
         * or column object in the model.
         */
        protected void addDimension(Point pt, CubeLevel newLevel) {
            CubeTable ct = m_CubeCanvas.getCubeTable();
            int idx = getIndexFromPoint(pt);

            List<CubeLevel> list = null;
            if (m_Type == TYPE_ROW) {
                CubeRow row = ct.getRow();
                if (row == null) {
                    row = new CubeRow();
                    ct.setRow(row);
                }

                list = row.getItemList();
            } else {
                CubeColumn col = ct.getColumn();
                if (col == null) {
                    col = new CubeColumn();
                    ct.setColumn(col);
                }

                list = col.getItemList();
            }

            // A drag from this same line is under way. A target right of the source index moves
            // one further right, and the result is clamped to the list end. Example: size 3,
            // source 0, drop over child 2 gives idx 3, which stays 3, so the level is appended.
            if (m_DragIndex >= 0) {
                if (m_DragIndex < idx) {
                    ++ idx;
                }

                idx = Math.min(idx, list.size());
            }

            list.add(idx, newLevel);

            // Outside a drag the strip is rebuilt at once. During a drag it is left as it is until
            // dragComplete runs.
            if (!m_IsDragging) {
                dragComplete();
            }

            if (!PerspectiveUtil.isReadOnly(m_Perspective)) {
                m_Perspective.setDirty(true);
            }
        }

        /**
         * Ends any drag by clearing the flag and the source index, then rebuilds this strip and
         * recomputes the cube view.
         */
        protected void dragComplete() {
            m_IsDragging = false;
            m_DragIndex = -1;

            rebuild();
            repaint();
            refreshState();
        }

        /**
         * Linear search by name on this line's axis. It returns the first match, or null when the
         * axis object is missing or no level has that name.
         */
        protected CubeLevel getCubeLevel(String name) {
            CubeTable ct = m_CubeCanvas.getCubeTable();
            Iterator<CubeLevel> it = null;
            if (m_Type == TYPE_ROW) {
                CubeRow row = ct.getRow();
                if (row != null) {
                    it = row.getItemIterator();
                }
            } else {
                CubeColumn col = ct.getColumn();
                if (col != null) {
                    it = col.getItemIterator();
                }
            }

            if (it != null) {
                while (it.hasNext()) {
                    CubeLevel level = it.next();
                    if (level.getName().equals(name)) {
                        return level;
                    }
                }
            }

            return null;
        }

        /**
         * Adds up child widths from x 0, as if the children were packed edge to edge. It returns
         * the index of the child under pt.x, or the child count when pt.x is past the last one.
         * Example: widths 40 and 60 give 1 for x 50 and 2 for x 120.
         */
        protected int getIndexFromPoint(Point pt) {
            Component[] cs = getComponents();
            int x = 0;
            for (int i=0; i<cs.length; i++) {
                int w = cs[i].getWidth();
                if (pt.x < x + w) {
                    return i;
                }

                x += w;
            }

            return cs.length;
        }

        /**
         * The axis object is not checked for null here. A label to delete exists only when rebuild
         * found that axis's level list.
         */
        protected void deleteDimension(CubeLevel level) {
            CubeTable ct = m_CubeCanvas.getCubeTable();
            if (m_Type == TYPE_ROW) {
                ct.getRow().removeItem(level);
            } else {
                ct.getColumn().removeItem(level);
            }

            if (!PerspectiveUtil.isReadOnly(m_Perspective)) {
                m_Perspective.setDirty(true);
            }

            rebuild();
            repaint();
            refreshState();
        }

        /**
         * idx is the dragged label's index in this line. While m_IsDragging is true, addDimension
         * skips its rebuild.
         */
        protected void setIsDragging(boolean b, int idx) {
            m_IsDragging = b;
            m_DragIndex = idx;
        }

        private int m_Type;
        private TableStyle m_TableStyle;
        private List<DimensionLabel> m_Labels = new ArrayList<DimensionLabel>();
        private boolean m_IsDragging;
        /**
         * -1 means no label from this line is being dragged, so addDimension uses the pointed
         * index unchanged.
         */
        private int m_DragIndex = -1;
        private DTL m_DTL;
    }

    /**
     * Label for one CubeLevel, held as m_Object, showing a hierarchy icon or a plain field icon.
     * Its type picks the line that handles its delete action.
     */
    public class DimensionLabel extends AbstractLabel
    {
        public DimensionLabel(int type, CubeLevel level, boolean hierarchy) {
            super(true);
            m_Type = type;
            m_IsHierarchy = hierarchy;
            init(level);
        }

        /**
         * Falls back to a fixed name when no level is attached.
         */
        public String getName() {
            if (m_Object != null) {
                return ((CubeLevel)m_Object).getName();
            }
            return "DimensionPanel";
        }

        public Icon getIcon() {
            if (m_IsHierarchy) {
                return CubeConfigBar.HIERARCHY;
            }
            return CubeConfigBar.FIELD;
        }

        public int getType() {
            return m_Type;
        }

        public String getText() {
            return m_Label.getText();
        }

        public CubeLevel getLevel() {
            return (CubeLevel)m_Object;
        }

        /**
         * "delete" removes the level from the line for this label's axis. "dots" opens a level
         * dialog on a SortNode built from the level and copies the edited settings back only when
         * the dialog ends with OK.
         */
        public void actionPerformed(ActionEvent ev) {
            String action = ev.getActionCommand();
            if ("delete".equals(action)) {
                if (m_Type == TYPE_ROW) {
                    m_Rows.deleteDimension((CubeLevel)m_Object);
                } else {
                    m_Columns.deleteDimension((CubeLevel)m_Object);
                }
            } else if ("dots".equals(action)) {
                ElixirFrame f = Elixir.get(ElixirFrame.class);
                DataSchema schema = m_CubeCanvas.getCube().getSchema();
                CubeLevel cubeLevel = (CubeLevel)m_Object;
                SortNode node = CubeTableWrapper.sortNode(cubeLevel);
                LevelChoice lc = new LevelChoice(node, null);
                LevelDialog dlg = new LevelDialog(f.getFrame(), schema, lc, true);
                dlg.setLocationRelativeTo(this);
                f.showModal(dlg);
                if (dlg.isOk()) {
                    cubeLevel.setName(lc.getName());
                    cubeLevel.setDerivedField(lc.getDerivedField());
                    cubeLevel.setGroupData(lc.getGroupData());
                    cubeLevel.setGroupOn(lc.getGroupOn());
                    // The model stores the inverse of the dialog's show-totals flag.
                    cubeLevel.setHideTotals(!lc.isShowTotals());
                    cubeLevel.setSort(lc.getSortOrder());
                    // The total title is read from the SortNode given to the LevelChoice, not from
                    // the choice itself.
                    cubeLevel.setTotalTitle(node.getTotalTitle());
                    // Both strips are rebuilt because the level's name, and with it the label text
                    // and the hierarchy check, may have changed.
                    DimensionPanel.this.rebuild();
                    repaint();
                    DimensionPanel.this.refreshState();
                }
            }
        }

        /**
         * Preferred and maximum sizes are pinned to the minimum so the strip's layout never
         * stretches a label.
         */
        public Dimension getPreferredSize() {
            return getMinimumSize();
        }

        public Dimension getMaximumSize() {
            return getMinimumSize();
        }

        /**
         * A drag may start only on the text label child. Presses on any other child report false.
         */
        public boolean isDraggable(Point pt) {
            Component c = getComponentAt(pt);
            return c == m_Label;
        }

        private int m_Type;
        private boolean m_IsHierarchy;
    }

    /**
     * Drop handler for one axis. Field-name drops become new levels, and label drops become copies
     * of the dragged level.
     */
    private class DTL extends DropHandler
    {
        public DTL(int type) {
            super(FieldTransferable.FIELD_FLAVOR);
            m_Type = type;
        }

        /**
         * A dragged DimensionLabel is checked for first. Any exception while taking it falls
         * through to the base handling.
         */
        public void drop(DropTargetDropEvent dtde) {
            Transferable t = dtde.getTransferable();
            if (t.isDataFlavorSupported(FieldTransferable.FIELD_OBJECT_FLAVOR)) {
                try {
                    dtde.acceptDrop(dtde.getDropAction());
                    DimensionLabel label = (DimensionLabel)t.getTransferData(
                        FieldTransferable.FIELD_OBJECT_FLAVOR);
                    drop(dtde.getLocation(), label);
                    dtde.dropComplete(true);
                    return;
                } catch (Exception e) {
                    // ignored
                }
            }

            super.drop(dtde);
        }

        public void drop(Point pt, String field) {
            // Only the name is set, so the new level keeps CubeLevel's default settings.
            CubeLevel newLevel = new CubeLevel();
            newLevel.setName(field);

            if (m_Type == TYPE_ROW) {
                m_Rows.addDimension(pt, newLevel);
            } else {
                m_Columns.addDimension(pt, newLevel);
            }
        }

        public void drop(Point pt, DimensionLabel label) {
            // A deep copy keeps the inserted level separate from the dragged label's level, which
            // may still be in a list.
            CubeLevel newLevel = label.getLevel().deepCopy();

            if (m_Type == TYPE_ROW) {
                m_Rows.addDimension(pt, newLevel);
            } else {
                m_Columns.addDimension(pt, newLevel);
            }
        }

        private int m_Type;
    }

    private Perspective m_Perspective;
    private InteractiveCubeCanvas m_CubeCanvas;
    private DimensionLine m_Rows;
    private DimensionLine m_Columns;
}
