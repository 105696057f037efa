/*
 * Writes a Card as an element. Its background color, width and height attributes are written
 * before the SplitPanel attributes. All child content comes from SplitPanelSAXOut.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CardSAXOut extends SplitPanelSAXOut {
	public String getTagName(){ return "card"; }
	
	public void output(ISAXOut outputter, IBean b){
		Card bean = (Card)b;
		AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
	}
	
	public void output(ISAXOut outputter, IBean b, String tag){
		Card bean = (Card)b;
		AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
	}

	public void buildAttributes(Card bean, AttributesImpl attrs){
    	String backgroundColor = bean.getBackgroundColor();
    	// The color is left out when null, which CardSAX reads back as null.
    	if(backgroundColor != null){
   			String name = "background-color";
    		attrs.addAttribute("", name, name, "CDATA", backgroundColor);
    	}
    	String widthName = "width";
    	// The raw custom values are written, not getWidth or getHeight, so an unset 0 stays 0
    	// instead of becoming the Perspective default; a size read from "15pt" is written as 300.
    	attrs.addAttribute("", widthName, widthName, "CDATA", Integer.toString(bean.getCustomWidth()) );
    	String heightName = "height";
    	attrs.addAttribute("", heightName, heightName, "CDATA", Integer.toString(bean.getCustomHeight()) );
    	super.buildAttributes(bean, attrs);
	}

	/**
	 * A card adds no children of its own beyond the split panel's.
	 */
	public void outputChild(ISAXOut outputter, Card bean){
		super.outputChild(outputter, bean);
	}

	public void outputChildren(ISAXOut outputter, Card bean){
		super.outputChildren(outputter, bean);
	}
}
