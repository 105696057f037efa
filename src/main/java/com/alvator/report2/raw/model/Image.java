/*
 * Models a report image element whose seven own properties (control source, URL, URL description
 * and target, size mode, and the two alignments) extend the property table inherited from
 * RawElement. Each property has an index. Indices below m_IndexOffset belong to the superclass,
 * and the rest map in order onto m_PropertyNameStrings, the switch cases and the getters. A getter
 * returns the locally set field when it is non-null; otherwise it resolves a default through the
 * style chain in getDefaultPropertyValue. The loaded java.awt.Image and its load-error flag are
 * transient cache state, and they are reset whenever the control source changes.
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

public class Image extends RawElement implements IBean, PropertyImplementor, ICachedImageHolder {
	protected ControlSource m_ControlSource;
	protected Script m_Script;
	protected String m_URL;
	protected String m_URLDescription;
	protected String m_URLTarget;
	protected String m_SizeMode;
	protected String m_HorizontalAlign;
	protected String m_VerticalAlign;

	/**
	 * Hides the inherited Growable and Shrinkable properties, the same two names that
	 * getPropertyNames removes from the set.
	 */
	public static boolean isHidden(String methodName) {
		if (BeanUtil.methodMatches(methodName, "RawElement.Growable"))
			return true;
		if (BeanUtil.methodMatches(methodName, "RawElement.Shrinkable"))
			return true;
		return false;
	}

	public String getTagName() {
		return "image";
	}

	/**
	 * Passes the loaded notification on after the superclass has handled it, and only to child
	 * objects that are present.
	 */
	public void loaded() {
		super.loaded();

		if (m_ControlSource != null)
			m_ControlSource.loaded();

		if (m_Script != null) {
			m_Script.loaded();
		}
	}

	/**
	 * Flushes the cached image's resources before dropping it, then disposes and drops the control
	 * source and script, so the instance holds none of them afterwards.
	 */
	public void dispose() {		
		if (m_Image != null) {
			m_Image.flush();
			m_Image = null;
		}
		
		if (m_ControlSource != null) {
			if (m_ControlSource != null)
				m_ControlSource.dispose();
			m_ControlSource = null;
		}

		if (m_Script != null) {
			if (m_Script != null)
				m_Script.dispose();
			m_Script = null;
		}
	}

	/**
	 * Writes only locally set values, so an attribute left to its style default is absent.
	 * load-error is always written, as Yes or No, before the superclass attributes are added.
	 */
	public void copyAttrs(Element out) {
		if (m_URL != null)
			out.setAttribute("url", m_URL);
		if (m_URLDescription != null)
			out.setAttribute("url-description", m_URLDescription);
		if (m_URLTarget != null)
			out.setAttribute("url-target", m_URLTarget);
		if (m_SizeMode != null)
			out.setAttribute("size-mode", m_SizeMode);
		if (m_HorizontalAlign != null)
			out.setAttribute("horizontal-align", m_HorizontalAlign);
		if (m_VerticalAlign != null)
			out.setAttribute("vertical-align", m_VerticalAlign);
		out.setAttribute("load-error", ((m_LoadError) ? "Yes" : "No"));
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		Image copy = (Image) super.shallowCopy();
		// The transient cached image and load flag are carried into the copy by reference.
		copy.m_Image = m_Image;
		copy.m_LoadError = m_LoadError;
		return copy;
	}

	public Script getScript() {
		return m_Script;
	}

	public void setScript(Script script) {
		this.m_Script = script;
	}

	/**
	 * holds the image itself
	 */
	protected transient java.awt.Image m_Image;

	/**
	 * if there was an error
	 */
	protected transient boolean m_LoadError;

	public java.awt.Image getImage() {
		return m_Image;
	}

	public void setImage(java.awt.Image mImage) {
		this.m_Image = mImage;
	}

	public boolean isLoadError() {
		return m_LoadError;
	}

	public void setLoadError(boolean mLoadError) {
		this.m_LoadError = mLoadError;
	}

	/**
	 * Makes every default explicit. Each property with no local value gets the value resolved
	 * through the style chain stored locally, so later style changes no longer reach it. A default
	 * that resolves to null leaves the property unset.
	 */
	public void cacheProperties() {
		int count = getPropertyCount();
		for (int i = 0; i < count; i++) {
			Object ret = getLocalPropertyValue(i);
			if (ret == null) {
				ret = getDefaultPropertyValue(i);
				setPropertyValue(i, ret);
			}
		}
	}

	public ControlSource getControlSource() {
		if (m_ControlSource != null)
			return (m_ControlSource);
		// Offset plus position minus one picks this class's first property. If RawElement had 12
		// properties, the control source would sit at index 12 + 1 - 1 = 12.
		return ((ControlSource) getDefaultPropertyValue(m_IndexOffset + 1 - 1));
	}

	public void setControlSource(ControlSource controlSource) {
		m_ControlSource = controlSource;
		// A new source makes the cached image and any earlier load error stale, so both are reset
		// together with the field.
		m_Image = null;
		m_LoadError = false;
	}

	public String getURL() {
		if (m_URL != null)
			return (m_URL);
		return ((String) getDefaultPropertyValue(m_IndexOffset + 2 - 1));
	}

	public void setURL(String url) {
		// Surrounding whitespace is trimmed here and in setPropertyValue, so both paths store the
		// same value; null stays null.
		m_URL = url;
		if (m_URL != null) {
			m_URL = m_URL.trim();
		}
	}

	public String getURLDescription() {
		if (m_URLDescription != null)
			return (m_URLDescription);
		return ((String) getDefaultPropertyValue(m_IndexOffset + 3 - 1));
	}

	public void setURLDescription(String urlDescription) {
		m_URLDescription = urlDescription;
	}

	public String getURLTarget() {
		if (m_URLTarget != null)
			return (m_URLTarget);
		return ((String) getDefaultPropertyValue(m_IndexOffset + 4 - 1));
	}

	public void setURLTarget(String urlTarget) {
		m_URLTarget = urlTarget;
	}

	public String getSizeMode() {
		if (m_SizeMode != null)
			return (m_SizeMode);
		return ((String) getDefaultPropertyValue(m_IndexOffset + 5 - 1));
	}

	public void setSizeMode(String sizeMode) {
		m_SizeMode = sizeMode;
	}

	public String getHorizontalAlign() {
		if (m_HorizontalAlign != null)
			return (m_HorizontalAlign);
		return ((String) getDefaultPropertyValue(m_IndexOffset + 6 - 1));
	}

	public void setHorizontalAlign(String horizontalAlign) {
		m_HorizontalAlign = horizontalAlign;
	}

	public String getVerticalAlign() {
		if (m_VerticalAlign != null)
			return (m_VerticalAlign);
		return ((String) getDefaultPropertyValue(m_IndexOffset + 7 - 1));
	}

	public void setVerticalAlign(String verticalAlign) {
		m_VerticalAlign = verticalAlign;
	}

	/**
	 * Merges this class's names with the inherited ones, then removes Growable and Shrinkable,
	 * which an image does not expose. The removal must come after the superclass call, which can
	 * add them.
	 */
	public void getPropertyNames(Set<Name> set) {
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
		set.remove(new Name("RawElement.Growable", ""));
		set.remove(new Name("RawElement.Shrinkable", ""));
	}

	public int getPropertyCount() {
		// Seven own properties follow the inherited ones, so the count is the offset plus seven.
		return (m_IndexOffset + m_PropertyNameStrings.length);
	}

	public static int getStaticPropertyCount() {
		return (m_IndexOffset + m_PropertyNameStrings.length);
	}

	/**
	 * Looks the name up among this class's names first. A hit at position p yields index
	 * m_IndexOffset + p, and a miss falls through to the superclass numbering.
	 */
	public int getPropertyIndex(String name) {
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0)
			return (super.getPropertyIndex(name));
		idx += m_IndexOffset;
		return (idx);
	}

	public Property getProperty(Name name) {
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0)
			return (super.getProperty(name));
		idx += m_IndexOffset;
		return new Property(this, idx);
	}

	/**
	 * Indices below the offset belong to RawElement; higher ones are rebased to zero to address
	 * this class's arrays.
	 */
	public Name getPropertyName(int idx) {
		if (idx < m_IndexOffset)
			return (super.getPropertyName(idx));
		return m_PropertyNames[idx - m_IndexOffset];
	}

	public PropertyType getPropertyType(int idx) {
		if (idx < m_IndexOffset)
			return (super.getPropertyType(idx));
		return m_PropertyTypes[idx - m_IndexOffset];
	}

	public void setPropertyValue(int idx, Object value) {
		if (idx < m_IndexOffset)
			super.setPropertyValue(idx, value);
		else {
			// Rebasing and casting happen inside the try, so an unknown index or a value of the
			// wrong type surfaces as IllegalArgumentException. The message names the rebased
			// index, the value and its class.
			try {
				idx -= m_IndexOffset;
				switch (idx) {
				case 0:
					/* property control-source */
					m_ControlSource = (ControlSource) value;
					// Same cache reset as setControlSource, so both ways of changing the source
					// behave alike.
					m_Image = null;
					m_LoadError = false;
					break;
				case 1:
					/* property url */
					m_URL = (String) value;
					if (m_URL != null) {
						m_URL = m_URL.trim();
					}
					break;
				case 2:
					/* property url-description */
					m_URLDescription = (String) value;
					break;
				case 3:
					/* property url-target */
					m_URLTarget = (String) value;
					break;
				case 4:
					/* property size-mode */
					m_SizeMode = (String) value;
					break;
				case 5:
					/* property horizontal-align */
					m_HorizontalAlign = (String) value;
					break;
				case 6:
					/* property vertical-align */
					m_VerticalAlign = (String) value;
					break;
				default:
					throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
				}
			} catch (Exception ex) {
				throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
			}
		}
	}

	/**
	 * Maps a name to its absolute index and reads through the index-based lookup; names not owned
	 * here go to the superclass.
	 */
	public Object getPropertyValue(Name name) {
		String nameString = name.getName();
		int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0)
			return (super.getPropertyValue(name));
		return getPropertyValue(m_IndexOffset + idx);
	}

	/**
	 * True only for a value set on this element itself, never for one supplied by a style or
	 * parent.
	 */
	public boolean isLocalPropertyValue(int idx) {
		return (getLocalPropertyValue(idx) != null);
	}

	/**
	 * Returns raw fields with no default resolution. Case numbers are rebased indices in the order
	 * of m_PropertyNameStrings.
	 */
	protected Object getLocalPropertyValue(int idx) {
		if (idx < m_IndexOffset)
			return super.getLocalPropertyValue(idx);
		switch (idx - m_IndexOffset) {
		case 0:
			/* property control-source */
			return m_ControlSource;
		case 1:
			/* property url */
			return m_URL;
		case 2:
			/* property url-description */
			return m_URLDescription;
		case 3:
			/* property url-target */
			return m_URLTarget;
		case 4:
			/* property size-mode */
			return m_SizeMode;
		case 5:
			/* property horizontal-align */
			return m_HorizontalAlign;
		case 6:
			/* property vertical-align */
			return m_VerticalAlign;
		default:
			throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
		}
	}

	/**
	 * Resolves a default in fixed priority: this element's own style, then the parent's value if
	 * the style manager marks the name as inherited, then the resource provider's style named by
	 * getDefaultStyle, and finally DefaultStyle.current(). The first non-null value wins, so an
	 * own-style setting overrides a parent's even for inherited names.
	 */
	protected Object getDefaultPropertyValue(int idx) {
		if (idx < m_IndexOffset)
			return super.getDefaultPropertyValue(idx);
		Object ret = null;
		Name name = m_PropertyNames[idx - m_IndexOffset];
		if (m_Style != null)
			ret = m_Style.getValue(name);
		if (ret == null && StyleManager.isInherited(name)) {
			IStyledElement parent = getParentStyledElement();
			if (parent != null)
				ret = parent.getPropertyValue(name);
		}
		if (ret == null) {
			IResourceProvider rp = getResourceProvider();
			/* DEFAULT COMPONENT -- CHECK GLOBAL STYLES */
			if (rp != null) {
				IStyle style = rp.getStyle(getDefaultStyle());
				if (style != null) {
					ret = style.getValue(name);
				}
			}
		}
		if (ret == null) {
			ret = DefaultStyle.current().getValue(name);
		}
		return (ret);
	}

	/**
	 * Parallel arrays: entry i of the name and type lists describes the property at rebased index
	 * i. Their order must match the switch cases and the getter offsets.
	 */
	private static String[] m_PropertyNameStrings = new String[] { "Image.ControlSource".intern(), "Common.URL".intern(),
			"Common.URLDescription".intern(), "Common.URLTarget".intern(), "Image.SizeMode".intern(), "Common.HorizontalAlignment".intern(),
			"Common.VerticalAlignment".intern() };
	private static String[] m_PropertyTypeStrings = new String[] { "ControlSource", "String", "String", "Choice.URLTarget",
			"Choice.RectangleSize", "Choice.HorizontalAlignment", "Choice.VerticalAlignment" };
	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;
	static {
		try {
			// The offset equals the number of RawElement properties, so this class's indices start
			// right after them.
			m_IndexOffset = RawElement.getStaticPropertyCount();
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for (int i = 0; i < len; i++) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		} catch (Throwable t) {
			// Failures are logged rather than thrown, so class loading completes even then.
			logError("Error in property initialization", t);
		}
	}

	public static int getIndexOffset() {
		return m_IndexOffset;
	}

	/**
	 * Builds a fresh instance and fills it through copyInto instead of cloning.
	 */
	public Image deepCopy() {
		Image copy = new Image();
		copyInto(copy);
		return (copy);
	}

	/* COPY METHODS */
	protected void copyInto(Image copy) {
		// Strings and the cached image are shared by reference. The control source and script are
		// deep-copied, so edits to the copy's children do not reach this element's children.
		super.copyInto(copy);
		copy.m_URL = m_URL;
		copy.m_URLDescription = m_URLDescription;
		copy.m_URLTarget = m_URLTarget;
		copy.m_SizeMode = m_SizeMode;
		copy.m_HorizontalAlign = m_HorizontalAlign;
		copy.m_VerticalAlign = m_VerticalAlign;
		copy.m_Image = m_Image;
		copy.m_LoadError = m_LoadError;
		if (m_ControlSource != null)
			copy.m_ControlSource = m_ControlSource.deepCopy();
		if (m_Script != null)
			copy.m_Script = m_Script.deepCopy();
	}
}
