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

import org.apache.log4j.Logger;

/**
 * StyledElement is a bean whose property values can come from a Style.
 * <p>
 *
 * A property without a local value is looked up in the element's own
 * Style, then, for inherited properties, in the parent StyledElement,
 * then in the default style for the element's tag, and finally in the
 * DefaultStyle.
 * <p>
 *
 * Properties are addressed by index.  Subclasses add their own
 * properties after getIndexOffset().
 *
 * @see Style
 * @see StyleManager
 *
 * @ingroup RawGroup
 */

public abstract class StyledElement
   implements IBean, PropertyImplementor, IStyledElement
{
  /**
   * Logger for this class
   */
  private static Logger m_Log =
    Logger.getLogger(StyledElement.class);

  /**
   * Logging convenience method.
   */
  protected static void logError(String msg)
  {
    m_Log.error(msg);
  }

  /**
   * Logging convenience method.
   */
  protected static void logError(String msg, Throwable t)
  {
    m_Log.error(msg, t);
  }

  /**
   * Logging convenience method.
   */
  protected static void logInfo(String msg)
  {
    m_Log.info(msg);
  }

  /*
   * Returns whether a method is hidden; no method is.
   */
  public static boolean isHidden(String methodName)
  {
    return false;
  }

  /*
   * Whether the object is loaded
   */
  protected boolean m_IsLoaded;

  /** 
   * Returns styled-element for logging and to-strings.
   */
  public String getTagName()
  {
    return "styled-element";
  }

  /**
   * Marks the object as loaded and caches its style.
   */
  public void loaded()
  {
    m_IsLoaded = true;
    // The style is looked up once here. Later changes in the provider are not seen until
    // cacheStyle runs again.
    cacheStyle();
  }

  /**
   * Nothing to dispose.
   */
  public void dispose()
  {
  }

  /**
   * Copies the StyledElement attributes to the output tag for writing
   * out to an xml file.
   */
  public void copyAttrs(Element out)
  {
    if (m_StyleName != null) {
      out.setAttribute("style", m_StyleName);
    }
  }

  /**
   * Creates a new instance of the same class; no attributes are copied.
   */
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    StyledElement copy = (StyledElement)getClass().newInstance();
    return copy;
  }

  /**
   * Gets the cached IStyle based on the styleName.
   */
  protected void cacheStyle()
  {
    // A null name becomes "". After this, getStyleName returns "" instead of falling back to the
    // default property value.
    if (m_StyleName == null) {
      m_StyleName = "";
    }
    IResourceProvider rp = getResourceProvider();
    if (rp != null) {
      // With no provider, m_Style keeps its previous value.
      m_Style = rp.getStyle(m_StyleName);
    }
  }

  /**
   * Gets the name of the default style to use
   * when looking for default property values.  Returns
   * the tagName.  Can be overridden in subclasses.
   */
  protected String getDefaultStyle()
  {
    return getTagName();
  }

  /**
   * Gets the ResourceProvider where Styles are found.
   */
  public abstract IResourceProvider getResourceProvider();

  /**
   * Gets the parent StyledElement, if any.
   */
  public abstract IStyledElement getParentStyledElement();
  
  /**
   * Sets every property that has no local value to its default value.
   */
  public void cacheProperties()
  {
    // Afterwards every property holds a local value, so later changes to styles or the parent no
    // longer reach them. Writing StyleName through setPropertyValue also re-caches the style.
    int count = getPropertyCount();
    for (int i = 0; i < count; i++) {
      Object ret = getLocalPropertyValue(i);
      if (ret == null) {
        ret = getDefaultPropertyValue(i);
        setPropertyValue(i, ret);
      }
    }
  }

  /**
   * Return what style name is in local properties, or
   * if that is null, return the inherited default.
   */
  public String getStyleName()
  {
    if (m_StyleName != null) {
      return m_StyleName;
    } else {
      // The global index of StyleName, the first property of this class.
      return (String)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }
  }

  /**
   * Sets the style name and caches the style.
   */
  public void setStyleName(String styleName)
  {
    m_StyleName = styleName;
    if (m_StyleName != null) {
      m_StyleName = m_StyleName.trim();
    }
    cacheStyle();
  }

  /**
   * Adds the names of the properties of this object to the set.
   *
   * @param set the Set to fill
   */
  public void getPropertyNames(Set<Name> set)
  {
    // Adds the shared static Name objects, not copies.
    set.addAll(Arrays.asList(m_PropertyNames));
  }

  /**
   * @return the current number of properties
   */
  public int getPropertyCount()
  {
    // The count includes the offset: with offset 0 and one name, the count is 1 and the only valid
    // index is 0.
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
  
  /**
   * @return the current number of properties
   */
  public static int getStaticPropertyCount()
  {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }

  /**
   * Returns the index for property with the given name.
   *
   * @param name the name of the property we need to find the index for
   * @return the index of the property
   * @throws IllegalArgumentException if the property is not found
   */
  public int getPropertyIndex(String name)
  {
    int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
    if (idx < 0) {
      throw new IllegalArgumentException("Name: " + name +
                                         " not found in " +
                                         getClass().getName());
    }
    // The result is global, the local position plus the offset; for example
    // "StyledElement.StyleName" with offset 0 gives 0.
    return idx + m_IndexOffset;
  }

  /**
   * Returns the property for the given name.
   *
   * @param name the property name
   */
  public Property getProperty(Name name)
  {
    int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
    if (idx < 0) {
      throw new IllegalArgumentException("Name: " + name.getName() +
                                         " not found in " + getClass().getName());
    }
    return new Property(this, idx + m_IndexOffset);
  }
    
  /**
   * Returns the name of the property at the given index.
   */
  public Name getPropertyName(int idx)
  {
    // idx must lie in [offset, offset + name count); otherwise the array access throws.
    return m_PropertyNames[idx - m_IndexOffset];
  }

  /**
   * Returns the PropertyType of the property at the given index.
   */
  public PropertyType getPropertyType(int idx)
  {
    return m_PropertyTypes[idx - m_IndexOffset];
  }

  /**
   * Sets the property at the given index to the given Object value.
   *
   * @param idx index of the property
   * @param value the new Object value
   */
  public void setPropertyValue(int idx, Object value)
  {
    try {
      // From here idx is local, so error messages report the local index.
      idx -= m_IndexOffset;
      switch (idx) {
      case 0:
        m_StyleName = (String)value;
        if (m_StyleName != null) {
          m_StyleName = m_StyleName.trim();
        }
        cacheStyle();
        break;
      default:
        throw new IllegalArgumentException("No such property index: " +
                                           idx + " in " + getClass());
      }
    }
    catch (Exception ex) {
      // Every failure, including an unknown index, is rethrown as IllegalArgumentException. The
      // message includes the value and its class, but the original exception appears only as text.
      throw new IllegalArgumentException("Error setting " + idx +
                                         " with " + value + "(" +
                                         (value == null ? null : value.getClass()) +
                                         ") : " + ex);
    }
  }


  /**
   * Returns the value for the property with the given name, looking
   * in the style chain for names that are not own properties.
   *
   * @return the value of the property
   */
  public Object getPropertyValue(Name name)
  {
    String nameString = name.getName();
    // An own property goes by index; any other name goes through the style chain below.
    int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
    if (idx < 0) {
      Object ret = null;
      if (m_Style != null) {
        ret = m_Style.getValue(name);
      }
      // The parent is asked only for inherited names; any other name goes straight to the tag's
      // default style.
      if ((ret == null) && StyleManager.isInherited(name)) {
        IStyledElement parent = getParentStyledElement();
        if (parent != null) {
          ret = parent.getPropertyValue(name);
        }
      }
      if (ret == null) {
        IResourceProvider rp = getResourceProvider();
        if (rp != null) {
          // The default style is named by getDefaultStyle, for example "styled-element" for this
          // class.
          IStyle style = rp.getStyle(getDefaultStyle());
          if (style != null) {
            ret = style.getValue(name);
          }
        }
      }
      if (ret == null) {
        // This is the last resort, and the result may still be null.
        ret = DefaultStyle.current().getValue(name);
      }
      return ret;
    }
    
    return getPropertyValue(idx + m_IndexOffset);
  }

  /**
   * Returns the local value, or the default value if there is none,
   * for a property at the given index.
   *
   * @return the value of the property
   */
  public Object getPropertyValue(int idx)
  {
    // A local value always takes precedence over the style chain.
    Object ret = getLocalPropertyValue(idx);
    if (ret == null) {
      ret = getDefaultPropertyValue(idx);
    }
    return ret;
  }

  /**
   * @return whether there is a local property set for this index
   */
  public boolean isLocalPropertyValue(int idx)
  {
    return (getLocalPropertyValue(idx) != null);
  }

  /**
   * @return whether this property is editable
   */
  public boolean isPropertyEditable(int idx)
  {
    return true;
  }

  /**
   * Returns the locally set value for this property, or null.
   */
  protected Object getLocalPropertyValue(int zeroIdx)
  {
    // Despite its name, zeroIdx is global, so the offset is subtracted first.
    switch (zeroIdx - m_IndexOffset) {
    case 0:
      return m_StyleName;
    default:
      throw new IllegalArgumentException("No such property index " + zeroIdx +
                                         " in " + getClass());
    }
  }

  /**
   * @return the default value from the Style, the parent for inherited
   *  properties, the default style or the DefaultStyle, or null if not found.
   */
  protected Object getDefaultPropertyValue(int zeroIdx)
  {
    Object ret = null;
    // Searches in the same order as getPropertyValue(Name): own style, parent for inherited names,
    // tag default style, DefaultStyle.
    Name name = m_PropertyNames[zeroIdx - m_IndexOffset];
    if (m_Style != null) {
      ret = m_Style.getValue(name);
    }
    if ((ret == null) && StyleManager.isInherited(name)) {
      IStyledElement parent = getParentStyledElement();
      if (parent != null) {
        ret = parent.getPropertyValue(name);
      }
    }
    if (ret == null) {
      IResourceProvider rp = getResourceProvider();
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
    return ret;
  }

  /** 
   * Property names, indexed locally from 0; subclass properties
   * start at getIndexOffset().
   */
  final static private String m_PropertyNameStrings[] =
  {
    /** Property StyleName */
    "StyledElement.StyleName".intern()
  };

  /** 
   * Property types, in the same order as the names.
   */
  final static private String m_PropertyTypeStrings[] =
  {
    /** Choice of Styles property */
    "Choice.Style"
  };

  /**
   * Property index offset.
   */
  static private int m_IndexOffset;

  /** 
   * Property names, in the same order as the name strings.
   */
  static private Name m_PropertyNames[];

  /** 
   * Property types, in the same order as the type strings.
   */
  static private PropertyType m_PropertyTypes[];

  /*
   * Initialize static property variables for use by subclasses.
   */
  static {
    try {
      // Names and types are paired by position, so both string arrays must have the same length.
      int len = m_PropertyNameStrings.length;
      m_PropertyNames = new Name[len];
      m_PropertyTypes = new PropertyType[len];
      for (int i = 0; i < len; i++) {
        m_PropertyNames[i] =
          BeanUtil.getName(m_PropertyNameStrings[i]);
        m_PropertyTypes[i] =
          BeanUtil.getType(m_PropertyTypeStrings[i]);
      }
    } catch (Throwable t) {
      // A failure is logged, not thrown, so the class still loads with arrays that may be partly
      // filled.
      logError("Error in property initialization", t);
    }
  }

  /**
   * Provides the offset in the property list to start new
   * properties.
   */
  public static int getIndexOffset()
  {
    // Subclasses number their own properties from this index up.
    return m_IndexOffset;
  }

  /*
   * Style override of default.
   */
  protected IStyle m_Style;
  /*
   * The name of the style to override the default
   */
  protected String m_StyleName;

  /**
   * Creates a deep copy of the object.
   *
   * @return a deep copy of the receiver
   */
  public abstract StyledElement deepCopy();
  
  protected void copyInto(StyledElement copy)
  {
    // Only the name is copied; the copy's m_Style stays unset until cacheStyle runs, for example
    // through loaded.
    copy.m_StyleName = m_StyleName;
  }

  /**
   * Sets the new Style for this object and takes over its name.
   */
  public void setStyle(IStyle s)
  {
    m_Style = s;
    // s must be non-null. Its name is taken as is, without trimming, and cacheStyle is not called.
    m_StyleName = m_Style.getName();
  }

  /**
   * Gets the cached Style.
   */
  public IStyle getStyle()
  {
    return m_Style;
  }
}
