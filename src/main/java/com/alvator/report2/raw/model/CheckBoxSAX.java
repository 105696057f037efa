/*
 * Parses a checkbox element from SAX events into a CheckBox. The opening tag's attributes set the
 * alignments. Nested on-image, off-image and control-source elements are each handed to a
 * ControlSourceSAX delegate, and the delegate's result is stored on the bean when that element
 * closes. Other elements fall through to RawElementSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class CheckBoxSAX extends RawElementSAX {
	protected CheckBox m_CheckBox;
	private String m_Tag;

	public CheckBoxSAX() {
		this("checkbox");
	}

	/**
	 * The tag is configurable so the same parser can read a checkbox under another element name;
	 * the bean is registered with the superclass as well.
	 */
	public CheckBoxSAX(String tag) {
		this.m_Tag = tag;
		setCheckBox(new CheckBox());
	}

	public String getTag() {
		return this.m_Tag;
	}

	protected void setCheckBox(CheckBox obj) {
		m_CheckBox= obj;
		setRawElement(obj);
	}

	public Object getObject() {
		return this.m_CheckBox;
	}

	/**
	 * Only the first matching tag initializes attributes, guarded by m_AttributesInitialized.
	 */
	protected void doStart(String localName, Attributes atts) {
		if ((!this.m_AttributesInitialized)
				&& (localName.equals(this.m_Tag)))
			initAttributes(atts);
		else if (localName.equals("on-image"))
			this.m_Delegate= new ControlSourceSAX("on-image");
		else if (localName.equals("off-image"))
			this.m_Delegate = new ControlSourceSAX("off-image");
		else if (localName.equals("control-source"))
			this.m_Delegate = new ControlSourceSAX("control-source");
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts) {		
		this.m_CheckBox.setHorizontalAlign(atts.getValue("horizontal-align"));
		this.m_CheckBox.setVerticalAlign(atts.getValue("vertical-align"));

		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {

		// Each close reads the delegate created at the matching start; setOnImage also resets the
		// cached image.
		if (localName.equals("on-image"))
			this.m_CheckBox.setOnImage((ControlSource) this.m_Delegate.getObject());
		else if (localName.equals("off-image"))
			this.m_CheckBox.setOffImage((ControlSource) this.m_Delegate.getObject());
		else if (localName.equals("control-source"))
			this.m_CheckBox.setControlSource((ControlSource) this.m_Delegate.getObject());
		else
			super.doEnd(localName);
	}
}
