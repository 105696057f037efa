package com.alvator.sax;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

/**
 * The XML writer that bean and value outputters write through. Element names are plain local
 * names; the outputter puts them in its own namespace.
 */
public interface ISAXOut {

    /**
     * Starts an element.
     *
     * @param tag the local element name
     * @param attrs the attributes, may be null for none
     */
    void startElement(String tag, Attributes attrs);

    /**
     * Ends the element started last with the same name.
     *
     * @param tag the local element name
     */
    void endElement(String tag);

    /**
     * Writes text content. Null or empty text writes nothing.
     *
     * @param text the text
     */
    void characters(String text);

    /**
     * Writes a bean under its own tag name, or a plain value under the default tag of its
     * outputter. Null writes nothing.
     *
     * @param obj the bean or value
     */
    void output(Object obj);

    /**
     * Writes a bean or a plain value under the given tag name. Null writes nothing.
     *
     * @param obj the bean or value
     * @param tag the element name
     */
    void output(Object obj, String tag);

    /**
     * Writes every item of the iterator, each under its own default tag name. Null writes
     * nothing.
     *
     * @param it the items
     */
    void output(Iterator it);

    /**
     * Returns a key, based on the given name, that no object is stored under yet.
     *
     * @param name the preferred key
     * @return the key to store an object under
     */
    String getKey(String name);

    /**
     * Stores an object that the written XML refers to by the given key.
     *
     * @param key the key
     * @param obj the object
     */
    void setObject(String key, Object obj);

    /**
     * Returns the logger of this outputter.
     *
     * @return the logger
     */
    Logger getLog();
}
