/*
 * A raw element written under the tag "view" that adds no properties of its own; shallow and deep
 * copies defer entirely to RawElement.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class View extends RawElement implements IBean {
    public View() {
    }

    public static boolean isHidden(String aPropName) {
        return false;
    }

    public String getTagName() {
        return "view";
    }

    public void loaded() {
        super.loaded();
    }

    public void dispose() {
    }

    public void copyAttrs(Element out) {
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        View copy = (View) super.shallowCopy();
        return copy;
    }

    /**
     * Builds a new View and lets copyInto fill it from the superclass chain.
     */
    public View deepCopy() {
        View copy = new View();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(View copy) {
        super.copyInto(copy);
    }
}
