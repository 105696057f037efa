package com.alvator.report2.raw.model;

/**
 * An element that may be split across pages unless it is to be kept together.
 */
public interface ISplittableElement
{
    /**
     * True when the element must not be split across pages.
     */
    public boolean isKeepTogether();
}
