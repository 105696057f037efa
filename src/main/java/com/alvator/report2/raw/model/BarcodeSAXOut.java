/*
 * Writes a Barcode as a barcode element. Its category, type and image-resolution attributes are
 * read by index from the property table, and then the base class adds its own attributes. The
 * children follow in order: the base children first, then an optional control-source, then the
 * barcode type settings.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class BarcodeSAXOut extends RawElementSAXOut {
    public String getTagName() {
        return "barcode";
    }

    public void output(ISAXOut outputter, IBean b) {
        Barcode bean = (Barcode) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        Barcode bean = (Barcode) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Barcode bean, AttributesImpl attrs) {
	// Barcode's local slots start at Barcode.getIndexOffset(): offset+0 is category, +1 type, +2
	// image-resolution and +3 control-source. With an offset of 10, these are indices 10 to 13.
	String value0 = (String) bean.getLocalPropertyValue(Barcode.getIndexOffset() + 1 - 1);
	String value1 = value0;
	if (value1 != null) {
	    String name = "category";
	    attrs.addAttribute("", name, name, "CDATA", value1);
	}
	String value2 = (String) bean.getLocalPropertyValue(Barcode.getIndexOffset() + 2 - 1);
	String value3 = value2;
	if (value3 != null) {
	    String name = "type";
	    attrs.addAttribute("", name, name, "CDATA", value3);
	}
	String name = "image-resolution";
	Integer value4 = (Integer) bean.getLocalPropertyValue(Barcode.getIndexOffset() + 3 - 1);
	Integer value5 = value4;
	if (value5 != null) {
	    attrs.addAttribute("", name, name, "CDATA", value5.toString());
	}
	super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, Barcode bean) {
        super.outputChild(outputter, bean);
        // The control source is written under the fixed tag control-source and only when it is
        // set. The barcode type settings are passed to the outputter without a tag.
        IBean value6 = (IBean) bean.getLocalPropertyValue(Barcode.getIndexOffset() + 4 - 1);
	if (value6 != null) {
	    outputter.output(value6, "control-source");
	}
        BarcodeBasic bcb = bean.getBarcodeBasic();
        outputter.output(bcb);
    }

    public void outputChildren(ISAXOut outputter, Barcode bean) {
        super.outputChildren(outputter, bean);
    }
}
