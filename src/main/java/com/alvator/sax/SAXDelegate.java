package com.alvator.sax;

import org.xml.sax.ContentHandler;

/**
 * A SAX content handler that builds one object from the element it is given, including that
 * element's own start and end events. Parent delegates pass the events of a child element to the
 * child's delegate and collect {@link #getObject()} when the child element ends.
 */
public interface SAXDelegate extends ContentHandler {

    /**
     * Returns the object built from the events received so far.
     *
     * @return the built object, or null if nothing has been built
     */
    Object getObject();
}
