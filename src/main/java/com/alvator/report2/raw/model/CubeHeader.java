/*
 * Models a report cube header: an abstract element that owns an ordered list of CubeLevel children
 * and 22 text, background, padding and border style properties. Each property is kept in a
 * nullable boxed field, where null means "not set here". Getters then resolve the value through
 * getDefaultPropertyValue: the element's own style, then the parent (for inherited names), then
 * the resource provider's style, then DefaultStyle. The same properties are also reachable by
 * integer index and by Name through the reflection methods. Those indexes continue after
 * RawModelElement's, starting at m_IndexOffset, and the name, type, switch and getter orders must
 * all agree.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply deepCopy and usually build it on copyInto; loaded and dispose pass on to every
 * child level.
 */
public abstract class CubeHeader extends RawModelElement implements IBean, PropertyImplementor, ITextElement {
	/**
	 * Matches the same four RawModelElement properties that getPropertyNames strips, so they are
	 * hidden both from bean introspection and from the property name set.
	 */
	public static boolean isHidden(final String methodName) {
		if (BeanUtil.methodMatches(methodName, "RawModelElement.RenderIf")) {
			return true;
		}
		if (BeanUtil.methodMatches(methodName, "RawModelElement.OnRenderBegin")) {
			return true;
		}
		if (BeanUtil.methodMatches(methodName, "RawModelElement.OnRenderEnd")) {
			return true;
		}
		if (BeanUtil.methodMatches(methodName, "RawModelElement.LockHandles")) {
			return true;
		}
		return false;
	}

	public String getTagName() {
		return "cube-header";
	}

	/**
	 * The superclass finishes loading before the children, so each CubeLevel is notified only
	 * after its parent header is ready.
	 */
	public void loaded() {
		super.loaded();
		for (final IBean bean : m_Item) {
			bean.loaded();
		}
	}

	/**
	 * After this the item list is null, so addItem, getItemCount and the other list methods throw
	 * NullPointerException until setItemList installs a new list; the null check lets dispose run
	 * twice.
	 */
	public void dispose() {
		if (m_Item != null) {
			for (final IBean bean : m_Item) {
				bean.dispose();
			}
		}
		m_Item = null;
	}

	/**
	 * Writes only locally set fields, so attributes that resolve from a style or parent stay out
	 * of the XML and keep inheriting when read back; booleans are written as "Yes"/"No" and the
	 * superclass adds its attributes last.
	 */
	public void copyAttrs(final Element out) {
		if (m_TextAlign != null) {
			out.setAttribute("text-align", m_TextAlign);
		}
		if (m_FontName != null) {
			out.setAttribute("font-name", m_FontName);
		}
		if (m_FontSize != null) {
			out.setAttribute("font-size", m_FontSize.toString());
		}
		if (m_FontBold != null) {
			out.setAttribute("font-bold", m_FontBold ? "Yes" : "No");
		}
		if (m_FontItalic != null) {
			out.setAttribute("font-italic", m_FontItalic ? "Yes" : "No");
		}
		if (m_FontColor != null) {
			out.setAttribute("font-color", m_FontColor);
		}
		if (m_FontUnderline != null) {
			out.setAttribute("font-underline", m_FontUnderline ? "Yes" : "No");
		}
		if (m_FontStrikethrough != null) {
			out.setAttribute("font-strikethrough", m_FontStrikethrough ? "Yes" : "No");
		}
		if (m_BackgroundTopLeft != null) {
			out.setAttribute("background-top-left", m_BackgroundTopLeft);
		}
		if (m_BackgroundBottomRight != null) {
			out.setAttribute("background-bottom-right", m_BackgroundBottomRight);
		}
		if (m_PaddingLeft != null) {
			out.setAttribute("padding-left", m_PaddingLeft.toString());
		}
		if (m_PaddingRight != null) {
			out.setAttribute("padding-right", m_PaddingRight.toString());
		}
		if (m_PaddingTop != null) {
			out.setAttribute("padding-top", m_PaddingTop.toString());
		}
		if (m_PaddingBottom != null) {
			out.setAttribute("padding-bottom", m_PaddingBottom.toString());
		}
		if (m_BorderStyle != null) {
			out.setAttribute("border-style", m_BorderStyle);
		}
		if (m_BorderWidth != null) {
			out.setAttribute("border-width", m_BorderWidth.toString());
		}
		if (m_BorderColor != null) {
			out.setAttribute("border-color", m_BorderColor);
		}
		if (m_BorderLeft != null) {
			out.setAttribute("border-left", m_BorderLeft ? "Yes" : "No");
		}
		if (m_BorderRight != null) {
			out.setAttribute("border-right", m_BorderRight ? "Yes" : "No");
		}
		if (m_BorderTop != null) {
			out.setAttribute("border-top", m_BorderTop ? "Yes" : "No");
		}
		if (m_BorderBottom != null) {
			out.setAttribute("border-bottom", m_BorderBottom ? "Yes" : "No");
		}
		if (m_Title != null) {
			out.setAttribute("title", m_Title);
		}
		super.copyAttrs(out);
	}

