package com.alvator.ensemble.canvas;

import com.alvator.data2.datasource.processor.ProcessorNode;

import java.util.Map;

/**
 * The processor settings of a processor node, as a node of the diagram. It stands for the
 * processor's own settings object, which it holds; it saves the processor's type and settings,
 * and once read back answers with them.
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

    public String getSettings() {
        return m_Node == null ? get("settings") : m_Node.getSettings();
    }

    public Map<String, String> getProperties() {
        set("type", getProcessorType());
        set("settings", getSettings());
        return super.getProperties();
    }

    private ProcessorNode m_Node;
}
