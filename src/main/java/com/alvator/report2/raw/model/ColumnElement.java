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

public class ColumnElement extends RawElementHolder implements IBean, PropertyImplementor {

	public static boolean isHidden(final String methodName) {
		return false;
	}

	public ColumnElement() {
	}
	
	private String m_TagName;

	@Override
	public String getTagName() {
		// This is null until setTagName is called. ColumnElementSAXOut.output(out, b) uses it as
		// the element name.
		return m_TagName;
	}

	public void setTagName(final String tagName) {
		m_TagName = tagName;
	}

	public void loaded() {
		super.loaded();
	}

	public void dispose() {
	}

	public void copyAttrs(Element out) {

		// Only values that were set are written, and booleans are written as "Yes"/"No" so that
		// ColumnElementSAX reads them back unchanged. This class's attributes are added before the
		// inherited ones.
		if (m_BackgroundStyle != null) out.setAttribute("background-style", m_BackgroundStyle);
		if (m_BorderColor != null) out.setAttribute("border-color", m_BorderColor);
		if (m_BorderWidth != null) out.setAttribute("border-width", m_BorderWidth.toString());
		if (m_LB != null) out.setAttribute("border-left", m_LB.booleanValue() ? "Yes" : "No");
		if (m_TB != null) out.setAttribute("border-top", m_TB.booleanValue() ? "Yes" : "No");
		if (m_RB != null) out.setAttribute("border-right", m_RB.booleanValue() ? "Yes" : "No");
		if (m_BB != null) out.setAttribute("border-bottom", m_BB.booleanValue() ? "Yes" : "No");

		super.copyAttrs(out);
	}

	/**
	 *	@return a shallow copy of this Object.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		ColumnElement copy = (ColumnElement) super.shallowCopy();
		return copy;
	}

	/**
	 * Stores the default value of every property that has no local value
	 */
	public void cacheProperties() {
		// Own properties have a null default, so in practice this only fills inherited properties.
		// Running it again changes nothing once those values are local.
		int count = getPropertyCount();
		for (int i = 0; i < count; i++) {
			Object ret = getLocalPropertyValue(i);
			if (ret == null) {
				ret = getDefaultPropertyValue(i);
				setPropertyValue(i, ret);
			}
		}
	}

	protected String m_BackgroundStyle;

	public String getBackgroundStyle() {
		if (m_BackgroundStyle != null) return m_BackgroundStyle;
		// m_IndexOffset + k - 1 selects the k-th own property, counting k from 1, so
		// BackgroundStyle is m_IndexOffset + 0.
		return (java.lang.String) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
	}

	public void setBackgroundStyle(final String backgroundStyle) {
		m_BackgroundStyle = backgroundStyle;
	}

	protected String m_BorderColor;

	public String getBorderColor() {
		if (m_BorderColor != null) return m_BorderColor;
		return (java.lang.String) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
	}

	public void setBorderColor(final String borderColor) {
		m_BorderColor = borderColor;
	}

	protected Integer m_BorderWidth;

	public int getBorderWidth() {
		Integer value = m_BorderWidth;
		if (value == null)
			value = (java.lang.Integer) getDefaultPropertyValue(m_IndexOffset + 3 - 1);
		// The default for this class's own properties is null, so a field never set reads as 0
		// here and as false in isLB, isTB, isRB and isBB.
		return (value == null) ? 0 : value.intValue();
	}

	public void setBorderWidth(final int borderWidth) {
		m_BorderWidth = Integer.valueOf(borderWidth);
	}

	public void setBorderWidth(final Integer borderWidth) {
		m_BorderWidth = borderWidth;
	}

	protected Boolean m_LB;

	public boolean isLB() {
		Boolean value = m_LB;
		if (value == null)
			value = (java.lang.Boolean) getDefaultPropertyValue(m_IndexOffset + 4 - 1);
		return value != null && value.booleanValue();
	}

	public void setLB(final boolean lB) {
		m_LB = Boolean.valueOf(lB);
	}

