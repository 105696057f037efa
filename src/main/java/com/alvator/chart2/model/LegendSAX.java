/*
 * Builds a Legend while a SAX parser reads a legend element. The anchor and custom-paint
 * attributes are read from the legend's own start tag. Each nested font, control-source or painter
 * element is handed to a new child delegate, and its result is attached to the legend when that
 * element ends. Painters are appended in document order.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;
import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class LegendSAX extends BasicSAXDelegate {

	public LegendSAX() {
        this("legend");
	}

    public LegendSAX(String tag) {
        m_Tag = tag;
	    setLegend(new Legend());
    }

	public String getTag() {
		return m_Tag;
	}

	protected void setLegend(Legend obj) {
		m_Legend = obj;
	}

  public Object getObject() {
		return m_Legend;
	}

	protected void doStart(String localName, Attributes atts) {
		// Only the first start of this delegate's own tag reads the attributes.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
		}
		else if (localName.equals("font")) {
      m_Delegate = new FontSAX("font");
    }
		else if (localName.equals("control-source"))
		{
      m_Delegate = new ControlSourceSAX("control-source");
    }

    else if (localName.equals("painter")) {
			m_Delegate = new PainterSAX("painter");
		}
		else {
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts) {
		String value;
		// The anchor is set even when the attribute is missing, which replaces the constructor's
		// "None" with null.
		m_Legend.setAnchor(atts.getValue("anchor"));
		value = atts.getValue("custom-paint");
		if (value != null) {
			// Only the exact text "Yes" gives TRUE; "yes" or "true" give FALSE.
			m_Legend.setCustomPaint(("Yes".equals(value) ? Boolean.TRUE : Boolean.FALSE));
		}
    super.initAttributes(atts);
	}

  protected void doEnd(String localName) {
    Painter value;
    if (localName.equals("font")) {
      m_Legend.setFont((Font) m_Delegate.getObject());
    }
    else if (localName.equals("control-source"))
    {
      m_Legend.setControlSource((ControlSource) m_Delegate.getObject());
    }
    else if (localName.equals("painter")) {
			value = (Painter) m_Delegate.getObject();
			// Each painter element adds one entry, so three painter elements make three painters,
			// in document order.
			m_Legend.addPainter(value);
		}
    else
    {
      super.doEnd(localName);
    }
  }

	protected Legend m_Legend;
  private String m_Tag;
}
