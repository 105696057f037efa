/*
 * Builds a Label while a SAX parser reads a label element. Character data is added to the label's
 * text, except while a nested font element is being read; then a FontSAX delegate receives it.
 * When the font element ends, its result becomes the label's font.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LabelSAX extends BasicSAXDelegate {

	public LabelSAX() {
        this("label");
	}

    public LabelSAX(String tag) {
      m_Tag = tag;
	    // Each delegate fills a Label of its own, which getObject returns.
	    setLabel(new Label());
    }

	public String getTag() {
		return m_Tag;
	}

	protected void setLabel(Label obj) {
		m_Label = obj;
	}

  public Object getObject() {
		return m_Label;
	}

  public void characters(char[] ch, int start, int len)
    throws SAXException {
    if (m_Delegate != null)
    {
      // While a font delegate is set, the character data belongs to the font and not to the label
      // text.
      m_Delegate.characters(ch, start, len);
    }
    else
    {
      m_Label.addText(new String(ch, start, len));
    }
  }

	protected void doStart(String localName, Attributes atts) {
		// Attributes are read only on the first start of this delegate's own tag.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
		}
		else if (localName.equals("font"))
    {
      m_Delegate = new FontSAX("font");
    }
    else
    {
      super.doStart(localName, atts);
    }
	}

	protected void initAttributes(Attributes atts) {
    super.initAttributes(atts);
	}

  protected void doEnd(String localName) {
    if (localName.equals("font"))
    {
      // The finished object of the font delegate becomes the label's font.
      m_Label.setFont((Font)m_Delegate.getObject());
    }
    else
    {
      super.doEnd(localName);
    }
  }

	protected Label m_Label;
  private String m_Tag;
}
