package com.alvator.canvas.toolbox;

import com.alvator.canvas.diagram.DiagramCanvas;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.ITool;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of the choices the diagram's policy offers. Picking one makes it current on the
 * canvas; when the canvas changes tool by itself, the list follows.
 */
public class SimpleToolbox extends JList<IChoice> {
    private static final long serialVersionUID = 1L;

    public SimpleToolbox(ICanvas canvas) {
        m_Canvas = canvas;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                IChoice c = (IChoice) value;
                setText(c.getName());
                setIcon(c.getIcon());
                return this;
            }
        });
        addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting() && !m_Updating) {
                    IChoice c = getSelectedValue();
                    if (c != null) {
                        c.select(m_Canvas);
                    }
                }
            }
        });
        canvas.getComponent().addPropertyChangeListener(DiagramCanvas.TOOL_PROPERTY,
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent ev) {
                    showTool((ITool) ev.getNewValue());
                }
            });
        buildTools();
    }

    /** Fills the list from the policy of the canvas's current diagram. */
    public void buildTools() {
        IChoice[] choices = m_Canvas.getDiagram().getPolicy().getToolboxChoices();
        m_Updating = true;
        try {
            setListData(choices);
        } finally {
            m_Updating = false;
        }
        if (choices.length > 0) {
            setSelectedIndex(0);
        }
    }

    private void showTool(ITool tool) {
        m_Updating = true;
        try {
            for (int i = 0; i < getModel().getSize(); i++) {
                if (getModel().getElementAt(i).getTool() == tool) {
                    setSelectedIndex(i);
                    return;
                }
            }
            clearSelection();
        } finally {
            m_Updating = false;
        }
    }

    private final ICanvas m_Canvas;
    private boolean m_Updating;
}
