package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;

import org.jdom2.Element;

/**
 * The lowest and highest values a column may hold, either of them empty when open. Saved as
 * &lt;ds:attribute name="Range" min=".." max=".."/&gt;.
 */
public class Range extends DataAttribute {

	public Range() {
	}

	public Range(String min, String max) {
		m_Min = (min == null) ? "" : min;
		m_Max = (max == null) ? "" : max;
	}

	public String getMin() {
		return m_Min;
	}

	public String getMax() {
		return m_Max;
	}

	@Override
	public String getName() {
		return "Range";
	}

	@Override
	public String getRenderableValue() {
		return m_Min + " - " + m_Max;
	}

	@Override
	protected void load(Element e) {
		m_Min = e.getAttributeValue("min", "");
		m_Max = e.getAttributeValue("max", "");
	}

	@Override
	protected void save(Element e) {
		e.setAttribute("min", m_Min);
		e.setAttribute("max", m_Max);
	}

	private String m_Min = "";
	private String m_Max = "";
}
