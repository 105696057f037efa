/*
 * Models a report's detail band as a property-bearing element whose one property of its own,
 * Common.KeepWithNext, is numbered after every property of TOCElementHolder. Index-based methods
 * compare an index with the static offset and either pass lower indices to the superclass or
 * switch on the local position. A property's effective value is its local value when set,
 * otherwise a default resolved through styles. cacheProperties can store those defaults locally,
 * and RawModelElement.Fill is hidden and left out of the reported names.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.StyleManager;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.Set;

/**
 * The detail band of a report.
 */
public class Detail extends TOCElementHolder implements IBean, PropertyImplementor
    {

    /**
     * Hides RawModelElement.Fill, matching its removal in getPropertyNames.
     */
    public static boolean isHidden(String methodName) {
        if (BeanUtil.methodMatches(methodName, "RawModelElement.Fill"))
            return true;
        return false;
    }

	public String getTagName() {
		return "detail";
	}

	public void loaded() {
		super.loaded();
	}

	public void dispose() {
	}

	public void copyAttrs(Element out) {
		if (m_KeepWithNext != null)
			out.setAttribute("keep-with-next", m_KeepWithNext.booleanValue() ? "Yes" : "No");
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		Detail copy = (Detail)super.shallowCopy();
		return copy;
	}

	/**
	 * Walks every index, inherited ones included, and stores the resolved default wherever no
	 * local value is set; later reads then find a local value, unless the resolved default was
	 * itself null.
	 */
	public void cacheProperties() {
		int count = getPropertyCount();
		for (int i = 0; i < count; ++i) {
			Object ret = getLocalPropertyValue(i);
			if (ret == null) {
				ret = getDefaultPropertyValue(i);
				setPropertyValue(i, ret);
			}
		}
	}

	/**
	 * Whether this flow element should be kept with the next flow element.
	 */
	public boolean isKeepWithNext() {
		Boolean value = m_KeepWithNext;
		// The index passed is the offset itself, the absolute index of KeepWithNext; the default
		// chain must yield a non-null Boolean here for the unboxing below.
		if (value == null)
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
		return value.booleanValue();
	}

	/**
	 * Sets whether this flow element should be kept with the next flow element.
	 * @param keepWithNext
	 */
	public void setKeepWithNext(boolean keepWithNext) {
		m_KeepWithNext = Boolean.valueOf(keepWithNext);
	}

	public void setKeepWithNext(Boolean keepWithNext) {
		m_KeepWithNext = keepWithNext;
	}

	public void getPropertyNames(Set<Name> set) {
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
		// Removal runs after every addition, so Fill is absent whatever added it.
		set.remove(new Name("RawModelElement.Fill", ""));
	}

	public int getPropertyCount() {
		// Example: if TOCElementHolder reports N properties, Detail reports N + 1, and
		// KeepWithNext has index N.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	public static int getStaticPropertyCount() {
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	public int getPropertyIndex(String name) {
		// Local names are checked first; a match at position 0 becomes the absolute index offset +
		// 0.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0)
			return super.getPropertyIndex(name);
		idx += m_IndexOffset;
		return idx;
	}

	/**
	 * Returns the named property.
	 * @param name name of property
	 * @return the named property
	 */
	public Property getProperty(Name name) {
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		
		if (idx < 0)
			return super.getProperty(name);
		idx += m_IndexOffset;
		return new Property(this, idx);
	}

	public Name getPropertyName(int idx) {
		// Indices below the offset belong to the superclass chain; the others are positions in
		// this class's arrays.
		if (idx < m_IndexOffset)
			return super.getPropertyName(idx);
		return m_PropertyNames[idx - m_IndexOffset];
	}

	public PropertyType getPropertyType(int idx) {
		if (idx < m_IndexOffset)
			return super.getPropertyType(idx);
		return m_PropertyTypes[idx - m_IndexOffset];
	}

	public void setPropertyValue(int idx, Object value) {
		if (idx < m_IndexOffset) {
			super.setPropertyValue(idx, value);
			return;
		}

		// Any failure, such as a ClassCastException for a non-Boolean value or an unknown index,
		// is rethrown as IllegalArgumentException; its message shows the index after the offset
		// has been subtracted.
		try {
			idx -= m_IndexOffset;
			switch (idx) {

    		case 0 :
    			m_KeepWithNext = (Boolean)value;
    			break;

			default :
				throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
		}
	}

	public Object getPropertyValue(Name name) {
		String nameString = name.getName();
		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyValue(name);
		}
		// Turns the local position back into an absolute index before calling the index-based
		// getter.
		return getPropertyValue(m_IndexOffset + idx);
	}

	public boolean isLocalPropertyValue(int idx) {
		// True only when the value was set on this element itself rather than resolved from a
		// style.
		return getLocalPropertyValue(idx) != null;
	}

	protected Object getLocalPropertyValue(int idx) {
		if (idx < m_IndexOffset)
			return super.getLocalPropertyValue(idx);

		switch (idx - m_IndexOffset) {

    	case 0 :
    		return m_KeepWithNext;

		default :
			throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
		}
	}

	protected Object getDefaultPropertyValue(int idx) {
		if (idx < m_IndexOffset) {
			return super.getDefaultPropertyValue(idx);
		}

		// Order of resolution: this element's own style, then the parent's value if the property
		// is inheritable, then the resource provider's default style, then the global default
		// style; the first non-null value wins.
		Object ret = null;
		Name name = m_PropertyNames[idx - m_IndexOffset];
		if (m_Style != null) {
			ret = m_Style.getValue(name);
		}
		if (ret == null && StyleManager.isInherited(name)) {
			IStyledElement parent = getParentStyledElement();
			if (parent != null) {
				ret = parent.getPropertyValue(name);
			}
		}
		if (ret == null) {
			IResourceProvider rp = getResourceProvider();
			if (rp != null) {
				IStyle style = rp.getStyle(getDefaultStyle());
				if (style != null)
					ret = style.getValue(name);
			}
		}
		if (ret == null) {
			ret = DefaultStyle.current().getValue(name);
		}
		return ret;
	}

	private static String[] m_PropertyNameStrings = {
    	"Common.KeepWithNext".intern(),};
    private static String[] m_PropertyTypeStrings = {
    	"Boolean",};
	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType [] m_PropertyTypes;
	static {
		try {
			// The offset is the parent's static count, so the two index ranges never overlap.
			m_IndexOffset = TOCElementHolder.getStaticPropertyCount();
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for (int i = 0; i < len; i++) {
	    		m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
	    		m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
	    	}
		} catch (Throwable t) {
			// A failure is logged instead of stopping the class from loading.
			logError("Error in property initialization", t);
		}
	}

	public static int getIndexOffset() {
		return m_IndexOffset;
	}

	/**
	 * The 'Common.KeepWithNext' property value; null when not set locally.
	 * @see #setKeepWithNext(boolean)
	 * @see #getDefaultPropertyValue
	 */
	protected Boolean m_KeepWithNext;

	// --------------------------------------------------------------------------
	// copy support
	// --------------------------------------------------------------------------
	public Detail deepCopy() {
		Detail copy = new Detail();
		copyInto(copy);
		return copy;
	}

	/**
	 * The superclass copies its own state first; the copy keeps the same meaning for KeepWithNext,
	 * where null means not set.
	 */
	protected void copyInto(Detail copy) {
		super.copyInto(copy);
		copy.m_KeepWithNext = m_KeepWithNext;
	}
}
