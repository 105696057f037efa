package com.alvator.canvas.graph;

/**
 * The kinds of relationship between nodes. Owns links a container (diagram, parent shape, node
 * with sub-nodes) to what it contains; Connects links a shape to a connector attached to it.
 */
public enum RelType {
    Owns,
    Connects
}
