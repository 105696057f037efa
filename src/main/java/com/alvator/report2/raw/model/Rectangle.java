/*
 * Defines the rectangle report element, which adds no properties of its own to RawElement and
 * hides six inherited ones: growable, shrinkable and the four paddings. Its name and type tables
 * are empty, so m_IndexOffset equals the property count. setPropertyValue and
 * getLocalPropertyValue reject any index at or above that offset. The hidden properties are
 * reported through isHidden and removed from the name set, while name lookups for them still reach
 * RawElement. deepCopy relies on RawElement.copyInto because this class declares no fields.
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
 * Rectangle model element
*/
public class Rectangle extends RawElement implements IBean, PropertyImplementor {

    /**
     * Hides the growable, shrinkable and padding properties
     * inherited from RawElement.
    */
    public static boolean isHidden(String aMethodName) {
    	// Each check matches one inherited property and marks it hidden; any other name returns
    	// false.
    	if (BeanUtil.methodMatches(aMethodName, "RawElement.Growable")) {
            return true;
    	}
    	if (BeanUtil.methodMatches(aMethodName, "RawElement.Shrinkable")) {
            return true;
    	}
    	if (BeanUtil.methodMatches(aMethodName, "RawElement.PaddingLeft")) {
            return true;
    	}
    	if (BeanUtil.methodMatches(aMethodName, "RawElement.PaddingRight")) {
            return true;
    	}
    	if (BeanUtil.methodMatches(aMethodName, "RawElement.PaddingTop")) {
            return true;
    	}
    	if (BeanUtil.methodMatches(aMethodName, "RawElement.PaddingBottom")) {
            return true;
    	}
        return false;
    }

    

    public Rectangle() {
    }

    public String getTagName() { return "rect"; }

    public void loaded() {
        super.loaded();
    }

    public void dispose() {
    }

    public void copyAttrs(Element out) {
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        Rectangle copy = (Rectangle)super.shallowCopy();

        return copy;
    }

    //---------------------------------------------------------
    // Implementation of cacheProperties() and other property
    // stuff
    //

    public void cacheProperties() {
        // With no own properties, count equals m_IndexOffset, so every index handled here belongs
        // to RawElement.
        int count = getPropertyCount();
        for (int i = 0; i < count; i++) {
            Object ret = getLocalPropertyValue(i);

            if (ret == null) {
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i, ret);
            }
        }
    }

    //---------------------------------------------------------
    // PropertyImplementor implementation
    //

    public void getPropertyNames(Set<Name> set) {
        set.addAll(Arrays.<Name>asList(m_PropertyNames));
        super.getPropertyNames(set);
        // Removal runs after super.getPropertyNames has added the inherited names; done earlier,
        // the superclass call would add them back.
        set.remove(new Name("RawElement.Growable", ""));
        set.remove(new Name("RawElement.Shrinkable", ""));
        set.remove(new Name("RawElement.PaddingLeft", ""));
        set.remove(new Name("RawElement.PaddingRight", ""));
        set.remove(new Name("RawElement.PaddingTop", ""));
        set.remove(new Name("RawElement.PaddingBottom", ""));
    }

    /**
     * Because m_PropertyNameStrings is empty, this returns m_IndexOffset unchanged.
     */
    public int getPropertyCount() { return m_IndexOffset + m_PropertyNameStrings.length; }
    public static int getStaticPropertyCount() { return m_IndexOffset + m_PropertyNameStrings.length; }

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

    public void setPropertyValue(int idx, Object value) {
        if (idx < m_IndexOffset) {
            super.setPropertyValue(idx, value);
            return;
        }

        try {
        idx -= m_IndexOffset;
        // The switch has only a default branch, so every index left after the offset check is
        // rejected, and the catch wraps that in a second IllegalArgumentException.
        switch (idx) {
        default:
            throw new IllegalArgumentException("No such property index: " + idx + " in " + this.getClass());
        }
        } catch (Exception ex) {
            throw new IllegalArgumentException("Error setting "+idx+" with "+value+"("+(value == null ? null : value.getClass())+") : " + ex);
        }
    }

    public Object getPropertyValue(Name name) {
        String nameString = name.getName();
        int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
        if (idx < 0)
            return super.getPropertyValue(name);

        return getPropertyValue(m_IndexOffset + idx);
    }

    
    public boolean isLocalPropertyValue(int idx) {
        return getLocalPropertyValue(idx) != null;
    }

    
    protected Object getLocalPropertyValue(int idx) {
        if (idx < m_IndexOffset)
            return super.getLocalPropertyValue(idx);

        // As in setPropertyValue, no index at or above the offset has a local value here.
        switch (idx - m_IndexOffset) {
        default:
            throw new IllegalArgumentException("No such property index " + idx + " in " + this.getClass());
        }
    }

    
    protected Object getDefaultPropertyValue(int idx) {
        if (idx < m_IndexOffset)
            return super.getDefaultPropertyValue(idx);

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
     * The empty tables mean this class contributes no indices, so the loop in the static block
     * runs zero times.
     */
    private static String[] m_PropertyNameStrings = {
    };

    private static String[] m_PropertyTypeStrings = {
    };

    private static int m_IndexOffset;
    private static Name[] m_PropertyNames;
    private static PropertyType[] m_PropertyTypes;

    static {
        try {
        // Own indices would start after all RawElement indices; with empty tables, the offset
        // alone is the property count.
        m_IndexOffset = RawElement.getStaticPropertyCount();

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

    public static int getIndexOffset() { return m_IndexOffset; }

    //--------------------------------------------------------------------------
    //  Others
    //--------------------------------------------------------------------------

    /** Returns a deep copy of this object */
    public Rectangle deepCopy() {
        // A fresh Rectangle receives the inherited state through copyInto.
        Rectangle copy = new Rectangle();
        copyInto(copy);

        return copy;
    }

    /**
     * Copies the instance variables of this object
     * into corresponding instance variables of copy object.
     */
    protected void copyInto(Rectangle copy) {
        // No fields are declared here, so copying is done entirely by RawElement.
        super.copyInto(copy);
    }
}
