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
	Base class for all raw document elements
*/
public abstract class RawElement extends RawModelElement implements IBean, PropertyImplementor {
	/**
		Is a bean method hidden?
	
		@param methodName the method name
	*/
	public static boolean isHidden(String methodName) {
		// At this level no bean method is hidden.
		return false;
	}
	
	/**
		Create a new raw element
	*/
	public RawElement() {
		// Geometry starts as a local 0, not null, so a new element never takes left, top, width or
		// height from a style. copyAttrs also always writes these four attributes for it unless
		// they are later set back to null.
		m_Height = m_Width = m_Top = m_Left = 0;
	}
	
	/**
		@return the tag name for the element tag of an XML document
	*/
	public String getTagName() {
		return "element";
	}
	
	/**
		Called after this element has been loaded
	*/
	public void loaded() {
		super.loaded();
	}
	
	/**
		Dispose this element
	*/
	public void dispose() {
	}
	
	/**
		Copy my attributes into an output element tag
	
		@param out the element tag to write to
	*/
	public void copyAttrs(Element out) {
		// Only locally set values are written. Defaults are left out so that they are resolved
		// again from styles when the document is read back. Booleans are written as "Yes"/"No".
		// The superclass attributes are added after this class's attributes.
		if(m_Name != null)
			out.setAttribute("name", m_Name);
		if(m_Visible != null)
			out.setAttribute("visible", m_Visible.booleanValue() ? "Yes" : "No");
		if(m_Fill != null)
			out.setAttribute("fill", m_Fill.booleanValue() ? "Yes" : "No");
		if(m_Left != null)
			out.setAttribute("left", m_Left.toString());
		if(m_Top != null)
			out.setAttribute("top", m_Top.toString());
		if(m_Width != null)
			out.setAttribute("width", m_Width.toString());
		if(m_Height != null)
			out.setAttribute("height", m_Height.toString());
		if(m_BorderStyle != null)
			out.setAttribute("border-style", m_BorderStyle);
		if(m_BorderWidth != null)
			out.setAttribute("border-width", m_BorderWidth.toString());
		if(m_BorderColor != null)
			out.setAttribute("border-color", m_BorderColor);
		if(m_BorderLeft != null)
			out.setAttribute("border-left", m_BorderLeft.booleanValue() ? "Yes" : "No");
		if(m_BorderRight != null)
			out.setAttribute("border-right", m_BorderRight.booleanValue() ? "Yes" : "No");
		if(m_BorderTop != null)
			out.setAttribute("border-top", m_BorderTop.booleanValue() ? "Yes" : "No");
		if(m_BorderBottom != null)
			out.setAttribute("border-bottom", m_BorderBottom.booleanValue() ? "Yes" : "No");
		if(m_BorderRadius != null)
			out.setAttribute("border-radius", m_BorderRadius.toString());
		if(m_BackgroundColor != null)
			out.setAttribute("background-color", m_BackgroundColor);
		if(m_Growable != null)
			out.setAttribute("can-grow", m_Growable.booleanValue() ? "Yes" : "No");
		if(m_Shrinkable != null)
			out.setAttribute("can-shrink", m_Shrinkable.booleanValue() ? "Yes" : "No");
		if(m_PaddingLeft != null)
			out.setAttribute("padding-left", m_PaddingLeft.toString());
		if(m_PaddingRight != null)
			out.setAttribute("padding-right", m_PaddingRight.toString());
		if(m_PaddingTop != null)
			out.setAttribute("padding-top", m_PaddingTop.toString());
		if(m_PaddingBottom != null)
			out.setAttribute("padding-bottom", m_PaddingBottom.toString());
			
		super.copyAttrs(out);
	}
		
