/*
 * Holds one named attribute whose value is stored as a string along with a type code. AttributeDef
 * derives the type code from a Java object and converts the value to and from that string form.
 */
package com.alvator.content;

import com.alvator.repository.IAttribute;
import com.alvator.repository.IPersistentAttribute;

public class Attribute implements IAttribute {

	public Attribute() {
	}

	public Attribute(String name, Object value) {
		setName(name);
		setAttributeValue(value);
	}

	public long getID() {
		return m_ID;
	}

	private void setID(long id) {
		this.m_ID = id;
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String key) {
		this.m_Name = key;
	}

	public int getType() {
		return m_Type;
	}

	public void setType(int type) {
		this.m_Type = type;
	}

	protected String getValue() {
		return m_Value;
	}

	private void setValue(String value) {
		this.m_Value = value;
	}

	/**
	 * A null value clears only the stored string and leaves m_Type as it was. getAttributeValue
	 * then returns null, whatever the earlier type was.
	 */
	public void setAttributeValue(Object obj) {
		if (obj != null) {
			m_Type = AttributeDef.getType(obj);
			setValue(AttributeDef.convertStringValue(obj, m_Type));
		} else {
			m_Value = null;
		}

	}

	public Object getAttributeValue() {
		if (m_Value == null)
			return null;
		return AttributeDef.convertTypedValue(m_Value, m_Type);
	}

	/**
	 * Compares the type code first, then the typed values (a null value equals only another null),
	 * then the names. The argument is cast to IPersistentAttribute before any comparison.
	 */
	public boolean equals(Object other) {
		IPersistentAttribute pa = (IPersistentAttribute) other;

		if (pa.getType() != getType())
			return (false);

		Object value = getAttributeValue();
		Object otherValue = pa.getAttributeValue();

		if (value == null ? otherValue != null : !value.equals(otherValue))
			return (false);

		if (!pa.getName().equals(getName()))
			return (false);

		return (true);
	}

	private long m_ID;
	private String m_Name;
	private int m_Type;
	/**
	 * String form of the value. Subclasses can read it directly or through getValue.
	 */
	protected String m_Value;

}
