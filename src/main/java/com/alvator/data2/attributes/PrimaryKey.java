package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;

import org.jdom2.Element;

/**
 * Marks a column as part of the primary key, with its position in the key and the key's name.
 * Saved as &lt;ds:attribute name="PrimaryKey" seq=".." key-name=".."/&gt;.
 */
public class PrimaryKey extends DataAttribute {

	public PrimaryKey() {
	}

	public PrimaryKey(int seq, String keyName) {
		m_Seq = seq;
		m_KeyName = keyName;
	}

	/** Name of the key constraint, or null. */
	public String getConstraintName() {
		return m_KeyName;
	}

	@Override
	public String getName() {
		return "PrimaryKey";
	}

	@Override
	public String getRenderableValue() {
		if (m_KeyName == null) {
			return (m_Seq > 0) ? String.valueOf(m_Seq) : "";
		}
		return m_KeyName + ((m_Seq > 0) ? " (" + m_Seq + ")" : "");
	}

	@Override
	protected void load(Element e) {
		String seq = e.getAttributeValue("seq");
		try {
			m_Seq = (seq == null) ? 0 : Integer.parseInt(seq.trim());
		} catch (NumberFormatException ex) {
			m_Seq = 0;
		}
		m_KeyName = e.getAttributeValue("key-name");
	}

	@Override
	protected void save(Element e) {
		if (m_Seq > 0) {
			e.setAttribute("seq", String.valueOf(m_Seq));
		}
		if (m_KeyName != null) {
			e.setAttribute("key-name", m_KeyName);
		}
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof PrimaryKey) && getMemento().equals(((PrimaryKey) o).getMemento());
	}

	@Override
	public int hashCode() {
		return m_Seq;
	}

	private int m_Seq;
	private String m_KeyName;
}
