/*
 * Builds a Line from SAX start elements. The first start tag matching the configured tag name
 * ("line" by default) fills the line's fields from its attributes, and any other start tag is
 * handed to RawElementSAX. getObject returns the Line being filled.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class LineSAX extends RawElementSAX {
	protected Line m_Line;

	/**
	 * Element name whose attributes initialise the line; other element names go to the superclass.
	 */
	private String m_Tag;

	public LineSAX() {
		this("line");
	}

	public LineSAX(String tag) {
		m_Tag = tag;
		setLine(new Line());
	}

	public String getTag() {
		return m_Tag;
	}

	protected void setLine(Line obj) {
		m_Line = obj;
		setRawElement(obj);
	}

	@Override
	public Object getObject() {
		return m_Line;
	}

	@Override
	protected void doStart(String localName, Attributes atts) {
		// Only a matching tag seen before m_AttributesInitialized is set is treated as the line
		// itself; later or nested tags fall through to the superclass.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
		} else {
			super.doStart(localName, atts);
		}
	}

	@Override
	protected void initAttributes(Attributes atts) {
		// A missing version means a version 0 file, so Line.loaded() will convert the absolute
		// endpoints; an unparsable version is treated as current and is not converted.
		String version = atts.getValue("version");
		if (version != null) {
			try {
				m_Line.setVersion(Integer.parseInt(version));
			} catch (NumberFormatException ex) {
				m_Log.warn("Invalid version: " + version);
				m_Line.setVersion(Line.VERSION);
			}
		} else
			m_Line.setVersion(0);

		String divisor = atts.getValue("divisor");
		if (divisor != null) {
			// A plain integer is used as is, and a value like "4pt" becomes 4 * 20 = 80. Any other
			// unparsable value leaves 0, which is still stored.
			int i = 0;
			try {
				i = Integer.parseInt(divisor);
			} catch (NumberFormatException ex) {
				// Deal with divisor is in the form of '4pt'
				if (divisor.endsWith("pt")) {
					divisor = divisor.substring(0, divisor.length() - 2).trim();
					try {
						i = Integer.parseInt(divisor) * 20;
					} catch (NumberFormatException ex2) {
						m_Log.error("Can't process Divisor : "
								+ atts.getValue("divisor"));
					}
				}
			}
			m_Line.setDivisor(i);
		}
		// String attributes are set even when absent; null clears the field so the style default
		// applies.
		m_Line.setLineColor(atts.getValue("line-color"));
		String x1 = atts.getValue("x1");
		if (x1 != null) {
			// Integer.valueOf throws NumberFormatException for non-numeric text, and it is not
			// caught here; negatives are clamped by the setter.
			m_Line.setX1(Integer.valueOf(x1));
		}
		String y1 = atts.getValue("y1");
		if (y1 != null) {
			m_Line.setY1(Integer.valueOf(y1));
		}
		String x2 = atts.getValue("x2");
		if (x2 != null) {
			m_Line.setX2(Integer.valueOf(x2));
		}
		String y2 = atts.getValue("y2");
		if (y2 != null) {
			m_Line.setY2(Integer.valueOf(y2));
		}
		String lineWidth = atts.getValue("line-width");
		if (lineWidth != null) {
			m_Line.setLineWidth(Integer.valueOf(lineWidth));
		}
		m_Line.setLineStyle(atts.getValue("line-style"));
		m_Line.setArrowStyle1(atts.getValue("arrow-style-1"));
		String arrowWidth1 = atts.getValue("arrow-width-1");
		if (arrowWidth1 != null) {
			m_Line.setArrowWidth1(Integer.valueOf(arrowWidth1));
		}
		m_Line.setArrowColor1(atts.getValue("arrow-color-1"));
		m_Line.setArrowStyle2(atts.getValue("arrow-style-2"));
		String arrowWidth2 = atts.getValue("arrow-width-2");
		if (arrowWidth2 != null) {
			m_Line.setArrowWidth2(Integer.valueOf(arrowWidth2));
		}
		m_Line.setArrowColor2(atts.getValue("arrow-color-2"));
		// Superclass attributes are read after the line's own attributes.
		super.initAttributes(atts);
	}

	@Override
	protected void doEnd(String localName) {
		super.doEnd(localName);
	}
}