	public void setLB(final Boolean lB) {
		m_LB = lB;
	}

	protected Boolean m_TB;

	public boolean isTB() {
		Boolean value = m_TB;
		if (value == null)
			value = (java.lang.Boolean) getDefaultPropertyValue(m_IndexOffset + 5 - 1);
		return value != null && value.booleanValue();
	}

	public void setTB(final boolean tB) {
		m_TB = Boolean.valueOf(tB);
	}

	public void setTB(final Boolean tB) {
		m_TB = tB;
	}

	protected Boolean m_RB;

	public boolean isRB() {
		Boolean value = m_RB;
		if (value == null)
			value = (java.lang.Boolean) getDefaultPropertyValue(m_IndexOffset + 6 - 1);
		return value != null && value.booleanValue();
	}

	public void setRB(final boolean rB) {
		m_RB = Boolean.valueOf(rB);
	}

	public void setRB(final Boolean rB) {
		m_RB = rB;
	}

	protected Boolean m_BB;

	public boolean isBB() {
		Boolean value = m_BB;
		if (value == null)
			value = (java.lang.Boolean) getDefaultPropertyValue(m_IndexOffset + 7 - 1);
		return value != null && value.booleanValue();
	}

	public void setBB(final boolean bB) {
		m_BB = Boolean.valueOf(bB);
	}

	public void setBB(final Boolean bB) {
		m_BB = bB;
	}

	/**
	 * 	Get the names of the properties
	 */
	public void getPropertyNames(Set<Name> set) {
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
	}

	/**
	 *	How many properties do we have? 
	 *	@return number of properties
	 */
	public int getPropertyCount() {
		// Inherited count plus the seven own properties, for example 10 + 7 = 17.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 *	Get the number of properties of this class, including inherited ones
	 *	@return number of properties
	 */
	public static int getStaticPropertyCount() {
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 *	By property name (as qualified string), identify the propertyIndex.
	 *	@param name the name of the property (as a string)
	 *	@return the index of the given property
	 */
	public int getPropertyIndex(final String name) {
		// A name in this class's list takes precedence over an inherited name with the same
		// string. The local position is shifted by m_IndexOffset so it indexes the combined
		// property list.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0)
			return super.getPropertyIndex(name);
		else
			idx += m_IndexOffset;
		return idx;
	}

	/**
	 *	Construct a property based on the named property
	 *	@param name the name of the property (as a Name object)
	 *	@return property descriptor class for this name
	 */
	public Property getProperty(final Name name) {
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0)
			return super.getProperty(name);
		else
			idx += m_IndexOffset;
		return new Property(this, idx);
	}

	/**
	 *	Get name of property by index
	 *	@param idx the index of the property
	 *	@return name of the property (as Name)
	 */
	public Name getPropertyName(int idx) {
		// Indices from m_IndexOffset + 7 upward fall outside m_PropertyNames and throw
		// ArrayIndexOutOfBoundsException.
		if (idx < m_IndexOffset)
			return super.getPropertyName(idx);
		else
			return m_PropertyNames[idx - m_IndexOffset];
	}

	/**
	 *	Get type of property by index
	 *	@param idx the index of the property
	 *	@return type of the property
	 */
	public PropertyType getPropertyType(int idx) {
		if (idx < m_IndexOffset)
			return super.getPropertyType(idx);
		else
			return m_PropertyTypes[idx - m_IndexOffset];
	}

	/**
	 *	Set value of property by index
	 *	@param idx the index of the property
	 *	@param value the new value
	 */
	public void setPropertyValue(int idx, Object value) {
		if (idx < m_IndexOffset)
			super.setPropertyValue(idx, value);
		else
			try {
				idx -= m_IndexOffset;
				// Local indices 0 to 6 must stay in the same order as m_PropertyNameStrings,
				// m_PropertyTypeStrings, the switch in getLocalPropertyValue and the
				// "m_IndexOffset + k - 1" indices in the getters. Reordering one without the
				// others sends values to the wrong field.
				switch (idx) {
					case 0:
						m_BackgroundStyle = (String) value;
						break;
					case 1:
						m_BorderColor = (String) value;
						break;
					case 2:
						m_BorderWidth = (Integer) value;
						break;
					case 3:
						m_LB = (Boolean) value;
						break;
					case 4:
						m_TB = (Boolean) value;
						break;
					case 5:
						m_RB = (Boolean) value;
						break;
					case 6:
						m_BB = (Boolean) value;
						break;
					default:
						throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());

				}
			} catch (Exception ex) {
				// This catch also wraps the unknown-index exception above and any
				// ClassCastException from a wrongly typed value. idx is already local here, so the
				// fourth own property is reported as 3, not as m_IndexOffset + 3.
				throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
			}
	}

