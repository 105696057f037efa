package com.alvator.ensemble.wizard.filter;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A tab of the data set chooser: one way of picking the URL of a data set (repository file,
 * field of a data source ...). The tabs share the URL field of the chooser.
 */
public interface IDataSetProviderTab {

    public String getTabName();

    public JComponent getComponent();

    /** The chooser's URL field, which the tab fills when the user picks something. */
    public void setURLField(JTextField urlField);

    /** Shows the given URL in the tab, if the tab understands it. */
    public void setURL(String url);

    /** Whether the tab understands the URL. */
    public boolean isValidURL(String url);

    public void dispose();
}
