package com.alvator.data2;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of one column, at most one of each kind.
 */
public class DataAttributes {

	public DataAttributes() {
	}

	/** A copy of the given attributes; null gives an empty set. */
	public DataAttributes(DataAttributes other) {
		if (other != null) {
			m_Attributes.addAll(other.m_Attributes);
		}
	}

	/** Adds the attribute, replacing one of the same kind. */
	public void addAttribute(DataAttribute attr) {
		removeAttribute(attr.getName());
		m_Attributes.add(attr);
	}

	public void removeAttribute(String name) {
		for (int i = m_Attributes.size() - 1; i >= 0; i--) {
			if (m_Attributes.get(i).getName().equals(name)) {
				m_Attributes.remove(i);
			}
		}
	}

	/** The attribute of the given class, or null. */
	public <T> T getAttribute(Class<T> cls) {
		for (DataAttribute attr : m_Attributes) {
			if (cls.isInstance(attr)) {
				return cls.cast(attr);
			}
		}
		return null;
	}

	/** The attributes, in the order they were added. */
	public List<DataAttribute> getAttributes() {
		return new ArrayList<DataAttribute>(m_Attributes);
	}

	public int size() {
		return m_Attributes.size();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DataAttributes)) {
			return false;
		}
		List<DataAttribute> other = ((DataAttributes) o).m_Attributes;
		if (other.size() != m_Attributes.size()) {
			return false;
		}
		for (DataAttribute attr : m_Attributes) {
			boolean found = false;
			for (DataAttribute test : other) {
				if (test.getName().equals(attr.getName())
						&& test.getMemento().equals(attr.getMemento())) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		int ret = 0;
		for (DataAttribute attr : m_Attributes) {
			ret += attr.getName().hashCode();
		}
		return ret;
	}

	private final List<DataAttribute> m_Attributes = new ArrayList<DataAttribute>();
}
