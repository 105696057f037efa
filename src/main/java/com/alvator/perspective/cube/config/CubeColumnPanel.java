/*
 * Panel of three check boxes for the cube's column layout: hierarchical parents, totals after
 * details, and grand totals. Each box starts from the canvas's CubeTable state. When toggled, a
 * box pushes its value to the canvas and marks the perspective dirty, unless the perspective is
 * read-only.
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
 * set column related options for the cube view
 */
class CubeColumnPanel extends JPanel implements ItemListener {
    private Perspective m_Perspective;
    private InteractiveCubeCanvas m_CubeCanvas;

    public CubeColumnPanel(Perspective p, InteractiveCubeCanvas canvas) {
        super();
        m_Perspective = p;
        m_CubeCanvas = canvas;

        setLayout(new FlowLayout(FlowLayout.LEFT));
        // The check boxes are field initialisers. Although declared at the bottom, they run before
        // this constructor body, so they are non-null here.
        add(m_ColShowParent);
        add(m_ColTotalsAfter);
        add(m_ColGrandTotals);

        // Selection is set before listeners are attached, so these initial setSelected calls never
        // reach itemStateChanged or dirty the perspective.
        setInitialValues();
        addListeners();
        I18N.PERSPECTIVE_MAP.injectComponents("CubePanel.", this);
    }

    private void setInitialValues() {
        CubeTable ct = m_CubeCanvas.getCubeTable();
        m_ColShowParent.setSelected(ct.isShowColumnParents());
        m_ColTotalsAfter.setSelected(ct.isShowColumnTotalsAfterDetails());
        m_ColGrandTotals.setSelected(ct.isKeepColumnTotals());
    }

    private void addListeners() {
        m_ColShowParent.addItemListener(this);
        m_ColTotalsAfter.addItemListener(this);
        m_ColGrandTotals.addItemListener(this);
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == m_ColShowParent) {
            m_CubeCanvas.setColumnShowParents(m_ColShowParent.isSelected());
        } else if (e.getSource() == m_ColTotalsAfter) {
            m_CubeCanvas.setColumnTotalsAfter(m_ColTotalsAfter.isSelected());
        } else if (e.getSource() == m_ColGrandTotals) {
            m_CubeCanvas.setShowColumnGrandTotals(m_ColGrandTotals.isSelected());
        }
        // This runs for every item event from the three boxes, both selection and deselection. Any
        // toggle therefore counts as a change to save.
        if (!PerspectiveUtil.isReadOnly(m_Perspective)) {
            m_Perspective.setDirty(true);
        }
    }
    // command check boxes
    private JCheckBox m_ColShowParent =
            SwingFactory.newCheckBox("hierarchical");
    /**
     * The keys given to newCheckBox are the same ones CubeRowPanel uses.
     */
    private JCheckBox m_ColTotalsAfter =
            SwingFactory.newCheckBox("totals-after");
    private JCheckBox m_ColGrandTotals =
            SwingFactory.newCheckBox("show-grand-totals");

}
