/*
 * Writes a Label as an XML element. The element carries xml:space="preserve", holds a font child,
 * and ends with the label text as its character content. The two output methods differ only in
 * whether the element name comes from the bean or from the caller.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class LabelSAXOut implements IBeanSAXOut {

	public LabelSAXOut() {
	}

	public String getTagName() {
		return "label";
	}

	public void output(ISAXOut outputter, IBean b) {
		Label bean = (Label) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		// The text goes after the font child, so it follows the nested element. The preserve
		// attribute tells XML readers to keep its whitespace as written.
		outputter.characters(bean.getText());
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		Label bean = (Label) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.characters(bean.getText());
		outputter.endElement(tag);
	}

	public void buildAttributes(Label bean, AttributesImpl attrs) {
        // This is the reserved XML namespace, with local name "space" and qualified name
        // "xml:space".
        attrs.addAttribute("http://www.w3.org/XML/1998/namespace", "space", "xml:space", "CDATA", "preserve");
	}

	public void outputChild(ISAXOut outputter, Label bean) {
		outputter.output(bean.getFont(), "font");
	}

	/**
	 * A label has no child lists.
	 */
	public void outputChildren(ISAXOut outputter, Label bean) {
	}
}
