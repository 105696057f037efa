/*
 * Writes a Legend as an XML element, in the form LegendSAX reads back. The anchor and custom-paint
 * values become attributes, the font and control source become child elements, and each painter is
 * then written in list order. The two output methods differ only in where the element name comes
 * from.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class LegendSAXOut implements IBeanSAXOut {

	public LegendSAXOut() {
	}

	public String getTagName() {
		return "legend";
	}

	public void output(ISAXOut outputter, IBean b) {
		Legend bean = (Legend) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		// The element name comes from the bean's getTagName.
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		Legend bean = (Legend) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(Legend bean, AttributesImpl attrs) {
		String anchorName;
		String anchor = bean.getAnchor();
		// A null anchor is left out. When read back it stays null, because LegendSAX sets the
		// anchor from a missing attribute.
		if (anchor != null) {
			anchorName = "anchor";
			attrs.addAttribute("", anchorName, anchorName, "CDATA", anchor);
		}
		String customPaintName = "custom-paint";
		Boolean customPaint = bean.isCustomPaint();
		if (customPaint != null) {
			// Written as "Yes" or "No"; LegendSAX treats only "Yes" as true.
			attrs.addAttribute("", customPaintName, customPaintName, "CDATA", customPaint.booleanValue() ? "Yes" : "No");
		}
	}

	public void outputChild(ISAXOut outputter, Legend bean) {
		// The font and control source are written before the painter list, so those child elements
		// always come first.
		outputter.output(bean.getFont(), "font");
		outputter.output(bean.getControlSource(), "control-source");
	}

	public void outputChildren(ISAXOut outputter, Legend bean) {
		// Each painter is written in list order.
		outputter.output(bean.getPainterIterator());
	}
}
