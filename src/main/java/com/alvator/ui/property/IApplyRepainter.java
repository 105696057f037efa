package com.alvator.ui.property;

/**
 * Repaints what shows the edited objects after a PropertyDialog has applied its changes (Apply or
 * OK), e.g. the designer window.
 */
public interface IApplyRepainter
{
    void repaintAfterApply();
}
