package com.alvator.ensemble.canvas;

import com.alvator.data2.datasource.processor.ProcessorNode;

/**
 * The processor settings of a processor node, as a node of the diagram. It stands for the
 * processor's own settings object, which it holds.
 */
public class ProcessorNodeHolder extends EnsembleNode implements ProcessorNode {

    public ProcessorNodeHolder() {
    }

    public ProcessorNodeHolder(ProcessorNode node) {
        m_Node = node;
    }

    /** The processor's own settings. */
    public ProcessorNode getNode() {
        return m_Node;
    }

    public String getProcessorType() {
        return m_Node == null ? get("type") : m_Node.getProcessorType();
    }

    private ProcessorNode m_Node;
}