	/**
	 * Only casts the superclass copy; unlike copyInto, nothing here duplicates the child levels.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		final CubeHeader copy = (CubeHeader) super.shallowCopy();
		return copy;
	}

	/**
	 * Inner offset is the padding plus the border width, but only when this side's border is on
	 * and the style is not "None". With padding 40, width 15, left border on and style "Solid" the
	 * result is 55; with style "None" it is 40.
	 */
	public int getLeftMargin() {
		int ret = getPaddingLeft();
		if (isBorderLeft() && !"None".equals(getBorderStyle())) {
			ret += getBorderWidth();
		}
		return ret;
	}

	/**
	 * Same rule as getLeftMargin, using the top padding and top border flag.
	 */
	public int getTopMargin() {
		int ret = getPaddingTop();
		if (isBorderTop() && !"None".equals(getBorderStyle())) {
			ret += getBorderWidth();
		}
		return ret;
	}

	/**
	 * Same rule as getLeftMargin, using the right padding and right border flag.
	 */
	public int getRightMargin() {
		int ret = getPaddingRight();
		if (isBorderRight() && !"None".equals(getBorderStyle())) {
			ret += getBorderWidth();
		}
		return ret;
	}

	/**
	 * Same rule as getLeftMargin, using the bottom padding and bottom border flag.
	 */
	public int getBottomMargin() {
		int ret = getPaddingBottom();
		if (isBorderBottom() && !"None".equals(getBorderStyle())) {
			ret += getBorderWidth();
		}
		return ret;
	}

	/**
	 * With the default ArrayList this appends at the end, and neither null nor a duplicate level
	 * is rejected.
	 */
	public void addItem(final CubeLevel item) {
		m_Item.add(item);
	}

	/**
	 * An index below 0 or above getItemCount() throws IndexOutOfBoundsException from the list.
	 */
	public void addItem(final int idx, final CubeLevel item) {
		m_Item.add(idx, item);
	}

	public void addAllItems(final Collection<CubeLevel> collection) {
		m_Item.addAll(collection);
	}

	public int indexOfItem(final CubeLevel item) {
		return m_Item.indexOf(item);
	}

	/**
	 * Removes only the first occurrence, matched by equals.
	 */
	public void removeItem(final CubeLevel item) {
		m_Item.remove(item);
	}

	/**
	 * Removes every occurrence of each element in the collection.
	 */
	public void removeAllItems(final Collection collection) {
		m_Item.removeAll(collection);
	}

	public void removeAllItems() {
		m_Item.clear();
	}

	public CubeLevel getItem(final int idx) {
		return m_Item.get(idx);
	}

