package com.alvator.wizard.data;

import com.alvator.report2.raw.model.ControlSource;

/**
 * One way of entering an element's data (field, operation, script, literal, URL ...), shown as a
 * card in an element wizard's data tab. Implementations are JPanels.
 */
public interface IDataPanel
{
    /**
     * @return a new control source built from the panel's current entries
     */
    ControlSource getControlSource();
}
