/*
 * Writes an IntervalMarker as one SAX element. It collects the marker's attributes, opens the
 * element, writes the single-valued child elements and then any child lists, and closes the
 * element. Both output methods run the same steps and differ only in the element name: one uses
 * the bean's own tag name, the other a name the caller passes in. Each helper calls the
 * AbstractUiSAXOut version as well, so the base class adds its own attributes and children to the
 * same element.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class IntervalMarkerSAXOut extends AbstractUiSAXOut {

	public IntervalMarkerSAXOut() {
	}

	public String getTagName() {
		return "interval-marker";
	}

	public void output(ISAXOut outputter, IBean b) {
		IntervalMarker bean = (IntervalMarker) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		// The element name comes from the bean's getTagName, not from this writer's getTagName.
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		IntervalMarker bean = (IntervalMarker) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(IntervalMarker bean, AttributesImpl attrs) {
		String oPaintName;
		String outlinePaint = bean.getOutLinePaint();
		if (outlinePaint != null) {
			oPaintName = "outline-paint";
			// The namespace URI is empty and the local and qualified names are the same. A null
			// paint leaves the attribute out, rather than writing an empty value.
			attrs.addAttribute("", oPaintName, oPaintName, "CDATA", outlinePaint);
		}
		String paintName;
		String paint = bean.getPaint();
		if (paint != null) {
			paintName = "paint";
			attrs.addAttribute("", paintName, paintName, "CDATA", paint);
		}
		String alphaName = "alpha";
		// Alpha, start and end are primitive floats, so they are always written; for example 0.5f
		// becomes "0.5".
		attrs.addAttribute("", alphaName, alphaName, "CDATA", Float.toString(bean.getAlpha()));
		String labelAnchorName;
		String labelAnchor = bean.getLabelAnchor();
		if (labelAnchor != null) {
			labelAnchorName = "label-anchor";
			attrs.addAttribute("", labelAnchorName, labelAnchorName, "CDATA", labelAnchor);
		}
		String startName = "start";
		attrs.addAttribute("", startName, startName, "CDATA", Float.toString(bean.getStart()));
		String endName = "end";
		attrs.addAttribute("", endName, endName, "CDATA", Float.toString(bean.getEnd()));
		String enabledName = "enabled";
		// The flag is written as "Yes" or "No", the same form the SAX readers in this package test
		// for.
		attrs.addAttribute("", enabledName, enabledName, "CDATA", bean.isEnabled() ? "Yes" : "No");
		// The base-class attributes are added after the marker's own, so they come later in the
		// attribute list.
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, IntervalMarker bean) {
		// The base-class children are written first, so the element order is: base children,
		// outline-stroke, stroke, label.
		super.outputChild(outputter, bean);
		outputter.output(bean.getOutLineStroke(), "outline-stroke");
		outputter.output(bean.getStroke(), "stroke");
		outputter.output(bean.getLabel(), "label");
	}

	public void outputChildren(ISAXOut outputter, IntervalMarker bean) {
		// The marker has no lists of its own; only the base-class lists are written.
		super.outputChildren(outputter, bean);
	}
}
