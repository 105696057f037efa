/*
 * Writes a BasicTable back out as an XML element, mirroring what BasicTableSAX reads. The four
 * flag attributes go first, then the header font and font as single children, then one element per
 * table column. Each step also calls the ContentSAXOut parent for its part. The two output methods
 * differ only in whether the element name comes from the bean or from the caller.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class BasicTableSAXOut extends ContentSAXOut {
	public String getTagName(){ return "table"; }
	
	public void output(ISAXOut outputter, IBean b){
		BasicTable bean = (BasicTable)b;
		AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The name comes from the bean itself, so a bean whose getTagName is not "table" is
        // written under its own tag.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
	}
	
	public void output(ISAXOut outputter, IBean b, String tag){
		BasicTable bean = (BasicTable)b;
		AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
	}

	/**
	 * All four flags are always written as "Yes" or "No", so BasicTableSAX reads back exactly the
	 * same values; the parent's attributes are appended after these.
	 */
	public void buildAttributes(BasicTable bean, AttributesImpl attrs){
    	String name = "row-header";
    	attrs.addAttribute("", name, name, "CDATA", bean.isShowRowHeader() ? "Yes" : "No");
    	name = "col-types";
    	attrs.addAttribute("", name, name, "CDATA", bean.isShowColumnTypes() ? "Yes" : "No");
    	name = "single-select";
    	attrs.addAttribute("", name, name, "CDATA", bean.isSingleSelect() ? "Yes" : "No");
    	name = "toggle";
    	attrs.addAttribute("", name, name, "CDATA", bean.isToggle() ? "Yes" : "No");
    	super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, BasicTable bean){
		// Parent children come first, then the two fonts under the tag names BasicTableSAX listens
		// for.
		super.outputChild(outputter, bean);
		outputter.output(bean.getHeaderFont(), "header-font");
		outputter.output(bean.getFont(), "font");
	}

	public void outputChildren(ISAXOut outputter, BasicTable bean){
		super.outputChildren(outputter, bean);
		// Columns follow all single children, in the order the table's iterator yields them.
		outputter.output(bean.getTableColumnIterator());
	}
}
