package com.alvator.canvas.corego;

/**
 * A shape that holds a diagram of its own, opened from the shape.
 */
public interface INestedDiagramHolder {
    public Diagram getNestedDiagram();
}
