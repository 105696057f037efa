/*
 * Holds the left, top, width and height of a report element as four nullable Integer properties,
 * placed after the property indices of BasicRawElementHolder. Each property has a local value,
 * which is its field, and a default resolved from a style chain in getDefaultPropertyValue.
 * Getters fall back to that default when the field is null, and cacheProperties copies defaults
 * into unset fields. Index-based accessors subtract m_IndexOffset from a global index and pass
 * lower indices to the superclass. The static block must fix the offset and the name tables before
 * any index lookup can work.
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
  * Abstract base class for raw element holders with left, top, width
  * and height bounds.
  */
public abstract class RectHolder extends BasicRawElementHolder implements IBean, PropertyImplementor {

    /**
     * Returns false for every method name, so this holder hides none of its inherited properties.
     */
    public static boolean isHidden(String aMethodName) {
        return false;
    }

    /**
     * Starting all four bounds at zero makes them local values, so getters and cacheProperties
     * skip the style defaults until a setter stores null.
     */
    public RectHolder() {
        m_Height = 0;
        m_Width = 0;
        m_Top = 0;
        m_Left = 0;
    }

    public String getTagName() { return "rect-holder"; }

    public void loaded() {
        super.loaded();
    }

    public void dispose() {
    }

    /**
     * Writes only the non-null bounds as attributes, in left, top, width, height order, before the
     * superclass adds its own.
     */
    public void copyAttrs(Element out) {
        if (m_Left != null)
            out.setAttribute("left", m_Left.toString());
        if (m_Top != null)
            out.setAttribute("top", m_Top.toString());
        if (m_Width != null)
            out.setAttribute("width", m_Width.toString());
        if (m_Height != null)
            out.setAttribute("height", m_Height.toString());
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        RectHolder copy = (RectHolder)super.shallowCopy();

        return copy;
    }

    //---------------------------------------------------------
    // Implementation of cacheProperties() and other property
    // stuff
    //

