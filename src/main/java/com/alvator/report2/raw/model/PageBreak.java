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
 * Page break element. Its three properties, name, position and reset-page-count, take indices from
 * m_IndexOffset upward, after every property of RawModelElement.
 */
public class PageBreak extends RawModelElement implements IBean, PropertyImplementor
{

    /**
     * For deprecation aware IDE's
     */
    public static boolean isHidden(String methodName) { return false; }

    /**
     * Get the tag name.
     * @return the tag name for this object
     */
    public String getTagName() { return "page-break"; }

    /**
     * called by model after model loaded - must restore base class implementation
     */
    public void loaded() { super.loaded(); }

    /**
     * Overrides to do cleanup.
     */
    public void dispose() { }

    /* (non-Javadoc)
     * @see com.alvator.report2.raw.model.RawModelElement#copyAttrs(org.jdom2.Element)
     */
    public void copyAttrs(Element out)
    {
        // Writes only locally set values. Values that come from styles or defaults are not copied
        // into the element.
        if (m_Name != null)
            out.setAttribute("name", m_Name);
        if (m_Position != null)
            out.setAttribute("position", m_Position.toString());

        if (m_ResetPageCount != null)
            out.setAttribute("reset-page-count", m_ResetPageCount.booleanValue() ? "Yes" : "No");

        super.copyAttrs(out);
    }

    /**
     * Copy constructor
     *
     * @return a copy of this object
     * @exception InstantiationException
     * @exception IllegalAccessException
     */
    public Object shallowCopy()
            throws InstantiationException, IllegalAccessException
    {
        PageBreak copy = (PageBreak)super.shallowCopy();
        return copy;
    }

    // ------------------------------------------------------------------------------------------
    //
    //  Fields
    //
    protected String m_Name;
    protected Integer m_Position;
    protected Boolean m_ResetPageCount;

    // ------------------------------------------------------------------------------------------
    //
    //  Properties

    public int getWidth()
    {
        // Always reports the largest int as its width, so the break spans any width.
        return Integer.MAX_VALUE;
    }

    public int getTop()
    {
        // The top is the resolved position, taken from the default lookup when there is no local
        // value.
        return getPosition();
    }

