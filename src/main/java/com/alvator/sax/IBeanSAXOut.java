package com.alvator.sax;

/**
 * Writes one kind of {@link IBean} as XML through an {@link ISAXOut}.
 */
public interface IBeanSAXOut {

    /**
     * Returns the element name written by this outputter. An outputter that serves several
     * elements lists their names separated by "|".
     *
     * @return the tag name or names
     */
    String getTagName();

    /**
     * Writes the bean under its own tag name.
     *
     * @param outputter the outputter receiving the elements
     * @param bean the bean to write
     */
    void output(ISAXOut outputter, IBean bean);

    /**
     * Writes the bean under the given tag name.
     *
     * @param outputter the outputter receiving the elements
     * @param bean the bean to write
     * @param tag the element name to use
     */
    void output(ISAXOut outputter, IBean bean, String tag);
}
