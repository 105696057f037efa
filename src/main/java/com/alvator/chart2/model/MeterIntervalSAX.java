/*
 * Builds a MeterInterval from the attributes on the start tag of its own element. Values that are
 * present are parsed into the bean: numbers with Double.parseDouble, colour names with
 * StandardColor.lookup, and the line width as a plain integer or in points. It reads no nested
 * elements, so every other start and end goes to the base class.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;
import com.alvator.ui.StandardColor;

import org.xml.sax.Attributes;

public class MeterIntervalSAX extends BasicSAXDelegate {

	public MeterIntervalSAX() {
        this("meter-interval");
	}

    public MeterIntervalSAX(String tag) {
        m_Tag = tag;
	    setMeterInterval(new MeterInterval());
    }

	public String getTag() {
		return m_Tag;
	}

	protected void setMeterInterval(MeterInterval obj) {
		m_MeterInterval = obj;
	}

  public Object getObject() {
		return m_MeterInterval;
	}

	protected void doStart(String localName, Attributes atts) {
		// Only the first start of this delegate's own tag reads the attributes.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
		}
		else {
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts) {
		String value;
		// The name is set even when the attribute is missing, so it stays null.
		m_MeterInterval.setName(atts.getValue("name"));
		value = atts.getValue("min");
		if (value != null) {
			// A malformed number throws NumberFormatException from here; "1e3" gives 1000.0.
			m_MeterInterval.setMin((Double.parseDouble(value)));
		}
		value = atts.getValue("max");
		if (value != null) {
			m_MeterInterval.setMax((Double.parseDouble(value)));
		}
		value = atts.getValue("fill-color");
		if (value != null) {
			// The colour name is resolved with StandardColor.lookup.
			m_MeterInterval.setFillColor(StandardColor.lookup(value));
		}
		value = atts.getValue("line-color");
		if (value != null) {
			m_MeterInterval.setLineColor(StandardColor.lookup(value));
		}
		value = atts.getValue("line-width");
		if (value != null) {
			// The width starts at 0, so a value that can't be parsed and doesn't end in "pt", such
			// as "thick", gives 0 and logs nothing.
			int newValue = 0;
			try {
				 newValue = Integer.parseInt(value);
			} catch (NumberFormatException ex) {
				// a width given in points is stored in twentieths of a point
				if (value.endsWith("pt")) {
					try {
						 // "2 pt" becomes "2 " after the suffix is cut, then "2" after trim, then
						 // 40.
						 newValue = 20 * Integer.parseInt(value.substring(0, value.length() - 2).trim());
					} catch (NumberFormatException ex2) {
						// Only a value ending in "pt" logs here; its width is still set to 0.
						m_Log.error("Can't process LineWidth : " + atts.getValue("line-width"));
					}
				}
			}
			m_MeterInterval.setLineWidth(newValue);
		}
		super.initAttributes(atts);
	}

  protected void doEnd(String localName) {
		// Nothing is nested, so every end tag is left to the base class.
		super.doEnd(localName);
	}

	protected MeterInterval m_MeterInterval;
  private String m_Tag;
}
