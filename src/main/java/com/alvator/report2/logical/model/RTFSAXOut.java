/*
 * Writes an RTF bean as SAX events: attributes first, then children, then the bean's text as
 * character data, then the closing tag. The two output overloads differ only in whether the tag
 * comes from the bean or from the caller.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RTFSAXOut extends LogicalElementSAXOut {
	public RTFSAXOut() {
	}

	public String getTagName() {
		return "rtf";
	}

	public void output(ISAXOut outputter, IBean obj) {
		RTF bean = (RTF)obj;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(obj.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		// The text is written after any child elements, directly before the closing tag.
		outputter.characters(bean.getText());
		outputter.endElement(obj.getTagName());
	}

	public void output(ISAXOut outputter, IBean obj, String tag) {
		RTF bean = (RTF)obj;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);		
		outputter.characters(bean.getText());
		outputter.endElement(tag);
	}

	public void buildAttributes(RTF bean, AttributesImpl attrs) {
		{
			String qualifiedName = "xml:space";
			// The local name is the part after the colon, "space", and the attribute goes in the
			// XML namespace.
			String localName = qualifiedName.substring(qualifiedName.indexOf(':')+1);
			// preserve is written on every rtf element, so XML consumers that honour xml:space
			// keep the whitespace in the text.
			attrs.addAttribute("http://www.w3.org/XML/1998/namespace", localName, qualifiedName, "CDATA", "preserve");
		}
		{
			String name = "Show_As_Image";
			// The flag is always written, as "Yes" or "No", and it comes before the superclass
			// attributes.
			attrs.addAttribute("", name, name, "CDATA", bean.isShowAsImage() ? "Yes" : "No");
		};
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, RTF bean) {
		super.outputChild(outputter, bean);
	}

	public void outputChildren(ISAXOut outputter, RTF bean) {
		super.outputChildren(outputter, bean);
	}
}
