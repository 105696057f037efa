package com.alvator.sax;

/**
 * A model object that is read from XML by a SAX delegate and written back by an
 * {@link IBeanSAXOut}. The tag name is the element name the bean is written under when no other
 * name is given.
 */
public interface IBean {

    /**
     * Returns the XML element name of this bean.
     *
     * @return the tag name
     */
    String getTagName();

    /**
     * Called once the bean and all its children have been read.
     */
    void loaded();

    /**
     * Releases the bean's children and resources. The bean is not used afterwards.
     */
    void dispose();
}
