package com.alvator.erd.reportdesigner.renderer;

/**
 * Draws a table element's box (background and border). The header, body and footer cells and
 * their elements are drawn by the table's shape on top of it.
 */
public class TableRenderer extends UiElementRenderer
{
}
