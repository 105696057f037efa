/*
 * Writes a DataMatrixCode bean as one SAX element: it gathers the attributes first, opens the
 * element, writes the single child and then the child list through the barcode base class, and
 * closes the element. The tag is the bean's own tag name or one the caller supplies.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Outputs DataMatrixCode beans via SAX.
 */
public class DataMatrixCodeSAXOut extends BarcodeBasicSAXOut {

	public DataMatrixCodeSAXOut() {
	}

	public String getTagName() {
		return "type-barcode-datamatrix";
	}

	public void output(ISAXOut outputter, IBean b) {
		DataMatrixCode bean = (DataMatrixCode)b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);

		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		DataMatrixCode bean = (DataMatrixCode)b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);

		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	/**
	 * Adds shape only when it is non-null, and puts it ahead of the attributes the base class
	 * contributes.
	 */
	public void buildAttributes(DataMatrixCode bean, AttributesImpl attrs) {

		String value = bean.getShape();
		if (value != null) {
			String name = "shape";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		super.buildAttributes(bean, attrs);

	}

	public void outputChild(ISAXOut outputter, DataMatrixCode bean) {
		super.outputChild(outputter, bean);
	}

	public void outputChildren(ISAXOut outputter, DataMatrixCode bean) {
		super.outputChildren(outputter, bean);
	}

}
