/*
 * Shows the cube table's measures as a row of boxes, each with a label, an aggregate function
 * combo and a format button, next to a refresh button, and adds a measure when a field is dropped.
 * rebuild makes one MeasurePair per measure in the CubeTable. Choosing a function, adding a
 * measure or deleting one changes the model and sets m_Dirty. The cube view is recomputed only by
 * measureChanged, which starts a RefreshWorker and clears m_Dirty. It runs from the refresh
 * button, after a drop, and after the format dialog when m_Dirty is set, so function changes and
 * deletes wait until one of these happens.
 */
package com.alvator.perspective.cube.config;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.icons.StandardIcons;
import com.alvator.perspective.DropHandler;
import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.PerspectiveUtil;
import com.alvator.perspective.cube.InteractiveCubeCanvas;
import com.alvator.perspective.cube.cell.FormatDialog;
import com.alvator.perspective.model.CubeMeasure;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.view.tree.FieldTransferable;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

class MeasurePanel extends JPanel implements ActionListener
{
    public MeasurePanel(Perspective p, InteractiveCubeCanvas canvas) {
        m_Perspective = p;
        m_CubeCanvas = canvas;

        // ArchLayout constraints: the refresh button is pinned to the top left, and the drop box
        // sits to its right, stretched to the top, right and bottom edges.
        ArchLayout layout = new ArchLayout();
        setLayout(layout);

        m_DropBox = new JPanel();
        m_DropBox.setLayout(new FlowLayout(FlowLayout.LEFT));
        // m_DTL is set by its field initializer, which runs before this body, so it is already
        // non-null here.
        SwingUtil.setupDropTarget(m_DropBox, m_DTL);
        JButton refresh = new JButton(StandardIcons.REFRESH);
        refresh.setMargin(new Insets(0, 0, 0, 0));
        refresh.setToolTipText("Refresh");
        refresh.addActionListener(this);
        add("refresh", refresh);
        add("dropbox",
            new JScrollPane(m_DropBox,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS));

        layout.stickLeft("refresh");
        layout.stickTop("refresh");

        layout.putRight("dropbox", "refresh");
        layout.stickTop("dropbox");
        layout.stickRight("dropbox");
        layout.stickBottom("dropbox");

        // Fixed 90-pixel height with unbounded width, as in DimensionPanel.
        Dimension sz = new Dimension(50, 90);
        setPreferredSize(sz);
        setMinimumSize(sz);

        setMaximumSize(new Dimension(Integer.MAX_VALUE, 90));

        rebuild();
    }

    /**
     * Recreates every measure box from the model. The parent is then revalidated so a change in
     * the row's width reaches the scroll pane.
     */
    public void rebuild() {
        m_DropBox.removeAll();

        CubeTable ct = m_CubeCanvas.getCubeTable();
        int count = ct.getMeasureCount();
        for (int i=0; i<count; i++) {
            m_DropBox.add(new MeasurePair(ct.getMeasure(i)));
        }

        doInvalidate();
        validate();
        repaint();
    }

    public void actionPerformed(ActionEvent ev) {
        measureChanged();
    }

    /**
     * Invalidates this panel and then lays out the parent at once, so size changes show without
     * waiting for a later validation.
     */
    protected void doInvalidate() {
        invalidate();
        Container c = getParent();
        if (c != null) {
            c.invalidate();
            c.validate();
        }
    }

    /**
     * Recomputes the cube view in the background and clears m_Dirty, since all pending measure
     * edits are now included.
     */
    protected void measureChanged() {
        new RefreshWorker(m_CubeCanvas, this);
        doInvalidate();
        m_Dirty = false;
    }

    /**
     * pt is not used. Every new measure starts with the "Count" function and the given pattern.
     */
    protected void addMeasure(Point pt, String field, String pattern) {
        CubeMeasure cm = new CubeMeasure();
        cm.setName(field);
        cm.setFunction("Count");
        cm.setPattern(pattern);
        m_CubeCanvas.getCubeTable().addMeasure(cm);
        if (!PerspectiveUtil.isReadOnly(m_Perspective)) {
            m_Perspective.setDirty(true);
        }

        rebuild();

        // Marked pending after the rebuild. The drop path calls measureChanged right after and
        // clears it again.
        m_Dirty = true;
    }

    /**
     * Builds a compact button for an action, with no margin and a 10-pixel gap between icon and
     * text.
     */
    static JButton button(Action a) {
        JButton b = new JButton(a);
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setIconTextGap(10);
        return b;
    }

