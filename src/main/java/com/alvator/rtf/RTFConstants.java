package com.alvator.rtf;

/**
 * Constants shared by the RTF drawing objects.
 */
public interface RTFConstants
{
    /** Twips per point. */
    public static final int TWIPS_PER_POINT = 20;
}
