package com.alvator.erd.reportdesigner.select;

import java.util.EventListener;

/**
 * Told by a SelectionManager whenever the selected elements change.
 */
public interface SelectionListener extends EventListener
{
    void selectionChanged(SelectionEvent ev);
}
