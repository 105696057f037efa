/*
 * Builds, once at class load, a localized label for each anchor value from the chart UI bundle key
 * "Position." plus that value; lookup maps an anchor name back to its index.
 */
package com.alvator.chart2;

public class ChartConstantsUI
{
    public static String[] ANCHOR_VALUES_UI;

    static
    {
        int len = ChartConstants.ANCHOR_VALUES.length;
        ANCHOR_VALUES_UI = new String[len];
        for (int i = 0; i < len; i++)
        {
            ANCHOR_VALUES_UI[i] = I18N.CHART_UI.getString("Position." +
                ChartConstants.ANCHOR_VALUES[i]);
        }
    }

    public static int lookup(String name)
    {
        for (int i = 0; i < ChartConstants.ANCHOR_VALUES.length; i++)
        {
            if (ChartConstants.ANCHOR_VALUES[i].equals(name))
                return i;
        }
        // A name that matches no anchor value, null included, gives -1.
        return -1;
    }
}
