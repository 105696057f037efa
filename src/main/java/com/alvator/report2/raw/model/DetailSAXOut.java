/*
 * Writes a Detail bean back out as SAX events: a start element carrying its attributes, then the
 * child and children content through the superclass, then the matching end element. The two output
 * methods differ only in whether the element name comes from the bean or from the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DetailSAXOut extends TOCElementHolderSAXOut {
	
	public String getTagName() {
	
		return "detail";
	}
	
	public void output(ISAXOut outputter , IBean b) {
	
		Detail bean = (Detail) b;
		
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement( b.getTagName() , attrs);
		
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		
		outputter.endElement( b.getTagName() );
		
	}
	
	public void output(ISAXOut outputter , IBean b, String tag ) {
	
		Detail bean = (Detail) b;
		
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement( tag , attrs);
		
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		
		outputter.endElement( tag );
		
	}
	
	public void buildAttributes(Detail bean,AttributesImpl attrs) {
	
		Boolean value;
		
		String name;
		name = "keep-with-next";
		
		int offset = Detail.getIndexOffset();
		// offset + 1 - 1 equals the offset itself, the first index past the inherited properties,
		// read here as keep-with-next.
		value = (Boolean) bean.getLocalPropertyValue(offset + 1 - 1) ;
		
		// A null value means the property was never set locally, so no attribute is written. The
		// "Yes"/"No" spelling matches what DetailSAX accepts when it reads the element back.
		if (value != null ) {
			attrs.addAttribute("",name, name, "CDATA", value.booleanValue() ? "Yes" : "No");
		}
		
		super.buildAttributes(bean,attrs);
	}
	
	public void outputChild(ISAXOut outputter,Detail bean) {
		super.outputChild(outputter,bean);
	}
	
	public void outputChildren(ISAXOut outputter,Detail bean) {
		super.outputChildren(outputter,bean);
	}
	
}
