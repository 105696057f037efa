package com.alvator.glint;

import com.alvator.ui.StandardColor;

/**
 * Turns colour names as written in report models into Glint colours.
 */
public class ColorManager
{
    private ColorManager()
    {
    }

    /**
     * The Glint colour for a colour name (a standard name or a #RRGGBB value). Null, empty,
     * unknown and transparent names give Color.NONE.
     */
    public static Color lookup(String name)
    {
        if (name == null || name.length() == 0)
        {
            return Color.NONE;
        }
        return Color.newInstance(StandardColor.lookup(name));
    }
}
