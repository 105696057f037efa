package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Unit of logical element.
 */
public class Fragment extends LogicalElementHolder implements IBean {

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
     * @return "fragment".
     */
    public String getTagName() {
        return "fragment";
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
        // Fragment has no attributes of its own, so only inherited ones are written.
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
        // Fragment has no fields of its own, so the superclass copy is complete.
        Fragment copy = (Fragment) super.shallowCopy();

        return copy;
    }

    // -------------------------------------------------------------------------
    // copying.
    // -------------------------------------------------------------------------

    /**
     * Deep copy this object.
     * 
     * @return a copy of this object.
     */
    public Fragment deepCopy() {
        // Always yields a plain Fragment, even when called on a subclass instance.
        Fragment copy = new Fragment();

        copyInto(copy);

        return copy;
    }

    /**
     * Helper method for deep copy.
     * 
     * @param copy
     *            the copy.
     */
    protected void copyInto(Fragment copy) {
        // Everything copied comes from the superclass copyInto; Fragment adds nothing.
        super.copyInto(copy);
    }
}
