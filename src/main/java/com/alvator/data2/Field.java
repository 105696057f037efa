package com.alvator.data2;

/**
 * A named value of type T, such as one entered for a data source parameter.
 */
public class Field<T> {

	public Field(String name, T value) {
		m_Name = name;
		m_Value = value;
	}

	public String getName() {
		return m_Name;
	}

	public T getValue() {
		return m_Value;
	}

	@Override
	public String toString() {
		return m_Name + "=" + m_Value;
	}

	private final String m_Name;
	private final T m_Value;
}
