package com.alvator.ui;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A split pane that redraws continuously while the divider is dragged and has one-touch
 * expansion arrows.
 */
@SuppressWarnings("serial")
public class ElxSplitPane extends JSplitPane
{
    /**
     * @param orientation JSplitPane.HORIZONTAL_SPLIT (1) or JSplitPane.VERTICAL_SPLIT (0)
     */
    public ElxSplitPane(int orientation, Component first, Component second)
    {
        super(orientation, true, first, second);
        setOneTouchExpandable(true);
        setBorder(null);
    }
}