    /**
     * Measures a throwaway MeasurePair for a sample measure and adds 10 pixels of slack.
     */
    public int getPreferredContentsHeight() {
        CubeMeasure m = new CubeMeasure();
        m.setName("Text");
        MeasurePair mp = new MeasurePair(m);
        return mp.getPreferredSize().height + 10;
    }

    /**
     * Vertical box for one measure: label, function combo, then format button.
     */
    private class MeasurePair extends Box implements ItemListener
    {
        public MeasurePair(CubeMeasure m) {
            super(BoxLayout.Y_AXIS);
            m_Measure = m;

            IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
            m_Combo = new ThinCombo(ff.getAllCube());
            m_Combo.setRenderer(new FunctionFactory.FunctionLCR());
            // The current function is selected before the listener is added, so building the box
            // does not mark anything dirty.
            m_Combo.setSelectedItem(ff.getFunction(CubeHelper.CUBE_DATA_TYPE,
                m.getFunction()));
            m_Combo.addItemListener(this);

            m_Label = new MeasureLabel(m);
            m_Label.setBackground(Color.white);

            JPanel buttons = new JPanel(new BorderLayout());
            buttons.add(button(new FormatAction(m)), BorderLayout.CENTER);

            add(m_Label);
            add(m_Combo);
            add(buttons);
        }

        /**
         * Runs on both deselection and selection events. Each reads the current selection, so the
         * result is the same. It only marks the change as pending and does not refresh the cube.
         */
        public void itemStateChanged(ItemEvent e) {
            String fn = ((Function)m_Combo.getSelectedItem()).getName();
            m_Measure.setFunction(fn);
            if (!PerspectiveUtil.isReadOnly(m_Perspective)) {
                m_Perspective.setDirty(true);
            }
            m_Dirty = true;
        }

        private CubeMeasure m_Measure;
        private JComboBox m_Combo;
        private MeasureLabel m_Label;
    }

    private class MeasureLabel extends AbstractLabel
    {
        public MeasureLabel(CubeMeasure m) {
            super(m, false);
        }

        public String getName() {
            if (m_Object != null) {
                return ((CubeMeasure)m_Object).getName();
            }
            return "MeasureLabel";
        }

        public Icon getIcon() {
            return CubeConfigBar.FIELD;
        }

        public String getText() {
            return m_Label.getText();
        }

        /**
         * Only "delete" is handled. Other commands are ignored.
         */
        public void actionPerformed(ActionEvent ev) {
            String action = ev.getActionCommand();
            if ("delete".equals(action)) {
                deleteMeasure((CubeMeasure)m_Object);
            }
        }

        /**
         * Removes the measure and rebuilds the boxes. The cube view is not recomputed; m_Dirty
         * makes the next format action or refresh do it.
         */
        public void deleteMeasure(CubeMeasure m) {
            CubeTable ct = m_CubeCanvas.getCubeTable();
            ct.removeMeasure(m);

            if (!PerspectiveUtil.isReadOnly(m_Perspective)) {
                m_Perspective.setDirty(true);
            }

            MeasurePanel.this.rebuild();
            m_Dirty = true;
        }
    }

    private class DTL extends DropHandler
    {
        public DTL() {
            super(FieldTransferable.FIELD_FLAVOR);
        }

        public void drop(Point pt, String field) {
            addMeasure(pt, field, null);
            measureChanged();
        }
    }

    /**
     * Opens the format dialog for one measure. The perspective is marked dirty only on OK when it
     * is not read-only.
     */
    private class FormatAction extends PerspectiveAction
    {
        public FormatAction(CubeMeasure m) {
            super("Cube.Measure.Format");
            m_Measure = m;
        }

        public void actionPerformed(ActionEvent ev) {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            FormatDialog dlg = new FormatDialog(f.getFrame(), m_Measure);
            dlg.setLocationRelativeTo(f.getFrame());
            f.showModal(dlg);
            if (dlg.isOk() && !PerspectiveUtil.isReadOnly(m_Perspective)) {
                m_Perspective.setDirty(true);
            }

            // Pending measure edits force a full recompute. Otherwise repainting the canvas is
            // enough to show the new format.
            if (m_Dirty) {
                measureChanged();
            } else {
                m_CubeCanvas.repaint();
            }
        }

        private CubeMeasure m_Measure;
    }

    private DTL m_DTL = new DTL();
    private Perspective m_Perspective;
    private InteractiveCubeCanvas m_CubeCanvas;
    private JPanel m_DropBox;
    /**
     * True while measure edits have been made that measureChanged has not yet pushed to the cube
     * view.
     */
    private boolean m_Dirty;
}