    /**
     * Stores the resolved default value of every property that has no
     * local value.
     */
    public void cacheProperties()
    {
        // Turns every resolved default into a local value. After this, later style changes no
        // longer affect these properties, and writers that emit local values will output them.
        int count = getPropertyCount();

        for (int i = 0; i < count; i++)
        {
            Object ret = getLocalPropertyValue(i);

            if (ret == null)
            {
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i, ret);
            }
        }
    }

    public String getName()
    {
        if (m_Name != null)
            return m_Name;
        // Global index of the first own property. For example, with an offset of 10, name is 10,
        // position is 11 and reset-page-count is 12.
        return (String)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }

    public void setName(String name)
    {
        m_Name = name;
        // The name is trimmed here, the same as when it is set through setPropertyValue index 0.
        if (m_Name != null)
            m_Name = m_Name.trim();
    }

    public int getPosition()
    {
        Integer value = m_Position;
        if (value == null)
            value = (Integer)getDefaultPropertyValue(m_IndexOffset + 2 - 1);
        // Unboxing throws NullPointerException if neither a local value nor any default resolves.
        return value;
    }

    public void setPosition(int position)
    {
        // The int is boxed, so after this call the position always counts as a local value.
        m_Position = position;
    }

    public void setPosition(Integer position)
    {
        m_Position = position;
    }

    public boolean isResetPageCount()
    {
        Boolean value = m_ResetPageCount;
        if (value == null)
            value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 3 - 1);
        return value;
    }

    public void setResetPageCount(boolean resetPageCount)
    {
        m_ResetPageCount = resetPageCount;
    }

    public void setResetPageCount(Boolean resetPageCount)
    {
        m_ResetPageCount = resetPageCount;
    }

    // ------------------------------------------------------------------------------------------
    //
    //  Properties

    /**
     * Adds the property names of this class and of its superclasses
     * to the given set.
     *
     * @param set a set which will get all property names in record
     */
    public void getPropertyNames(Set<Name> set)
    {
        // Adds this class's names first, then the superclass adds its own.
        set.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(set);
    }

    /**
     * Returns number of properties.  The offset is the number returned
     * by getStaticPropertyCount for it's superclass.
     *
     * @return the number of properties in this bean class
     */
    public int getPropertyCount()
    {
        // This count includes the superclass properties. For example, an offset of 10 plus 3 own
        // names gives 13.
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    /**
     * Returns number of properties including superclass properties.
     *
     * @return the static number of properties for this class
     */
    static public int getStaticPropertyCount()
    {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    /**
     * Returns the index for a specified name.
     * The offset for superclass properties is added to the result.
     *
     * @return index into the array of property data, as found here or by the superclass
     */
    public int getPropertyIndex(String name)
    {
        // Own names are found at local indices 0 to 2 and shifted by the offset. Unknown names go
        // to the superclass.
        int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
        if (idx < 0)
            return super.getPropertyIndex(name);
        idx += m_IndexOffset;
        return idx;
    }

    /**
     * Returns the Property for a specified name.
     *
     * @return the Property for the specified property name
     */
    public Property getProperty(Name name)
    {
        int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
        if (idx < 0)
            return super.getProperty(name);
        idx += m_IndexOffset;
        // Each call returns a new Property bound to this bean and to the global index.
        return new Property(this, idx);
    }

    /**
     * Returns the PropertyName of the property with specified index.
     *
     * @return the Name of the indexed property
     */
    public Name getPropertyName(int idx)
    {
        // Indices below the offset belong to the superclass.
        if (idx < m_IndexOffset)
            return super.getPropertyName(idx);
        return m_PropertyNames[idx - m_IndexOffset];
    }

    /**
     * Returns the type of the property with specified index.
     * The index for this class must already be offset by superclass
     * properties.
     *
     * @param idx index into the array of property data
     * @return the type of the indexed property
     */
    public PropertyType getPropertyType(int idx)
    {
        if (idx < m_IndexOffset)
            return super.getPropertyType(idx);
        return m_PropertyTypes[idx - m_IndexOffset];
    }

    /**
     * Sets the value of the property with specified index.
     * The index must already be offset by superclass properties.
     *
     * @param idx the property index
     * @param value the new value of the property
     */
    public void setPropertyValue(int idx, Object value)
    {
        if (idx < m_IndexOffset)
            super.setPropertyValue(idx, value);
        else
        {
            try
            {
                // The global index is turned into a local one. The cases below must follow the
                // order of m_PropertyNameStrings.
                idx -= m_IndexOffset;
                switch (idx)
                {
                // A value of the wrong type throws ClassCastException, which the catch below
                // rethrows as IllegalArgumentException.
                case 0 : m_Name = (String)value;
                        if (m_Name != null)
                            m_Name = m_Name.trim();
                    break;
                case 1 : m_Position = (Integer)value;
                    break;
                case 2 : m_ResetPageCount = (Boolean)value;
                    break;
                default :
                    throw new IllegalArgumentException(
                            "No such property index: "
                            + idx + " in " + this.getClass());
                }
            }
            catch (Exception ex)
            {
                throw new IllegalArgumentException("Error setting "
                        + idx + " with " + value + "("
                        + (value == null ? null : value.getClass()) + ") : " + ex);
            }
        }
    }

    /**
     * Returns the value of the property with specified name.
     * The name is looked up among this class's property names first,
     * otherwise the superclass is asked.
     *
     * @param name the name of the property
     * @return the value of the named property
     */
    public Object getPropertyValue(Name name)
    {
        String nameString = name.getName();
        int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
        if (idx < 0)
            return super.getPropertyValue(name);
        // Reads through the global index, that is, the offset plus the local position.
        return getPropertyValue(m_IndexOffset + idx);
    }

    /**
     * Returns true if this bean contains a local value for the indexed property.
     *
     * @return true iff this bean contains a value for the indexed property
     */
    public boolean isLocalPropertyValue(int idx)
    {
        // This is true only for values set on this bean. A value that only comes from a style or a
        // parent gives false.
        return getLocalPropertyValue(idx) != null;
    }

    /**
     * Returns the value of the property with specified index.
     * The index must already be offset by superclass properties.
     * This method looks for locally set data, and does no lookup at
     * any other level, even within this element's children.
     *
     * @param idx the property index
     * @return the (possibly) local value of the indexed property
     */
    protected Object getLocalPropertyValue(int idx)
    {
        if (idx < m_IndexOffset)
            return super.getLocalPropertyValue(idx);
        switch (idx - m_IndexOffset)
        {
              case 0 : return m_Name;
              case 1 : return m_Position;
              case 2 : return m_ResetPageCount;
            default :
                throw new IllegalArgumentException(
                        "No such property index " + idx + " in "
                         + this.getClass());
        }
    }

    /**
     * Returns the default value of the property with specified index.
     * The index for this class must already be offset by superclass
     * properties.
     * The search includes styles and parent elements.
     *
     * @param idx the property index
     * @return the default value of the indexed property
     */
    protected Object getDefaultPropertyValue(int idx)
    {
        // Lookup order is this element's style, then the parent for inherited properties, then the
        // class's default style from the resource provider, then the global default style. The
        // first non-null value wins.
        if (idx < m_IndexOffset)
            return super.getDefaultPropertyValue(idx);
        Object ret = null;
        Name name = m_PropertyNames[idx - m_IndexOffset];

        // first look in a specified style
        if (m_Style != null)
            ret = m_Style.getValue(name);
        // The parent is consulted only for properties that StyleManager marks as inherited.
        if ((ret == null) && StyleManager.isInherited(name))
        {
            // then look in parent
            IStyledElement parent = getParentStyledElement();
            if (parent != null)
                ret = parent.getPropertyValue(name);
        }
        if (ret == null)
        {
            // then look for default style in this class
            IResourceProvider rp = getResourceProvider();
            if (rp != null)
            {
                IStyle style = rp.getStyle(getDefaultStyle());
                if (style != null)
                    ret = style.getValue(name);
            }
        }
        if (ret == null)
        {
            // now look in the global default style
            ret = DefaultStyle.current().getValue(name);
        }
        return ret;
    }


    // Constants

    private static String[] m_PropertyNameStrings =
    {
        "RawElement.Name".intern(),
        "PageBreak.Position".intern(),
        "PageBreak.ResetPageCount".intern()
    };

    /**
     * Runs parallel to m_PropertyNameStrings: the entry at each index is the type of the name at
     * that index. Position is stored in twips.
     */
    private static String[] m_PropertyTypeStrings =
    {
        "String",
        "Twip",
        "Boolean"
    };

    /**
     * Set once in the static block from the property count of RawModelElement.
     */
    private static int m_IndexOffset;

    private static Name[] m_PropertyNames;
    private static PropertyType[] m_PropertyTypes;

    static
    {
        try
        {
            // A failure here is only logged. The class still loads with whichever static fields
            // were already assigned.
            m_IndexOffset = RawModelElement.getStaticPropertyCount();
            int len = m_PropertyNameStrings.length;
            m_PropertyNames = new Name[len];
            m_PropertyTypes = new PropertyType[len];
            for (int i = 0; i < len; i++)
            {
                m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
                m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
            }
        }
        catch (Throwable t)
        {
            logError("Error in property initialization", t);
        }
    }

    /**
     * Lets PageBreakSAXOut address these properties by global index.
     */
    public static int getIndexOffset() { return m_IndexOffset; }
    @Override
    public PageBreak deepCopy()
    {
        PageBreak copy = new PageBreak();
        copyInto(copy);
        return copy;
    }

    /**
     * Copies the three local fields as they are, so null or unset values stay unset in the copy.
     */
    protected void copyInto(PageBreak copy)
    {
        super.copyInto(copy);
        copy.m_Name = m_Name;
        copy.m_Position = m_Position;
        copy.m_ResetPageCount = m_ResetPageCount;
    }
}
