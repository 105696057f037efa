/*
 * Writes a HeatMapLookupItem as a single SAX element with no children. Paint and name are written
 * only when non-null, but the value is always written, so a default item still carries
 * value="0.0".
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class HeatMapLookupItemSAXOut implements IBeanSAXOut {
	public String getTagName() {
		return "heatmap-lookup-item";
	}

	public void output(ISAXOut outputter, IBean b) {
		HeatMapLookupItem bean = (HeatMapLookupItem) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		HeatMapLookupItem bean = (HeatMapLookupItem) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(HeatMapLookupItem bean, AttributesImpl attrs) {
		String value = bean.getPaint();
		if (value != null) {
			String name = "paint";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		// Double.toString gives e.g. "0.5", or "1.0E7" for ten million, and Double.parseDouble in
		// HeatMapLookupItemSAX reads both forms back.
		String name = "value";
		attrs.addAttribute("", name, name, "CDATA", Double.toString(bean
				.getValue()));
		value = bean.getName();
		if (value != null) {
			name = "name";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
	}

	public void outputChild(ISAXOut outputter, HeatMapLookupItem bean) {
	}

	public void outputChildren(ISAXOut outputter, HeatMapLookupItem bean) {
	}
}