	/**
	 *	Get value of property by name
	 *	@param name the name of the property
	 *	@return value of the property
	 */
	public Object getPropertyValue(Name name) {
		String nameString = name.getName();
		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0)
			return super.getPropertyValue(name);
		else
			return getPropertyValue(m_IndexOffset + idx);
	}

	/**
	 *	Is there a 'local' value for the property?
	 *	@param idx the index of the property
	 *  @return true if we have 'local' value
	 */
	public boolean isLocalPropertyValue(int idx) {
		return false;
	}

	/**
	 *	Get local value of property by index
	 *	@param idx the index of the property
	 *  @return local value of property, or null if it has none
	 */
	protected Object getLocalPropertyValue(int idx) {
		if (idx < m_IndexOffset)
			return super.getLocalPropertyValue(idx);
		else
			switch (idx - m_IndexOffset) {
				case 0:
					return m_BackgroundStyle;
				case 1:
					return m_BorderColor;
				case 2:
					return m_BorderWidth;
				case 3:
					return m_LB;
				case 4:
					return m_TB;
				case 5:
					return m_RB;
				case 6:
					return m_BB;
				default:
					throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
			}
	}

	/**
	 *	Get default value of property by index
	 *	@param idx the index of the property
	 *  @return default value of property or null if not found
	 */
	protected Object getDefaultPropertyValue(int idx) {
		if (idx < m_IndexOffset)
			return super.getDefaultPropertyValue(idx);
		else
			return null;
	}

	/**
	 *  static property names (qualified strings)
	 */
	private static String[] m_PropertyNameStrings = {
			"ColumnElement.BackgroundStyle".intern(),
			"ColumnElement.BorderColor".intern(),
			"ColumnElement.BorderWidth".intern(),
			"ColumnElement.LB".intern(),
			"ColumnElement.TB".intern(),
			"ColumnElement.RB".intern(),
			"ColumnElement.BB".intern()};

	/**
	 *  static property types
	 */
	private static String[] m_PropertyTypeStrings = {
			"String",
			"String",
			"Integer",
			"Boolean",
			"Boolean",
			"Boolean",
			"Boolean"};

	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;

	static {
		try {
			// Own properties are numbered after every inherited one. With an inherited count of
			// 10, BackgroundStyle is 10 and BB is 16.
			m_IndexOffset = RawElementHolder.getStaticPropertyCount();
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for (int i = 0; i < len; i++) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		} catch (Throwable t) {
			// A failure here is only logged, so the class still loads and m_PropertyNames or
			// m_PropertyTypes may stay null or partly filled.
			logError("Error in property initialization", t);
		}
	}

	public static int getIndexOffset() {
		return m_IndexOffset;
	}

	public ColumnElement deepCopy() {
		ColumnElement copy = new ColumnElement();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(ColumnElement copy) {
		super.copyInto(copy);
		// Strings and wrapper values are immutable, so sharing the references keeps the copy
		// independent of this object.
		copy.m_BackgroundStyle = m_BackgroundStyle;
		copy.m_BorderColor = m_BorderColor;
		copy.m_BorderWidth = m_BorderWidth;
		copy.m_LB = m_LB;
		copy.m_TB = m_TB;
		copy.m_RB = m_RB;
		copy.m_BB = m_BB;
	}
}
