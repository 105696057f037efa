/*
 * Holds ten optional meter settings, four Integer and six String, each in a nullable field where
 * null means not set locally. The typed getters fall back to getDefaultPropertyValue for unset
 * fields. The index-based property API maps a global index, minus m_IndexOffset, to the same
 * fields through matching switch statements and through the parallel name and type arrays built in
 * the static block. copyAttrs writes the set fields onto a JDOM element, and deepCopy copies them
 * into a new instance.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.Set;

import org.apache.log4j.Logger;

public class  MeterCallbackParameterHolder
    implements IBean, PropertyImplementor
{
    private static Logger m_Log = Logger.getLogger(MeterCallbackParameterHolder.class);
    
    protected static void logError(String string)
    {
        m_Log.error(string);
    }
    
    protected static void logError(String string, Throwable t)
    {
        m_Log.error(string, t);
    }
    
    protected static void logInfo(String string)
    {
        m_Log.info(string);
    }
    
    /**
     * Returns false for any name passed.
     */
    public static boolean isHidden(String string)
    {
        return false;
    }

    public String getTagName()
    {
        return "meter-callback-parameter-holder";
    }
    
    /**
     * Only loaded() sets this, and nothing else in the class reads or clears it.
     */
    protected boolean m_IsLoaded;
    
    public void loaded()
    {
        m_IsLoaded = true;
    }
    
    public void dispose()
    {
    }
      
    public MeterCallbackParameterHolder() {
    }
    
    /**
     * Adds one attribute per locally set field, using the same names the SAX reader and writer
     * use. Unset fields add nothing, so defaults are never written, and JDOM's setAttribute
     * replaces any attribute of the same name already on e.
     */
    public void copyAttrs(Element e)
    {
       if (m_Minimum != null)
       {
            e.setAttribute("minimum", m_Minimum.toString());
       }
       if (m_Maximum != null)
       {
            e.setAttribute("maximum", m_Maximum.toString());
       }
       if (m_Units != null)
       {
            e.setAttribute("units", m_Units);
       }
       if (m_Angle != null)
       {
            e.setAttribute("angle", m_Angle.toString());
       }
       if (m_DisplayStyle != null)
       {
            e.setAttribute("display-style", m_DisplayStyle);
       }
       if (m_Padding != null)
       {
            e.setAttribute("padding", m_Padding.toString());
       }
       if (m_Legend != null)
       {
            e.setAttribute("legend", m_Legend);
       }
       if (m_ValueColor != null)
       {
            e.setAttribute("value-color", m_ValueColor);
       }
       if (m_Title != null)
       {
            e.setAttribute("title", m_Title);
       }
       if (m_SubTitle != null)
       {
            e.setAttribute("subtitle", m_SubTitle);
       }
    }
      
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        // Creates a fresh instance of the runtime class through its no-argument constructor,
        // carrying over no field values. Reflection failures surface as the declared exceptions.
        return (MeterCallbackParameterHolder)getClass().newInstance();
    }
    
    /** 
     * Make sure all properties are non-null (filled in with local/default value)
     */
    public void cacheProperties()
    {
        // Indices run from 0 to getPropertyCount() minus 1, a range that includes m_IndexOffset.
        // With the offset at 0 that is 0 to 9, matching the switch cases.
        int ubound = getPropertyCount();
        for (int i = 0; i < ubound; i++)
        {
            Object ret = getLocalPropertyValue(i);
            if (ret == null)
            {
                // Here getDefaultPropertyValue returns null, so this store changes nothing unless
                // an override supplies defaults.
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i, ret);
            }
        }
    }
    
    protected Integer m_Minimum;
    public int getMinimum()
    {
          Integer ret = m_Minimum;
          if (ret == null)
          {
                // m_IndexOffset + 1 - 1 is the offset plus Minimum's position, 0, in the arrays.
                // The fallback is cast and unboxed, so any default for this property must be an
                // Integer.
                ret = (Integer)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
          }
          return ret.intValue();
    }
    /**
     * The int overload always sets a value, and only the Integer overload below can return the
     * field to unset.
     */
    public void setMinimum(int val)
    {
       m_Minimum = Integer.valueOf(val);
    }
    /**
     * Set property; null clears it
     */
    public void setMinimum(Integer val)
    {
       m_Minimum = val;
    } 
    protected Integer m_Maximum;
    public int getMaximum()
    {
          Integer ret = m_Maximum;
          if (ret == null)
          {
                // This is position 1, so with offset 0 the call getPropertyValue(1) and this
                // getter agree on Maximum.
                ret = (Integer)getDefaultPropertyValue(m_IndexOffset + 2 - 1);
          }
          return ret.intValue();
    }
    public void setMaximum(int val)
    {
       m_Maximum = Integer.valueOf(val);
    }
    /**
     * Set property; null clears it
     */
    public void setMaximum(Integer val)
    {
       m_Maximum = val;
    } 
    protected String m_Units;
    public String getUnits()
    {
          String ret;
          ret = m_Units;
          if (ret == null)
          {
                // String getters return the default unchanged, and that default may itself be
                // null.
                ret = (String)getDefaultPropertyValue(m_IndexOffset + 3 - 1);
          }
          return ret;
    }
    public void setUnits(String val)
    {
       m_Units = val;
    } 
    protected Integer m_Angle;
    public int getAngle()
    {
          Integer ret = m_Angle;
          if (ret == null)
          {
                ret = (Integer)getDefaultPropertyValue(m_IndexOffset + 4 - 1);
          }
          return ret.intValue();
    }
    public void setAngle(int val)
    {
       m_Angle = Integer.valueOf(val);
    }
    /**
     * Set property; null clears it
     */
    public void setAngle(Integer val)
    {
       m_Angle = val;
    } 
    protected String m_DisplayStyle;
    public String getDisplayStyle()
    {
          String ret;
          ret = m_DisplayStyle;
          if (ret == null)
          {
                ret = (String)getDefaultPropertyValue(m_IndexOffset + 5 - 1);
          }
          return ret;
    }
    public void setDisplayStyle(String val)
    {
       m_DisplayStyle = val;
    } 
    protected Integer m_Padding;
    public int getPadding()
    {
          Integer ret = m_Padding;
          if (ret == null)
          {
                ret = (Integer)getDefaultPropertyValue(m_IndexOffset + 6 - 1);
          }
          return ret.intValue();
    }
    public void setPadding(int val)
    {
       m_Padding = Integer.valueOf(val);
    }
    /**
     * Set property; null clears it
     */
    public void setPadding(Integer val)
    {
       m_Padding = val;
    } 
    protected String m_Legend;
    public String getLegend()
    {
          String ret;
          ret = m_Legend;
          if (ret == null)
          {
                ret = (String)getDefaultPropertyValue(m_IndexOffset + 7 - 1);
          }
          return ret;
    }
    public void setLegend(String val)
    {
       m_Legend = val;
    } 
    protected String m_ValueColor;
    public String getValueColor()
    {
          String ret;
          ret = m_ValueColor;
          if (ret == null)
          {
                ret = (String)getDefaultPropertyValue(m_IndexOffset + 8 - 1);
          }
          return ret;
    }
    public void setValueColor(String val)
    {
       m_ValueColor = val;
    } 
    protected String m_Title;
    public String getTitle()
    {
          String ret;
          ret = m_Title;
          if (ret == null)
          {
                ret = (String)getDefaultPropertyValue(m_IndexOffset + 9 - 1);
          }
          return ret;
    }
    public void setTitle(String val)
    {
       m_Title = val;
    } 
    protected String m_SubTitle;
    public String getSubTitle()
    {
          String ret;
          ret = m_SubTitle;
          if (ret == null)
          {
                ret = (String)getDefaultPropertyValue(m_IndexOffset + 10 - 1);
          }
          return ret;
    }
    public void setSubTitle(String val)
    {
       m_SubTitle = val;
    } 
    
    public void getPropertyNames(Set<Name> nameSet)
    {
        // Adds all ten names, and a set that already holds some of them keeps one copy of each.
        nameSet.addAll(Arrays.asList(m_PropertyNames));
    }
           
    public int getPropertyCount()
    {
        // The result is the offset plus ten, so valid global indices run from m_IndexOffset
        // through m_IndexOffset + 9.
        return m_IndexOffset + m_PropertyNameStrings.length;
    }
    
    public static int getStaticPropertyCount()
    {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }
    
    public int getPropertyIndex(String name)
    {
        // A negative result from BeanUtil.indexOf is treated as not found. A match is shifted by
        // m_IndexOffset so it can be passed back to the index-based methods.
        int ret = BeanUtil.indexOf(name, m_PropertyNameStrings);
        if (ret < 0)
        {
            throw new IllegalArgumentException("Name: " + name + " not found in " + getClass().getName());
        }
        return ret + m_IndexOffset;  
    }
    
    public Property getProperty(Name name)
    {
        int ret = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
        if (ret < 0)
        {
            throw new IllegalArgumentException("Name: " + name.getName() + " not found in " + getClass().getName());
        }
        // Unlike getPropertyValue(Name), an unknown name throws here. The returned Property is
        // bound to this object and to the global index.
        return new Property(this, ret + m_IndexOffset);  
    }
    
    public Name getPropertyName(int idx)
    {
        // Turns a global index back into an array position, so an index outside the ten entries
        // throws ArrayIndexOutOfBoundsException.
        return m_PropertyNames[idx - m_IndexOffset];
    }
    
    public PropertyType getPropertyType(int idx)
    {
        return m_PropertyTypes[idx - m_IndexOffset];
    }
    
    public void setPropertyValue(int idx, Object val)
    {
        try
        {
            // From here on idx is the relative index, so the error message below reports a
            // position from 0 to 9, not the global index.
            idx = idx - m_IndexOffset;
            switch (idx)
            {
            case 0:
                // A value of the wrong type fails the cast. For example, setPropertyValue(0, "5")
                // throws ClassCastException, which the catch turns into IllegalArgumentException.
                m_Minimum = (Integer)val; 
                break;
            case 1:
                m_Maximum = (Integer)val; 
                break;
            case 2:
                m_Units = (String)val; 
                break;
            case 3:
                m_Angle = (Integer)val; 
                break;
            case 4:
                m_DisplayStyle = (String)val; 
                break;
            case 5:
                m_Padding = (Integer)val; 
                break;
            case 6:
                m_Legend = (String)val; 
                break;
            case 7:
                m_ValueColor = (String)val; 
                break;
            case 8:
                m_Title = (String)val; 
                break;
            case 9:
                m_SubTitle = (String)val; 
                break;
               default:
                    throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
            }
        }
        catch (Exception ex)
        {
            // Every failure is rewrapped here, including the unknown-index exception from the
            // default branch, and the original survives only as text in the message.
            throw new IllegalArgumentException("Error setting " + idx + " with " + val + "(" + (val == null ? null : val.getClass()) + ") : " + ex);
        }
    }
    
    public Object getPropertyValue(Name name)
    {
        String nm = name.getName();
        int index = BeanUtil.indexOf(nm, m_PropertyNameStrings);
        if (index < 0)
        {
            // An unknown name yields null rather than an exception, the same result as a known
            // property that is unset and has no default.
            return null;
        }
        return getPropertyValue(m_IndexOffset + index);
    }

    public Object getPropertyValue(int idx)
    {
        // Returns the local value first, then the default, so with the base
        // getDefaultPropertyValue this gives the raw field, null when unset.
        Object ret = getLocalPropertyValue(idx);
        if (ret == null)
        {
            ret = getDefaultPropertyValue(idx);
        }
        return ret;
    }
    
    public boolean isLocalPropertyValue(int idx)
    {
        // Reports false for every index, even when a local value is set.
        return false;
    }
    
    public boolean isPropertyEditable(int idx)
    {
        return true;
    }
    
    protected Object getLocalPropertyValue(int idx)
    {
        // Uses the same index order as setPropertyValue and the name and type arrays, so adding a
        // property means updating all of them together.
        switch (idx - m_IndexOffset)
        {
        case 0:
            return m_Minimum;
        case 1:
            return m_Maximum;
        case 2:
            return m_Units;
        case 3:
            return m_Angle;
        case 4:
            return m_DisplayStyle;
        case 5:
            return m_Padding;
        case 6:
            return m_Legend;
        case 7:
            return m_ValueColor;
        case 8:
            return m_Title;
        case 9:
            return m_SubTitle;
           default :
            throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
        }
    }
    
    protected Object getDefaultPropertyValue(int idx)
    {
        // Returns null for every index. The getters and cacheProperties call it only when the
        // local field is null.
        return null;
    }
    
    /**
     * Each entry's position in this array is the relative index used by the switches and by the
     * getters' offset arithmetic.
     */
    private static String[] m_PropertyNameStrings =
    {
          "MeterCallbackParameterHolder.Minimum".intern(),
          "MeterCallbackParameterHolder.Maximum".intern(),
          "MeterCallbackParameterHolder.Units".intern(),
          "MeterCallbackParameterHolder.Angle".intern(),
          "MeterCallbackParameterHolder.DisplayStyle".intern(),
          "MeterCallbackParameterHolder.Padding".intern(),
          "MeterCallbackParameterHolder.Legend".intern(),
          "MeterCallbackParameterHolder.ValueColor".intern(),
          "MeterCallbackParameterHolder.Title".intern(),
          "MeterCallbackParameterHolder.SubTitle".intern(),
    };
    /**
     * Matches the names by position, so entry 4 is the type of DisplayStyle and entry 5 the type
     * of Padding.
     */
    private static String[] m_PropertyTypeStrings =
    {
       "Integer",
       "Integer",
       "String",
       "Integer",
       "Choice.MeterDisplayStyle",
       "Twip",
       "String",
       "Colour",
       "String",
       "String",
    };
    /**
     * This field is private and never assigned in this class, so it stays 0 and global and
     * relative indices coincide.
     */
    private static int m_IndexOffset;
    private static Name[] m_PropertyNames;
    private static PropertyType[] m_PropertyTypes;

    static
    {
        try
        {
            // Builds the Name and PropertyType arrays once, when the class loads. A failure is
            // logged rather than thrown, so the class still loads, with the arrays possibly null
            // or only partly filled.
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
    
    public static int getIndexOffset()
    {
        return m_IndexOffset;
    }
    
    public MeterCallbackParameterHolder deepCopy()
    {
        MeterCallbackParameterHolder ret = new MeterCallbackParameterHolder();
        copyInto(ret);
        return ret;
    }
    
    protected void copyInto(MeterCallbackParameterHolder ret)
    {
        // Sharing references is enough here because all ten fields hold immutable Integer or
        // String values or null.
        ret.m_Minimum = m_Minimum;
        ret.m_Maximum = m_Maximum;
        ret.m_Units = m_Units;
        ret.m_Angle = m_Angle;
        ret.m_DisplayStyle = m_DisplayStyle;
        ret.m_Padding = m_Padding;
        ret.m_Legend = m_Legend;
        ret.m_ValueColor = m_ValueColor;
        ret.m_Title = m_Title;
        ret.m_SubTitle = m_SubTitle;
    }

}
