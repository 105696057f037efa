package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;

import org.jdom2.Element;

/**
 * A java.util.Formatter pattern for showing a column's values, such as "%.2f". Saved as
 * &lt;ds:attribute name="Format" format=".."/&gt;.
 */
public class Format extends DataAttribute {

	public Format() {
	}

	public Format(String format) {
		m_Format = format;
	}

	public String getFormat() {
		return m_Format;
	}

	@Override
	public String getName() {
		return "Format";
	}

	@Override
	public String getRenderableValue() {
		return m_Format;
	}

	@Override
	protected void load(Element e) {
		m_Format = e.getAttributeValue("format", "%s");
	}

	@Override
	protected void save(Element e) {
		e.setAttribute("format", m_Format);
	}

	private String m_Format = "%s";
}
