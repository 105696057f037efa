package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

/**
 * Helpers for Swing containers.
 */
public class SwingUtil
{
    private SwingUtil()
    {
    }

    /**
     * Enables or disables everything inside c, at any depth. The component c itself is left
     * alone, so a container may call this from its own setEnabled override.
     */
    public static void setEnabled(Component c, boolean enabled)
    {
        if (!(c instanceof Container)) {
            return;
        }
        for (Component child : ((Container) c).getComponents()) {
            child.setEnabled(enabled);
            setEnabled(child, enabled);
        }
    }

    /**
     * Makes c accept copy and move drops, handled by l.
     */
    public static DropTarget setupDropTarget(Component c, DropTargetListener l)
    {
        return new DropTarget(c, DnDConstants.ACTION_COPY_OR_MOVE, l, true);
    }
}
