/*
 * Writes a Chunk as an XML element through SAX-style calls. It builds the url, url-description and
 * url-target attributes from explicitly set values only, then writes the inherited child content,
 * the on-layout script if one is set, and finally a "ruler" element wrapping the ruler marks. The
 * two output overloads differ only in the element name: one uses the bean's own tag, the other
 * takes it as a parameter.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ChunkSAXOut extends RawElementHolderSAXOut {
	public String getTagName() { return "chunk"; }
	public void output(ISAXOut outputter, IBean b) {
		Chunk bean = (Chunk)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}
	public void output(ISAXOut outputter, IBean b, String tag) {
		Chunk bean = (Chunk)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}
	public void buildAttributes(Chunk bean, AttributesImpl attrs) {
		int offset = Chunk.getIndexOffset();
		// Offset plus 0 is the URL slot. Reading local values keeps style-resolved defaults out of
		// the output.
		String value = (String)bean.getLocalPropertyValue(offset + 1 - 1);
		if (value != null) {
			String name = "url";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		offset = Chunk.getIndexOffset();
		value = (String)bean.getLocalPropertyValue(offset + 2 - 1);
		if (value != null) {
			String name = "url-description";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		offset = Chunk.getIndexOffset();
		value = (String)bean.getLocalPropertyValue(offset + 3 - 1);
		if (value != null) {
			String name = "url-target";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		super.buildAttributes(bean, attrs);
	}
	public void outputChild(ISAXOut outputter, Chunk bean) {
		super.outputChild(outputter, bean);
		int offset = Chunk.getIndexOffset();
		// Local slot 3, the on-layout script. It is written under the "on-layout" tag, which
		// ChunkSAX reads back.
		IBean value = (IBean)bean.getLocalPropertyValue(offset + 4 - 1);
		if (value != null) {
			outputter.output(value, "on-layout");
		}
	}
	public void outputChildren(ISAXOut outputter, Chunk bean) {
		super.outputChildren(outputter, bean);
		// The "ruler" wrapper is written even when the chunk has no marks.
		outputter.startElement("ruler", new AttributesImpl());
		outputter.output(bean.getRulerMarkIterator());
		outputter.endElement("ruler");
	}
}
