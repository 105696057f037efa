package com.alvator.icons;

import javax.swing.ImageIcon;

/**
 * Icons of the chart wizards.
 * Every icon is a blank placeholder (see {@link Placeholder}).
 */
public class ChartIcons
{
    public static final ImageIcon CHART_IMAGE = Placeholder.wizard();

    private ChartIcons()
    {
    }
}
