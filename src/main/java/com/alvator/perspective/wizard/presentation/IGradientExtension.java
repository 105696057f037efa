package com.alvator.perspective.wizard.presentation;

/**
 * IGradientExtension
 * Access to the second background color used for gradient backgrounds.
 */
public interface IGradientExtension
{
    /**
     * Second color of a gradient background; the first color is held separately by implementers.
     */
    public String getBackgroundColor2();
    public void setBackgroundColor2( String color );
}
