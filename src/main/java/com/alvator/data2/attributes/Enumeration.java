package com.alvator.data2.attributes;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

/**
 * The values a column may hold, in their declared order. Saved as
 * &lt;ds:attribute name="Enumeration"&gt; with a &lt;ds:choice&gt; child per value.
 */
public class Enumeration extends DataAttribute {

	public Enumeration() {
	}

	public Enumeration(List<String> choices) {
		m_Choices.addAll(choices);
	}

	/** The values, as text, in declared order (read only). */
	public List<String> getChoices() {
		return Collections.unmodifiableList(m_Choices);
	}

	@Override
	public String getName() {
		return "Enumeration";
	}

	/** The values separated by commas. */
	@Override
	public String getRenderableValue() {
		StringBuilder sb = new StringBuilder();
		for (String s : m_Choices) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(s);
		}
		return sb.toString();
	}

	@Override
	protected void load(Element e) {
		m_Choices.clear();
		for (Element c : e.getChildren("choice", Data2Constants.NS_DATASOURCE)) {
			m_Choices.add(c.getText());
		}
	}

	@Override
	protected void save(Element e) {
		for (String s : m_Choices) {
			Element c = new Element("choice", Data2Constants.NS_DATASOURCE);
			c.setText(s);
			e.addContent(c);
		}
	}

	private final List<String> m_Choices = new ArrayList<String>();
}
