package com.alvator.erd.reportdesigner.renderer;

/**
 * Draws a cube table element's box (background and border). Its row and column headers and
 * measures are laid out and drawn by the cube table's shape on top of it.
 */
public class CubeTableRenderer extends UiElementRenderer
{
}