	public int getItemCount() {
		return m_Item.size();
	}

	/**
	 * Removing through this iterator changes the header's list directly.
	 */
	public Iterator<CubeLevel> getItemIterator() {
		return m_Item.iterator();
	}

	/**
	 * Returns the live list rather than a copy, so changes made by the caller change this header.
	 */
	public List<CubeLevel> getItemList() {
		return m_Item;
	}

	/**
	 * Stores the caller's list by reference, so the header and the caller share it from here on.
	 */
	public void setItemList(final List<CubeLevel> list) {
		m_Item = list;
	}

	/**
	 * Children in display order; null only after dispose.
	 */
	protected List<CubeLevel> m_Item = new ArrayList<CubeLevel>();

	/**
	 * Each style field is null until set, and a null field makes its getter resolve through
	 * getDefaultPropertyValue instead.
	 */
	protected String m_TextAlign;
	protected String m_FontName;
	protected Integer m_FontSize;
	protected Boolean m_FontBold;
	protected Boolean m_FontItalic;
	protected String m_FontColor;
	protected Boolean m_FontUnderline;
	protected Boolean m_FontStrikethrough;
	protected String m_BackgroundTopLeft;
	protected String m_BackgroundBottomRight;
	protected Integer m_PaddingLeft;
	protected Integer m_PaddingRight;
	protected Integer m_PaddingTop;
	protected Integer m_PaddingBottom;
	protected String m_BorderStyle;
	protected Integer m_BorderWidth;
	protected String m_BorderColor;
	protected Boolean m_BorderLeft;
	protected Boolean m_BorderRight;
	protected Boolean m_BorderTop;
	protected Boolean m_BorderBottom;
	protected String m_Title;

	/**
	 * Writes every resolved default that is not set locally into its field, covering superclass
	 * indexes through the overridden accessors. This freezes values that would otherwise follow
	 * later changes to the style or parent. A default that resolves to null is stored as null and
	 * stays unset.
	 */
	public void cacheProperties() {
		final int count = getPropertyCount();
		for (int i = 0; i < count; i++) {
			Object ret = getLocalPropertyValue(i);
			if (ret == null) {
				ret = getDefaultPropertyValue(i);
				setPropertyValue(i, ret);
			}
		}
	}

