/*
 * Report bean adds no fields of its own over Identifier. Loading, attribute copying, shallow
 * copying and deep copying all pass straight to the Identifier base, and this class only supplies
 * the "report" tag name.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * POJO for report.
 */
public class Report extends Identifier implements IBean {


    public static boolean isHidden(String methodName) {
        return false;
    }


    public String getTagName() {
        return "report";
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
        Report copy = (Report)super.shallowCopy();
        return copy;
    }


    /**
     * A new Report is created here, not in the base, so the copy has the exact Report type. The
     * inherited copyInto then fills in the Identifier state.
     */
    public Report deepCopy() {
        Report copy = new Report();
        copyInto(copy);
        return copy;
    }
    protected void copyInto(Report copy) {
        super.copyInto(copy);
    }
}
