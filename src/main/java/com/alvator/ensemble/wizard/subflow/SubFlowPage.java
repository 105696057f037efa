package com.alvator.ensemble.wizard.subflow;

import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.sub.SubGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.GOFirstPage;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;

/**
 * The page of a sub-flow node: its name and the order of the flows coming into it.
 */
public class SubFlowPage extends GOFirstPage<SubGO> {

    public SubFlowPage(SubGO go) {
        super(go, "SubFlow", null);
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        m_Model = new DefaultListModel<Object>();
        for (Object flow : m_GO.getInFlows()) {
            m_Model.addElement(flow);
        }
        m_List = new JList<Object>(m_Model);
        m_List.setName("list");
        m_List.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                Object text = ((InOutGO) ((DataFlowGO) value).getStartGO()).getText();
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        JButton up = new JButton("\u2191");
        up.setName("up");
        up.addActionListener(e -> move(-1));
        JButton down = new JButton("\u2193");
        down.setName("down");
        down.addActionListener(e -> move(1));
        m_Component.add(SwingFactory.newScrollPane("list", m_List));
        m_Component.add(up);
        m_Component.add(down);
        putRight(NAME, NAME_LABEL, 10);
        putBelow("list", NAME, 10);
        stickLeft("list");
        stickBottom("list");
        putLeft("list", "up");
        putBelow("up", NAME, 10);
        stickRight("up");
        putBelow("down", "up");
        stickRight("down");
    }

    private void move(int delta) {
        int idx = m_List.getSelectedIndex();
        int to = idx + delta;
        if (idx < 0 || to < 0 || to >= m_Model.getSize()) {
            return;
        }
        m_Model.add(to, m_Model.remove(idx));
        m_List.setSelectedIndex(to);
    }

    public boolean canFlipToNextPage() {
        return false;
    }

    public boolean isPageComplete() {
        return true;
    }

    public void performFinish() {
        super.performFinish();
        m_GO.setInFlows(m_Model.toArray());
    }

    private DefaultListModel<Object> m_Model;
    private JList<Object> m_List;
}
