package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Dummy class.
 */
public class Empty extends LogicalElement implements IBean {

    /**
     * Test if method should be hidden.
     * 
     * @param methodName
     *            the method name.
     * @return true if hidden.
     */
    public static boolean isHidden(String methodName) {
        return false;
    }

    /**
     * Get the tagname of this element.
     * 
     * @return "empty".
     */
    public String getTagName() {
        return "empty";
    }

    /**
     * This method is invoked after the object has been loaded.
     */
    public void loaded() {
        super.loaded();
    }

    /**
     * Dispose the object.
     */
    public void dispose() {
    }

    /**
     * Copy attributes to output element.
     * 
     * @param out
     *            the output element.
     */
    public void copyAttrs(Element out) {
        // Empty has no attributes of its own, so only inherited ones are written.
        super.copyAttrs(out);
    }

    /**
     * Shallow copy this object.
     * 
     * @return a copy of this object.
     * @exception InstantiationException
     *                must not occur.
     * @exception IllegalAccessException
     *                must not occur.
     */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException {
        // Empty has no fields of its own, so the superclass copy is complete.
        Empty copy = (Empty) super.shallowCopy();

        return copy;
    }

    // -------------------------------------------------------------------------
    // LogicalElementHolder methods.
    // -------------------------------------------------------------------------

    /**
     * Get the number of logical elements held in this container.
     * 
     * @return the number of logical elements.
     */
    public int getLogicalElementCount() {
        // Always 0, consistent with the list below. An Empty never holds logical elements.
        return 0;
    }

    /**
     * Get the list of logical elements held in this container.
     * 
     * @return the list of logical elements.
     */
    public List getLogicalElementList() {
        // This is a shared immutable list, so callers cannot add to it; add throws
        // UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }

    /**
     * Get the iterator of logical elements held in this container.
     * 
     * @return the iterator on logical elements.
     */
    public Iterator getLogicalElementIterator() {
        // Iterates over the empty list, so hasNext is false from the start.
        return getLogicalElementList().iterator();
    }

    // -------------------------------------------------------------------------
    // copying.
    // -------------------------------------------------------------------------

    /**
     * Deep copy this object.
     * 
     * @return a copy of this object.
     */
    public Empty deepCopy() {
        // Always yields a plain Empty, even when called on a subclass instance.
        Empty copy = new Empty();

        copyInto(copy);

        return copy;
    }

    /**
     * Helper method for deep copy.
     * 
     * @param copy
     *            the copy.
     */
    protected void copyInto(Empty copy) {
        super.copyInto(copy);
    }
}
