package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;

import org.jdom2.Element;

/**
 * Says whether a column may hold null. Saved as &lt;ds:attribute name="Nullable" value="Yes|No"/&gt;.
 */
public class Nullable extends DataAttribute {

	public Nullable() {
	}

	public Nullable(boolean nullable) {
		m_Nullable = nullable;
	}

	public boolean isNullable() {
		return m_Nullable;
	}

	@Override
	public String getName() {
		return "Nullable";
	}

	@Override
	public String getRenderableValue() {
		return m_Nullable ? "Yes" : "No";
	}

	@Override
	protected void load(Element e) {
		m_Nullable = !"No".equalsIgnoreCase(e.getAttributeValue("value"));
	}

	@Override
	protected void save(Element e) {
		e.setAttribute("value", m_Nullable ? "Yes" : "No");
	}

	private boolean m_Nullable = true;
}
