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

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Set;

/**
 * This element is the base class for all elements of the raw report.
 */
public abstract class RawModelElement extends StyledElement
  implements IBean, PropertyImplementor, IRenderScriptHolder
{
  /**
   * This always returns false, whatever the name.
   */
  public static boolean isHidden(String name)
  {
    return false;
  }
  
  /**
   * Gets the name to use for the XML tag when it is saved.
   * @return The XML tag name.
   */
  public String getTagName()
  {
    return "model-element";
  }
  
  /**
   * Gets the parent element.
   * @return The parent of this element.
   */
  public IRawElementHolder getParent()
  {
    return m_Parent;
  }
  
  /**
   * Sets the parent element.
   * @param p The parent of this element.
   */
  public void setParent(IRawElementHolder p)
  {
    m_Parent = p;
  }
  
  /**
   * Called when this element has finished loading.
   */
  public void loaded()
  {
    // The scripts are notified after the superclass, and only the ones that are set.
    super.loaded();
    if (m_RenderIf != null)
    {
      m_RenderIf.loaded();
    }
    if (m_OnRenderBegin != null)
    {
      m_OnRenderBegin.loaded();
    }
    if (m_OnRenderEnd != null)
    {
      m_OnRenderEnd.loaded();
    }
  }
  
  /**
   * Disposes all data associated with this element.
   */
  public void dispose()
  {
    // Each script is disposed and then cleared. Afterwards the getters fall back to the style
    // defaults rather than the disposed object.
    if (m_RenderIf != null)
    {
      if (m_RenderIf != null)
      {
        m_RenderIf.dispose();
      }
      m_RenderIf = null;
    }
    if (m_OnRenderBegin != null)
    {
      if (m_OnRenderBegin != null)
      {
        m_OnRenderBegin.dispose();
      }
      m_OnRenderBegin = null;
    }
    if (m_OnRenderEnd != null)
    {
      if (m_OnRenderEnd != null)
      {
        m_OnRenderEnd.dispose();
      }
      m_OnRenderEnd = null;
    }
  }
  /**
   * Copies the attributes of this object into the given XML tag.
   * @param e The XML tag.
   */
  public void copyAttrs(Element e)
  {
    if (m_LockHandles != null)
    {
      // Lock-handles is written only when set locally, so an inherited or default value is not
      // copied into the tag.
      e.setAttribute("lock-handles", m_LockHandles.booleanValue() ? "Yes" : "No");
    }
    super.copyAttrs(e);
  }
  
  /**
   * Copies the data of this object into the target.
   * @return The copy.
   * @exception InstantiationException Thrown if this object cannot be created.
   * @exception IllegalAccessException Thrown if this object's constructor is
   *   not accessible.
   */
  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    RawModelElement copy = (RawModelElement)super.shallowCopy();
    return copy;
  }
  
  /**
   * Checks if this object fills its parent.
   * @return <CODE>true</CODE> if it does; <CODE>false</CODE> if it doesn't.
   */
  public boolean isFill()
  {
    // These are base defaults. Subclasses that hold geometry or flags override them, and the
    // setters here do nothing.
    return false;
  }
  
  /**
   * Gets the left offset.
   * @return The left offset.
   */
  public int getLeft()
  {
    return 0;
  }
  
  /**
   * Gets the top offset.
   * @return The top offset.
   */
  public int getTop()
  {
    return 0;
  }
  
  /**
   * Gets the width.
   * @return The width.
   */
  public int getWidth()
  {
    return 0;
  }
  
  /**
   * Gets the height.
   * @return The height.
   */
  public int getHeight()
  {
    return 0;
  }
  
  /**
   * Sets the left offset.
   * @param l The left offset.
   */
  public void setLeft(int l)
  {
  }
  
  /**
   * Sets the top offset.
   * @param t The top offset.
   */
  public void setTop(int t)
  {
  }
  
  /**
   * Sets the width.
   * @param w The width.
   */
  public void setWidth(int w)
  {
  }
  
  /**
   * Sets the height.
   * @param h The height.
   */
  public void setHeight(int h)
  {
  }
  
  /**
   * Checks if this object can grow vertically.
   * @return <CODE>true</CODE> if it can; <CODE>false</CODE> if it cannot.
   */
  public boolean isGrowable()
  {
    return false;
  }
  
  /**
   * Checks if this object can shrink vertically.
   * @return <CODE>true</CODE> if it can; <CODE>false</CODE> if it cannot.
   */
  public boolean isShrinkable()
  {
    return false;
  }
  
  /**
   * Gets the resource provider for this class.
   * @return The class that implements the resource provider for this class.
   */
  public IResourceProvider getResourceProvider()
  {
    // This returns null when the element is not inside a Chunk or the Chunk has no Section.
    Chunk ch = getChunk();
    if (ch != null)
    {
      Section s = ch.getSection();
      if (s != null)
      {
        return s.getRawReport();
      }
    }
    return null;
  }
  
  /**
   * Gets the bean for parent styles.
   * @return The parent of this element.
   */
  public IStyledElement getParentStyledElement()
  {
    return m_Parent;
  }
  
  /**
   * Gets the Chunk holding this object.
   * @return The holding object.
   */
  public Chunk getChunk()
  {
    RawModelElement c = this;
    // An element that is itself a Chunk is returned as is. Every holder up the chain must be a
    // RawModelElement for the cast; if no Chunk is found, the result is null.
    for (; (c != null) && !(c instanceof Chunk); c = (RawModelElement)c.getParent())
    {
      // walk up the parents until a Chunk is found
    }
    return (Chunk)c;
  }
  
  /**
   * Gets the shape.
   * @return The shape.
   */
  public Shape getShape()
  {
    return m_Shape;
  }
  
  /**
   * Sets the shape.
   * @param s The new shape.
   */
  public void setShape(Shape s)
  {
    m_Shape = s;
  }
  
  /**
   * Fills this object to the bounds of its parent.
   */
  protected void doFill()
  {
    // This does nothing without a shape of its own or a parent. Once a parent exists, its shape
    // must be non-null.
    if (m_Shape != null)
    {
      IRawElementHolder el = getParent();
      if (el != null)
      {
        Rectangle rc = el.getShape().getChildRect();
        m_Shape.setRect(rc);
      }
    }
  }
  
  /**
   * Gets the tree model associated with this component.
   * @return The tree model or <CODE>null</CODE> if there isn't one.
   */
  public Chunk.MyTreeModel getTreeModel()
  {
    if (m_Parent != null)
    {
      return m_Parent.getTreeModel();
    }
    return null;
  }
  
  /**
   * Caches the properties of this object in the local properties.
   */
  public void cacheProperties()
  {
    // The count includes superclass indices, so inherited properties are cached too. Each unset
    // slot receives its resolved default, and getters that prefer the local value then stop
    // re-resolving it.
    int count = getPropertyCount();
    for (int i = 0; i < count; i++)
    {
      Object ret = getLocalPropertyValue(i);
      if (ret == null)
      {
        ret = getDefaultPropertyValue(i);
        // If the default also resolves to null, the slot stays unset.
        setPropertyValue(i, ret);
      }
    }
  }
  
  /**
   * Gets the render if script.
   * @return The render if script for this element.
   */
  public Script getRenderIf()
  {
    if (m_RenderIf != null)
    {
      return m_RenderIf;
    }
    // This index is the second own property, RenderIf. The own indices run from offset+0
    // (LockHandles) to offset+3 (OnRenderEnd).
    return (Script)getDefaultPropertyValue(m_IndexOffset + 2 - 1);
  }

  /**
   * Sets the render if script for this element.
   * @param r The new render if script for this element.
   */
  public void setRenderIf(Script r)
  {
    m_RenderIf = r;
    if (m_RenderIf != null)
    {
      // The tag name decides the XML tag the script is saved under. setPropertyValue sets the same
      // names and must stay in step with this.
      m_RenderIf.setTagName("render-if");
    }
  }
  
  /**
   * Gets the on render begin script.
   * @return The on render begin script for this element.
   */
  public Script getOnRenderBegin()
  {
    if (m_OnRenderBegin != null)
    {
      return m_OnRenderBegin;
    }
    return (Script)getDefaultPropertyValue(m_IndexOffset + 3 - 1);
  }
  
  /**
   * Sets the on render begin script for this element.
   * @param o The new on render begin script for this element.
   */
  public void setOnRenderBegin(Script o)
  {
    m_OnRenderBegin = o;
    if (m_OnRenderBegin != null)
    {
      m_OnRenderBegin.setTagName("on-render-begin");
    }
  }
  
  /**
   * Gets the on render end script.
   * @return The on render end script for this element.
   */
  public Script getOnRenderEnd()
  {
    if (m_OnRenderEnd != null)
    {
      return m_OnRenderEnd;
    }
    return (Script)getDefaultPropertyValue(m_IndexOffset + 4 - 1);
  }
  
  /**
   * Sets the on render end script for this element.
   * @param o The new on render end script for this element.
   */
  public void setOnRenderEnd(Script o)
  {
    m_OnRenderEnd = o;
    if (m_OnRenderEnd != null)
    {
      m_OnRenderEnd.setTagName("on-render-end");
    }
  }
  
  /**
   * Is lock handles.
   * @return True if lock handles.
   */
  public boolean isLockHandles()
  {
    Boolean ret = m_LockHandles;
    if (ret == null)
    {
      // If neither the element nor any style gives a value, unboxing null throws
      // NullPointerException.
      ret = (Boolean)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }
    return ret;
  }

  /**
   * Sets the value of lock handles.
   * @param l The new value of lock handles.
   */
  public void setLockHandles(boolean l)
  {
    m_LockHandles = l ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Sets the value of lock handles.
   * @param l The new value of lock handles.
   */
  public void setLockHandles(Boolean l)
  {
    m_LockHandles = l;
  }

  
  /**
   * Gets the list of property names available from this object.
   * @param set The set to store the names in.
   */
  public void getPropertyNames(Set<Name> set)
  {
    // Own names are added before the superclass names. The set removes duplicates.
    set.addAll(Arrays.asList(m_PropertyNames));
    super.getPropertyNames(set);
  }
  
  /**
   * Gets the number of properties.
   * @return The number of properties.
   */
  public int getPropertyCount()
  {
    // The superclass count plus four. For example, an offset of 10 gives own indices 10 to 13 and
    // a count of 14.
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
  
  /**
   * Gets the static number of properties.
   * @return The number of properties.
   */
  public static int getStaticPropertyCount()
  {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
  
  /**
   * Gets a property index from a name.
   * @param name The property name.
   * @return The index of the property.
   */
  public int getPropertyIndex(String name)
  {
    // Names not found here defer to the superclass, whose indices lie below the offset.
    int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
    if (idx < 0)
    {
      return super.getPropertyIndex(name);
    }
    idx += m_IndexOffset;
    return idx;
  }

  /**
   * Gets the property object for a given property name.
   * @param name The property name.
   * @return The property with the given name.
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
   * Gets the property name for an index.
   * @param idx The property index.
   * @return The property name.
   */
  public Name getPropertyName(int idx)
  {
    if (idx < m_IndexOffset)
    {
      return super.getPropertyName(idx);
    }
    // An index at or beyond getPropertyCount() throws ArrayIndexOutOfBoundsException.
    return m_PropertyNames[idx - m_IndexOffset];
  }
  
  /**
   * Gets the property type for an index.
   * @param idx The property index.
   * @return The property type.
   */
  public PropertyType getPropertyType(int idx)
  {
    if (idx < m_IndexOffset)
    {
      return super.getPropertyType(idx);
    }
    return m_PropertyTypes[idx - m_IndexOffset];
  }
  
  /**
   * Sets the value for this property.
   * @param idx The property index.
   * @param val The new value for this property.
   */
  public void setPropertyValue(int idx, Object val)
  {
    if (idx < m_IndexOffset)
    {
      super.setPropertyValue(idx, val);
    }
    else
    {
      try
      {
        // From here on, idx is relative to the offset, so the messages below report the relative
        // index, not the one passed in.
        idx -= m_IndexOffset;
        switch (idx)
        {
          case 0 : m_LockHandles = (Boolean)val; break;
          // A value of the wrong type fails the cast with a ClassCastException. That exception is
          // caught below and rethrown as an IllegalArgumentException.
          case 1 : m_RenderIf = (Script)val;
                   if (m_RenderIf != null)
                   {
                     m_RenderIf.setTagName("render-if");
                   }
                   break;
          case 2 : m_OnRenderBegin = (Script)val;
                   if (m_OnRenderBegin != null)
                   {
                     m_OnRenderBegin.setTagName("on-render-begin");
                   }
                   break;
          case 3 : m_OnRenderEnd = (Script)val;
                   if (m_OnRenderEnd != null)
                   {
                     m_OnRenderEnd.setTagName("on-render-end");
                   }
                   break;
          default : throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
        }
      }
      catch (Exception ex)
      {
        throw new IllegalArgumentException("Error setting " + idx + " with " + val + "(" + (val == null ? null : val.getClass()) + ") : " + ex);
      }
    }
  }
  
  /**
   * Gets the value of a property.
   * @param name The property name.
   * @return The property value.
   */
  public Object getPropertyValue(Name name)
  {
    String nameString = name.getName();
    int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
    if (idx < 0)
    {
      return super.getPropertyValue(name);
    }
    return getPropertyValue(m_IndexOffset + idx);
  }
  
  /**
   * Checks if a property has a value in this class.
   * @param idx The index of the property.
   * @return <CODE>true</CODE> if it has a value; <CODE>false</CODE> if it doesn't.
   */
  public boolean isLocalPropertyValue(int idx)
  {
    // This is true only for a value stored on this element; defaults do not count.
    return getLocalPropertyValue(idx) != null;
  }
  
  /**
   * Gets the value of a property.
   * @param idx The property index.
   * @return The property value.
   */
  protected Object getLocalPropertyValue(int idx)
  {
    if (idx < m_IndexOffset)
    {
      return super.getLocalPropertyValue(idx);
    }
    // This returns the raw fields, which are null when unset. No style lookup is done here.
    switch (idx - m_IndexOffset)
    {
      case 0 : return m_LockHandles;
      case 1 : return m_RenderIf;
      case 2 : return m_OnRenderBegin;
      case 3 : return m_OnRenderEnd;
      default : throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
    }
  }
  
  /**
   * Gets the default value of a property.
   * @param idx The property index.
   * @return The property value.
   */
  protected Object getDefaultPropertyValue(int idx)
  {
    if (idx < m_IndexOffset)
    {
      return super.getDefaultPropertyValue(idx);
    }
    Object ret = null;
    // The first non-null value wins, in this order: the element's own style, then the parent's
    // value (for inherited names only), then the report's default style, then the global
    // DefaultStyle.
    Name name = m_PropertyNames[idx - m_IndexOffset];
    if (m_Style != null)
    {
      ret = m_Style.getValue(name);
    }
    if ((ret == null) && StyleManager.isInherited(name))
    {
      IStyledElement se = getParentStyledElement();
      if (se != null)
      {
        ret = se.getPropertyValue(name);
      }
    }
    if (ret == null)
    {
      IResourceProvider rp = getResourceProvider();
      if (rp != null)
      {
        IStyle style = rp.getStyle(getDefaultStyle());
        if (style != null)
        {
          ret = style.getValue(name);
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
   * The list of property names as strings.
   */
  private static String m_PropertyNameStrings[] =
  {
    "RawModelElement.LockHandles".intern(),
    "RawModelElement.RenderIf".intern(),
    "RawModelElement.OnRenderBegin".intern(),
    "RawModelElement.OnRenderEnd".intern()
  };
  
  /**
   * The list of property types as strings.
   */
  private static String m_PropertyTypeStrings[] =
  {
    "Boolean",
    "Script",
    "Script",
    "Script"
  };
  
  /**
   * The offset to adjust indexes by.
   */
  private static int m_IndexOffset;
  
  /**
   * The list of property names.
   */
  private static Name m_PropertyNames[];
  
  /**
   * The list of property types.
   */
  private static PropertyType m_PropertyTypes[];
  
  /**
   * Initializes the property names and types after those of the superclass.
   */
  static
  {
    try
    {
      // Own indices start where StyledElement's end, so the superclass and this class never share
      // an index.
      m_IndexOffset = StyledElement.getStaticPropertyCount();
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
      // Failures are logged rather than rethrown, so the class still loads but the name and type
      // arrays may remain null.
      RawModelElement.logError("Error in property initialization", t);
    }
  }
  
  /**
   * Gets the index offset.
   * @return The index offset.
   */
  public static int getIndexOffset()
  {
    return m_IndexOffset;
  }
  
  /**
   * Copies this object.
   * @return A copy of this object.
   */
  public abstract RawModelElement deepCopy();
  
  /**
   * Copies the given object.
   * @param copy The copy.
   */
  protected void copyInto(RawModelElement copy)
  {
    super.copyInto(copy);
    // Boolean is immutable and can be shared. Scripts are deep-copied so the copy never shares a
    // mutable Script with the source.
    copy.m_LockHandles = m_LockHandles;
    if (m_RenderIf != null)
    {
      copy.m_RenderIf = m_RenderIf.deepCopy();
    }
    if (m_OnRenderBegin != null)
    {
      copy.m_OnRenderBegin = m_OnRenderBegin.deepCopy();
    }
    if (m_OnRenderEnd != null)
    {
      copy.m_OnRenderEnd = m_OnRenderEnd.deepCopy();
    }
  }
  
  /**
   * The parent of this element.
   */
  private IRawElementHolder m_Parent;

  /**
   * The shape associated with this element.
   */
  private Shape m_Shape;

  /**
   * The render if script attribute.
   */
  protected Script m_RenderIf;

  /**
   * The on render begin script attribute.
   */
  protected Script m_OnRenderBegin;

  /**
   * The on render end script attribute.
   */
  protected Script m_OnRenderEnd;

  /**
   * The lock handles attribute.
   */
  protected Boolean m_LockHandles;
}
