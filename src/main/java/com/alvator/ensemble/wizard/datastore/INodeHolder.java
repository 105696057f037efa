package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;

/**
 * A wizard that edits one node; its pages read and write the node's user properties.
 */
public interface INodeHolder {

    public Node getNode();
}
