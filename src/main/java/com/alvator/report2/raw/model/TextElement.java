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
 * Abstract base for elements that carry text formatting. Its 14 properties are numbered after
 * RawElement's, starting at m_IndexOffset. A null field means "not set locally": getters then fall
 * back to the default chain in getDefaultPropertyValue.
 */
public abstract class TextElement extends RawElement implements IBean, PropertyImplementor, ITextElement, ISplittableElement {

	protected String m_TextAlign;
	protected String m_FontName;
	protected Integer m_FontSize;
	protected Boolean m_FontBold;
	protected Boolean m_FontItalic;
	protected Boolean m_FontUnderline;
	protected Boolean m_FontStrikethrough;
	protected Integer m_FirstLineIndent;
	protected String m_FontColor;
	protected String m_VerticalAlign;
	protected String m_URL;
	protected String m_URLDescription;
	protected String m_URLTarget;
	protected Boolean m_KeepTogether;

	// counts modifications to this object's attributes
	private int m_ModificationCount;

	/**
	 * Returns false for every method name, so no accessor is hidden.
	 */
	public static boolean isHidden(final String methodName) {
		return false;
	}

	/**
	 * Return the base element name for sax parsing.
	 * 
	 * @return the sax tag
	 */
	public String getTagName() {
		return "text-element";
	}

	/**
	 * Callback when construction from serialization is complete.
	 */
	public void loaded() {
		super.loaded();
	}

	public void dispose() {}

	/**
	 * Fills in tag attributes.
	 * 
	 * @param e
	 *          the output element
	 */
	public void copyAttrs(final Element e) {
		// Only locally set values are written, so properties that come from styles or the parent
		// stay delegated after a save and reload. Booleans are written as "Yes"/"No", which is the
		// form TextElementSAX reads back.
		if (m_TextAlign != null) {
			e.setAttribute("text-align", m_TextAlign);
		}
		if (m_FontName != null) {
			e.setAttribute("font-name", m_FontName);
		}
		if (m_FontSize != null) {
			e.setAttribute("font-size", m_FontSize.toString());
		}
		if (m_FontBold != null) {
			e.setAttribute("font-bold", m_FontBold.booleanValue() ? "Yes" : "No");
		}
		if (m_FontItalic != null) {
			e.setAttribute("font-italic", m_FontItalic.booleanValue() ? "Yes" : "No");
		}
		if (m_FontUnderline != null) {
			e.setAttribute("font-underline", m_FontUnderline.booleanValue() ? "Yes" : "No");
		}
		if (m_FontStrikethrough != null) {
			e.setAttribute("font-strikethrough", m_FontStrikethrough.booleanValue() ? "Yes" : "No");
		}
		if (m_FirstLineIndent != null) {
			e.setAttribute("text-indent", m_FirstLineIndent.toString());
		}
		if (m_FontColor != null) {
			e.setAttribute("font-color", m_FontColor);
		}
		if (m_VerticalAlign != null) {
			e.setAttribute("vertical-align", m_VerticalAlign);
		}
		if (m_URL != null) {
			e.setAttribute("url", m_URL);
		}
		if (m_URLDescription != null) {
			e.setAttribute("url-description", m_URLDescription);
		}
		if (m_URLTarget != null) {
			e.setAttribute("url-target", m_URLTarget);
		}
		if (m_KeepTogether != null) {
			e.setAttribute("keep-together", m_KeepTogether.booleanValue() ? "Yes" : "No");
		}

		// The superclass attributes are written after this class's attributes.
		super.copyAttrs(e);
	}

	/**
	 * Makes a shallow copy.
	 * 
	 * @return a shallow copy
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		final TextElement copy = (TextElement) super.shallowCopy();
		return copy;
	}

	public int getModificationCount() {
		return m_ModificationCount;
	}

	/**
	 * Sets the top, counting the change if it differs.
	 *
	 * @param t the top position.
	 */
	public void setTop(final int t) {
		// Boxing lets the value be compared with m_Top, which may be null. Setting the same value
		// again does not change the modification count.
		final Integer teltop = t;
		if (!teltop.equals(m_Top)) {
			super.setTop(teltop);
			m_ModificationCount++;
		}
	}