	/**
		Make a shallow copy of this object
		
		@return the copy
	*/
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		// The cast requires the superclass copy to be a RawElement subclass instance.
		RawElement copy = (RawElement)super.shallowCopy();
		return copy;
	}
	
	/**
		Invalidate my image cache
	*/
	protected void invalidateImageCache() {
	}
	
	/**
		Get my left margin
		
		@return the left margin in units
	*/
	public int getLeftMargin() {
		// Padding plus border width, with the border counted only if that side is on and the style
		// is not "None". For example, padding 100, border width 20, left border on and style
		// "Solid" gives 120. A null style does not equal "None", so it counts as bordered.
		int ret = getPaddingLeft();
		if(isBorderLeft() && !"None".equals(getBorderStyle()))
			ret += getBorderWidth();
			
		return ret;
	}

	/**
		Get my top margin
		
		@return the top margin in units
	*/
	public int getTopMargin() {
		int ret = getPaddingTop();
		if(isBorderTop() && !"None".equals(getBorderStyle()))
			ret += getBorderWidth();
			
		return ret;
	}

	/**
		Get my right margin
		
		@return the right margin in units
	*/
	public int getRightMargin() {
		int ret = getPaddingRight();
		if(isBorderRight() && !"None".equals(getBorderStyle()))
			ret += getBorderWidth();
			
		return ret;
	}

	/**
		Get my bottom margin
		
		@return the bottom margin in units
	*/
	public int getBottomMargin() {
		int ret = getPaddingBottom();
		if(isBorderBottom() && !"None".equals(getBorderStyle()))
			ret += getBorderWidth();
			
		return ret;
	}

	/**
		Cache my properties, looking up any inherited or style values and filling them in
	*/
	public void cacheProperties() {
		// Walks every index, including the superclass's indices below m_IndexOffset. Each unset
		// value is replaced by its resolved default, so afterwards the getters read the local
		// fields and stop consulting styles. A later change to a style or parent is not seen until
		// the field is cleared. A default that resolves to null is stored as null and leaves the
		// field unset.
		int count = getPropertyCount();
		for(int i = 0; i < count; i++) {
			Object ret = getLocalPropertyValue(i);
			if(ret == null) {
				ret = getDefaultPropertyValue(i);

				setPropertyValue(i, ret);
			}
		}
	}

	/**
		Get my name
		
		@return the name
	*/
	public String getName() {
		if(m_Name != null)
			return m_Name;
		// Index m_IndexOffset + 0 is the Name slot, matching case 0 in the property switches.
		return (String)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
	}
	
	/**
		Set my name
		
		@param name the name
	*/
	public void setName(String name) {
		// Names are stored trimmed. A null name stays null and then resolves through the default
		// chain.
		m_Name = name;
		if(m_Name != null)
			m_Name = m_Name.trim();
	}
	
	/**
		Is this element visible?
		
		@return true if it is
	*/
	public boolean isVisible() {
		Boolean value = m_Visible;
		if(value == null)
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 2 - 1);
		// The default chain must yield a non-null Boolean here, or unboxing throws
		// NullPointerException. The same holds for every primitive getter below.
		return value.booleanValue();
	}
	
	/**
		Set whether I am visible
		
		@param visible true if I am
	*/
	public void setVisible(boolean visible) {
		m_Visible = visible;
	}
	
	/**
		Set whether I am visible
		
		@param visible true if I am
	*/
	public void setVisible(Boolean visible) {
		m_Visible = visible;
	}
	
	/**
		Do I fill the available space?
		
		@return true if I do
	*/
	public boolean isFill() {
		Boolean value = m_Fill;
		if(value == null)
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 3 - 1);
		return value.booleanValue();
	}
	
	/**
		Set whether I fill the available space
		
		@param fill true if I do
	*/
	public void setFill(boolean fill) {
		m_Fill = fill;
		// Only true triggers doFill(). False or null is just stored, and nothing is undone.
		if(Boolean.TRUE.equals(m_Fill))
			doFill();
	}
	
	/**
		Set whether I fill the available space
		
		@param fill true if I do
	*/
	public void setFill(Boolean fill) {
		m_Fill = fill;
		if(Boolean.TRUE.equals(m_Fill))
			doFill();
	}
	
	/**
		Get my left offset in units
	
		@return my left offset in units
	*/
	public int getLeft() {
		Integer value = m_Left;
		if(value == null)
			value = (Integer)getDefaultPropertyValue(m_IndexOffset + 4 - 1);
		return value.intValue();
	}
	
	/**
		Set my left offset in units		
	
		@param left my left offset in units
	*/
	public void setLeft(int left) {
		// Negative values are clamped to 0 rather than rejected. For example, setLeft(-5) stores
		// 0.
		if(left < 0)
			left = 0;
		m_Left = left;
	}
	
	/**
		Set my left offset in units
	
		@param left my left offset in units
	*/
	public void setLeft(Integer left) {
		// A null is kept as is. It clears the local value, so getLeft falls back to the style
		// default.
		if(left != null && left.intValue() < 0)
			left = 0;
		m_Left = left;
	}
	
	/**
		Get my top offset in units
	
		@return my top offset in units
	*/
	public int getTop() {
		Integer value = m_Top;
		if(value == null)
			value = (Integer)getDefaultPropertyValue(m_IndexOffset + 5 - 1);
		return value.intValue();
	}
	
	/**
		Set my top offset in units
	
		@param top my top offset in units
	*/
	public void setTop(int top) {
		if(top < 0)
			top = 0;
		m_Top = top;
	}
	
	/**
		Set my top offset in units
	
		@param top my top offset in units
	*/
	public void setTop(Integer top) {
		if(top != null && top.intValue() < 0)
			top = 0;
		m_Top = top;
	}
	
	/**
		Get my width in units
	
		@return my width in units
	*/
	public int getWidth() {
		Integer value = m_Width;
		if(value == null)
			value = (Integer)getDefaultPropertyValue(m_IndexOffset + 6 - 1);
		return value.intValue();
	}
	
	/**
		Set my width in units
	
		@param width my width in units
	*/
	public void setWidth(int width) {
		if(width < 0)
			width = 0;
		m_Width = width;
	}
	
	/**
		Set my width in units
	
		@param width my width in units
	*/
	public void setWidth(Integer width) {
		if(width != null && width.intValue() < 0)
			width = 0;
		m_Width = width;
	}
	
	/**
		Get my height in units
	
		@return my height in units
	*/
	public int getHeight() {
		Integer value = m_Height;
		if(value == null)
			value = (Integer)getDefaultPropertyValue(m_IndexOffset + 7 - 1);
		return value.intValue();
	}
	
	/**
		Set my height in units
	
		@param height my height in units
	*/
	public void setHeight(int height) {
		if(height < 0)
			height = 0;
		m_Height = height;
	}
	
	/**
		Set my height in units
	
		@param height my height in units
	*/
	public void setHeight(Integer height) {
		if(height != null && height.intValue() < 0)
			height = 0;
		m_Height = height;
	}
	
	/**
		Get my border style
		
		@return the border style
	*/
	public String getBorderStyle() {
		if(m_BorderStyle != null)
			return m_BorderStyle;
		return (String)getDefaultPropertyValue(m_IndexOffset + 8 - 1);
	}
	
	/**
		Set my border style
		
		@param borderStyle the border style
	*/
	public void setBorderStyle(String borderStyle) {
		m_BorderStyle = borderStyle;
	}
	
	/**
		Get my border width in Twips
	
		@return my border width in Twips
	*/
	public int getBorderWidth() {
		Integer value = m_BorderWidth;
		if(value == null)
			value = (Integer)getDefaultPropertyValue(m_IndexOffset + 9 - 1);
		return value.intValue();
	}
	
	/**
		Set my border width in Twips
	
		@param borderWidth my border width in Twips
	*/
	public void setBorderWidth(int borderWidth) {
		if(borderWidth < 0)
			borderWidth = 0;
		m_BorderWidth = borderWidth;
	}
	
	/**
		Set my border width in Twips
	
		@param borderWidth my border width in Twips
	*/
	public void setBorderWidth(Integer borderWidth) {
		if(borderWidth != null && borderWidth.intValue() < 0)
			borderWidth = 0;
		m_BorderWidth = borderWidth;
	}
	
	/**
		Get my border colour
		
		@return the border colour
	*/
	public String getBorderColor() {
		if(m_BorderColor != null)
			return m_BorderColor;
		return (String)getDefaultPropertyValue(m_IndexOffset + 10 - 1);
	}
	
	/**
		Set my border colour
		
		@param borderColor the border colour
	*/
	public void setBorderColor(String borderColor) {
		m_BorderColor = borderColor;
	}
	
	/**
		Is there a border to the left?
		
		@return true if there is
	*/
	public boolean isBorderLeft() {
		Boolean value = m_BorderLeft;
		if(value == null)
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 11 - 1);
		return value.booleanValue();
	}
	
	/**
		Set whether there is a border to the left
		
		@param borderLeft true if there is
	*/
	public void setBorderLeft(boolean borderLeft) {
		m_BorderLeft = borderLeft;
	}
	
	/**
		Set whether there is a border to the left
		
		@param borderLeft true if there is
	*/
	public void setBorderLeft(Boolean borderLeft) {
		m_BorderLeft = borderLeft;
	}
	
	/**
		Is there a border to the right?
		
		@return true if there is
	*/
	public boolean isBorderRight() {
		Boolean value = m_BorderRight;
		if(value == null)
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 12 - 1);
		return value.booleanValue();
	}
	
	/**
		Set whether there is a border to the right
		
		@param borderRight true if there is
	*/
	public void setBorderRight(boolean borderRight) {
		m_BorderRight = borderRight;
	}
	
	/**
		Set whether there is a border to the right
		
		@param borderRight true if there is
	*/
	public void setBorderRight(Boolean borderRight) {
		m_BorderRight = borderRight;
	}
	
	/**
		Is there a border above?
		
		@return true if there is
	*/
	public boolean isBorderTop() {
		Boolean value = m_BorderTop;
		if(value == null)
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 13 - 1);
		return value.booleanValue();
	}
	
	/**
		Set whether there is a border above
		
		@param borderTop true if there is
	*/
	public void setBorderTop(boolean borderTop) {
		m_BorderTop = borderTop;
	}
	
	/**
		Set whether there is a border above
		
		@param borderTop true if there is
	*/
	public void setBorderTop(Boolean borderTop) {
		m_BorderTop = borderTop;
	}
	
	/**
		Is there a border below?
		
		@return true if there is
	*/
	public boolean isBorderBottom() {
		Boolean value = m_BorderBottom;
		if(value == null)
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 14 - 1);
		return value.booleanValue();
	}
	
	/**
		Set whether there is a border below
		
		@param borderBottom true if there is
	*/
	public void setBorderBottom(boolean borderBottom) {
		m_BorderBottom = borderBottom;
	}
	
	/**
		Set whether there is a border below
		
		@param borderBottom true if there is
	*/
	public void setBorderBottom(Boolean borderBottom) {
		m_BorderBottom = borderBottom;
	}
	
	/**
		Get my border radius in Twips
	
		@return my border radius in Twips
	*/
	public int getBorderRadius() {
		Integer value = m_BorderRadius;
		if(value == null)
			value = (Integer)getDefaultPropertyValue(m_IndexOffset + 15 - 1);
		return value.intValue();
	}
	
	/**
		Set my border radius in Twips
	
		@param borderRadius my border radius in Twips
	*/
	public void setBorderRadius(int borderRadius) {
		if(borderRadius < 0)
			borderRadius = 0;
		m_BorderRadius = borderRadius;
	}
	
	/**
		Set my border radius in Twips
	
		@param borderRadius my border radius in Twips
	*/
	public void setBorderRadius(Integer borderRadius) {
		if(borderRadius != null && borderRadius.intValue() < 0)
			borderRadius = 0;
		m_BorderRadius = borderRadius;
	}
	
	/**
		Get my background colour
		
		@return the background colour
	*/
	public String getBackgroundColor() {
		if(m_BackgroundColor != null)
			return m_BackgroundColor;
		return (String)getDefaultPropertyValue(m_IndexOffset + 16 - 1);
	}
	
	/**
		Set my background colour
		
		@param backgroundColor the background colour
	*/
	public void setBackgroundColor(String backgroundColor) {
		m_BackgroundColor = backgroundColor;
		// The background colour can change how the element is drawn, so cached images are dropped.
		// The indexed setter does the same in case 15.
		invalidateImageCache();
	}
	
	/**
		Can I grow if my contents overflow me?
		
		@return true if I can
	*/
	public boolean isGrowable() {
		Boolean value = m_Growable;
		if(value == null)
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 17 - 1);
		return value.booleanValue();
	}
	
	/**
		Set whether I can grow if my contents overflow me
		
		@param growable true if I can
	*/
	public void setGrowable(boolean growable) {
		m_Growable = growable;
	}
	
	/**
		Set whether I can grow if my contents overflow me
		
		@param growable true if I can
	*/
	public void setGrowable(Boolean growable) {
		m_Growable = growable;
	}
	
	/**
		Can I shrink if my contents dont fill me?
		
		@return true if I can
	*/
	public boolean isShrinkable() {
		Boolean value = m_Shrinkable;
		if(value == null)
			value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 18 - 1);
		return value.booleanValue();
	}
	
	/**
		Set whether I can shrink if my contents dont fill me
		
		@param shrinkable true if I can
	*/
	public void setShrinkable(boolean shrinkable) {
		m_Shrinkable = shrinkable;
	}
	
	/**
		Set whether I can shrink if my contents dont fill me
		
		@param shrinkable true if I can
	*/
	public void setShrinkable(Boolean shrinkable) {
		m_Shrinkable = shrinkable;
	}
	
	/**
		Get the amount of padding on my left
	
		@return the amount of padding in Twips
	*/
	public int getPaddingLeft() {
		Integer value = m_PaddingLeft;
		if(value == null)
			value = (Integer)getDefaultPropertyValue(m_IndexOffset + 19 - 1);
		return value.intValue();
	}
	
	/**
		Set the amount of padding on my left
	
		@param paddingLeft the amount of padding in Twips
	*/
	public void setPaddingLeft(int paddingLeft) {
		if(paddingLeft < 0)
			paddingLeft = 0;
		m_PaddingLeft = paddingLeft;
	}
	
	/**
		Set the amount of padding on my left
	
		@param paddingLeft the amount of padding in Twips
	*/
	public void setPaddingLeft(Integer paddingLeft) {
		if(paddingLeft != null && paddingLeft.intValue() < 0)
			paddingLeft = 0;
		m_PaddingLeft = paddingLeft;
	}
	
	/**
		Get the amount of padding on my right
	
		@return the amount of padding in Twips
	*/
	public int getPaddingRight() {
		Integer value = m_PaddingRight;
		if(value == null)
			value = (Integer)getDefaultPropertyValue(m_IndexOffset + 20 - 1);
		return value.intValue();
	}
	
	/**
		Set the amount of padding on my right
	
		@param paddingRight the amount of padding in Twips
	*/
	public void setPaddingRight(int paddingRight) {
		if(paddingRight < 0)
			paddingRight = 0;
		m_PaddingRight = paddingRight;
	}
	
	/**
		Set the amount of padding on my right
	
		@param paddingRight the amount of padding in Twips
	*/
	public void setPaddingRight(Integer paddingRight) {
		if(paddingRight != null && paddingRight.intValue() < 0)
			paddingRight = 0;
		m_PaddingRight = paddingRight;
	}
	
	/**
		Get the amount of padding on my top
	
		@return the amount of padding in Twips
	*/
	public int getPaddingTop() {
		Integer value = m_PaddingTop;
		if(value == null)
			value = (Integer)getDefaultPropertyValue(m_IndexOffset + 21 - 1);
		return value.intValue();
	}
	
	/**
		Set the amount of padding on my top
	
		@param paddingTop the amount of padding in Twips
	*/
	public void setPaddingTop(int paddingTop) {
		if(paddingTop < 0)
			paddingTop = 0;
		m_PaddingTop = paddingTop;
	}
	
	/**
		Set the amount of padding on my top
	
		@param paddingTop the amount of padding in Twips
	*/
	public void setPaddingTop(Integer paddingTop) {
		if(paddingTop != null && paddingTop.intValue() < 0)
			paddingTop = 0;
		m_PaddingTop = paddingTop;
	}
	
	/**
		Get the amount of padding on my bottom
	
		@return the amount of padding in Twips
	*/
	public int getPaddingBottom() {
		Integer value = m_PaddingBottom;
		if(value == null)
			value = (Integer)getDefaultPropertyValue(m_IndexOffset + 22 - 1);
		return value.intValue();
	}
	
	/**
		Set the amount of padding on my bottom
	
		@param paddingBottom the amount of padding in Twips
	*/
	public void setPaddingBottom(int paddingBottom) {
		if(paddingBottom < 0)
			paddingBottom = 0;
		m_PaddingBottom = paddingBottom;
	}
	
	/**
		Set the amount of padding on my bottom
	
		@param paddingBottom the amount of padding in Twips
	*/
	public void setPaddingBottom(Integer paddingBottom) {
		if(paddingBottom != null && paddingBottom.intValue() < 0)
			paddingBottom = 0;
		m_PaddingBottom = paddingBottom;
	}
	
	/**
		Get my property names
	
		@param set put the property names into this set
	*/
	public void getPropertyNames(Set<Name> set) {
		// Adds this class's names first, then the names contributed by the superclasses.
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set); 
	}
	
	/**
		Get a count of the number of properties that I have
	
		@return the property count
	*/
	public int getPropertyCount() {
		// The total includes every inherited property, so valid indices run from 0 to this value
		// minus 1.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
		Get a count of the number of properties that I have
	
		@return the property count
	*/
	public static int getStaticPropertyCount() {
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
		Get an index of a named property
	
		@param name the property name
		@return the index
	*/
	public int getPropertyIndex(String name) {
		// Returns an absolute index. Names this class does not define are resolved by the
		// superclass.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if(idx < 0)
			return super.getPropertyIndex(name);
			
		idx += m_IndexOffset;
		return idx;
	}
	
	/**
		Get a named property
	
		@param name the property name
		@return the property
	*/
	public Property getProperty(Name name) {
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if(idx < 0)
			return super.getProperty(name);
			
		idx += m_IndexOffset;
		// The Property refers to this element by absolute index, so reads and writes go through
		// the indexed methods.
		return new Property(this, idx);
	}
		
	/**
		Get the name of an indexed property
	
		@param idx the property index
		@return the name
	*/
	public Name getPropertyName(int idx) {
		// Indices below m_IndexOffset belong to the superclass chain.
		if(idx < m_IndexOffset)
			return super.getPropertyName(idx);
		return m_PropertyNames[idx - m_IndexOffset];
	}
	
	/**
		Get the type of an indexed property
	
		@param idx the property index
		@return the type
	*/
	public PropertyType getPropertyType(int idx) {
		if(idx < m_IndexOffset)
			return super.getPropertyType(idx);
		return m_PropertyTypes[idx - m_IndexOffset];
	}
	
	/**
		Set an indexed property value
	
		@param idx the property index
		@param value the new value
		
		@throws IllegalArgumentException if the index is bad
	*/
	public void setPropertyValue(int idx, Object value) {
		if(idx < m_IndexOffset)
			super.setPropertyValue(idx, value);
		else {
			try {
				idx -= m_IndexOffset;
				// Case n here, case n in getLocalPropertyValue, entry n in both name and type
				// arrays, and the "m_IndexOffset + (n+1) - 1" in each getter must all refer to the
				// same property. For example, Height is case 6 and is read with m_IndexOffset + 7
				// - 1.
				switch(idx) {
					case 0:
						m_Name = (String)value;
						if(m_Name != null)
							m_Name = m_Name.trim();
						break;
						
					case 1:
						m_Visible = (Boolean)value;
						break;
						
					case 2:
						m_Fill = (Boolean)value;
						if(Boolean.TRUE.equals(m_Fill))
							doFill();
						break;
						
					case 3:
						setLeft((Integer)value);
						break;
						
					case 4:
						setTop((Integer)value);
						break;
						
					case 5:
						setWidth((Integer)value);
						break;
						
					case 6:
						setHeight((Integer)value);
						break;
						
					case 7:
						m_BorderStyle = (String)value;
						break;
						
					case 8:
						setBorderWidth((Integer)value);
						break;
						
					case 9:
						m_BorderColor = (String)value;
						break;
						
					case 10:
						m_BorderLeft = (Boolean)value;
						break;
						
					case 11:
						m_BorderRight = (Boolean)value;
						break;
						
					case 12:
						m_BorderTop = (Boolean)value;
						break;
						
					case 13:
						m_BorderBottom = (Boolean)value;
						break;
						
					case 14:
						setBorderRadius((Integer)value);
						break;
						
					case 15:
						m_BackgroundColor = (String)value;
						// Matches setBackgroundColor, so both paths keep the image cache
						// consistent.
						invalidateImageCache();
						break;
						
					case 16:
						m_Growable = (Boolean)value;
						break;
						
					case 17:
						m_Shrinkable = (Boolean)value;
						break;
						
					case 18:
						setPaddingLeft((Integer)value);
						break;
						
					case 19:
						setPaddingRight((Integer)value);
						break;
						
					case 20:
						setPaddingTop((Integer)value);
						break;
						
					case 21:
						setPaddingBottom((Integer)value);
						break;
						
					default:
						throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
					
				}			
			} catch(Exception ex) {
				// Every failure in the switch is rethrown as IllegalArgumentException. This covers
				// a ClassCastException from a value of the wrong type and the unknown-index case
				// above. The index in the message is relative to m_IndexOffset, not absolute.
				throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
			}
		}
	}
	
	/**
		Get a named property value
	
		@param name the property name
		
		@return the value
	*/
	public Object getPropertyValue(Name name) {
		String nameString = name.getName();
		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if(idx < 0)
			return super.getPropertyValue(name);
			
		// Goes through the indexed getter with the absolute index.
		return getPropertyValue(m_IndexOffset + idx);
	}

	/**
		Is a property set locally?
		
		@param idx the property index
		
		@return true if this is a locally set value
	*/
	public boolean isLocalPropertyValue(int idx) {
		// True only while the field is non-null. After cacheProperties this includes every
		// property whose default resolved to a value.
		return getLocalPropertyValue(idx) != null;
	}
	
	/**
		Get an indexed property value
	
		@param idx the property index
		
		@return the value or null if it is not set
		
		@throws IllegalArgumentException if the index is bad
	*/
	protected Object getLocalPropertyValue(int idx) {
		if(idx < m_IndexOffset)
			return super.getLocalPropertyValue(idx);
		switch(idx - m_IndexOffset) {
			case 0:
				return m_Name;
				
			case 1:
				return m_Visible;
				
			case 2:
				return m_Fill;
				
			case 3:
				return m_Left;
				
			case 4:
				return m_Top;
				
			case 5:
				return m_Width;
				
			case 6:
				return m_Height;
				
			case 7:
				return m_BorderStyle;
				
			case 8:
				return m_BorderWidth;
				
			case 9:
				return m_BorderColor;
				
			case 10:
				return m_BorderLeft;
				
			case 11:
				return m_BorderRight;
				
			case 12:
				return m_BorderTop;
				
			case 13:
				return m_BorderBottom;
				
			case 14:
				return m_BorderRadius;
				
			case 15:
				return m_BackgroundColor;
				
			case 16:
				return m_Growable;
				
			case 17:
				return m_Shrinkable;
				
			case 18:
				return m_PaddingLeft;
				
			case 19:
				return m_PaddingRight;
				
			case 20:
				return m_PaddingTop;
				
			case 21:
				return m_PaddingBottom;
				
			default:
				throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
		}
	}
	
	/**
		Get a default property value
	
		@param idx the property index
		
		@return the value
	*/
	protected Object getDefaultPropertyValue(int idx) {
		if(idx < m_IndexOffset)
			return super.getDefaultPropertyValue(idx);
			
		// Resolution order, first non-null wins: this element's own style, then the parent element
		// (only for properties the StyleManager marks as inherited), then the resource provider's
		// style named by getDefaultStyle(), and finally DefaultStyle.current(). Reordering these
		// steps changes which value wins whenever more than one source defines a property.
		Object ret = null;
		Name name = m_PropertyNames[idx - m_IndexOffset];
	
		if(m_Style != null)
			ret = m_Style.getValue(name);
	
		if(ret == null && StyleManager.isInherited(name)) {
			IStyledElement parent = getParentStyledElement();
			if(parent != null)
				ret = parent.getPropertyValue(name);
		}
	
		if(ret == null) {
		 	IResourceProvider rp = getResourceProvider();
		 	if(rp != null) {
				IStyle style = rp.getStyle(getDefaultStyle());
				if(style != null)
					ret = style.getValue(name);
			}
		}
	
		if(ret == null)
			ret = DefaultStyle.current().getValue(name);

		return ret;
	}
		
	//
	// Properties designed to be compared with the == operator
	//
	private static String[] m_PropertyNameStrings = {
		"RawElement.Name".intern(),
		"RawElement.Visible".intern(),
		"RawModelElement.Fill".intern(),
		"Common.Left".intern(),
		"Common.Top".intern(),
		"Common.Width".intern(),
		"Common.Height".intern(),
		"RawElement.BorderStyle".intern(),
		"RawElement.BorderWidth".intern(),
		"RawElement.BorderColor".intern(),
		"Rectangle.BorderLeft".intern(),
		"Rectangle.BorderRight".intern(),
		"Rectangle.BorderTop".intern(),
		"Rectangle.BorderBottom".intern(),
		"Rectangle.BorderRadius".intern(),
		"Common.BackgroundColor".intern(),
		"RawElement.Growable".intern(),
		"RawElement.Shrinkable".intern(),
		"RawElement.PaddingLeft".intern(),
		"RawElement.PaddingRight".intern(),
		"RawElement.PaddingTop".intern(),
		"RawElement.PaddingBottom".intern(),
	};	

	/**
	 * Must stay the same length and order as m_PropertyNameStrings. The static block pairs the two
	 * arrays by position.
	 */
	private static String[] m_PropertyTypeStrings = {
		"String",
		"Boolean",
		"Boolean",
		"Twip",
		"Twip",
		"Twip",
		"Twip",
		"Choice.BorderStyle",
		"Twip",
		"Colour",
		"Boolean",
		"Boolean",
		"Boolean",
		"Boolean",
		"Twip",
		"Colour",
		"Boolean",
		"Boolean",
		"Twip",
		"Twip",
		"Twip",
		"Twip",
	};	
	
	/**
	 * Shared by all instances and filled once when the class loads.
	 */
	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;
	static {
		try {
			// This class's properties take the indices just after the superclass's properties. For
			// example, if RawModelElement has 5 properties, Name is index 5 and PaddingBottom is
			// index 26. Subclasses are expected to offset from getStaticPropertyCount() in the
			// same way.
			m_IndexOffset = RawModelElement.getStaticPropertyCount();
			
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for(int i = 0; i < len; i++) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		} catch(Throwable t) {
			// A failure here is only logged. m_PropertyNames and m_PropertyTypes may then be null
			// or only partly filled, and later property lookups fail.
			logError("Error in property initialization", t);
		}
	}

	/**
		Get the first index into the property arrays for this class
	
		@return the property index offset
	*/
	public static int getIndexOffset() {
		return m_IndexOffset;
	}

	/**
		Make a deep copy of an Object
	 
		@return the deep copy
	 */
	public abstract RawElement deepCopy();

	/**
		Implementation of the copying functionality, copy private data members into a new object

		@param copy the object to copy into
	*/
	protected void copyInto(RawElement copy) {
		// Superclass state is copied first. Integer, Boolean and String values are immutable, so
		// sharing them means a later change to one element cannot show in the other.
		super.copyInto(copy);

		copy.m_Name = m_Name;
		copy.m_Visible = m_Visible;
		copy.m_Fill = m_Fill;
		copy.m_Left = m_Left;
		copy.m_Top = m_Top;
		copy.m_Width = m_Width;
		copy.m_Height = m_Height;
		copy.m_BorderStyle = m_BorderStyle;
		copy.m_BorderWidth = m_BorderWidth;
		copy.m_BorderColor = m_BorderColor;
		copy.m_BorderLeft = m_BorderLeft;
		copy.m_BorderRight = m_BorderRight;
		copy.m_BorderTop = m_BorderTop;
		copy.m_BorderBottom = m_BorderBottom;
		copy.m_BorderRadius = m_BorderRadius;
		copy.m_BackgroundColor = m_BackgroundColor;
		copy.m_Growable = m_Growable;
		copy.m_Shrinkable = m_Shrinkable;
		copy.m_PaddingLeft = m_PaddingLeft;
		copy.m_PaddingRight = m_PaddingRight;
		copy.m_PaddingTop = m_PaddingTop;
		copy.m_PaddingBottom = m_PaddingBottom;
	}

	protected String m_Name;
	protected Boolean m_Visible;
	protected Boolean m_Fill;
	protected Integer m_Left;
	protected Integer m_Top;
	protected Integer m_Width;
	protected Integer m_Height;
	protected String m_BorderStyle;
	protected Integer m_BorderWidth;
	protected String m_BorderColor;
	protected Boolean m_BorderLeft;
	protected Boolean m_BorderRight;
	protected Boolean m_BorderTop;
	protected Boolean m_BorderBottom;
	protected Integer m_BorderRadius;
	protected String m_BackgroundColor;
	protected Boolean m_Growable;
	protected Boolean m_Shrinkable;
	protected Integer m_PaddingLeft;
	protected Integer m_PaddingRight;
	protected Integer m_PaddingTop;
	protected Integer m_PaddingBottom;
}
