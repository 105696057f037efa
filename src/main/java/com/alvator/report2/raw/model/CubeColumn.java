/*
 * Represents a column header of a cube. Its state, attributes and copying are all inherited from
 * CubeHeader, and it only adds the cube-column tag name.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class CubeColumn extends CubeHeader implements IBean {

    public static boolean isHidden(String methodName) {
        return false;
    }

    public String getTagName() {
        return "cube-column";
    }

    public void loaded() {
        super.loaded();
    }

    public void dispose() {
    }

    public void copyAttrs(Element out) {
        super.copyAttrs(out);
    }

    /**
     * Relies on CubeHeader's shallowCopy returning an object that can be cast to CubeColumn.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {

        CubeColumn copy = (CubeColumn)super.shallowCopy();

        return copy;
    }

    /**
     * Builds a new CubeColumn and lets CubeHeader's copyInto fill it.
     */
    public CubeColumn deepCopy() {
        CubeColumn copy = new CubeColumn();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(CubeColumn copy) {

        super.copyInto(copy);
    }
}
