/*
 * Models a report chart element that holds a JDOM chart document, six style-backed properties,
 * three plain data-source settings, a transient rendered image and a cached chart object. The six
 * properties are reached by index, numbered after RawElement's own indices from m_IndexOffset.
 * When a property has no local value, its getter falls back through getDefaultPropertyValue.
 * copyAttrs writes the settings as JDOM attributes, and shallowCopy, deepCopy and the SAX reader
 * and writer move the same fields between instances and XML.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Document;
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
import java.util.Locale;
import java.util.Set;

public class Chart extends RawElement implements IBean, PropertyImplementor {

	// Attributes
	protected Document m_Document;

	protected java.util.Locale m_Locale;
	protected String m_URL;
	protected String m_URLDescription;
	protected String m_URLTarget;
	protected Integer m_ImageResolution;
	protected Boolean m_Preview;
	protected String m_DataSource;
	/**
	 * Starts as "Group", so copyAttrs and ChartSAXOut write a datarange attribute unless it has
	 * been set to null.
	 */
	protected String m_DataRange = "Group";
	protected String m_ChartURL;
	/**
	 * Transient, so it is not serialized; setDocument and invalidateImageCache reset it to null.
	 */
	protected transient java.awt.Image m_Image;

	/**
	 * Transient; shallowCopy and copyInto share it by reference instead of copying it.
	 */
	protected transient com.alvator.chart2.model.Chart m_CachedChart;

	
	/**
	 * @return true iff the method of the given name does not fit this element
	 */
	public static boolean isHidden(final String methodName) {
		// Growable and Shrinkable do not apply to charts.
		if (BeanUtil.methodMatches(methodName, "RawElement.Growable")) {
			return true;
		}
		if (BeanUtil.methodMatches(methodName, "RawElement.Shrinkable")) {
			return true;
		}
		return false;
	}

	public Chart() {
		// Preview starts as a local true, so isPreview does not consult styles for a new chart
		// unless it is later set to null.
		m_Preview = true;
	}

	@Override
	public String getTagName() {
		return "chart";
	}

	@Override
	public void loaded() {
		super.loaded();
		if (m_Document != null) {
		}
	}

	@Override
	public void dispose() {
		if (m_Image != null) {
			// Releases the resources the image holds before dropping the reference.
			m_Image.flush();
			m_Image = null;
		}
		if (m_Document != null) {
			m_Document = null;
		}
	}

	@Override
	public void copyAttrs(final Element out) {
		// Only non-null fields are written, Preview as Yes or No, the form ChartSAX reads back;
		// the RawElement attributes are appended after these.
		if (m_Locale != null) {
			out.setAttribute("locale", m_Locale.toString());
		}
		if (m_URL != null) {
			out.setAttribute("url", m_URL);
		}
		if (m_URLDescription != null) {
			out.setAttribute("url-description", m_URLDescription);
		}
		if (m_URLTarget != null) {
			out.setAttribute("url-target", m_URLTarget);
		}
		if (m_ImageResolution != null) {
			out.setAttribute("image-resolution", m_ImageResolution.toString());
		}
		if (m_Preview != null) {
			out.setAttribute("preview", (m_Preview.booleanValue() ? "Yes" : "No"));
		}
		if (m_DataSource != null) {
			out.setAttribute("datasource", m_DataSource);
		}
		if (m_DataRange != null) {
			out.setAttribute("datarange", m_DataRange);
		}
		if (m_ChartURL != null) {
			out.setAttribute("chart-url", m_ChartURL);
		}
		super.copyAttrs(out);
	}

	@Override
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		// Copies the data-source fields and shares the image and cached chart by reference.
		final Chart copy = (Chart) super.shallowCopy();
		copy.m_DataSource = m_DataSource;
		copy.m_DataRange = m_DataRange;
		copy.m_ChartURL = m_ChartURL;
		copy.m_Image = m_Image;
		copy.m_CachedChart = m_CachedChart;
		return copy;
	}
	
	@Override
	protected void invalidateImageCache() {
		m_Image = null;
	}

	public Document getDocument() {
		return m_Document;
	}

	public void setDocument(final Document document) {
		m_Document = document;
		// A new document makes any rendered image stale, so it is dropped here.
		m_Image = null;
	}

	public String getDataSource() {
		return m_DataSource;
	}

	public void setDataSource(final String dataSource) {
		m_DataSource = dataSource;
	}

	public String getDataRange() {
		return m_DataRange;
	}

	public void setDataRange(final String dataRange) {
		m_DataRange = dataRange;
	}

	public String getChartURL() {
		return m_ChartURL;
	}

	public void setChartURL(final String chartURL) {
		m_ChartURL = chartURL;
	}

	public java.awt.Image getImage() {
		return m_Image;
	}

	public void setImage(final java.awt.Image image) {
		m_Image = image;
	}
	
	public com.alvator.chart2.model.Chart getCachedChart() {
		return m_CachedChart;
	}
	
	public void setCachedChart(final com.alvator.chart2.model.Chart chart) {
		m_CachedChart = chart;
	}

	@Override
	public void cacheProperties() {

		// Walks every index, RawElement's and this class's, and stores the resolved default into
		// each slot with no local value, so later reads no longer depend on styles or the parent.
		// Example: with Locale unset, index m_IndexOffset receives whatever the style chain yields
		// for Common.Locale.
		int count = getPropertyCount();
		for (int i = 0; i < count; i++) {
			// get the current property value
			Object ret = getLocalPropertyValue(i);
			if (ret == null) {
				// if it was null, get the default
				ret = getDefaultPropertyValue(i);
				// and store it
				setPropertyValue(i, ret);
			}
		}

	}

	public Locale getLocale() {
		// The "+ n - 1" pattern turns the 1-based position in m_PropertyNameStrings into an index,
		// so Locale is m_IndexOffset + 0.
		return (m_Locale != null ? m_Locale
				: ((Locale) getDefaultPropertyValue(m_IndexOffset + 1 - 1)));
	}

	public void setLocale(final Locale param) {
		m_Locale = param;
	}

	public String getURL() {
		return (m_URL != null ? m_URL : ((String) getDefaultPropertyValue(m_IndexOffset + 2 - 1)));
	}

	public void setURL(final String param) {
		m_URL = param;
		// Trimmed the same way setPropertyValue does, so " a.html " is stored as "a.html"; null
		// passes through unchanged.
		if (m_URL != null) {
			m_URL = m_URL.trim();
		}
	}

	public String getURLDescription() {
		return (m_URLDescription != null ? m_URLDescription : ((String) getDefaultPropertyValue(m_IndexOffset + 3 - 1)));
	}

	public void setURLDescription(final String param) {
		m_URLDescription = param;
	}

	public String getURLTarget() {
		return (m_URLTarget != null ? m_URLTarget
				: ((String) getDefaultPropertyValue(m_IndexOffset + 4 - 1)));
	}

	public void setURLTarget(final String param) {
		m_URLTarget = param;
	}

	public int getImageResolution() {
		final Integer value = (m_ImageResolution != null ? m_ImageResolution
				: ((Integer) getDefaultPropertyValue(m_IndexOffset + 5 - 1)));
		return value;
	}

	public void setImageResolution(final int param) {
		int val = param;
		// Negative values are clamped, so -5 is stored as 0.
		if (param < 0) {
			val = 0;
		}
		m_ImageResolution = val;
	}

	public void setImageResolution(final Integer param) {
		Integer val = param;
		// null clears the local value so getImageResolution falls back to the style chain; a
		// negative value is clamped to 0.
		if (val != null) {
			if (val.intValue() < 0) {
				val = 0;
			}
		}
		m_ImageResolution = val;
	}

	public boolean isPreview() {
		final Boolean value = (m_Preview != null ? m_Preview
				: ((Boolean) getDefaultPropertyValue(m_IndexOffset + 6 - 1)));
		return value.booleanValue();
	}

	public void setPreview(final boolean param) {
		m_Preview = param ? Boolean.TRUE : Boolean.FALSE;
	}

	public void setPreview(final Boolean param) {
		m_Preview = param;
	}

	// properties
	@Override
	public void getPropertyNames(final Set<Name> set) {
		// Both sets of names are added before the removals, so the two entries are removed
		// whichever call added them.
		set.addAll(Arrays.asList(m_PropertyNames));
		super.getPropertyNames(set);
		// Growable and Shrinkable are not exposed for charts.
		set.remove(new Name("RawElement.Growable", ""));
		set.remove(new Name("RawElement.Shrinkable", ""));
	}

	@Override
	public int getPropertyCount() {
		// RawElement's count plus this class's six names.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	public static int getStaticPropertyCount() {
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	@Override
	public int getPropertyIndex(final String name) {
		// A hit at position i in this class's names becomes m_IndexOffset + i, e.g. Common.URL at
		// position 1 maps to m_IndexOffset + 1; a miss is resolved by RawElement.
		int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyIndex(name);
		}
		idx += m_IndexOffset;
		return idx;
	}

	@Override
	public Property getProperty(final Name name) {
		int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
		if (idx < 0) {
			return super.getProperty(name);
		}
		idx += m_IndexOffset;
		return new Property(this, idx);
	}

	@Override
	public Name getPropertyName(final int idx) {
		if (idx < m_IndexOffset) {
			return super.getPropertyName(idx);
		}
		return m_PropertyNames[idx - m_IndexOffset];
	}

	@Override
	public PropertyType getPropertyType(final int idx) {
		if (idx < m_IndexOffset) {
			return super.getPropertyType(idx);
		}
		return m_PropertyTypes[idx - m_IndexOffset];
	}

	@Override
	public void setPropertyValue(int idx, final Object value) {
		// Indices below the offset belong to RawElement. A value of the wrong type throws
		// ClassCastException, which the catch below turns into an IllegalArgumentException, as it
		// does the default branch's; by then idx is relative, so the message shows the relative
		// index.
		if (idx < m_IndexOffset) {
			super.setPropertyValue(idx, value);
		} else {
			try {
				idx -= m_IndexOffset;
				switch (idx) {
				case 0: {
					m_Locale = (Locale) value;
					break;
				}
				case 1: {
					m_URL = (String) value;
					if (m_URL != null) {
						m_URL = m_URL.trim();
					}
					break;
				}
				case 2: {
					m_URLDescription = (String) value;
					break;
				}
				case 3: {
					m_URLTarget = (String) value;
					break;
				}
				case 4: {
					// Goes through the setter so a negative resolution is clamped to 0.
					setImageResolution((Integer) value);
					break;
				}
				case 5: {
					m_Preview = (Boolean) value;
					break;
				}
				default:
					throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
				}
			} catch (final Exception ex) {
				throw new IllegalArgumentException(
						"Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
			}
		}
	}

	@Override
	public Object getPropertyValue(final Name name) {
		final String nameString = name.getName();
		final int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
		if (idx < 0) {
			return super.getPropertyValue(name);
		}
		// Converts the relative position back to an absolute index.
		return getPropertyValue(m_IndexOffset + idx);
	}

	@Override
	public boolean isLocalPropertyValue(final int idx) {
		// Local means a non-null stored field; a value equal to the default still counts as local.
		return getLocalPropertyValue(idx) != null;
	}

	@Override
	protected Object getLocalPropertyValue(final int idx) {
		if (idx < m_IndexOffset) {
			return super.getLocalPropertyValue(idx);
		}
		switch (idx - m_IndexOffset) {
		case 0:
			return m_Locale;
		case 1:
			return m_URL;
		case 2:
			return m_URLDescription;
		case 3:
			return m_URLTarget;
		case 4:
			return m_ImageResolution;
		case 5:
			return m_Preview;
		default:
			throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
		}
	}

	@Override
	protected Object getDefaultPropertyValue(final int idx) {
		// Resolution order, first non-null wins: this element's own style, then the parent's value
		// when StyleManager marks the name inherited, then the resource provider's style named by
		// getDefaultStyle(), then DefaultStyle.current(). The result is null only if all four give
		// null.
		if (idx < m_IndexOffset) {
			return super.getDefaultPropertyValue(idx);
		}
		Object ret = null;
		final Name name = m_PropertyNames[idx - m_IndexOffset];
		if (m_Style != null) {
			ret = m_Style.getValue(name);
		}

		if ((ret == null) && StyleManager.isInherited(name)) {
			final IStyledElement parent = getParentStyledElement();
			if (parent != null) {
				ret = parent.getPropertyValue(name);
			}
		}
		if (ret == null) {
			final IResourceProvider rp = getResourceProvider();
			if (rp != null) {
				final IStyle style = (rp.getStyle(getDefaultStyle()));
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
	/**
	 * Position in this array fixes each property's relative index. getLocalPropertyValue,
	 * setPropertyValue, the getters and ChartSAXOut hard-code those positions, so a reorder must
	 * change them all together.
	 */
	private static String m_PropertyNameStrings[] = { "Common.Locale".intern(), "Common.URL".intern(),
			"Common.URLDescription".intern(), "Common.URLTarget".intern(), "Common.ImageResolution".intern(),
			"Common.Preview".intern(), };
	/**
	 * Parallel to m_PropertyNameStrings, in the same order and of the same length.
	 */
	private static String m_PropertyTypeStrings[] = { "Locale", "String", "String", "Choice.URLTarget", "Integer",
			"Boolean", };
	/**
	 * Number of RawElement properties; this class's indices start here.
	 */
	private static int m_IndexOffset;
	private static Name[] m_PropertyNames;
	private static PropertyType[] m_PropertyTypes;
	static {
		try {
			// The static arrays above are declared earlier in the class, so they are already set
			// when this block runs. Failures are only logged, so after one the arrays may stay
			// null.
			m_IndexOffset = RawElement.getStaticPropertyCount();
			final int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for (int i = 0; i < len; i++) {
				m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
				m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
			}
		} catch (final Throwable t) {
			logError("Error in property initialization", t);
		}
	}

	public static int getIndexOffset() {
		return m_IndexOffset;
	}

	@Override
	public Chart deepCopy() {
		// A fresh instance, so the constructor's Preview default is overwritten by copyInto.
		final Chart copy = new Chart();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(final Chart copy) {
		super.copyInto(copy);
		copy.m_Locale = m_Locale;
		copy.m_URL = m_URL;
		copy.m_URLDescription = m_URLDescription;
		copy.m_URLTarget = m_URLTarget;
		copy.m_ImageResolution = m_ImageResolution;
		copy.m_Preview = m_Preview;
		copy.m_DataSource = m_DataSource;
		copy.m_DataRange = m_DataRange;
		copy.m_ChartURL = m_ChartURL;
		// Image and cached chart are shared, while the document is cloned below so edits to the
		// copy's document leave this one unchanged.
		copy.m_Image = m_Image;
		copy.m_CachedChart = m_CachedChart;
		if (m_Document != null) {
			copy.m_Document = m_Document.clone();
		}
	}
}
