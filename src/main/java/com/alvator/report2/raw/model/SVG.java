/*
 * Describes an SVG element of the raw report model: a location, an image resolution and a dynamic
 * flag layered onto the RawElement property scheme, plus an optional parsed JDOM document and a
 * cached Image. Properties are addressed by index, where indices below m_IndexOffset belong to
 * RawElement and the next three are Location, ImageResolution and Dynamic in that order. Each
 * getter returns the local value when set and otherwise resolves a default through this element's
 * style, an inheriting parent, the resource provider's default style and finally DefaultStyle.
 * Setting the location or document clears the cached image and load error.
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

import java.awt.Image;
import java.util.Arrays;
import java.util.Set;

public class SVG extends RawElement implements IBean, PropertyImplementor
{
    /**
     * Hides the inherited Growable and Shrinkable properties; getPropertyNames removes the same
     * two names, keeping both views consistent.
     */
    public static boolean isHidden(String methodName) {
        if (BeanUtil.methodMatches(methodName, "RawElement.Growable")) {
            return true;
        }
        if (BeanUtil.methodMatches(methodName, "RawElement.Shrinkable")) {
            return true;
        }
        return false;
    }

    public String getTagName() {
        return "svg";
    }

    public void loaded() {
        super.loaded();
        if (m_Document != null) {
        }
    }

    /**
     * Flushes the cached image so its pixel resources can be released before both references are
     * dropped.
     */
    public void dispose() {
        if (m_Image != null) {
            m_Image.flush();
            m_Image = null;
        }
        if (m_Document != null) {
            m_Document = null;
        }
    }

    /**
     * Only locally set values are written, so defaulted properties stay unset on output and keep
     * resolving from styles when read back.
     */
    public void copyAttrs(final Element out) {
        if (m_Location != null) {
            out.setAttribute("location", m_Location);
        }
        if (m_ImageResolution != null) {
            out.setAttribute("image-resolution", m_ImageResolution.toString());
        }
        if (m_Dynamic != null) {
            out.setAttribute("dynamic", m_Dynamic ? "Yes" : "No");
        }
        out.setAttribute("", m_LoadError ? "Yes" : "No");
        super.copyAttrs(out);
    }

    /**
     * Adds the cached image and load error to whatever RawElement.shallowCopy carries, so the copy
     * shares the same Image object.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        final SVG copy = (SVG) super.shallowCopy();
        copy.m_Image = m_Image;
        copy.m_LoadError = m_LoadError;
        return copy;
    }

    public Document getDocument() {
        return m_Document;
    }

    /**
     * A new document makes any image built from the old one stale, so the cache and load-error
     * flag are reset.
     */
    public void setDocument(final Document document) {
        m_Document = document;
        m_Image = null;
        m_LoadError = false;
    }

    public Image getImage() {
        return m_Image;
    }

    public void setImage(final Image image) {
        m_Image = image;
    }

    public boolean isLoadError() {
        return m_LoadError;
    }

    public void setLoadError(final boolean loadError) {
        m_LoadError = loadError;
    }

    /**
     * Walks every index, including those of RawElement, and writes the resolved default into each
     * unset slot so later reads skip the style lookup chain; values already set locally are left
     * alone.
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
     * Falls back to the default for index m_IndexOffset, the Location slot, when no local value is
     * set.
     */
    public String getLocation() {
        if (m_Location != null) {
            return m_Location;
        }
        return (String) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }

    /**
     * Trimming means " a.svg " and "a.svg" are stored alike; resetting the image and load error
     * makes the new location load afresh.
     */
    public void setLocation(final String location) {
        m_Location = location;
        if (m_Location != null) {
            m_Location = m_Location.trim();
        }
        m_Image = null;
        m_LoadError = false;
    }

    /**
     * Index m_IndexOffset + 1 is the ImageResolution slot; the result is unboxed to int.
     */
    public int getImageResolution() {
        Integer value = m_ImageResolution;
        if (value == null) {
            value = (Integer) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
        }
        return value;
    }

    /**
     * Negative resolutions are clamped, so -72 is stored as 0; the Integer overload does the same
     * and also accepts null to clear the local value.
     */
    public void setImageResolution(int imageResolution) {
        if (imageResolution < 0) {
            imageResolution = 0;
        }
        m_ImageResolution = imageResolution;
    }

    public void setImageResolution(Integer imageResolution) {
        if (imageResolution != null && imageResolution < 0) {
            imageResolution = 0;
        }
        m_ImageResolution = imageResolution;
    }

    /**
     * Same fallback as getImageResolution, using the Dynamic slot at m_IndexOffset + 2.
     */
    public boolean isDynamic() {
        Boolean value = m_Dynamic;
        if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 3 - 1);
        }
        return value;
    }

    public void setDynamic(final boolean dynamic) {
        m_Dynamic = dynamic;
    }

    public void setDynamic(final Boolean dynamic) {
        m_Dynamic = dynamic;
    }

    /**
     * Collects this class's names and then RawElement's, and removes Growable and Shrinkable only
     * afterward so the parent cannot add them back.
     */
    public void getPropertyNames(final Set<Name> set) {
        set.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(set);
		set.remove(new Name("RawElement.Growable", ""));
		set.remove(new Name("RawElement.Shrinkable", ""));
    }

    public int getPropertyCount() {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    public static int getStaticPropertyCount() {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    /**
     * A name not among this class's three is resolved by RawElement; a match at position i maps to
     * m_IndexOffset + i, so "SVG.Dynamic" gives m_IndexOffset + 2.
     */
    public int getPropertyIndex(final String name) {
        int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
        if (idx < 0) {
            return super.getPropertyIndex(name);
        }
        idx += m_IndexOffset;
        return idx;
    }

    public Property getProperty(final Name name) {
        int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
        if (idx < 0) {
            return super.getProperty(name);
        }
        idx += m_IndexOffset;
        return new Property(this, idx);
    }

    /**
     * Indices below the offset are delegated; an index at or beyond m_IndexOffset + 3 falls
     * outside the arrays and throws.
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
     * Case 0 mirrors setLocation, case 1 goes through setImageResolution so clamping applies, and
     * case 2 stores the flag directly. Any failure, including a ClassCastException from a wrongly
     * typed value or an index past the third slot, is rethrown as IllegalArgumentException; by
     * then idx is already relative, so with an offset of 20 a call with 24 reports index 4.
     */
    public void setPropertyValue(int idx, final Object value) {
        if (idx < m_IndexOffset) {
            super.setPropertyValue(idx, value);
        }
        else {
            try {
                idx -= m_IndexOffset;
                switch (idx) {
                    case 0: {
                        m_Location = (String) value;
                        if (m_Location != null) {
                            m_Location = m_Location.trim();
                        }
                        m_Image = null;
                        m_LoadError = false;
                        break;
                    }
                    case 1: {
                        setImageResolution((Integer) value);
                        break;
                    }
                    case 2: {
                        m_Dynamic = (Boolean) value;
                        break;
                    }
                    default: {
                        throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
                    }
                }
            }
            catch (Exception ex) {
                throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
            }
        }
    }

    public Object getPropertyValue(final Name name) {
        final String nameString = name.getName();
        final int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
        if (idx < 0) {
            return super.getPropertyValue(name);
        }
        return getPropertyValue(m_IndexOffset + idx);
    }

    /**
     * True only when a value was set locally; a value that comes from a style counts as not local.
     */
    public boolean isLocalPropertyValue(final int idx) {
        return getLocalPropertyValue(idx) != null;
    }

    protected Object getLocalPropertyValue(final int idx) {
        if (idx < m_IndexOffset) {
            return super.getLocalPropertyValue(idx);
        }
        switch (idx - m_IndexOffset) {
            case 0: {
                return m_Location;
            }
            case 1: {
                return m_ImageResolution;
            }
            case 2: {
                return m_Dynamic;
            }
            default: {
                throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
            }
        }
    }

    /**
     * Lookup order is this element's style, then the parent's resolved value if StyleManager marks
     * the name inherited, then the resource provider's style named by getDefaultStyle, then
     * DefaultStyle.current(); the first non-null answer wins.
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
            ret = DefaultStyle.current().getValue(name);
        }
        return ret;
    }

    protected Document m_Document;

    protected String m_Location;

    protected Integer m_ImageResolution;

    protected Boolean m_Dynamic;

    /**
     * Array order fixes the relative indices used throughout: 0 Location, 1 ImageResolution, 2
     * Dynamic; m_PropertyTypeStrings lists the types in the same order.
     */
    private static String[] m_PropertyNameStrings = { "SVG.Location".intern(), "Common.ImageResolution".intern(), "SVG.Dynamic".intern() };

    private static String[] m_PropertyTypeStrings = { "FilePath", "Integer", "Boolean" };

    /**
     * Number of RawElement properties, taken at class initialization; every local index is shifted
     * by this amount.
     */
    private static int m_IndexOffset;

    private static Name[] m_PropertyNames;

    private static PropertyType[] m_PropertyTypes;

    static {
        // Errors are logged rather than rethrown, so class initialization still completes if a
        // name or type cannot be resolved.
        try {
            m_IndexOffset = RawElement.getStaticPropertyCount();
            final int len = m_PropertyNameStrings.length;
            m_PropertyNames = new Name[len];
            m_PropertyTypes = new PropertyType[len];
            for (int i = 0; i < len; ++i) {
                m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
                m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
            }
        }
        catch (Throwable t) {
            logError("Error in property initialization", t);
        }
    }

    public static int getIndexOffset() {
        return m_IndexOffset;
    }

    /**
     * Transient, so the cached image and load-error flag are left out of Java serialization and
     * come back as null and false.
     */
    protected transient Image m_Image;

    protected transient boolean m_LoadError;

    public SVG deepCopy() {
        final SVG copy = new SVG();
        copyInto(copy);
        return copy;
    }

    /**
     * The JDOM document is cloned so edits to the copy's tree do not reach the original, while the
     * Image is shared by reference.
     */
    protected void copyInto(final SVG copy) {
        super.copyInto(copy);
        copy.m_Location = m_Location;
        copy.m_ImageResolution = m_ImageResolution;
        copy.m_Dynamic = m_Dynamic;
        copy.m_Image = m_Image;
        copy.m_LoadError = m_LoadError;
        if (m_Document != null) {
            copy.m_Document = m_Document.clone();
        }
    }
}
