package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;

import org.jdom2.Element;

/**
 * A free text note about a column. Saved as &lt;ds:attribute name="Comments"&gt;text&lt;/ds:attribute&gt;.
 */
public class Comments extends DataAttribute {

	public Comments() {
	}

	public Comments(String text) {
		m_Text = (text == null) ? "" : text;
	}

	public String getText() {
		return m_Text;
	}

	@Override
	public String getName() {
		return "Comments";
	}

	@Override
	public String getRenderableValue() {
		return m_Text;
	}

	@Override
	protected void load(Element e) {
		m_Text = e.getText();
	}

	@Override
	protected void save(Element e) {
		e.setText(m_Text);
	}

	private String m_Text = "";
}
