package com.alvator.chart2.ui;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;

/**
 * One way of entering a chart data source (field, operation, script or literal), shown as a card
 * in a data tab.
 */
public interface IDataPanel
{
    /**
     * Shows the given source, when it is of this panel's kind.
     */
    public void setControlSource(ControlSource src);

    /**
     * @return a source built from the panel's current entries.
     */
    public ControlSource getControlSource();

    public void addDoubleClickListener(DoubleClickListener dcl);

    /**
     * @return true if the entries make a complete source.
     */
    public boolean isOk();

    /**
     * Refreshes the panel from the wizard's current data (the schema, for example).
     */
    public void update(IWizard wiz);
}
