/*
 * Writes an Image back as SAX events in the shape ImageSAX reads: one element carrying the string
 * properties as attributes, followed by control-source and script children and then the inherited
 * children. Only locally set values are written, so defaults resolved from styles or parents are
 * not serialized.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ImageSAXOut extends RawElementSAXOut {
	public String getTagName() {
		return "image";
	}

	public void output(ISAXOut outputter, IBean b) {
		Image bean = (Image) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}
	
	/**
	 * Produces the same output as the two-argument form, but under an element name the caller
	 * chooses.
	 */
	public void output(ISAXOut outputter, IBean b, String tag) {
		Image bean = (Image) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}	

	public void buildAttributes(Image bean, AttributesImpl attrs) {
		String name;

		int urlOffset = Image.getIndexOffset();
		// Offset + 2 - 1 is the URL, this class's second property. Reading the local value instead
		// of calling getURL keeps style defaults out of the output.
		String urlValue = (String) bean.getLocalPropertyValue(urlOffset + 2 - 1);
		if (urlValue != null) {
			name = "url";
			attrs.addAttribute("", name, name, "CDATA", urlValue);
		}

		int descriptionOffset = Image.getIndexOffset();
		String descriptionValue = (String) bean.getLocalPropertyValue(descriptionOffset + 3 - 1);
		if (descriptionValue != null) {
			name = "url-description";
			attrs.addAttribute("", name, name, "CDATA", descriptionValue);
		}

		int targetOffset = Image.getIndexOffset();
		String targetValue = (String) bean.getLocalPropertyValue(targetOffset + 4 - 1);
		if (targetValue != null) {
			name = "url-target";
			attrs.addAttribute("", name, name, "CDATA", targetValue);
		}

		int sizeModeOffset = Image.getIndexOffset();
		String sizeModeValue = (String) bean.getLocalPropertyValue(sizeModeOffset + 5 - 1);
		if (sizeModeValue != null) {
			name = "size-mode";
			attrs.addAttribute("", name, name, "CDATA", sizeModeValue);
		}

		int horizontalOffset = Image.getIndexOffset();
		String horizontalValue = (String) bean.getLocalPropertyValue(horizontalOffset + 6 - 1);
		if (horizontalValue != null) {
			name = "horizontal-align";
			attrs.addAttribute("", name, name, "CDATA", horizontalValue);
		}

		int verticalOffset = Image.getIndexOffset();
		String verticalValue = (String) bean.getLocalPropertyValue(verticalOffset + 7 - 1);
		if (verticalValue != null) {
			name = "vertical-align";
			attrs.addAttribute("", name, name, "CDATA", verticalValue);
		}

		// Inherited attributes are appended after this class's own.
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, Image bean) {
		super.outputChild(outputter, bean);

		int offset = Image.getIndexOffset();
		// Offset + 1 - 1 is the control source, which is written only when set locally; the script
		// is handed to the outputter unconditionally.
		IBean controlSource = (IBean) bean.getLocalPropertyValue(offset + 1 - 1);
		if (controlSource != null) {
			outputter.output(controlSource, "control-source");
		}
		outputter.output(bean.getScript(), "script");
	}

	public void outputChildren(ISAXOut outputter, Image bean) {
		super.outputChildren(outputter, bean);

	}
}
