/*
 * Builds an Image from SAX events. Attributes of the opening tag (image by default) set the string
 * properties, and other elements and attributes go to the RawElement handler. Control-source and
 * script children are parsed by delegate handlers, and their results are attached when each
 * child's end tag arrives.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class ImageSAX extends RawElementSAX {
	protected Image m_Image;
	private String m_Tag;

	public ImageSAX() {
		this("image");
	}

	public ImageSAX(String tag) {
		m_Tag = tag;
		setImage(new Image());
	}

	public String getTag() {
		return (m_Tag);
	}

	protected void setImage(Image obj) {
		m_Image = obj;
		setRawElement(obj);
	}

	public Object getObject() {
		return m_Image;
	}

	protected void doStart(String localName, Attributes atts) {
		// Only the first start tag with the configured name supplies attributes, and only while
		// they are still uninitialized.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
		} else if (localName.equals("control-source"))
			m_Delegate = new ControlSourceSAX("control-source");
		else if (localName.equals("script"))
			m_Delegate = new ScriptSAX("script");
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts) {
		m_Image.setURL(atts.getValue("url"));
		m_Image.setURLDescription(atts.getValue("url-description"));
		m_Image.setURLTarget(atts.getValue("url-target"));
		m_Image.setSizeMode(atts.getValue("size-mode"));
		m_Image.setHorizontalAlign(atts.getValue("horizontal-align"));
		m_Image.setVerticalAlign(atts.getValue("vertical-align"));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		if (localName.equals("control-source")) {
			m_Image.setControlSource((ControlSource) m_Delegate.getObject());
		} else if (localName.equals("script"))
			m_Image.setScript((Script) m_Delegate.getObject());
		else {
			super.doEnd(localName);
		}
	}
}
