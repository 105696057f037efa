/*
 * Models a composite chart report element as a bean whose six own properties (locale, URL, URL
 * description, URL target, image resolution, preview) follow the properties inherited from
 * RawElement, addressed as m_IndexOffset plus their position in m_PropertyNameStrings. Getters
 * return the locally set field or fall back to getDefaultPropertyValue, which tries the element's
 * style, an inherited parent value, the resource provider's default style and then DefaultStyle.
 * Beside these properties it holds a JDOM document, a chart URL and two transient caches, a
 * generated image and a chart object, and setDocument drops the cached image. The static
 * initializer fixes the offset and builds the name and type tables that every index-based method
 * depends on.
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

public class CompositeChart extends RawElement implements IBean, PropertyImplementor {

/**
 * Chart definition as a JDOM tree; deepCopy clones it so a copy never shares the original's tree.
 */
protected Document m_Document; // this is the document
protected Locale m_Locale;
protected String m_URL;
protected String m_URLDescription;
protected String m_URLTarget;
/**
 * Null means unset, so the style chain supplies the value; both setters store negatives as 0.
 */
protected Integer m_ImageResolution;
/**
 * Reports the same two inherited properties that getPropertyNames removes, so they are treated as
 * hidden for this element.
 */
public static boolean isHidden(String property) {
	if (BeanUtil.methodMatches(property, "RawElement.Growable")) 
		return true;
	if (BeanUtil.methodMatches(property, "RawElement.Shrinkable")) 
		return true;
    return false;
}
/**
 * Starts as TRUE, so a new chart already holds a local preview value and copyAttrs writes
 * preview="Yes" unless it is set to null.
 */
protected Boolean m_Preview = Boolean.TRUE;
protected String m_ChartURL;

/**
 * Transient caches are not serialized; the image is dropped by setDocument, invalidateImageCache
 * and dispose.
 */
protected transient java.awt.Image m_Image; // cache generated image
protected transient com.alvator.chart2.model.CompositeChart m_CachedCompositeChart; // cache chart

@Override
public String getTagName() {
	return "composite-chart";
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
		// flush frees the image's resources before the reference is dropped.
		m_Image.flush();
		m_Image = null;
	}
	if (m_Document != null) {
		m_Document = null;
	}
}

@Override
public void copyAttrs(Element out) {
	// Only non-null local values are written, so values that come from styles are not fixed into
	// the element; this class's attributes go before the superclass's.
	if (m_Locale != null)
		out.setAttribute("locale", m_Locale.toString());
	if (m_URL != null)
		out.setAttribute("url", m_URL);
	if (m_URLDescription != null)
		out.setAttribute("url-description", m_URLDescription);
	if (m_URLTarget != null)
		out.setAttribute("url-target", m_URLTarget);
	if (m_ImageResolution != null)
		out.setAttribute("image-resolution", m_ImageResolution.toString());
	if (m_Preview != null)
		out.setAttribute("preview", m_Preview.booleanValue() ? "Yes" : "No");
	if (m_ChartURL != null)
		out.setAttribute("chart-url", m_ChartURL);
    super.copyAttrs(out);
}
@Override
public Object shallowCopy() throws InstantiationException, IllegalAccessException {
	// Chart URL and both caches are set here; the copy shares the same image and chart objects
	// rather than duplicates.
	CompositeChart copy = (CompositeChart)super.shallowCopy();
	copy.m_ChartURL = m_ChartURL;
	copy.m_Image = m_Image;
	copy.m_CachedCompositeChart = m_CachedCompositeChart;
    return copy;
}

@Override
protected void invalidateImageCache() {
	m_Image = null;
}

public Document getDocument() {
	return m_Document;
}
public void setDocument(Document document) {
	m_Document = document;
	m_Image = null;
}

public String getChartURL() {
	return m_ChartURL;
}
public void setChartURL(String chartURL) {
    m_ChartURL = chartURL;
}

public java.awt.Image getImage() {
	return m_Image;
}
public void setImage(java.awt.Image image) {
	m_Image = image;
}
public com.alvator.chart2.model.CompositeChart getCachedCompositeChart() {
	return m_CachedCompositeChart;
}
public void setCachedCompositeChart(com.alvator.chart2.model.CompositeChart cachedCompositeChart) {
	m_CachedCompositeChart = cachedCompositeChart;
}
@Override
public void cacheProperties() {
    // Resolves every unset property, inherited and own, through the style chain and stores the
    // result locally, so later style changes no longer reach this element. A default URL such as "
    // a " is stored trimmed, because index offset+1 goes through the trimming case of
    // setPropertyValue.
    int count = getPropertyCount();
    for (int i = 0; i < count; i++) {
    	Object ret = getLocalPropertyValue(i);
    	if (ret == null) {
    		ret = getDefaultPropertyValue(i);
    		setPropertyValue(i, ret);
    	}
    }
}