	/**
	 * Sets the left, counting the change if it differs.
	 *
	 * @param left the left position.
	 */
	public void setLeft(final int left) {
		final Integer telleft = left;
		if (!telleft.equals(m_Left)) {
			super.setLeft(telleft);
			m_ModificationCount++;
		}
	}

	/**
	 * Sets the width, counting the change if it differs.
	 *
	 * @param w the width.
	 */
	public void setWidth(final int w) {
		final Integer telw = w;
		if (!telw.equals(m_Width)) {
			super.setWidth(telw);
			m_ModificationCount++;
		}
	}

	/**
	 * Sets the height, counting the change if it differs.
	 *
	 * @param h the height.
	 */
	public void setHeight(final int h) {
		final Integer telh = h;
		if (!telh.equals(m_Height)) {
			super.setHeight(h);
			m_ModificationCount++;
		}
	}

	/**
	 * Sets the top.
	 *
	 * @param t the top position.
	 */
	public void setTop(final Integer t) {
		// A null argument throws NullPointerException. An equal value is ignored and not counted.
		if (!t.equals(m_Top)) {
			super.setTop(t);
			m_ModificationCount++;
		}
	}

	/**
	 * Sets the left.
	 *
	 * @param left the left position.
	 */
	public void setLeft(final Integer left) {
		if (!left.equals(m_Left)) {
			super.setLeft(left);
			m_ModificationCount++;
		}
	}

	/**
	 * Sets the width.
	 *
	 * @param w the width.
	 */
	public void setWidth(final Integer w) {
		if (!w.equals(m_Width)) {
			super.setWidth(w);
			m_ModificationCount++;
		}
	}

	/**
	 * Sets the height.
	 *
	 * @param h the height.
	 */
	public void setHeight(final Integer h) {
		if (!h.equals(m_Height)) {
			super.setHeight(h);
			m_ModificationCount++;
		}
	}

