package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.data2.datasource.processor.ProcessorNode;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Runs a processor (a pluggable transformation) over the data of its input.
 */
public class ProcessorGO extends InOutGO {

    public ProcessorGO() {
        m_Ins.add(new In("data", 0.5));
        m_Outs.add(new Out("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("ProcessorGO.InitialText");
    }

    public void showProperties() {
        showWizard(new ProcessorWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    /** The processor settings, or null when no processor was chosen. */
    public ProcessorNodeHolder getProcessorNode() {
        return m_ProcessorNode;
    }

    public void setProcessorNode(ProcessorNode node) {
        if (node == null || node instanceof ProcessorNodeHolder) {
            m_ProcessorNode = (ProcessorNodeHolder) node;
        } else {
            m_ProcessorNode = new ProcessorNodeHolder(node);
        }
    }

    private ProcessorNodeHolder m_ProcessorNode;

    private static final Icon ICON = new GOIcon("P", new Color(224, 224, 224));
}
