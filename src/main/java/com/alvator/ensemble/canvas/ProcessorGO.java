package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.RelType;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.data2.datasource.processor.ProcessorNode;

import java.awt.Color;
import java.util.List;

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

    /** The processor settings (an owned node, saved with the diagram), or null when no processor was chosen. */
    public ProcessorNodeHolder getProcessorNode() {
        List<ProcessorNodeHolder> list = getOwned(ProcessorNodeHolder.class);
        return list.isEmpty() ? null : list.get(0);
    }

    public void setProcessorNode(ProcessorNode node) {
        removeOwned(ProcessorNodeHolder.class);
        if (node != null) {
            connectTo(node instanceof ProcessorNodeHolder ? (ProcessorNodeHolder) node : new ProcessorNodeHolder(node),
                RelType.Owns);
        }
    }

    private static final Icon ICON = new GOIcon("P", new Color(224, 224, 224));
}
