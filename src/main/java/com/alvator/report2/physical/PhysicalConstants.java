package com.alvator.report2.physical;

/**
 * Marker for the constants shared by physical renderers. It declares none of its own: the
 * renderers take their styles from the logical model.
 */
public interface PhysicalConstants
{
}
