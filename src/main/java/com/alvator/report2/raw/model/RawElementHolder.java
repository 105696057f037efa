/*
 * Holds the ten layout properties of a report element holder and maps them onto a flat property
 * index that continues after BasicRawElementHolder's own properties. Indices below m_IndexOffset
 * go to the superclass, and the next ten map in table order to the m_ fields. Each field stores
 * only a value set on this object, and null means unset. In that case the getters call
 * getDefaultPropertyValue, which looks through the styles. copyAttrs writes the set values to a
 * JDOM element using the same attribute names and "Yes"/"No" booleans that RawElementHolderSAX
 * reads and RawElementHolderSAXOut writes. The static initializer computes the offset and the
 * Name/PropertyType tables when the class loads, and every index method depends on them.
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

public abstract class RawElementHolder extends BasicRawElementHolder implements IBean, PropertyImplementor
{
    /**
     * Locally set values for global slots m_IndexOffset+0 to m_IndexOffset+9, in the order
     * declared. Null means not set here, so getters fall back to style resolution and the
     * attribute writers skip the value.
     */
    protected String m_BackgroundColor;
    protected String m_Caption;
    protected String m_ForceNewPage;
    protected Boolean m_KeepTogether;
    protected Boolean m_Visible;
    protected Boolean m_Growable;
    protected Boolean m_Shrinkable;
    protected Integer m_Height;
    protected Integer m_PaddingBottom;
    protected String m_VerticalAlign;

    public RawElementHolder()
    {
    }

    /**
     * Returns false for every name, so none of these properties is reported as hidden.
     */
    public static boolean isHidden(String propertyName)
    {
        return false;
    }

    public String getTagName()
    {
        return "element-holder";
    }


    public void loaded()
    {
        super.loaded();
    }

    public void dispose()
    {
    }

    /**
     * Writes only non-null local values, so style-derived defaults are never copied. Booleans are
     * written as "Yes"/"No" and integers in decimal. This class's attributes are set before the
     * superclass adds its own.
     */
    public void copyAttrs(Element element)
    {
        if (m_BackgroundColor != null)
        {
            element.setAttribute("background-color", m_BackgroundColor);
        }
        if (m_Caption != null)
        {
            element.setAttribute("caption", m_Caption);
        }
        if (m_ForceNewPage != null)
        {
            element.setAttribute("force-new-page", m_ForceNewPage);
        }
        if (m_KeepTogether != null)
        {
            element.setAttribute("keep-together", m_KeepTogether.booleanValue() ? "Yes" : "No");
        }
        if (m_Visible != null)
        {
            element.setAttribute("visible", m_Visible.booleanValue() ? "Yes" : "No");
        }
        if (m_Growable != null)
        {
            element.setAttribute("can-grow", m_Growable.booleanValue() ? "Yes" : "No");
        }
        if (m_Shrinkable != null)
        {
            element.setAttribute("can-shrink", m_Shrinkable.booleanValue() ? "Yes" : "No");
        }
        if (m_Height != null)
        {
            element.setAttribute("height", m_Height.toString());
        }
        if (m_PaddingBottom != null)
        {
            element.setAttribute("padding-bottom", m_PaddingBottom.toString());
        }
        if (m_VerticalAlign != null)
        {
            element.setAttribute("vertical-align", m_VerticalAlign);
        }
        super.copyAttrs(element);
    }

    /**
     * Pins every slot, including the superclass ones counted by getPropertyCount, to its currently
     * resolved value. For example, if m_Height is null and the style yields 240, then m_Height
     * becomes 240 and later style changes no longer affect it. A slot whose default also resolves
     * to null stays unset.
     */
    public void cacheProperties()
    {
        int nProperties = getPropertyCount();
        for (int i = 0; i < nProperties; i++)
        {
            Object value = getLocalPropertyValue(i);
            if (value == null)
            {
                value = getDefaultPropertyValue(i);
                setPropertyValue(i, value);
            }
        }
    }

    /**
     * The cast checks that the superclass copy is a RawElementHolder, and throws
     * ClassCastException if it is not.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        return (RawElementHolder)super.shallowCopy();
    }

    public String getBackgroundColor()
    {
        if (m_BackgroundColor != null)
        {
            return m_BackgroundColor;
        }
        // "m_IndexOffset + n - 1" is the n-th own slot. Here n is 1, so the local position is 0,
        // which matches case 0 in setPropertyValue and "Common.BackgroundColor" in the name table.
        return (String)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }

    public void setBackgroundColor(String value)
    {
        m_BackgroundColor = value;
    }

    public String getCaption()
    {
        if (m_Caption != null)
        {
            return m_Caption;
        }
        return (String)getDefaultPropertyValue(m_IndexOffset + 2 - 1);
    }

    public void setCaption(String value)
    {
        m_Caption = value;
    }

    public String getForceNewPage()
    {
        if (m_ForceNewPage != null)
        {
            return m_ForceNewPage;
        }
        return (String)getDefaultPropertyValue(m_IndexOffset + 3 - 1);
    }

    public void setForceNewPage(String value)
    {
        m_ForceNewPage = value;
    }

    /**
     * Depends on some style level supplying a Boolean. If every level returns null, unboxing the
     * default throws NullPointerException.
     */
    public boolean isKeepTogether()
    {
        Boolean value = m_KeepTogether;
        if (value == null)
        {
            value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 4 - 1);
        }
        return value.booleanValue();
    }

    /**
     * The primitive overload autoboxes, so the value can only be cleared back to the style default
     * through the Boolean overload with null.
     */
    public void setKeepTogether(boolean keepTogether)
    {
        m_KeepTogether = keepTogether;
    }

    public void setKeepTogether(Boolean keepTogether)
    {
        m_KeepTogether = keepTogether;
    }

    public boolean isVisible()
    {
        Boolean value = m_Visible;
        if (value == null)
        {
            value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 5 - 1);
        }
        return value.booleanValue();
    }

    public void setVisible(boolean visible)
    {
        m_Visible = visible;
    }

    public void setVisible(Boolean visible)
    {
        m_Visible = visible;
    }

    public boolean isGrowable()
    {
        Boolean value = m_Growable;
        if (value == null)
        {
            value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 6 - 1);
        }
        return value.booleanValue();
    }

    public void setGrowable(boolean growable)
    {
        m_Growable = growable;
    }

    public void setGrowable(Boolean growable)
    {
        m_Growable = growable;
    }

    public boolean isShrinkable()
    {
        Boolean value = m_Shrinkable;
        if (value == null)
        {
            value = (Boolean)getDefaultPropertyValue(m_IndexOffset + 7 - 1);
        }
        return value.booleanValue();
    }

    public void setShrinkable(boolean shrinkable)
    {
        m_Shrinkable = shrinkable;
    }

    public void setShrinkable(Boolean shrinkable)
    {
        m_Shrinkable = shrinkable;
    }

    public int getHeight()
    {
        Integer value = m_Height;
        if (value == null)
        {
            value = (Integer)getDefaultPropertyValue(m_IndexOffset + 8 - 1);
        }
        return value.intValue();
    }

    /**
     * Negative heights are clamped, so setHeight(-5) stores 0.
     */
    public void setHeight(int height)
    {
        if (height < 0) height = 0;
        m_Height = height;
    }

    /**
     * Null is kept as "unset", and only non-null negatives are clamped to 0.
     */
    public void setHeight(Integer height)
    {
        if ((height != null) && (height.intValue() < 0)) height = 0;
        m_Height = height;
    }

    public int getPaddingBottom()
    {
        Integer value = m_PaddingBottom;
        if (value == null)
        {
            value = (Integer)getDefaultPropertyValue(m_IndexOffset + 9 - 1);
        }
        return value.intValue();
    }

    /**
     * Negative padding is stored as 0, in the same way as the height setters.
     */
    public void setPaddingBottom(int paddingBottom)
    {
        if (paddingBottom < 0) paddingBottom = 0;
        m_PaddingBottom = paddingBottom;
    }

    public void setPaddingBottom(Integer paddingBottom)
    {
        if ((paddingBottom != null) && (paddingBottom.intValue() < 0)) paddingBottom = 0;
        m_PaddingBottom = paddingBottom;
    }

    public String getVerticalAlign()
    {
        if (m_VerticalAlign != null)
        {
            return m_VerticalAlign;
        }
        return (String)getDefaultPropertyValue(m_IndexOffset + 10 - 1);
    }

    public void setVerticalAlign(String verticalAlign)
    {
        m_VerticalAlign = verticalAlign;
    }

    /**
     * Adds this class's ten names and then the superclass names to the caller's set.
     */
    public void getPropertyNames(Set<Name> names)
    {
        names.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(names);
    }

    /**
     * The superclass count plus ten. For example, with an offset of 4, indices 0-3 belong to the
     * superclass, 4-13 belong here, and the count is 14.
     */
    public int getPropertyCount()
    {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    public static int getStaticPropertyCount()
    {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    /**
     * Own names are searched first. "Common.Height" is at local position 7, so with an offset of 4
     * it returns 11. Names not in the table are resolved by the superclass.
     */
    public int getPropertyIndex(String propertyName)
    {
        int idx = BeanUtil.indexOf(propertyName, m_PropertyNameStrings);
        if (idx < 0)
        {
            return super.getPropertyIndex(propertyName);
        }
        idx += m_IndexOffset;
        return idx;
    }

    /**
     * Each call builds a new Property bound to this object and the global index.
     */
    public Property getProperty(Name name)
    {
        int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
        if (idx < 0)
        {
            return super.getProperty(name);
        }
        idx += m_IndexOffset;
        return new Property(this, idx);
    }

    /**
     * There is no upper bound check, so an index at or past getPropertyCount() throws
     * ArrayIndexOutOfBoundsException.
     */
    public Name getPropertyName(int idx)
    {
        if (idx < m_IndexOffset)
        {
            return super.getPropertyName(idx);
        }
        return m_PropertyNames[idx - m_IndexOffset];
    }

    public PropertyType getPropertyType(int idx)
    {
        if (idx < m_IndexOffset)
        {
            return super.getPropertyType(idx);
        }
        return m_PropertyTypes[idx - m_IndexOffset];
    }

    /**
     * The switch order must match getLocalPropertyValue and m_PropertyNameStrings. A value of the
     * wrong type fails its cast, and the catch rewraps that failure, along with the default case's
     * exception, as IllegalArgumentException.
     */
    public void setPropertyValue(int idx, Object value)
    {
        if (idx < m_IndexOffset)
        {
            super.setPropertyValue(idx, value);
            return;
        }
        try
        {
            idx -= m_IndexOffset;
            switch (idx)
            {
                case 0:
                    m_BackgroundColor = (String)value;
                    break;
                case 1:
                    m_Caption = (String)value;
                    break;
                case 2:
                    m_ForceNewPage = (String)value;
                    break;
                case 3:
                    m_KeepTogether = (Boolean)value;
                    break;
                case 4:
                    m_Visible = (Boolean)value;
                    break;
                case 5:
                    m_Growable = (Boolean)value;
                    break;
                case 6:
                    m_Shrinkable = (Boolean)value;
                    break;
                // Height and padding go through their setters, so negative values are clamped to 0
                // here too.
                case 7:
                    setHeight((Integer)value);
                    break;
                case 8:
                    setPaddingBottom((Integer)value);
                    break;
                case 9:
                    m_VerticalAlign = (String)value;
                    break;
                default:
                    throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
            }
        }
        catch (Exception ex)
        {
            // By this point idx has already been reduced by m_IndexOffset, so the message shows
            // the local position 0-9, not the global index.
            throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
        }
    }

    /**
     * Converts an own name to its global index and calls the index-based getPropertyValue. Unknown
     * names are passed to the superclass.
     */
    public Object getPropertyValue(Name name)
    {
        String propertyName = name.getName();
        int idx = BeanUtil.indexOf(propertyName, m_PropertyNameStrings);
        if (idx < 0)
        {
            return super.getPropertyValue(name);
        }
        return getPropertyValue(m_IndexOffset + idx);
    }

    /**
     * True only for values set on this object, not for values derived from styles.
     */
    public boolean isLocalPropertyValue(int idx)
    {
        return (getLocalPropertyValue(idx) != null);
    }

    /**
     * Returns the raw field with no style fallback. This is the view used by the attribute writers
     * and by cacheProperties.
     */
    protected Object getLocalPropertyValue(int idx)
    {
        if (idx < m_IndexOffset)
        {
            return super.getLocalPropertyValue(idx);
        }
        switch (idx - m_IndexOffset)
        {
            case 0:
                return m_BackgroundColor;
            case 1:
                return m_Caption;
            case 2:
                return m_ForceNewPage;
            case 3:
                return m_KeepTogether;
            case 4:
                return m_Visible;
            case 5:
                return m_Growable;
            case 6:
                return m_Shrinkable;
            case 7:
                return m_Height;
            case 8:
                return m_PaddingBottom;
            case 9:
                return m_VerticalAlign;
            default:
                throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
        }
    }

    /**
     * Resolution stops at the first non-null value. The order is this element's own m_Style, then
     * the parent's value if StyleManager marks the name as inherited, then the resource provider's
     * style named by getDefaultStyle(), then DefaultStyle.current(). The result may still be null.
     */
    protected Object getDefaultPropertyValue(int idx)
    {
        if (idx < m_IndexOffset)
        {
            return super.getDefaultPropertyValue(idx);
        }
        Object ret = null;
        Name name = m_PropertyNames[idx - m_IndexOffset];
        if (m_Style != null)
        {
            ret = m_Style.getValue(name);
        }
        if ((ret == null) && (StyleManager.isInherited(name)))
        {
            IStyledElement parent = getParentStyledElement();
            if (parent != null)
            {
                // The parent resolves the value through its own chain, so an inherited value can
                // come from higher ancestors or their styles.
                ret = parent.getPropertyValue(name);
            }
        }
        if (ret == null)
        {
            IResourceProvider rp = getResourceProvider();
            if (rp != null)
            {
                IStyle sty = rp.getStyle(getDefaultStyle());
                if (sty != null)
                {
                    ret = sty.getValue(name);
                }
            }
        }
        if (ret == null)
        {
            ret = DefaultStyle.current().getValue(name);
        }
        return ret;
    }

    /**
     * The position in this table is the local slot number. It must stay aligned with
     * m_PropertyTypeStrings and with the switches in setPropertyValue and getLocalPropertyValue.
     */
    private static String[] m_PropertyNameStrings = {
             "Common.BackgroundColor".intern()
            ,"RawElementHolder.Caption".intern()
            ,"RawElementHolder.ForceNewPage".intern()
            ,"Common.KeepTogether".intern()
            ,"RawElement.Visible".intern()
            ,"RawElement.Growable".intern()
            ,"RawElement.Shrinkable".intern()
            ,"Common.Height".intern()
            ,"RawElementHolder.PaddingBottom".intern()
            ,"RawElementHolder.VerticalAlign".intern()
        };
    /**
     * These are the types for the names at the same positions. Both arrays must have the same
     * length because the static loop indexes both by i.
     */
    private static String[] m_PropertyTypeStrings = {
             "Colour"
            ,"String"
            ,"Choice.ForcePageBreak"
            ,"Boolean"
            ,"Boolean"
            ,"Boolean"
            ,"Boolean"
            ,"Twip"
            ,"Twip"
            ,"Choice.VerticalAlignment"
        };
    /**
     * The superclass property count, which is the first global index owned by this class.
     */
    private static int m_IndexOffset;
    private static Name[] m_PropertyNames;
    private static PropertyType[] m_PropertyTypes;

    /**
     * If building the tables throws, the error is only logged. The arrays may then be null or
     * partly filled, and later name or type lookups fail.
     */
    static
    {
        try
        {
            m_IndexOffset = BasicRawElementHolder.getStaticPropertyCount();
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
     * RawElementHolderSAXOut uses this to find this class's slots.
     */
    public static int getIndexOffset()
    {
        return m_IndexOffset;
    }

    public abstract RawElementHolder deepCopy();

    /**
     * Calls super first, then copies references. The copied values are immutable Strings, Booleans
     * and Integers, so the copy's fields can change independently.
     */
    protected void copyInto(RawElementHolder copy)
    {
        super.copyInto(copy);
        copy.m_BackgroundColor = m_BackgroundColor;
        copy.m_Caption = m_Caption;
        copy.m_ForceNewPage = m_ForceNewPage;
        copy.m_KeepTogether = m_KeepTogether;
        copy.m_Visible = m_Visible;
        copy.m_Growable = m_Growable;
        copy.m_Shrinkable = m_Shrinkable;
        copy.m_Height = m_Height;
        copy.m_PaddingBottom = m_PaddingBottom;
        copy.m_VerticalAlign = m_VerticalAlign;
    }
}
