/*
 * Panel of three check boxes controlling how the cube lays out rows: hierarchical parents, totals
 * after details, and grand totals. Initial states are copied from the canvas's CubeTable. Each
 * later toggle is forwarded to the matching canvas setter. The perspective is flagged dirty unless
 * PerspectiveUtil reports it read-only.
 */
package com.alvator.perspective.cube.config;

import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveUtil;
import com.alvator.perspective.cube.InteractiveCubeCanvas;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.Perspective;
import com.alvator.ui.SwingFactory;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * set row related options for the cube view
 */
class CubeRowPanel extends JPanel implements ItemListener {
    private Perspective m_Perspective;
    private InteractiveCubeCanvas m_CubeCanvas;

    public CubeRowPanel(Perspective p, InteractiveCubeCanvas canvas) {
        super();
        m_Perspective = p;
        m_CubeCanvas = canvas;

        setLayout(new FlowLayout(FlowLayout.LEFT));
        // These fields are declared below but initialised before the constructor body runs, so
        // they are already non-null when added.
        add(m_RowShowParent);
        add(m_RowTotalsAfter);
        add(m_RowGrandTotals);

        // Listeners are attached only after the initial values are set. Building the panel
        // therefore neither calls the canvas setters nor marks the perspective dirty.
        setInitialValues();
        addListeners();
        I18N.PERSPECTIVE_MAP.injectComponents("CubePanel.", this);
    }

    private void setInitialValues() {
        CubeTable ct = m_CubeCanvas.getCubeTable();
        m_RowShowParent.setSelected(ct.isShowRowParents());
        m_RowTotalsAfter.setSelected(ct.isShowRowTotalsAfterDetails());
        m_RowGrandTotals.setSelected(ct.isKeepRowTotals());
    }

    private void addListeners() {
        m_RowShowParent.addItemListener(this);
        m_RowTotalsAfter.addItemListener(this);
        m_RowGrandTotals.addItemListener(this);
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == m_RowShowParent) {
            m_CubeCanvas.setRowShowParents(m_RowShowParent.isSelected());
        } else if (e.getSource() == m_RowTotalsAfter) {
            m_CubeCanvas.setRowTotalsAfter(m_RowTotalsAfter.isSelected());
        } else if (e.getSource() == m_RowGrandTotals) {
            m_CubeCanvas.setShowRowGrandTotals(m_RowGrandTotals.isSelected());
        }
        // Deselecting a box dirties the perspective just as selecting does.
        if (!PerspectiveUtil.isReadOnly(m_Perspective)) {
            m_Perspective.setDirty(true);
        }
    }
    // command check boxes
    private JCheckBox m_RowShowParent =
            SwingFactory.newCheckBox("hierarchical");
    /**
     * Label keys match those in CubeColumnPanel, and both panels are injected under the
     * "CubePanel." prefix.
     */
    private JCheckBox m_RowTotalsAfter =
            SwingFactory.newCheckBox("totals-after");
    private JCheckBox m_RowGrandTotals =
            SwingFactory.newCheckBox("show-grand-totals");
}