public Locale getLocale() {
	if (m_Locale != null)
		return m_Locale;
    // offset+1-1 is the first own property, matching case 0 of getLocalPropertyValue and
    // "Common.Locale" in m_PropertyNameStrings.
    return (Locale)getDefaultPropertyValue(m_IndexOffset+1-1); 
}

public void setLocale(Locale locale) {
    m_Locale = locale;
}

public String getURL() {
	if (m_URL != null)
		return m_URL;
    return (String)getDefaultPropertyValue(m_IndexOffset+2-1); 
}

public void setURL(String uRL) {
    // Trimmed so surrounding whitespace is never kept; setPropertyValue trims in the same way.
    m_URL = uRL;
    if (m_URL != null)
        m_URL = m_URL.trim();
}

public String getURLDescription() {
	if (m_URLDescription != null)
		return m_URLDescription;
    return (String)getDefaultPropertyValue(m_IndexOffset+3-1); 
}

public void setURLDescription(String uRLDescription) {
    m_URLDescription = uRLDescription;
}

public String getURLTarget() {
	if (m_URLTarget != null)
		return m_URLTarget;
    return (String)getDefaultPropertyValue(m_IndexOffset+4-1); 
}

public void setURLTarget(String uRLTarget) {
    m_URLTarget = uRLTarget;
}

public int getImageResolution() {
    Integer val = m_ImageResolution;
	// Unboxing on return throws NullPointerException if neither the field nor any style supplies a
	// value.
	if (val == null)
		val =(Integer)getDefaultPropertyValue(m_IndexOffset+5-1); 
	return val;
    
}

public void setImageResolution(int imageResolution) {
	// Negative input is stored as 0, e.g. -5 becomes 0.
	if (imageResolution < 0)
		imageResolution = 0;
    m_ImageResolution = imageResolution;
}

public void setImageResolution(Integer imageResolution) {
	// Null is accepted and clears the local value, so the styled default applies again.
	if (imageResolution != null)
		if (imageResolution < 0)
			imageResolution = 0;
    m_ImageResolution = imageResolution;
}

public boolean isPreview() {
    Boolean val = m_Preview;
	if (val == null)
		val =(Boolean)getDefaultPropertyValue(m_IndexOffset+6-1); 
	return val;
    
}

public void setPreview(boolean preview) {
    m_Preview = preview;
}

public void setPreview(Boolean preview) {
    m_Preview = preview;
}

@Override
public void getPropertyNames(Set<Name> names) {
    // Own names first, then inherited ones, then the two hidden ones removed so they never show
    // for this element.
    names.addAll(Arrays.asList(m_PropertyNames));
    super.getPropertyNames(names);
    names.remove(new Name("RawElement.Growable", "")); 
    names.remove(new Name("RawElement.Shrinkable", "")); 
}

@Override
public int getPropertyCount() {
    // Indexes below m_IndexOffset belong to RawElement; m_IndexOffset to m_IndexOffset+5 are this
    // class's six properties.
    return m_IndexOffset + m_PropertyNameStrings.length;
}

public static int getStaticPropertyCount() {
    return m_IndexOffset + m_PropertyNameStrings.length;
}

@Override
public int getPropertyIndex(String name) {
    // A match is shifted into this class's range, e.g. "Common.URL" at position 1 becomes
    // m_IndexOffset+1; unknown names go to the superclass.
    int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
    if (idx < 0) {
        return super.getPropertyIndex(name);
    } else {
        idx += m_IndexOffset;
        return idx;
    }
}

@Override
public Property getProperty(Name name) {
	int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
    if (idx < 0) {
        return super.getProperty(name);
    }
    idx += m_IndexOffset;
    return new Property(this, idx);
}

@Override
public Name getPropertyName(int idx) {
    if (idx < m_IndexOffset)
        return super.getPropertyName(idx);
    return m_PropertyNames[idx - m_IndexOffset];
}

@Override
public PropertyType getPropertyType(int idx) {
    if (idx < m_IndexOffset)
        return super.getPropertyType(idx);
    return m_PropertyTypes[idx - m_IndexOffset];
}