	/**
	 * The index is written as m_IndexOffset + n - 1 for the n-th property in
	 * m_PropertyNameStrings, so TextAlign (n = 1) lands on m_IndexOffset itself.
	 */
	public String getTextAlign() {
		if (m_TextAlign != null) {
			return m_TextAlign;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
	}

	public void setTextAlign(final String textAlign) {
		m_TextAlign = textAlign;
	}

	public String getFontName() {
		if (m_FontName != null) {
			return m_FontName;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
	}

	public void setFontName(final String fontName) {
		m_FontName = fontName;
	}

	/**
	 * Unboxes the resolved value, so the default chain must yield an Integer for this index.
	 */
	public int getFontSize() {
		Integer value = m_FontSize;
		if (value == null) {
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 3 - 1);
		}
		return value.intValue();
	}

	/**
	 * Negative sizes are clamped, so setFontSize(-5) stores 0.
	 */
	public void setFontSize(int fontSize) {
		if (fontSize < 0) {
			fontSize = 0;
		}
		m_FontSize = Integer.valueOf(fontSize);
	}

	/**
	 * Null is kept as null, which clears the local value so the size falls back to the default
	 * again; negatives still become 0.
	 */
	public void setFontSize(Integer fontSize) {
		if (fontSize != null && fontSize.intValue() < 0) {
			fontSize = 0;
		}
		m_FontSize = fontSize;
	}

	/**
	 * Like every boolean getter here, unboxes the resolved default, which must therefore be a
	 * Boolean.
	 */
	public boolean isFontBold() {
		Boolean value = m_FontBold;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 4 - 1);
		}
		return value.booleanValue();
	}

	public void setFontBold(final boolean fontBold) {
		m_FontBold = Boolean.valueOf(fontBold);
	}

	public void setFontBold(final Boolean fontBold) {
		m_FontBold = fontBold;
	}

	public boolean isFontItalic() {
		Boolean value = m_FontItalic;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 5 - 1);
		}
		return value.booleanValue();
	}

	public void setFontItalic(final boolean fontItalic) {
		m_FontItalic = Boolean.valueOf(fontItalic);
	}

	public void setFontItalic(final Boolean fontItalic) {
		m_FontItalic = fontItalic;
	}

	public String getFontColor() {
		if (m_FontColor != null) {
			return m_FontColor;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 6 - 1);
	}

	public void setFontColor(final String fontColor) {
		m_FontColor = fontColor;
	}

	public boolean isFontUnderline() {
		Boolean value = m_FontUnderline;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 7 - 1);
		}
		return value.booleanValue();
	}

	public void setFontUnderline(final boolean fontUnderline) {
		m_FontUnderline = Boolean.valueOf(fontUnderline);
	}

	public void setFontUnderline(final Boolean fontUnderline) {
		m_FontUnderline = fontUnderline;
	}

	public boolean isFontStrikethrough() {
		Boolean value = m_FontStrikethrough;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 8 - 1);
		}
		return value.booleanValue();
	}

	public void setFontStrikethrough(final boolean fontStrikethrough) {
		m_FontStrikethrough = Boolean.valueOf(fontStrikethrough);
	}

	public void setFontStrikethrough(final Boolean fontStrikethrough) {
		m_FontStrikethrough = fontStrikethrough;
	}

	public String getBackgroundTopLeft() {
		if (m_BackgroundTopLeft != null) {
			return m_BackgroundTopLeft;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 9 - 1);
	}

	public void setBackgroundTopLeft(final String backgroundTopLeft) {
		m_BackgroundTopLeft = backgroundTopLeft;
	}

	public String getBackgroundBottomRight() {
		if (m_BackgroundBottomRight != null) {
			return m_BackgroundBottomRight;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 10 - 1);
	}

	public void setBackgroundBottomRight(final String backgroundBottomRight) {
		m_BackgroundBottomRight = backgroundBottomRight;
	}

	/**
	 * Padding getters feed the margin methods, so a change to padding resolution changes layout
	 * offsets too.
	 */
	public int getPaddingLeft() {
		Integer value = m_PaddingLeft;
		if (value == null) {
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 11 - 1);
		}
		return value.intValue();
	}

	public void setPaddingLeft(int paddingLeft) {
		if (paddingLeft < 0) {
			paddingLeft = 0;
		}
		m_PaddingLeft = Integer.valueOf(paddingLeft);
	}

	public void setPaddingLeft(Integer paddingLeft) {
		if (paddingLeft != null && paddingLeft.intValue() < 0) {
			paddingLeft = 0;
		}
		m_PaddingLeft = paddingLeft;
	}

	public int getPaddingRight() {
		Integer value = m_PaddingRight;
		if (value == null) {
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 12 - 1);
		}
		return value.intValue();
	}

	public void setPaddingRight(int paddingRight) {
		if (paddingRight < 0) {
			paddingRight = 0;
		}
		m_PaddingRight = Integer.valueOf(paddingRight);
	}

	public void setPaddingRight(Integer paddingRight) {
		if (paddingRight != null && paddingRight.intValue() < 0) {
			paddingRight = 0;
		}
		m_PaddingRight = paddingRight;
	}

	public int getPaddingTop() {
		Integer value = m_PaddingTop;
		if (value == null) {
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 13 - 1);
		}
		return value.intValue();
	}

	public void setPaddingTop(int paddingTop) {
		if (paddingTop < 0) {
			paddingTop = 0;
		}
		m_PaddingTop = Integer.valueOf(paddingTop);
	}

	public void setPaddingTop(Integer paddingTop) {
		if (paddingTop != null && paddingTop.intValue() < 0) {
			paddingTop = 0;
		}
		m_PaddingTop = paddingTop;
	}

	public int getPaddingBottom() {
		Integer value = m_PaddingBottom;
		if (value == null) {
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 14 - 1);
		}
		return value.intValue();
	}

	public void setPaddingBottom(int paddingBottom) {
		if (paddingBottom < 0) {
			paddingBottom = 0;
		}
		m_PaddingBottom = Integer.valueOf(paddingBottom);
	}

	public void setPaddingBottom(Integer paddingBottom) {
		if (paddingBottom != null && paddingBottom.intValue() < 0) {
			paddingBottom = 0;
		}
		m_PaddingBottom = paddingBottom;
	}

	/**
	 * getLeftMargin and the other margin methods compare this value with "None" to decide whether
	 * border width counts.
	 */
	public String getBorderStyle() {
		if (m_BorderStyle != null) {
			return m_BorderStyle;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 15 - 1);
	}

	public void setBorderStyle(final String borderStyle) {
		m_BorderStyle = borderStyle;
	}

	public int getBorderWidth() {
		Integer value = m_BorderWidth;
		if (value == null) {
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 16 - 1);
		}
		return value.intValue();
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth < 0) {
			borderWidth = 0;
		}
		m_BorderWidth = Integer.valueOf(borderWidth);
	}

	public void setBorderWidth(Integer borderWidth) {
		if (borderWidth != null && borderWidth.intValue() < 0) {
			borderWidth = 0;
		}
		m_BorderWidth = borderWidth;
	}

	public String getBorderColor() {
		if (m_BorderColor != null) {
			return m_BorderColor;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 17 - 1);
	}

	public void setBorderColor(final String borderColor) {
		m_BorderColor = borderColor;
	}

	public boolean isBorderLeft() {
		Boolean value = m_BorderLeft;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 18 - 1);
		}
		return value.booleanValue();
	}

	public void setBorderLeft(final boolean borderLeft) {
		m_BorderLeft = Boolean.valueOf(borderLeft);
	}

	public void setBorderLeft(final Boolean borderLeft) {
		m_BorderLeft = borderLeft;
	}

	public boolean isBorderRight() {
		Boolean value = m_BorderRight;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 19 - 1);
		}
		return value.booleanValue();
	}

	public void setBorderRight(final boolean borderRight) {
		m_BorderRight = Boolean.valueOf(borderRight);
	}

	public void setBorderRight(final Boolean borderRight) {
		m_BorderRight = borderRight;
	}

	public boolean isBorderTop() {
		Boolean value = m_BorderTop;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 20 - 1);
		}
		return value.booleanValue();
	}

	public void setBorderTop(final boolean borderTop) {
		m_BorderTop = Boolean.valueOf(borderTop);
	}

	public void setBorderTop(final Boolean borderTop) {
		m_BorderTop = borderTop;
	}

	public boolean isBorderBottom() {
		Boolean value = m_BorderBottom;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 21 - 1);
		}
		return value.booleanValue();
	}

	public void setBorderBottom(final boolean borderBottom) {
		m_BorderBottom = Boolean.valueOf(borderBottom);
	}

	public void setBorderBottom(final Boolean borderBottom) {
		m_BorderBottom = borderBottom;
	}

	public String getTitle() {
		if (m_Title != null) {
			return m_Title;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 22 - 1);
	}

	public void setTitle(final String title) {
		m_Title = title;
	}

	// Property Reflection

	public void getPropertyNames(final Set<Name> set) {
		// Names are removed after the superclass has added its own, so the four hidden
		// RawModelElement names are taken out even though the superclass supplies them.
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
		set.remove(new Name("RawModelElement.RenderIf", ""));
		set.remove(new Name("RawModelElement.OnRenderBegin", ""));
		set.remove(new Name("RawModelElement.OnRenderEnd", ""));
		set.remove(new Name("RawModelElement.LockHandles", ""));
	}

	/**
	 * Covers the inherited indexes plus this class's 22, so valid indexes run from 0 to
	 * m_IndexOffset + 21.
	 */
	public int getPropertyCount() {
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	public static int getStaticPropertyCount() {
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 * A name found at position p of m_PropertyNameStrings maps to m_IndexOffset + p, for example
	 * "TextElement.FontSize" maps to m_IndexOffset + 2; unknown names go to the superclass.
	 */
	public int getPropertyIndex(final String name) {
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyIndex(name);
		}
		idx += m_IndexOffset;

		return idx;
	}

	/**
	 * Builds a new Property bound to this element and its global index on each call.
	 */
	public Property getProperty(final Name name) {
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0) {
			return super.getProperty(name);
		}
		idx += m_IndexOffset;

		return new Property(this, idx);
	}

	/**
	 * Indexes below m_IndexOffset belong to the superclass; anything at or past getPropertyCount()
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public Name getPropertyName(final int idx) {
		if (idx < m_IndexOffset) {
			return super.getPropertyName(idx);
		}
		return m_PropertyNames[idx - m_IndexOffset];
	}

	public PropertyType getPropertyType(final int idx) {
		if (idx < m_IndexOffset) {
			return super.getPropertyType(idx);
		}
		return m_PropertyTypes[idx - m_IndexOffset];
	}

	/**
	 * Local cases 0 to 21 follow the order of m_PropertyNameStrings. Integer properties go through
	 * their setters so that negatives are clamped, while strings and booleans are assigned
	 * directly. A value of the wrong type fails the cast.
	 */
	public void setPropertyValue(int idx, final Object value) {
		if (idx < m_IndexOffset) {
			super.setPropertyValue(idx, value);
		}
		else {
			try {
				// From here on idx is the local position, so the error messages below report it
				// without the offset.
				idx -= m_IndexOffset;
				switch (idx) {
					case 0:
						m_TextAlign = (String) value;
						break;
					case 1:
						m_FontName = (String) value;
						break;
					case 2:
						// Going through setFontSize clamps negatives to 0, just as the typed
						// setter does.
						setFontSize((Integer) value);
						break;
					case 3:
						m_FontBold = (Boolean) value;
						break;
					case 4:
						m_FontItalic = (Boolean) value;
						break;
					case 5:
						m_FontColor = (String) value;
						break;
					case 6:
						m_FontUnderline = (Boolean) value;
						break;
					case 7:
						m_FontStrikethrough = (Boolean) value;
						break;
					case 8:
						m_BackgroundTopLeft = (String) value;
						break;
					case 9:
						m_BackgroundBottomRight = (String) value;
						break;
					case 10:
						setPaddingLeft((Integer) value);
						break;
					case 11:
						setPaddingRight((Integer) value);
						break;
					case 12:
						setPaddingTop((Integer) value);
						break;
					case 13:
						setPaddingBottom((Integer) value);
						break;
					case 14:
						m_BorderStyle = (String) value;
						break;
					case 15:
						setBorderWidth((Integer) value);
						break;
					case 16:
						m_BorderColor = (String) value;
						break;
					case 17:
						m_BorderLeft = (Boolean) value;
						break;
					case 18:
						m_BorderRight = (Boolean) value;
						break;
					case 19:
						m_BorderTop = (Boolean) value;
						break;
					case 20:
						m_BorderBottom = (Boolean) value;
						break;
					case 21:
						m_Title = (String) value;
						break;
					default:
						throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
				}
			}
			catch (final Exception ex) {
				// Every failure is rethrown as IllegalArgumentException, including the
				// unknown-index case above, and the message names the value and its class.
				throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
			}
		}
	}

	/**
	 * Resolves the name to a global index and reads through the int overload, so defaults apply as
	 * they do in the typed getters.
	 */
	public Object getPropertyValue(final Name name) {
		final String nameString = name.getName();
		final int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyValue(name);
		}
		return getPropertyValue(m_IndexOffset + idx);
	}

	/**
	 * True only for values set on this element itself; values inherited or taken from a style
	 * count as not local.
	 */
	public boolean isLocalPropertyValue(final int idx) {
		return getLocalPropertyValue(idx) != null;
	}

	/**
	 * Returns the raw field, null when unset, without consulting styles; local indexes past 21
	 * throw.
	 */
	protected Object getLocalPropertyValue(final int idx) {
		if (idx < m_IndexOffset) {
			return super.getLocalPropertyValue(idx);
		}
		switch (idx - m_IndexOffset) {
			case 0:
				return m_TextAlign;
			case 1:
				return m_FontName;
			case 2:
				return m_FontSize;
			case 3:
				return m_FontBold;
			case 4:
				return m_FontItalic;
			case 5:
				return m_FontColor;
			case 6:
				return m_FontUnderline;
			case 7:
				return m_FontStrikethrough;
			case 8:
				return m_BackgroundTopLeft;
			case 9:
				return m_BackgroundBottomRight;
			case 10:
				return m_PaddingLeft;
			case 11:
				return m_PaddingRight;
			case 12:
				return m_PaddingTop;
			case 13:
				return m_PaddingBottom;
			case 14:
				return m_BorderStyle;
			case 15:
				return m_BorderWidth;
			case 16:
				return m_BorderColor;
			case 17:
				return m_BorderLeft;
			case 18:
				return m_BorderRight;
			case 19:
				return m_BorderTop;
			case 20:
				return m_BorderBottom;
			case 21:
				return m_Title;
			default:
				throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
		}
	}

	/**
	 * Resolves in a fixed order, and the first non-null result wins: the element's own style, then
	 * the parent (only when StyleManager marks the name inherited), then the resource provider's
	 * style named by getDefaultStyle(), and last DefaultStyle.current().
	 */
	protected Object getDefaultPropertyValue(final int idx) {
		if (idx < m_IndexOffset) {
			return super.getDefaultPropertyValue(idx);
		}

		Object ret = null;
		final Name name = m_PropertyNames[idx - m_IndexOffset];
		if (m_Style != null) {
			ret = m_Style.getValue(name);
		}
		// Inheritance goes through the parent's getPropertyValue, so the parent applies its own
		// local value and default chain in turn.
		if (ret == null && StyleManager.isInherited(name)) {
			final IStyledElement parent = getParentStyledElement();
			if (parent != null) {
				ret = parent.getPropertyValue(name);
			}
		}
		if (ret == null) {
			final IResourceProvider rp = getResourceProvider();
			if (rp != null) {
				final IStyle style = rp.getStyle(getDefaultStyle());
				if (style != null) {
					ret = style.getValue(name);
				}
			}
		}
		if (ret == null) {
			// The process-wide default style is the last fallback; if it has no value, the result
			// is null.
			ret = DefaultStyle.current().getValue(name);
		}

		return ret;
	}

	/**
	 * Position in this array fixes the local index used by every switch, the getters' offsets and
	 * m_PropertyTypeStrings, so an entry must not be inserted or reordered alone.
	 */
	private static String[] m_PropertyNameStrings = { "TextElement.TextAlign".intern(), "TextElement.FontName".intern(), "TextElement.FontSize".intern(), "TextElement.FontBold".intern(),
			"TextElement.FontItalic".intern(), "TextElement.FontColor".intern(), "TextElement.FontUnderline".intern(), "TextElement.FontStrikethrough".intern(),
			"CubeHeader.BackgroundTopLeft".intern(), "CubeHeader.BackgroundBottomRight".intern(), "RawElement.PaddingLeft".intern(), "RawElement.PaddingRight".intern(),
			"RawElement.PaddingTop".intern(), "RawElement.PaddingBottom".intern(), "RawElement.BorderStyle".intern(), "RawElement.BorderWidth".intern(), "RawElement.BorderColor".intern(),
			"Rectangle.BorderLeft".intern(), "Rectangle.BorderRight".intern(), "Rectangle.BorderTop".intern(), "Rectangle.BorderBottom".intern(), "CubeHeader.Title".intern() };

	/**
	 * Parallel to m_PropertyNameStrings: entry i gives the editor type of property i, and both
	 * arrays must keep the same length.
	 */
	private static String[] m_PropertyTypeStrings = { "Choice.TextAlignment", "String", "Point", "Boolean", "Boolean", "Colour", "Boolean", "Boolean", "Colour", "Colour", "Twip", "Twip",
			"Twip", "Twip", "Choice.BorderStyle", "Twip", "Colour", "Boolean", "Boolean", "Boolean", "Boolean", "String" };

	/**
	 * Count of RawModelElement's properties, taken when the class is initialised; every local
	 * index is shifted by this amount.
	 */
	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;

	static {
		// Builds the Name and PropertyType tables once per class load from the two parallel string
		// arrays.
		try {
			m_IndexOffset = RawModelElement.getStaticPropertyCount();
			final int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];

			for (int i = 0; i < len; ++i) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		}
		catch (final Throwable t) {
			// A failure is logged rather than thrown, so the class still loads, but the tables may
			// stay incomplete.
			logError("Error in property initialization", t);
		}
	}

	/**
	 * Return the offset into the property names & types of the first property defined by this class.
	 *
	 * @return the offset into the property names & types of the first property defined by this class.
	 */
	public static int getIndexOffset() {
		return m_IndexOffset;
	}

	/**
	 * Each subclass creates its own concrete copy, usually filled through copyInto.
	 */
	public abstract CubeHeader deepCopy();

	/**
	 * Copies the properties of this object, and deep copies of its items, into another object.
	 *
	 * @param copy
	 *            the object to copy into. Must not be null.
	 */
	protected void copyInto(final CubeHeader copy) {
		// Style values are shared by reference, which is harmless because strings and boxed
		// numbers cannot change. The copy gets a new list of deep-copied levels, so editing the
		// copy's children does not touch this header.
		super.copyInto(copy);
		copy.m_TextAlign = m_TextAlign;
		copy.m_FontName = m_FontName;
		copy.m_FontSize = m_FontSize;
		copy.m_FontBold = m_FontBold;
		copy.m_FontItalic = m_FontItalic;
		copy.m_FontColor = m_FontColor;
		copy.m_FontUnderline = m_FontUnderline;
		copy.m_FontStrikethrough = m_FontStrikethrough;
		copy.m_BackgroundTopLeft = m_BackgroundTopLeft;
		copy.m_BackgroundBottomRight = m_BackgroundBottomRight;
		copy.m_PaddingLeft = m_PaddingLeft;
		copy.m_PaddingRight = m_PaddingRight;
		copy.m_PaddingTop = m_PaddingTop;
		copy.m_PaddingBottom = m_PaddingBottom;
		copy.m_BorderStyle = m_BorderStyle;
		copy.m_BorderWidth = m_BorderWidth;
		copy.m_BorderColor = m_BorderColor;
		copy.m_BorderLeft = m_BorderLeft;
		copy.m_BorderRight = m_BorderRight;
		copy.m_BorderTop = m_BorderTop;
		copy.m_BorderBottom = m_BorderBottom;
		copy.m_Title = m_Title;
		// A fresh list is needed so the copy does not append to, or share, any list it already
		// holds.
		copy.m_Item = new ArrayList<CubeLevel>();
		for (final CubeLevel e : m_Item) {
			copy.addItem(e.deepCopy());
		}
	}
}