    public void cacheProperties() {
        // Walks every index, including the superclass ones, and stores the resolved default
        // through setPropertyValue wherever the local value is null, so later reads no longer
        // consult the style chain.
        int count = getPropertyCount();
        for (int i = 0; i < count; i++) {
            Object ret = getLocalPropertyValue(i);

            if (ret == null) {
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i, ret);
            }
        }
    }

    protected Integer m_Left;
    public int getLeft() {
        Integer value = m_Left;
        if (value == null) {
            // The index expression reduces to m_IndexOffset, the Left slot; getTop, getWidth and
            // getHeight use offsets 1, 2 and 3 in the same way.
            value = (Integer)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
        }
        return value.intValue();
    }
    public void setLeft(int value) {
        // Negative coordinates are clamped to zero, so setLeft(-15) stores 0.
        if (value < 0)
            value = 0;
        m_Left = value;
    }
    public void setLeft(Integer value) {
        // A null argument is stored as is, which clears the local value and makes getLeft fall
        // back to the default chain; negative values become 0.
        if (value != null) {
            int intVal = value.intValue();

            if (intVal < 0)
                value = Integer.valueOf(0);
        }
        m_Left = value;
    }

    protected Integer m_Top;
    public int getTop() {
        Integer value = m_Top;
        if (value == null) {
            value = (Integer)getDefaultPropertyValue(m_IndexOffset + 2 - 1);
        }
        return value.intValue();
    }
    public void setTop(int value) {
        if (value < 0)
            value = 0;
        m_Top = value;
    }
    public void setTop(Integer value) {
        if (value != null) {
            int intVal = value.intValue();

            if (intVal < 0)
                value = Integer.valueOf(0);
        }
        m_Top = value;
    }

    protected Integer m_Width;
    public int getWidth() {
        Integer value = m_Width;
        if (value == null) {
            value = (Integer)getDefaultPropertyValue(m_IndexOffset + 3 - 1);
        }
        return value.intValue();
    }
    public void setWidth(int value) {
        if (value < 0)
            value = 0;
        m_Width = value;
    }
    public void setWidth(Integer value) {
        if (value != null) {
            int intVal = value.intValue();

            if (intVal < 0)
                value = Integer.valueOf(0);
        }
        m_Width = value;
    }

    protected Integer m_Height;
    public int getHeight() {
        Integer value = m_Height;
        if (value == null) {
            value = (Integer)getDefaultPropertyValue(m_IndexOffset + 4 - 1);
        }
        return value.intValue();
    }
    public void setHeight(int value) {
        if (value < 0)
            value = 0;
        m_Height = value;
    }
    public void setHeight(Integer value) {
        if (value != null) {
            int intVal = value.intValue();

            if (intVal < 0)
                value = Integer.valueOf(0);
        }
        m_Height = value;
    }

    //---------------------------------------------------------
    // PropertyImplementor implementation
    //

    public void getPropertyNames(Set<Name> set) {
        // Own names go into the set before the superclass adds its names to the same set.
        set.addAll(Arrays.<Name>asList(m_PropertyNames));
        super.getPropertyNames(set);
    }

    public int getPropertyCount() { return m_IndexOffset + m_PropertyNameStrings.length; }
    public static int getStaticPropertyCount() { return m_IndexOffset + m_PropertyNameStrings.length; }

    /**
     * Own names map to m_IndexOffset plus their array position, so with an offset of 5,
     * "Common.Width" at position 2 yields 7; unknown names go to the superclass.
     */
    public int getPropertyIndex(String name) {
        int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
        if (idx < 0) 
            return super.getPropertyIndex(name);

        idx += m_IndexOffset;
        return idx;
    }

    public Property getProperty(Name name) {
        int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
        if (idx < 0)
            return super.getProperty(name);

        idx += m_IndexOffset;

        // The returned Property refers to this object and the global index rather than holding a
        // value.
        return new Property(this, idx);
    }

    
    public Name getPropertyName(int idx) {
        if (idx < m_IndexOffset)
            return super.getPropertyName(idx);

        return m_PropertyNames[idx - m_IndexOffset];
    }

    public PropertyType getPropertyType(int idx) {
        if (idx < m_IndexOffset)
            return super.getPropertyType(idx);

        return m_PropertyTypes[idx - m_IndexOffset];
    }

    /**
     * Indices below the offset belong to the superclass; after the offset is subtracted, 0 to 3
     * select Left, Top, Width and Height through the Integer setters, so the clamping to zero
     * applies here too.
     */
    public void setPropertyValue(int idx, Object value) {
        if (idx < m_IndexOffset) {
            super.setPropertyValue(idx, value);
            return;
        }

        try {
        idx -= m_IndexOffset;
        switch (idx) {
        case 0:
            setLeft((Integer)value);
            break;
        case 1:
            setTop((Integer)value);
            break;
        case 2:
            setWidth((Integer)value);
            break;
        case 3:
            setHeight((Integer)value);
            break;
        default:
            throw new IllegalArgumentException("No such property index: " + idx + " in " + this.getClass());
        }
        } catch (Exception ex) {
            // Any failure, including a ClassCastException from a non-Integer value or the
            // unknown-index exception above, is rethrown as IllegalArgumentException; the index in
            // the message is already relative to the offset.
            throw new IllegalArgumentException("Error setting "+idx+" with "+value+"("+(value == null ? null : value.getClass())+") : " + ex);
        }
    }

    public Object getPropertyValue(Name name) {
        String nameString = name.getName();
        int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
        if (idx < 0)
            return super.getPropertyValue(name);

        // Delegates to the index-based lookup with the global index, so position 1 ("Common.Top")
        // becomes m_IndexOffset + 1.
        return getPropertyValue(m_IndexOffset + idx);
    }

    
    public boolean isLocalPropertyValue(int idx) {
        // A property counts as local only when its stored value is non-null.
        return getLocalPropertyValue(idx) != null;
    }

    
    /**
     * Returns the raw field without defaults, so null means the property is unset.
     */
    protected Object getLocalPropertyValue(int idx) {
        if (idx < m_IndexOffset)
            return super.getLocalPropertyValue(idx);

        switch (idx - m_IndexOffset) {
        case 0:
            return m_Left;
        case 1:
            return m_Top;
        case 2:
            return m_Width;
        case 3:
            return m_Height;
        default:
            throw new IllegalArgumentException("No such property index " + idx + " in " + this.getClass());
        }
    }

    
    protected Object getDefaultPropertyValue(int idx) {
        if (idx < m_IndexOffset)
            return super.getDefaultPropertyValue(idx);

        // Defaults are resolved in order: this element's own style, then the parent's value for
        // names StyleManager marks as inherited, then the resource provider's default style, and
        // last the global DefaultStyle; the first non-null result wins.
        Object ret = null;
        Name name = m_PropertyNames[idx - m_IndexOffset];

        IStyle style;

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

    /**
     * The order here fixes each property's index relative to m_IndexOffset and must match the
     * switch cases and the getter offsets.
     */
    private static String[] m_PropertyNameStrings = {
        "Common.Left".intern(),
        "Common.Top".intern(),
        "Common.Width".intern(),
        "Common.Height".intern(),
    };

    /**
     * Parallel to m_PropertyNameStrings: the type at each position belongs to the name at the same
     * position.
     */
    private static String[] m_PropertyTypeStrings = {
        "Twip",
        "Twip",
        "Twip",
        "Twip",
    };

    private static int m_IndexOffset;
    private static Name[] m_PropertyNames;
    private static PropertyType[] m_PropertyTypes;

    static {
        try {
        // The offset is the superclass's total property count, so this class's indices start right
        // after the superclass's.
        m_IndexOffset = BasicRawElementHolder.getStaticPropertyCount();

        int len = m_PropertyNameStrings.length;

        m_PropertyNames = new Name[len];
        m_PropertyTypes = new PropertyType[len];

        for (int i = 0; i < len; ++i) {
            m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
            m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
        }
        } catch (Throwable t) {
            // Any throwable is logged rather than propagated, so class loading continues.
            logError("Error in property initialization", t);
        }
    }

    public static int getIndexOffset() { return m_IndexOffset; }

    //--------------------------------------------------------------------------
    //  Others
    //--------------------------------------------------------------------------

    /** Returns a deep copy of this object */
    public abstract RectHolder deepCopy();

    /**
     * Copies the instance variables of this object
     * into corresponding instance variables of copy object.
     */
    protected void copyInto(RectHolder copy) {
        super.copyInto(copy);
        // Integer values are immutable, so sharing the references still gives the copy independent
        // bounds.
        copy.m_Left = m_Left;
        copy.m_Top = m_Top;
        copy.m_Width = m_Width;
        copy.m_Height = m_Height;
    }
}
