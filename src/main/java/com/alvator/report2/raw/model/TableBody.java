package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.Set;

/**
 * The body of the table.
 */

@SuppressWarnings({"unchecked", "rawtypes"})
public class TableBody extends TableSection implements IBean, PropertyImplementor
{
    // <editor-fold defaultstate="collapsed" desc="properties">

	// are we a hidden method?
	public static boolean
	isHidden(String methodName)
	{
		// These six names are also removed in getPropertyNames; keep the two lists matching.
		if (BeanUtil.methodMatches(methodName, "RawModelElement.LockHandles")) {
			return true;
		}
		if (BeanUtil.methodMatches(methodName, "RawModelElement.Fill")) {
			return true;
		}
		if (BeanUtil.methodMatches(methodName, "Common.Top")) {
			return true;
		}
		if (BeanUtil.methodMatches(methodName, "Common.Left")) {
			return true;
		}
		if (BeanUtil.methodMatches(methodName, "Common.Width")) {
			return true;
		}
		if (BeanUtil.methodMatches(methodName, "Common.Height")) {
			return true;
		}
		return false;
	}

	public String
	getTagName()
	{
		return "table-body";
	}

	public void
	loaded()
	{
		super.loaded();
	}

	public void
	dispose()
	{
	}

	public void
	copyAttrs(Element out)
	{
		super.copyAttrs(out);
	}

	public Object
	shallowCopy()
			throws java.lang.InstantiationException, java.lang.IllegalAccessException
	{
		TableBody copy = (TableBody) super.shallowCopy();
		return copy;
	}

	// cache all properties values
	public void
	cacheProperties()
	{
		int count = getPropertyCount();
		for (int i = 0; i < count; i++) {
			Object ret = getLocalPropertyValue(i);
			if (ret == null) {
				ret = getDefaultPropertyValue(i);
				setPropertyValue(i, ret);
			}
		}
	}

	/**
	 * Put the names of all the properties of this table body into the set.
	 */

	public void
	getPropertyNames(Set<Name> set)
	{
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
		// Removal must follow super.getPropertyNames, which adds these names.
		set.remove(new Name("RawModelElement.LockHandles", ""));
		set.remove(new Name("RawModelElement.Fill", ""));
		set.remove(new Name("Common.Top", ""));
		set.remove(new Name("Common.Left", ""));
		set.remove(new Name("Common.Width", ""));
		set.remove(new Name("Common.Height", ""));
	}

	/**
	 * Get the number of properties. This should be the same as the number
	 * of property names.
	 */

	public int
	getPropertyCount()
	{
		// TableBody adds no properties, so this equals TableSection's count and m_IndexOffset.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 * Get the number of properties. This should be the same as the number
	 * of property names.
	 */

	public static int
	getStaticPropertyCount()
	{
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 * Get the index of the named property.
	 */

	public int
	getPropertyIndex(String name)
	{
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyIndex(name);
		}
		idx += m_IndexOffset;
		return idx;
	}

	/**
	 * Get the property.
	 */

	public Property
	getProperty(Name name)
	{
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0) {
			return super.getProperty(name);
		}
		idx += m_IndexOffset;
		return new Property(this, idx);
	}

	/**
	 * Get the name of the indexed property.
	 */

	public Name
	getPropertyName(int idx)
	{
		if (idx < m_IndexOffset) {
			return super.getPropertyName(idx);
		}
		return m_PropertyNames[idx - m_IndexOffset];
	}

	/**
	 * Get the type of the indexed property.
	 */

	public PropertyType
	getPropertyType(int idx)
	{
		if (idx < m_IndexOffset) {
			return super.getPropertyType(idx);
		}
		return m_PropertyTypes[idx - m_IndexOffset];
	}

	/**
	 * Set the value of the indexed property.
	 */

	public void
	setPropertyValue(int idx, Object value)
	{
		// With no own properties, every index at or above the offset ends in
		// IllegalArgumentException.
		if (idx < m_IndexOffset) {
			super.setPropertyValue(idx, value);
			return;
		}
		try {
			idx -= m_IndexOffset;
			switch (idx) {
				default:
					throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException("Error setting " + idx + " with " + value + "("
					+ (value == null ? null : value.getClass()) + ") : " + ex);
		}
	}

	/**
	 * Get the value of the named property, looking up the parent chain as required
	 * if no value exists at this level.
	 */

	public Object
	getPropertyValue(Name name)
	{
		String nameString = name.getName();

		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyValue(name);
		}

		return getPropertyValue(m_IndexOffset + idx);
	}

	/**
	 * A table body has no own local property value; inherited indices are answered by the superclass.
	 */

	public boolean
	isLocalPropertyValue(int idx)
	{
		if (idx < m_IndexOffset) {
			return super.isLocalPropertyValue(idx);
		}
		return false;
	}

	/**
	 * Get the local property value if set.
	 * Return null if no value is present at this level.
	 */

	protected Object
	getLocalPropertyValue(int idx)
	{
		if (idx < m_IndexOffset) {
			return super.getLocalPropertyValue(idx);
		}

		// Any index at or above the offset throws, since the body has no own properties.
		switch (idx - m_IndexOffset) {
			default:
				throw new IllegalArgumentException("No such property index "
						+ idx + " in " + getClass());
		}
	}

	/**
	 * Get the default property value for the indexed property.
	 * Properties of this class have no default.
	 */

	protected Object
	getDefaultPropertyValue(int idx)
	{
		if (idx < m_IndexOffset) {
			return super.getDefaultPropertyValue(idx);
		}
		// This returns null for any index at or above the offset.
		return null;
	}

	private static String m_PropertyNameStrings[] = {
	};

	private static String m_PropertyTypeStrings[] = {
	};

	// static class initializition dependent of superclass static initialization
	private static int m_IndexOffset;
	private static Name m_PropertyNames[];
	private static PropertyType m_PropertyTypes[];
	static {
		try {
			// TableSection must be statically initialized first for the offset to be correct.
			m_IndexOffset = TableSection.getStaticPropertyCount();
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for (int i = 0; i < len; i++) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		} catch (Throwable t) {
			logError("Error in property initialization", t);
		}
	}

	public static int
	getIndexOffset()
	{
		return m_IndexOffset;
	}

    // </editor-fold>

	public TableBody()
	{
	}

	public TableBody
	deepCopy()
	{
		TableBody copy = new TableBody();
		copyInto(copy);
		return copy;
	}

	protected void
	copyInto(TableBody copy)
	{
		// The body has no fields of its own, so only superclass state is copied.
		super.copyInto(copy);
	}

}
