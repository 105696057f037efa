package com.alvator.ui;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Told when the user double-clicks an item of a list, table or tree.
 */
public interface DoubleClickListener extends EventListener
{
    /**
     * Called with the second click's mouse event.
     */
    public void doubleClick(MouseEvent ev);
}
