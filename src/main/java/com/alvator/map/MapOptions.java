package com.alvator.map;

import com.alvator.arch.licence.LicenceUtil;

/**
 * Licence driven options of the map designer. Every answer comes from the registered licence.
 */
public class MapOptions
{
    /** The licence feature of the map designer. */
    public static final String FEATURE = "Map";

    private MapOptions()
    {
    }

    /**
     * True when the licence allows maps to be opened and drawn.
     */
    public static boolean isLicensed()
    {
        return LicenceUtil.isLicensed(FEATURE);
    }

    /**
     * True when the licence also allows maps to be created and edited.
     */
    public static boolean isEditable()
    {
        return LicenceUtil.isEditable(FEATURE);
    }
}