@Override
public void setPropertyValue(int idx, Object value) {
    if (idx < m_IndexOffset) {
        super.setPropertyValue(idx, value);
    } else {
    	// Wraps cast failures and the unknown-index exception alike in one
    	// IllegalArgumentException; the index in that message is relative to m_IndexOffset because
    	// idx was already reduced.
    	try {
            idx -= m_IndexOffset;
            switch (idx) {
            case 0: m_Locale = (Locale)value; break;
            case 1: 
            	m_URL = (String)value; 
                if (m_URL != null)
                    m_URL = m_URL.trim();
            break;
            case 2: m_URLDescription = (String)value; break;
            case 3: m_URLTarget = (String)value; break;
            // Goes through the setter so negative values are clamped to 0.
            case 4: setImageResolution((Integer)value); break;
            case 5: m_Preview = (Boolean)value; break;
            default: throw new IllegalArgumentException("No such property index: " 
                           + idx + " in " + getClass());
            }
    	} catch (Exception ex) {
            throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" 
                     + (value == null ? null : value.getClass()) + ") : " + ex);
    	}
    }
}

@Override
public Object getPropertyValue(Name name) {
    String fn = name.getName();
    int idx = BeanUtil.indexOf(fn, m_PropertyNameStrings);
    if (idx < 0) {
        return super.getPropertyValue(name);
    } else {
        return getPropertyValue(m_IndexOffset+idx);
    }
}

@Override
public boolean isLocalPropertyValue(int idx) {
    // Local means the field is non-null, so setting a property to null restores its styled
    // default.
    return (getLocalPropertyValue(idx) != null);
}

@Override
protected Object getLocalPropertyValue(int idx) {
    if (idx < m_IndexOffset)
        return super.getLocalPropertyValue(idx);
    // Case order must match m_PropertyNameStrings and setPropertyValue.
    switch (idx - m_IndexOffset) {
    case 0: return m_Locale;
    case 1: return m_URL;
    case 2: return m_URLDescription;
    case 3: return m_URLTarget;
    case 4: return m_ImageResolution;
    case 5: return m_Preview;
    default: throw new IllegalArgumentException("No such property index " + idx + 
           " in " + getClass());
    }
}

@Override
protected Object getDefaultPropertyValue(int idx) {
    if (idx < m_IndexOffset)
        return super.getDefaultPropertyValue(idx);
    Object ret = null;
    Name name = m_PropertyNames[idx - m_IndexOffset];
    // Lookup order: own style, parent for inherited names, the resource provider's default style,
    // then the global DefaultStyle.
    if (m_Style != null)
        ret = m_Style.getValue(name);
    // The parent is asked only for names StyleManager marks as inherited.
    if (ret == null && StyleManager.isInherited(name)) {
        IStyledElement parent = getParentStyledElement();
        if (parent != null)
            ret = parent.getPropertyValue(name);
    }
    if (ret == null) {
        IResourceProvider rp = getResourceProvider();
        if (rp != null) {
            IStyle style = rp.getStyle(getDefaultStyle());
            if (style != null)
                ret = style.getValue(name);
        }
    }
    if (ret == null)
        ret = DefaultStyle.current().getValue(name);
    return ret;
}

/**
 * Position defines each property's index, so it must line up with m_PropertyTypeStrings, both
 * switches and the offset arithmetic in the getters and CompositeChartSAXOut.
 */
private static String[] m_PropertyNameStrings =  {
	 "Common.Locale".intern(),
	 "Common.URL".intern(),
	 "Common.URLDescription".intern(),
	 "Common.URLTarget".intern(),
	 "Common.ImageResolution".intern(),
	 "Common.Preview".intern(),
};
private static String[] m_PropertyTypeStrings =  {
	 "Locale",  //  0
	 "String",  //  1
	 "String",  //  2
	 "Choice.URLTarget",  //  3
	 "Integer",  //  4
	 "Boolean",  //  5
};
/**
 * Set once in the static initializer from RawElement's property count.
 */
private static int m_IndexOffset;  // offset for super classe's properties

private static Name[] m_PropertyNames;
private static PropertyType[] m_PropertyTypes;
static {
    try {
        // Failures are logged, not rethrown, so the class still loads with tables missing or
        // partly filled and later lookups fail.
        m_IndexOffset = RawElement.getStaticPropertyCount();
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

public static int getIndexOffset() {
	return m_IndexOffset;
}

@Override
public CompositeChart deepCopy() {
    CompositeChart ret = new CompositeChart();
    copyInto(ret);
    return ret;
}

/**
 * Copies every field; the document is cloned so edits to one tree do not reach the other, while
 * the image and chart caches are shared.
 */
protected void copyInto(CompositeChart copy) {
    super.copyInto(copy);
    copy.m_Locale = m_Locale;
    copy.m_URL = m_URL;
    copy.m_URLDescription = m_URLDescription;
    copy.m_URLTarget = m_URLTarget;
    copy.m_ImageResolution = m_ImageResolution;
    copy.m_Preview = m_Preview;
    copy.m_ChartURL = m_ChartURL;
    copy.m_Image = m_Image;
    copy.m_CachedCompositeChart = m_CachedCompositeChart;
    if (m_Document != null)
    	copy.m_Document = m_Document.clone();
}

}
