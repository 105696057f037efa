package com.alvator.sax;

/**
 * Writes a plain value, such as a string, number, point, rectangle or document, as an XML
 * element through an {@link ISAXOut}.
 */
public interface IBaseSAXOut {

    /**
     * Returns the element name used when the caller gives none.
     *
     * @return the default tag name
     */
    String getTagName();

    /**
     * Writes the value as an element with the given name.
     *
     * @param outputter the outputter receiving the element
     * @param obj the value, never null
     * @param tag the element name
     */
    void output(ISAXOut outputter, Object obj, String tag);
}
