package com.alvator.chart2.ui;

import com.alvator.i18n.RBWrapper;

import java.util.ResourceBundle;

/**
 * The strings of the chart editor tabs and pages.
 */
public class Messages
{
    /**
     * The chart editor bundle, from i18n/chart-messages.properties. Missing keys give the key.
     */
    public static final ResourceBundle RESOURCE_BUNDLE = RBWrapper.getWrappedBundle("i18n.chart-messages");

    private Messages()
    {
    }

    /**
     * Returns the string for key; a missing key gives the key itself.
     */
    public static String getString(String key)
    {
        return RESOURCE_BUNDLE.getString(key);
    }
}