	/**
	 * Stores the default value into every property that has no local value.
	 */
	public void cacheProperties() {
		// Afterwards every property holds a local value, so later changes to styles or the parent
		// no longer affect this element. Each property that gets filled goes through
		// setPropertyValue and may raise the modification count. Indexes below m_IndexOffset are
		// handled by the superclass.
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
	 * Gets the TextAlign.
	 *
	 * @return the TextAlign.
	 */
	public String getTextAlign() {
		if (m_TextAlign != null) {
			return m_TextAlign;
		}
		// A property's index is m_IndexOffset + n - 1, where n is its 1-based position in
		// m_PropertyNameStrings. For example, with an offset of 20, TextAlign is 20 and
		// KeepTogether is 33.
		return (String) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
	}

	/**
	 * Sets the TextAlign.
	 *
	 * @param textAlign the TextAlign.
	 */
	public void setTextAlign(final String textAlign) {
		m_TextAlign = textAlign;
		m_ModificationCount++;
	}

	public String getFontName() {
		if (m_FontName != null) {
			return m_FontName;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
	}

	public void setFontName(final String fontName) {
		m_FontName = fontName;
		m_ModificationCount++;
	}

	public int getFontSize() {
		Integer value = m_FontSize;
		if (value == null) {
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 3 - 1);
		}
		// If both the local value and the whole default chain are null, unboxing throws
		// NullPointerException.
		return value.intValue();
	}

	public void setFontSize(int fontSize) {
		// Negative sizes are clamped, so -5 is stored as 0.
		if (fontSize < 0) {
			fontSize = 0;
		}
		m_FontSize = fontSize;
		m_ModificationCount++;
	}

	public void setFontSize(Integer fontSize) {
		// Null is kept and clears the local value, so getFontSize falls back to the defaults.
		if (fontSize != null && fontSize.intValue() < 0) {
			fontSize = 0;
		}
		m_FontSize = fontSize;
		m_ModificationCount++;
	}

	public boolean isFontBold() {
		Boolean value = m_FontBold;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 4 - 1);
		}
		return value.booleanValue();
	}

	public void setFontBold(final boolean fontBold) {
		m_FontBold = fontBold;
		m_ModificationCount++;
	}

	public void setFontBold(final Boolean fontBold) {
		m_FontBold = fontBold;
		m_ModificationCount++;
	}

	public boolean isFontItalic() {
		Boolean value = m_FontItalic;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 5 - 1);
		}
		return value.booleanValue();
	}

	public void setFontItalic(final boolean fontItalic) {
		m_FontItalic = fontItalic;
		m_ModificationCount++;
	}

	public void setFontItalic(final Boolean fontItalic) {
		m_FontItalic = fontItalic;
		m_ModificationCount++;
	}

	public boolean isFontUnderline() {
		Boolean value = m_FontUnderline;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 6 - 1);
		}
		return value.booleanValue();
	}

	public void setFontUnderline(final boolean fontUnderline) {
		m_FontUnderline = fontUnderline;
		m_ModificationCount++;
	}

	public void setFontUnderline(final Boolean fontUnderline) {
		m_FontUnderline = fontUnderline;
		m_ModificationCount++;
	}

	public boolean isFontStrikethrough() {
		Boolean value = m_FontStrikethrough;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 7 - 1);
		}
		return value.booleanValue();
	}

	public void setFontStrikethrough(final boolean fontStrikethrough) {
		m_FontStrikethrough = fontStrikethrough;
		m_ModificationCount++;
	}

	public void setFontStrikethrough(final Boolean fontStrikethrough) {
		m_FontStrikethrough = fontStrikethrough;
		m_ModificationCount++;
	}

	public int getFirstLineIndent() {
		Integer value = m_FirstLineIndent;
		if (value == null) {
			value = (Integer) getDefaultPropertyValue(m_IndexOffset + 8 - 1);
		}
		return value.intValue();
	}

	public void setFirstLineIndent(final int firstLineIndent) {
		m_FirstLineIndent = firstLineIndent;
		m_ModificationCount++;
	}

	public void setFirstLineIndent(final Integer firstLineIndent) {
		m_FirstLineIndent = firstLineIndent;
		m_ModificationCount++;
	}

	public String getFontColor() {
		if (m_FontColor != null) {
			return m_FontColor;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 9 - 1);
	}

	public void setFontColor(final String fontColor) {
		m_FontColor = fontColor;
		m_ModificationCount++;
	}

	public String getVerticalAlign() {
		if (m_VerticalAlign != null) {
			return m_VerticalAlign;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 10 - 1);
	}

	public void setVerticalAlign(final String verticalAlign) {
		// VerticalAlign, URL, URLDescription, URLTarget and KeepTogether do not change
		// m_ModificationCount, either here or in setPropertyValue.
		m_VerticalAlign = verticalAlign;
	}

	public String getURL() {
		if (m_URL != null) {
			return m_URL;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 11 - 1);
	}

	public void setURL(final String uRL) {
		m_URL = uRL;
		// Surrounding whitespace is removed, so " a b " becomes "a b". A whitespace-only value
		// becomes "", which is not null, so getURL returns "" rather than the default.
		if (m_URL != null) {
			m_URL = m_URL.trim();
		}
	}

	public String getURLDescription() {
		if (m_URLDescription != null) {
			return m_URLDescription;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 12 - 1);
	}

	public void setURLDescription(final String uRLDescription) {
		m_URLDescription = uRLDescription;
	}

	public String getURLTarget() {
		if (m_URLTarget != null) {
			return m_URLTarget;
		}
		return (String) getDefaultPropertyValue(m_IndexOffset + 13 - 1);
	}

	public void setURLTarget(final String uRLTarget) {
		m_URLTarget = uRLTarget;
	}

	public boolean isKeepTogether() {
		Boolean value = m_KeepTogether;
		if (value == null) {
			value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 14 - 1);
		}
		return value.booleanValue();
	}

	public void setKeepTogether(final boolean keepTogether) {
		m_KeepTogether = keepTogether;
	}

	public void setKeepTogether(final Boolean keepTogether) {
		m_KeepTogether = keepTogether;
	}

	// PropertyImplementor methods ---------------------------------
	/**
	 * Collects all property names.
	 * 
	 * @param set the names are added to this set
	 */
	public void getPropertyNames(final Set<Name> set) {
		// This class's names are added first, then the superclass's.
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
	}

	/**
	 * Gets a count of property objects.
	 * 
	 * @return the number of properties.
	 */
	public int getPropertyCount() {
		// This is the superclass's count plus the 14 properties declared here.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 * Gets a count of property objects.
	 * 
	 * @return the number of properties.
	 */
	public static int getStaticPropertyCount() {
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	/**
	 * Gets the index of the property.
	 * 
	 * @param name the property name
	 * @return the index position. Index starts from 0
	 */
	public int getPropertyIndex(final String name) {
		// A local position is shifted by m_IndexOffset. Names not declared here are resolved by
		// the superclass.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx >= 0) {
			return (idx + m_IndexOffset);
		}
		return super.getPropertyIndex(name);
	}

	/**
	 * Gets the property.
	 *
	 * @param name the property name.
	 * @return the property.
	 */
	public Property getProperty(final Name name) {
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx >= 0) {
			return new Property(this, idx + m_IndexOffset);
		}
		return super.getProperty(name);
	}

	/**
	 * Gets the property name from an index.
	 * 
	 * @param idx the index.
	 * @return the property name.
	 */
	public Name getPropertyName(final int idx) {
		// An index below m_IndexOffset belongs to the superclass. An index above m_IndexOffset +
		// 13 throws ArrayIndexOutOfBoundsException.
		if (idx < m_IndexOffset) {
			return super.getPropertyName(idx);
		}
		return m_PropertyNames[idx - m_IndexOffset];
	}

	/**
	 * Gets the property type.
	 * 
	 * @param idx the property index.
	 * @return the property type.
	 */
	public PropertyType getPropertyType(final int idx) {
		if (idx < m_IndexOffset) {
			return super.getPropertyType(idx);
		}
		return m_PropertyTypes[idx - m_IndexOffset];
	}

	/**
	 * Sets the property value.
	 * 
	 * @param idx the property index.
	 * @param value the value.
	 */
	public void setPropertyValue(int idx, final Object value) {
		if (idx < m_IndexOffset) {
			super.setPropertyValue(idx, value);
			return;
		}
		try {
			// From here on idx is relative to m_IndexOffset, and the error message below shows
			// that relative value.
			idx -= m_IndexOffset;

			// Case numbers must follow the order of m_PropertyNameStrings and the switch in
			// getLocalPropertyValue.
			switch (idx) {
			case 0: // TextElement.TextAlign
				m_TextAlign = (String) value;
				m_ModificationCount++;
				break;
			case 1: // TextElement.FontName
				m_FontName = (String) value;
				m_ModificationCount++;
				break;
			case 2: // TextElement.FontSize
				// Goes through the setter so that the negative clamp and the modification count
				// apply.
				setFontSize((Integer) value);
				break;
			case 3: // TextElement.FontBold
				m_FontBold = (Boolean) value;
				m_ModificationCount++;
				break;
			case 4: // TextElement.FontItalic
				m_FontItalic = (Boolean) value;
				m_ModificationCount++;
				break;
			case 5: // TextElement.FontUnderline
				m_FontUnderline = (Boolean) value;
				m_ModificationCount++;
				break;
			case 6: // TextElement.FontStrikethrough
				m_FontStrikethrough = (Boolean) value;
				m_ModificationCount++;
				break;
			case 7: // TextElement.FirstLineIndent
				m_FirstLineIndent = (Integer) value;
				m_ModificationCount++;
				break;
			case 8: // TextElement.FontColor
				m_FontColor = (String) value;
				m_ModificationCount++;
				break;
			case 9: // Common.VerticalAlignment
				m_VerticalAlign = (String) value;
				break;
			case 10: // Common.URL
				m_URL = (String) value;
				if (m_URL != null) {
					m_URL = m_URL.trim();
				}
				break;
			case 11: // Common.URLDescription
				m_URLDescription = (String) value;
				break;
			case 12: // Common.URLTarget
				m_URLTarget = (String) value;
				break;
			case 13: // Common.KeepTogether
				m_KeepTogether = (Boolean) value;
				break;
			default:
				throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
			}

		} catch (final Exception ex) {
			// Wraps the ClassCastException from a value of the wrong type, as well as the
			// exception from the default case.
			throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
		}
	}

	/**
	 * Gets the property value.
	 * 
	 * @param name the property name.
	 * @return the value.
	 */
	public Object getPropertyValue(final Name name) {
		final String s = name.getName();
		final int idx = BeanUtil.indexOf(s, m_PropertyNameStrings);
		if (idx >= 0) {
			return getPropertyValue(m_IndexOffset + idx);
		}
		return super.getPropertyValue(name);
	}

	/**
	 * Is this a local property value, or is it delegating?
	 * 
	 * @param idx the property index.
	 */
	public boolean isLocalPropertyValue(final int idx) {
		// False means the value comes from the default chain. A property explicitly set to null
		// also reads as not local.
		return (getLocalPropertyValue(idx) != null);
	}

	/**
	 * Gets the local property value, regardless of default or parent.
	 * 
	 * @param idx the property index.
	 */
	protected Object getLocalPropertyValue(final int idx) {
		if (idx < m_IndexOffset) {
			return super.getLocalPropertyValue(idx);
		}
		switch (idx - m_IndexOffset) {
		case 0: // TextElement.TextAlign
			return m_TextAlign;
		case 1: // TextElement.FontName
			return m_FontName;
		case 2: // TextElement.FontSize
			return m_FontSize;
		case 3: // TextElement.FontBold
			return m_FontBold;
		case 4: // TextElement.FontItalic
			return m_FontItalic;
		case 5: // TextElement.FontUnderline
			return m_FontUnderline;
		case 6: // TextElement.FontStrikethrough
			return m_FontStrikethrough;
		case 7: // TextElement.FirstLineIndent
			return m_FirstLineIndent;
		case 8: // TextElement.FontColor
			return m_FontColor;
		case 9: // Common.VerticalAlignment
			return m_VerticalAlign;
		case 10: // Common.URL
			return m_URL;
		case 11: // Common.URLDescription
			return m_URLDescription;
		case 12: // Common.URLTarget
			return m_URLTarget;
		case 13: // Common.KeepTogether
			return m_KeepTogether;
		default:
			throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
		}
	}

	/**
	 * Called to get the default property value at index idx.
	 */
	protected Object getDefaultPropertyValue(final int idx) {
		if (idx < m_IndexOffset) {
			return super.getDefaultPropertyValue(idx);
		}
		// Lookup order is: own style, then the parent (inherited names only), then the resource
		// provider's default style, then DefaultStyle.current(). The first non-null value wins.
		Object ret = null;
		final Name name = m_PropertyNames[idx - m_IndexOffset];

		if (m_Style != null) {
			ret = m_Style.getValue(name);
		}
		// The parent is consulted only for names that StyleManager marks as inherited.
		if (ret == null && StyleManager.isInherited(name)) {
			// check parent style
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
			// This is the last fallback, and it may still return null.
			ret = DefaultStyle.current().getValue(name);
		}
		return ret;
	}

	/**
	 * Array order defines the relative indexes. It must match m_PropertyTypeStrings and both
	 * switch statements. The strings are interned so that equal names share one instance.
	 */
	private static String[] m_PropertyNameStrings = new String[] { "TextElement.TextAlign".intern(), // 0
			"TextElement.FontName".intern(), // 1
			"TextElement.FontSize".intern(), // 2
			"TextElement.FontBold".intern(), // 3
			"TextElement.FontItalic".intern(), // 4
			"TextElement.FontUnderline".intern(), // 5
			"TextElement.FontStrikethrough".intern(), // 6
			"TextElement.FirstLineIndent".intern(), // 7
			"TextElement.FontColor".intern(), // 8
			"Common.VerticalAlignment".intern(), // 9
			"Common.URL".intern(), // 10
			"Common.URLDescription".intern(), // 11
			"Common.URLTarget".intern(), // 12
			"Common.KeepTogether".intern(), // 13
	};

	/**
	 * Parallel by index to m_PropertyNameStrings. "Point" and "Twip" select the units for the font
	 * size and the first-line indent.
	 */
	private static String m_PropertyTypeStrings[] = new String[] { "Choice.TextAlignment", // TextElement.TextAlign
			// 0
			"String", // TextElement.FontName // 1
			"Point", // TextElement.FontSize // 2
			"Boolean", // TextElement.FontBold // 3
			"Boolean", // TextElement.FontItalic // 4
			"Boolean", // TextElement.FontUnderline // 5
			"Boolean", // TextElement.FontStrikethrough // 6
			"Twip", // TextElement.FirstLineIndent // 7
			"Colour", // TextElement.FontColor // 8
			"Choice.VerticalAlignment", // Common.VerticalAlignment // 9
			"String", // Common.URL // 10
			"String", // Common.URLDescription // 11
			"Choice.URLTarget", // Common.URLTarget // 12
			"Boolean", // Common.KeepTogether // 13
	};

	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;

	static {
		try {
			// The offset is RawElement's property count, so local indexes continue directly after
			// the superclass's.
			m_IndexOffset = RawElement.getStaticPropertyCount();
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for (int i = 0; i < len; i++) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		} catch (Throwable t) {
			// Failures are logged and not rethrown. The arrays may then stay null, and later
			// property lookups will throw.
			logError("Error in property initialization", t);
		}
	}

	/**
	 * The index offset of the first property.
	 */
	public static int getIndexOffset() {
		return m_IndexOffset;
	}

	/**
	 * Deep copies this data.
	 *
	 * @return a deep copy of this.
	 */
	public abstract TextElement deepCopy();

	/**
	 * Copies this data into another object.
	 *
	 * @param copy the object data.
	 */
	protected void copyInto(final TextElement copy) {
		// Local values are copied including nulls, so the copy delegates exactly as this element
		// does. m_ModificationCount is not copied.
		super.copyInto(copy);
		copy.m_TextAlign = m_TextAlign;
		copy.m_FontName = m_FontName;
		copy.m_FontSize = m_FontSize;
		copy.m_FontBold = m_FontBold;
		copy.m_FontItalic = m_FontItalic;
		copy.m_FontUnderline = m_FontUnderline;
		copy.m_FontStrikethrough = m_FontStrikethrough;
		copy.m_FirstLineIndent = m_FirstLineIndent;
		copy.m_FontColor = m_FontColor;
		copy.m_VerticalAlign = m_VerticalAlign;
		copy.m_URL = m_URL;
		copy.m_URLDescription = m_URLDescription;
		copy.m_URLTarget = m_URLTarget;
		copy.m_KeepTogether = m_KeepTogether;
	}
}
