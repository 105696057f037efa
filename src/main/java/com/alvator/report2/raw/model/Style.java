package com.alvator.report2.raw.model;

import com.alvator.arch.Elixir;
import com.alvator.arch.IAdaptable;
import org.jdom2.Element;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.property.PropertyAdapter;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;
import com.alvator.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Style is a named set of StyleItems, which are name/value pairs
 * applied to StyledElements.<p>
 *
 * A style may name a base style.  When a value is not found among
 * the items of this style, it is looked up in the base style, which
 * is found through the IResourceProvider of the parent.  In xml a
 * style looks like: <pre>
 *
 *   &#60style name="mystyle" base-name="elixir-default">
 *
 *     &#60item name="width" value="50px"/>
 *
 *   &#60/style>
 *
 * </pre>
 *
 * @see StyleManager
 * @see StyledElement
 *
 * @ingroup RawGroup
 */

public class Style
   implements IBean, Comparable<Style>, PropertyHolder, IStyle
{
  /**
   * Logger for this class
   */
  private static Logger m_Log =
    Logger.getLogger(Style.class);

  /*
   * Parent of the style
   */
  private IAdaptable m_Parent;

  /*
   * Whether the object is loaded
   */
  protected boolean m_IsLoaded;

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
   * Master property list
   */
  private IMasterPropertyList m_MasterPropertyList;

  /**
   * Default constructor.
   *
   * @see Elixir
   */
  public Style()
  {
    // The master property list is fetched once per instance. getValue uses it to convert item
    // text, and getProperty uses it to look up item types.
    m_MasterPropertyList =
      Elixir.get(IMasterPropertyList.class);
  }

  /** 
   * Returns style for logging and toStrings.
   */
  public String getTagName()
  {
    return "style";
  }

  /**
   * Returns the parent element.
   */
  public IAdaptable getParent()
  {
    return m_Parent;
  }

  /**
   * Sets the parent element.
   */
  public void setParent(IAdaptable parent)
  {
    m_Parent = parent;
  }

  /**
   * Marks the object and its style items as loaded.
   */
  public void loaded()
  {
    m_IsLoaded = true;
    // Each item in the map is marked loaded along with the style.
    for (IBean bean : m_Default.values()) {
      bean.loaded();
    }
  }

  /**
   * Disposes the style items and releases the item map.
   */
  public void dispose()
  {
    // The null check lets dispose run twice; the second call finds the map already released.
    if (m_Default != null) {
      for (IBean bean : m_Default.values()) {
        bean.dispose();
      }
    }

    // The style must not be used after this; the item accessors read the map without a null check.
    m_Default = null;
  }

  /**
   * Copies the Style attributes to the output tag for writing
   * out to an xml file.
   */
  public void copyAttrs(Element out)
  {
    if (m_Name != null) {
      out.setAttribute("name", m_Name);
    }
    if (m_BaseName != null) {
      out.setAttribute("base-name", m_BaseName);
    }
  }

  /**
   * Shallow copies the Style attributes to another object.
   */
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    // Only the name and base name are copied, so the new instance starts with an empty item map.
    // The runtime class is used so a subclass copies as its own type, which needs a public
    // no-argument constructor.
    Style copy = (Style)getClass().newInstance();

    copy.m_Name = m_Name;
    copy.m_BaseName = m_BaseName;

    return copy;
  }

  /**
   * Creates a copy of s, copying each of its style items.
   */
  public Style(Style s)
  {
    this();

    m_Name = s.m_Name;
    m_BaseName = s.m_BaseName;

    // Each item is copied, so editing an item of the new style leaves the items of s unchanged.
    for (Iterator it = s.m_Default.values().iterator(); it.hasNext(); ) {
      addStyleItem(new StyleItem((StyleItem)it.next()));
    }
  }

  /**
   * Returns the string version of the style.
   */
  public String toString()
  {
    // A blank base name counts as no base, so "a" with base "" prints just "a".
    if ((m_BaseName == null) ||
        (m_BaseName.trim().length() == 0)) {
      return m_Name;
    } else {
      return m_Name + " extends " + m_BaseName;
    }
  }

  /**
   * Returns the value of the property by name.  This style is checked
   * first, then the base Style.  The base style is looked up in the
   * IResourceProvider of the parent.
   *
   * @param name the dot-delimited name of the key
   *
   * @return the value for the key or null if not found
   */
  public Object getValue(Name name)
  {
    // An own item wins over the base style. Its raw text is converted by the master list under the
    // item's own name.
    StyleItem item = getStyleItem(name.getName());
    if (item != null) {
      return m_MasterPropertyList.getValue(new Name(item.getName()),
                                           item.getValue());
    } else {
      IStyle base = getBaseStyle();
      if (base != null) {
        // This recurses along base names until one is missing or unresolved, so base names must
        // not form a cycle.
        return base.getValue(name);
      }
    }

    return null;
  }

  /**
   * Comparable implementation.
   */
  public int compareTo(Style s)
  {
    // Orders by name only, and both names must be non-null.
    return m_Name.compareTo(s.m_Name);
  }

  /**
   * Adds the names of the properties available in this object
   * to the set.  The properties are dot delimited names.
   *
   * @param set the Set to fill
   */
  public void getPropertyNames(Set set)
  {
    // The keys are the item names as stored, each turned into a Name.
    for (Iterator it = m_Default.keySet().iterator(); it.hasNext(); ) {
      String name = (String)it.next();
      set.add(BeanUtil.getName(name));
    }
  }

  /**
   * Returns the property for the given name.  If the property
   * is not found in this style, returns null without searching
   * the base style.
   *
   * @param name the property name
   */
  public Property getProperty(Name name)
  {
    // Unlike getValue, this never searches the base style. An item whose name has no registered
    // type also yields null.
    StyleItem item = getStyleItem(name.getName());
    if (item != null) {
      PropertyType type = m_MasterPropertyList.getPropertyType(name);
      if (type != null) {
        return new Property(new PropertyAdapter(item, name, type),
                            0);
      }
    }

    return null;
  }

  /*
   * Returns the base Style, looking in the ResourceProvider, or null if
   * there is no parent or no base name.
   */
  protected IStyle getBaseStyle()
  {
    // The base style is looked up on every call rather than cached, so a change in the provider's
    // styles shows at once.
    if ((m_Parent != null) && (StringUtil.notEmpty(m_BaseName))) {
      IResourceProvider rp =
        m_Parent.getAdapter(IResourceProvider.class);
      return rp.getStyle(m_BaseName);
    }

    return null;
  }

  /**
   * Adds styleItem to the default map.
   * If the name of styleItem is already found, styleItem replaces the
   * other StyleItem.
   * @param styleItem StyleItem to be added to the map
   */
  public void addStyleItem(StyleItem styleItem)
  {
    String name = styleItem.getName();
    // Items are keyed by name, so a later item with the same name replaces the earlier one.
    m_Default.put(name, styleItem);
  }

  /**
   * Removes styleItem from the default map.
   * @param styleItem StyleItem to be removed from the map
   */
  public void removeStyleItem(StyleItem styleItem)
  {
    String name = styleItem.getName();
    // Removal is by name, so whichever item holds that name is removed, even if it is a different
    // instance.
    m_Default.remove(name);
  }

  /**
   * Gets StyleItem by name from default map.
   */
  public StyleItem getStyleItem(String name)
  {
    return m_Default.get(name);
  }

  /**
   * Returns an iterator of StyleItems.
   */
  public Iterator<StyleItem> getStyleItemIterator()
  {
    return m_Default.values().iterator();
  }

  /**
   * @return the count of StyleItems in this style
   */
  public int getStyleItemCount()
  {
    return m_Default.size();
  }

  /**
   * Gets default map.
   */
  public Map<String, StyleItem> getStyleItemMap()
  {
    // The live map is returned, so changes made through it change this style.
    return m_Default;
  }

  /**
   * Sets default map.
   */
  public void setStyleItemMap(Map<String, StyleItem> map)
  {
    // The given map becomes this style's own; dispose will dispose its items.
    m_Default = map;
  }

  /**
   * Gets the name of this style.
   */
  public String getName()
  {
    return m_Name;
  }

  /**
   * Sets the name of this style.
   *
   * @param name the new name
   */
  public void setName(String name)
  {
    m_Name = name;
    if (m_Name != null) {
      // Trimmed so that a name with surrounding spaces compares equal to the plain name.
      m_Name = m_Name.trim();
    }
  }

  /**
   * Gets the base-name of this style.
   */
  public String getBaseName()
  {
    return m_BaseName;
  }

  /**
   * Sets the base-name of this style.
   *
   * @param baseName the new base-name
   */
  public void setBaseName(String baseName)
  {
    m_BaseName = baseName;
    if (m_BaseName != null) {
      // Trimmed like the name; a base name of only spaces becomes "", which counts as no base.
      m_BaseName = m_BaseName.trim();
    }
  }

  /*
   * The style items, keyed by name.
   */
  protected Map<String, StyleItem> m_Default =
    new HashMap<String, StyleItem> ();

  /*
   * The style name
   */
  protected String m_Name;

  /*
   * The base style name
   */
  protected String m_BaseName;

  /**
   * Creates a deep copy of the object.
   *
   * @return a deep copy of the receiver
   */
  public Style deepCopy()
  {
    // Always yields a plain Style, even when called on a subclass.
    Style copy = new Style();
    copyInto(copy);
    return copy;
  }
  
  protected void copyInto(Style copy)
  {
    copy.m_Name = m_Name;
    copy.m_BaseName = m_BaseName;

    // A fresh map, so the copy never shares its map or its items with this style.
    copy.m_Default = new HashMap<String, StyleItem> ();
    for (Map.Entry<String, StyleItem> e : m_Default.entrySet()) {
      copy.addStyleItem(e.getValue().deepCopy());
    }
  }
}
