package com.alvator.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;

/**
 * A scroll pane that paints no background while it is not opaque, as some look and feels (such as
 * Nimbus) otherwise do, so the content behind shows through.
 */
@SuppressWarnings("serial")
public class NimbusScrollPane extends JScrollPane
{
    public NimbusScrollPane(Component view)
    {
        super(view);
    }

    protected void paintComponent(Graphics g)
    {
        if (isOpaque()) {
            super.paintComponent(g);
        }
    }
}
