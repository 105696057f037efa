/*
 * Serializes a BarcodeBasic as one SAX element whose attributes carry the set fields. Both output
 * methods run buildAttributes, then the two child hooks, then close the element. The two-argument
 * form uses the bean's own tag name, and the three-argument form uses the caller's tag.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class BarcodeBasicSAXOut implements IBeanSAXOut {
    public String getTagName() {
        return "type-barcode-basic";
    }

    public void output(ISAXOut outputter, IBean b) {
        // Throws ClassCastException if given any IBean that isn't a BarcodeBasic.
        BarcodeBasic bean = (BarcodeBasic) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        BarcodeBasic bean = (BarcodeBasic) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Mirrors BarcodeBasic.copyAttrs: null fields are left out and booleans become "Yes"/"No", so
     * BarcodeBasicSAX reads the same values back. Example: bar width 2 and show text TRUE give
     * bar-width="2" show-text="Yes".
     */
    public void buildAttributes(BarcodeBasic bean, AttributesImpl attrs) {
	String name = "height";
        Integer height = bean.getHeight();
        if (height != null) {
	    attrs.addAttribute("", name, name, "CDATA", height.toString());
	}

	name = "bar-width";
        Integer barWidth = bean.getBarWidth();
        if (barWidth != null) {
	    attrs.addAttribute("", name, name, "CDATA", barWidth.toString());
	}

	name = "barcode-angle";
        Double barcodeAngle = bean.getBarcodeAngle();
        if (barcodeAngle != null) {
	    attrs.addAttribute("", name, name, "CDATA", barcodeAngle.toString());
	}

	name = "check-digit";
        Boolean checkDigit = bean.isCheckDigit();
        if (checkDigit != null) {
	    attrs.addAttribute("", name, name, "CDATA", (checkDigit.booleanValue() ? "Yes" : "No"));
	}

	name = "show-text";
        Boolean showText = bean.isShowText();
        if (showText != null) {
	    attrs.addAttribute("", name, name, "CDATA", (showText.booleanValue() ? "Yes" : "No"));
	}

    }

    /**
     * Empty hook. A BarcodeBasic has no child elements, so this method and outputChildren add
     * nothing between the start and end tags.
     */
    public void outputChild(ISAXOut outputter, BarcodeBasic bean) {
    }

    public void outputChildren(ISAXOut outputter, BarcodeBasic bean) {
    }
}
