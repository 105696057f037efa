package com.alvator.chart2;

import org.jdom2.Namespace;

/**
 * Constants shared by the chart model, its XML form and the renderers.
 */
public class ChartConstants
{
    /**
     * Namespace of chart (.cml) documents.
     */
    public static final String URI_CML = "http://www.alvator.com/ElixirReport/CML";
    public static final Namespace NS_CML = Namespace.getNamespace(URI_CML);

    public static final String NONE = "None";
    public static final String NORTHWEST = "Northwest";
    public static final String NORTH = "North";
    public static final String NORTHEAST = "Northeast";
    public static final String WEST = "West";
    public static final String EAST = "East";
    public static final String SOUTHWEST = "Southwest";
    public static final String SOUTH = "South";
    public static final String SOUTHEAST = "Southeast";

    /**
     * The anchor names a title or legend may take. The UI lists its display strings in the same
     * order (see ChartConstantsUI).
     */
    public static final String[] ANCHOR_VALUES = {
        NONE, NORTHWEST, NORTH, NORTHEAST, WEST, EAST, SOUTHWEST, SOUTH, SOUTHEAST
    };
}
