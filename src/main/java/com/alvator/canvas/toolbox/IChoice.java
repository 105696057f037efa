package com.alvator.canvas.toolbox;

import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.ITool;

import javax.swing.Icon;

/**
 * One entry of a toolbox.
 */
public interface IChoice {

    public String getName();

    public Icon getIcon();

    /** The tool that the choice makes current. */
    public ITool getTool();

    /** Makes the choice current on the canvas. */
    public void select(ICanvas canvas);
}
