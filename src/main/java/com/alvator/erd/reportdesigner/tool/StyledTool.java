package com.alvator.erd.reportdesigner.tool;

/**
 * A tool whose new elements take a style name, chosen from the tool button's popup menu.
 */
public interface StyledTool extends Tool {

    /** The style name given to new elements, or null for none. */
    String getStyle();

    void setStyle(String style);
}
