package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;

import org.jdom2.Element;

/**
 * A regular expression the text of a column's values must match. Saved as
 * &lt;ds:attribute name="RegExp" pattern=".."/&gt;.
 */
public class RegExp extends DataAttribute {

	public RegExp() {
	}

	public RegExp(String pattern) {
		m_Pattern = (pattern == null) ? "" : pattern;
	}

	public String getPattern() {
		return m_Pattern;
	}

	@Override
	public String getName() {
		return "RegExp";
	}

	@Override
	public String getRenderableValue() {
		return m_Pattern;
	}

	@Override
	protected void load(Element e) {
		m_Pattern = e.getAttributeValue("pattern", "");
	}

	@Override
	protected void save(Element e) {
		e.setAttribute("pattern", m_Pattern);
	}

	private String m_Pattern = "";
}
