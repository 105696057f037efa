/*
 * Writes a TableSection as one XML element through an ISAXOut. Attributes are collected first,
 * then the element is opened, its single child and its child list are written inside it, and the
 * element is closed with the same name. Each hook passes straight to RectHolderSAXOut, so the
 * output holds only what the superclass writes.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TableSectionSAXOut extends RectHolderSAXOut {

    /************************************************************************************
     * @see com.alvator.sax.IBean#getTagName()
     ***********************************************************************************/
    public String getTagName() {
        // Matches the tag name that TableSection itself reports.
        return "table-section";
    }

    /************************************************************************************
     * Writes the bean as an element named by the bean's tag name.
     ***********************************************************************************/
    public void output(ISAXOut outputter, IBean b) {
        // A bean that is not a TableSection fails here with ClassCastException.
        TableSection bean = (TableSection)b;
        AttributesImpl attrs = new AttributesImpl();
        // Attributes must be complete before startElement, which takes them with the opening tag.
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter,bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /************************************************************************************
     * Writes the bean as an element named by the given tag.
     ***********************************************************************************/
    public void output(ISAXOut outputter, IBean b, String tag) {
        // Identical to the other overload, except that the caller's tag names the element instead
        // of the bean's own tag name.
        TableSection bean = (TableSection)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter,bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /************************************************************************************
     * @param bean The parent bean.
     * @param attrs Attribute list to build.
     ***********************************************************************************/
    public void buildAttributes(TableSection bean, AttributesImpl attrs)
    {
        // No own attributes exist, so the bean is passed on as a RectHolder.
        super.buildAttributes(bean, attrs);
    }

    /************************************************************************************
     * @param bean The parent bean.
     ***********************************************************************************/
    public void outputChild(ISAXOut outputter, TableSection bean)
    {
        // Child content comes from the superclass alone and is written between the start and end
        // tags.
        super.outputChild(outputter, bean);
    }

    /************************************************************************************
     * @param bean The parent bean.
     ***********************************************************************************/
    public void outputChildren(ISAXOut outputter, TableSection bean)
    {
        super.outputChildren(outputter, bean);
    }    
}
