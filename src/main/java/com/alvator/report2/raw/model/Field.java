/*
 * Field is a text element whose text and type come from its control source. It has seven
 * properties of its own: locale, hide-duplicates, auto-wrap, orientation, line height, format and
 * control source. These take indexes starting at m_IndexOffset, which is TextElement's static
 * property count, and lower indexes go to the superclass. A null field means "unset", and the
 * getters then call getDefaultPropertyValue, which looks in the element's style, then the parent
 * for inherited names, then the resource provider's default style, then DefaultStyle. copyAttrs
 * writes the set values as the XML attributes that FieldSAX reads.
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
import com.alvator.report2.raw.property.LineHeight;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

public class Field extends TextElement
	implements IBean, PropertyImplementor, IControlSourceHolder, IFormatHolder {
	
	public Field() {
	
	}
	
	public String getTagName() {
	
		return "field";
	}
	
	public void loaded() {
	
		super.loaded();
		
		if (m_Format != null) {
			// After the superclass, the loaded notice is passed on to the format and control
			// source that this field owns.
			m_Format.loaded();
		}
		
		if (m_ControlSource != null) {
			m_ControlSource.loaded();
		}
	}
	
	public void dispose() {
	
		if (m_Format != null) {
		
			if (m_Format != null) {
				m_Format.dispose();
			}
			
			// The reference is cleared after dispose, so later getters fall back to the style
			// defaults.
			m_Format = null;
		}
		
		if (m_ControlSource != null) {
		
			if (m_ControlSource != null) {
				m_ControlSource.dispose();
			}
			
			m_ControlSource = null;
		}
	}
	
	public void copyAttrs(Element out) {
	
		Locale locale = m_Locale;
		
		if (locale != null) {
			out.setAttribute("locale", locale.toString());
		}
		
		Boolean hideDuplicates = m_HideDuplicates;
		
		if (hideDuplicates != null) {
			out.setAttribute("hide-duplicates", hideDuplicates.booleanValue() ? "Yes" : "No");
		}
		
		Boolean autoWrap = m_AutoWrap;
		
		if (autoWrap != null) {
			out.setAttribute("auto-wrap", autoWrap.booleanValue() ? "Yes" : "No");
		}
		
		Integer orientation = m_Orientation;
		
		if (orientation != null) {
			out.setAttribute("orientation", orientation.toString());
		}
		
		String lineHeight = m_LineHeight;
		
		if (lineHeight != null) {
			out.setAttribute("line-height", lineHeight);
		}
		
		super.copyAttrs(out);
	}
	
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
	
		Field copy = (Field) super.shallowCopy();
		
		return copy;
	}
	
	public String getText() {
	
		ControlSource cs = getControlSource();
		// getControlSource returns null when neither a local nor a default source exists; in that
		// case this call throws NullPointerException.
		return cs.getText();
	}
	
	public String getType() {
	
		ControlSource cs = getControlSource();
		return cs.getType();
	}
	
	public void setText(String txt) {
	
		try {
			// A shallow copy is changed instead of the returned object, so a source taken from the
			// defaults is not modified in place. The copy then becomes the local source. A failure
			// is logged, not thrown.
			m_ControlSource = (ControlSource) getControlSource().shallowCopy();
			m_ControlSource.setText(txt);
		} catch (Exception ex) {
			logError("setText error: " + ex);
		}
	}
	
	public void setType(String type) {
	
		try {
			m_ControlSource = (ControlSource) getControlSource().shallowCopy();
			m_ControlSource.setType(type);
		} catch (Exception ex) {
			logError("setType error: " + ex);
		}
	}
	
	protected String getDefaultStyle() {
	
		// Only the local control source is checked here. A field whose source type is "Literal"
		// uses the style named "field.literal"; every other field uses the superclass's style.
		if (m_ControlSource == null || !("Literal".equals(m_ControlSource.getType()))) {
			return super.getDefaultStyle();
		}
		
		return "field.literal";
	}
	
	public void cacheProperties() {
	
		// This covers every index, inherited ones too, and writes each resolved default into its
		// unset slot. Afterwards, isLocalPropertyValue is true wherever a default existed, and
		// later style changes no longer reach those slots.
		int count = getPropertyCount();
		
		for (int i = 0; i < count; ++i) {
		
			Object ret = getLocalPropertyValue(i);
			
			if (ret == null) {
			
				ret = getDefaultPropertyValue(i);
				
				setPropertyValue(i, ret);
			}
		}
	}
	
	public Format getFormat() {
	
		if (m_Format != null) {
			return m_Format;
		}
		
		// m_IndexOffset + 6 - 1 is own slot 5, the same slot as case 5 in setPropertyValue. For
		// example, with an offset of 20 the index is 25.
		return (Format) getDefaultPropertyValue(Field.m_IndexOffset + 6 - 1);
	}
	
	public void setFormat(Format format) {
	
		m_Format = format;
	}
	
	public ControlSource getControlSource() {
	
		if (m_ControlSource != null) {
			return m_ControlSource;
		}
		
		return (ControlSource) getDefaultPropertyValue(Field.m_IndexOffset + 7 - 1);
	}
	
	public void setControlSource(ControlSource controlSource) {
	
		m_ControlSource = controlSource;
	}
	
	public Locale getLocale() {
	
		Locale value = m_Locale;
		
		if (value != null) {
			return value;
		}
		
		return (Locale) getDefaultPropertyValue(Field.m_IndexOffset + 1 - 1);
	}
	
	public void setLocale(Locale locale) {
	
		m_Locale = locale;
	}
	
	public boolean isHideDuplicates() {
	
		Boolean value = m_HideDuplicates;
		
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(Field.m_IndexOffset + 2 - 1);
		}
		
		// The default must be non-null, because unboxing a null Boolean into the boolean result
		// throws NullPointerException. isAutoWrap and getOrientation follow the same rule.
		return value;
	}
	
	public void setHideDuplicates(boolean hideDuplicates) {
	
		m_HideDuplicates = hideDuplicates;
	}
	
	public void setHideDuplicates(Boolean hideDuplicates) {
	
		m_HideDuplicates = hideDuplicates;
	}
	
	public boolean isAutoWrap() {
	
		Boolean value = m_AutoWrap;
		
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(Field.m_IndexOffset + 3 - 1);
		}
		
		return value;
	}
	
	public void setAutoWrap(boolean autoWrap) {
	
		m_AutoWrap = autoWrap;
	}
	
	public void setAutoWrap(Boolean autoWrap) {
	
		m_AutoWrap = autoWrap;
	}
	
	public int getOrientation() {
	
		Integer value = m_Orientation;
		
		if (value == null) {
			value = (Integer) getDefaultPropertyValue(Field.m_IndexOffset + 4 - 1);
		}
		
		return value;
	}
	
	public void setOrientation(int orientation) {
	
		m_Orientation = orientation;
	}
	
	public void setOrientation(Integer orientation) {
	
		m_Orientation = orientation;
	}
	
	public String getLineHeight() {
	
		String lineHeight = m_LineHeight;
		
		if (lineHeight != null) {
			return lineHeight;
		}
		
		return (String) getDefaultPropertyValue(Field.m_IndexOffset + 5 - 1);
	}
	
	public void setLineHeight(String lineHeight) {
	
		m_LineHeight = lineHeight;
		
		// Clears the cached parsed value so that the next getLineHeightValue call parses the new
		// string.
		m_LineHeightValue = null;
	}
	
	public static boolean isHidden(String methodName) {
	
		return false;
	}
	
	public LineHeight getLineHeightValue() {
	
		if (m_LineHeightValue == null) {
			// The parsed value is cached even when the string came from a default. Later style
			// changes are seen only after setLineHeight or setPropertyValue clears the cache.
			m_LineHeightValue = LineHeight.getInstance(getLineHeight());
		}
		
		return m_LineHeightValue;
	}
	
	public void getPropertyNames(Set<Name> set) {
	
		// The names go into a Set, so a name already added by the superclass is kept only once.
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
	}
	
	public int getPropertyCount() {
	
		// The total count is the inherited count plus seven, so the last valid index is
		// m_IndexOffset + 6.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}
	
	public static int getStaticPropertyCount() {
	
		return m_IndexOffset + m_PropertyNameStrings.length;
	}
	
	public int getPropertyIndex(String name) {
	
		// Field's own names are searched first, so one of them hides a superclass property with
		// the same name.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		
		if (idx < 0) {
			return super.getPropertyIndex(name);
		}
		
		idx += m_IndexOffset;
		return idx;
	}
	
	public Property getProperty(Name name) {
	
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		
		if (idx < 0) {
			return super.getProperty(name);
		}
		
		idx += m_IndexOffset;
		
		// The Property is bound to this bean and to the absolute index, offset included.
		return new Property(this, idx);
	}
	
	public Name getPropertyName(int idx) {
	
		if (idx < m_IndexOffset) {
			return super.getPropertyName(idx);
		}
		
		return m_PropertyNames[idx - m_IndexOffset];
	}
	
	public PropertyType getPropertyType(int idx) {
	
		if (idx < m_IndexOffset) {
			return super.getPropertyType(idx);
		}
		
		return m_PropertyTypes[idx - m_IndexOffset];
	}
	
	public void setPropertyValue(int idx, Object value) {
	
		if (idx < m_IndexOffset) {
			super.setPropertyValue(idx, value);
			return;
		}
		
		try {
		
			// The relative index follows the order of m_PropertyNameStrings. For example,
			// m_IndexOffset + 3 sets orientation.
			switch (idx - m_IndexOffset) {
			case 0:
				m_Locale = (Locale) value;
				break;
				
				
			case 1:
				m_HideDuplicates = (Boolean) value;
				break;
				
				
			case 2:
				m_AutoWrap = (Boolean) value;
				break;
				
				
			case 3:
				m_Orientation = (Integer) value;
				break;
				
				
			case 4:
				m_LineHeight = (String) value;
				m_LineHeightValue = null;
				break;
				
				
			case 5:
				m_Format = (Format) value;
				break;
				
				
			case 6:
				m_ControlSource = (ControlSource) value;
				break;
				
				
			default:
				// This exception is caught just below and wrapped again, as is a
				// ClassCastException from a value of the wrong type. Callers therefore always see
				// an IllegalArgumentException beginning "Error setting".
				throw new IllegalArgumentException("No such property index: " + (idx - m_IndexOffset) + " in " + getClass());
			}
			
		} catch (Exception ex) {
			throw new IllegalArgumentException("Error setting " + (idx - m_IndexOffset) + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
		}
	}
	
	public Object getPropertyValue(Name name) {
	
		String nameString = name.getName();
		
		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		
		if (idx < 0) {
			return super.getPropertyValue(name);
		}
		
		// Converts the relative position to an absolute index before the index-based lookup.
		return getPropertyValue(m_IndexOffset + idx);
	}
	
	public boolean isLocalPropertyValue(int idx) {
	
		// m_AutoWrap starts as TRUE, so a new Field already reports auto-wrap as local.
		return (getLocalPropertyValue(idx) != null);
	}
	
	protected Object getLocalPropertyValue(int idx) {
	
		if (idx < m_IndexOffset) {
			return super.getLocalPropertyValue(idx);
		}
		
		switch (idx - m_IndexOffset) {
		case 0:
			return m_Locale;
			
			
		case 1:
			return m_HideDuplicates;
			
			
		case 2:
			return m_AutoWrap;
			
			
		case 3:
			return m_Orientation;
			
			
		case 4:
			return m_LineHeight;
			
			
		case 5:
			return m_Format;
			
			
		case 6:
			return m_ControlSource;
			
			
		default:
			throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
		}
	}
	
	/**
	 * Fallback order: the element's own style, then the parent (only for names StyleManager marks
	 * as inherited), then the resource provider's style chosen by getDefaultStyle, then
	 * DefaultStyle.current(). The result can still be null.
	 */
	protected Object getDefaultPropertyValue(int idx) {
	
		if (idx < m_IndexOffset) {
			return super.getDefaultPropertyValue(idx);
		}
		
		Object ret = null;
		
		IStyle style = null;
		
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
			
				style = rp.getStyle(getDefaultStyle());
				
				if (style != null) {
					ret = style.getValue(name);
				}
			}
		}
		
		if (ret == null) {
			ret = DefaultStyle.current().getValue(name);
		}
		
		
		return ret;
	}
	
	
	public Field deepCopy() {
	
		Field copy = new Field();
		
		// The copy is always created as a Field, even when this object is a subclass.
		copyInto(copy);
		
		return copy;
	}
	
	protected void copyInto(Field copy) {
	
		super.copyInto(copy);
		
		copy.m_Locale = m_Locale;
		
		copy.m_HideDuplicates = m_HideDuplicates;
		
		copy.m_AutoWrap = m_AutoWrap;
		
		copy.m_Orientation = m_Orientation;
		
		copy.m_LineHeight = m_LineHeight;
		
		// The format and control source are deep-copied so that the copy owns its own instances.
		// Locale, Boolean, Integer and String are immutable, so sharing them is enough. The parsed
		// line height is not copied and is rebuilt lazily.
		if (m_Format != null) {
			copy.m_Format = m_Format.deepCopy();
		}
		
		if (m_ControlSource != null) {
			copy.m_ControlSource = m_ControlSource.deepCopy();
		}
	}
	
	protected Format m_Format;
	
	protected ControlSource m_ControlSource;
	
	protected Locale m_Locale;
	
	protected Boolean m_HideDuplicates;
	
	/**
	 * Because this starts as TRUE, the style's auto-wrap default is used only after the value is
	 * set to null.
	 */
	protected Boolean m_AutoWrap = Boolean.TRUE;
	
	protected Integer m_Orientation;
	
	protected String m_LineHeight;
	
	private LineHeight m_LineHeightValue;
	
	/**
	 * The order of this array sets each property's relative index. It must match
	 * m_PropertyTypeStrings and the switch cases in setPropertyValue and getLocalPropertyValue.
	 */
	private static String[] m_PropertyNameStrings = {
		"Common.Locale".intern(),
		"Field.HideDuplicates".intern(),
		"Field.AutoWrap".intern(),
		"Field.Orientation".intern(),
		"Field.LineHeight".intern(),
		"Field.Format".intern(),
		"Field.ControlSource".intern()
	};
	
	private static String[] m_PropertyTypeStrings = {
		"Locale",
		"Boolean",
		"Boolean",
		"Integer",
		"String",
		"Format",
		"ControlSource"
	};
	
	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;
	
	static {
	
		try {
		
			// Field's own indexes start right after TextElement's properties. If this block fails,
			// the error is only logged and the arrays stay null.
			m_IndexOffset = TextElement.getStaticPropertyCount();
			
			int len = m_PropertyNameStrings.length;
			
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			
			for (int i = 0; i < len; ++i) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
			
		} catch (Throwable t) {
			logError("Error in property initialization", t);
		}
	}
	
	public static int getIndexOffset() {
		return m_IndexOffset;
	}
	
}
