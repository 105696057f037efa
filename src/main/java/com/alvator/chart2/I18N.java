package com.alvator.chart2;

import com.alvator.i18n.RBWrapper;

import java.util.ResourceBundle;

/**
 * Collected global ResourceBundles.
 *
 */
public class I18N
{
    /**
     * Miscellaneous chart component strings
     */
    public static final ResourceBundle CHART =
        RBWrapper.getWrappedBundle("i18n.chart");

    /**
     * The UI classes
     */
    public static final ResourceBundle CHART_UI =
        RBWrapper.getWrappedBundle("i18n.chart-ui");

    /**
     * The UI actions
     */
    public static final ResourceBundle CHART_ACTIONS =
        RBWrapper.getWrappedBundle("i18n.chart-actions");
}
