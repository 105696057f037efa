/*
 * Models a group header, a TOCElementHolder with two indexed properties, repeat-section at local
 * slot 0 and keep-with-next at local slot 1. Both go into global indices after the superclass's,
 * with the offset set by the static block. Index-based accessors send lower indices to the
 * superclass and switch on the local slot for the rest. Null Booleans mean no local value, and
 * reads then resolve one through the style chain in getDefaultPropertyValue. The group link,
 * header number and repeat number are transient fields that both copy methods carry over.
 */
package com.alvator.report2.raw.model;

public class GroupHeader extends TOCElementHolder implements com.alvator.sax.IBean,com.alvator.property.PropertyImplementor
{
  /**
   * Null means no local value: isRepeatSection resolves a default, and the "repeat" attribute is
   * left out of copyAttrs.
   */
  protected java.lang.Boolean m_RepeatSection;
  protected java.lang.Boolean m_KeepWithNext;
  protected transient com.alvator.report2.raw.model.Group m_Group;
  protected transient int m_HeaderNo;
  protected transient int m_RepeatNo;
  
  /**
   * Set if method call should be hidden from editor.
   */
  static public boolean isHidden(final String methodName)
  {
    // Returns true only for methods matching the RawModelElement.Fill property, which
    // getPropertyNames also removes.
    if(com.alvator.sax.BeanUtil.methodMatches(methodName, "RawModelElement.Fill"))
    {
      return true;
    }
    return false;
  }
  
  /** @return Chunk tag name : group-header */
  public String getTagName()
  {
    return "group-header";
  }
  public void loaded()
  {
    super.loaded();
  }
  public void dispose()
  {}
  /** Build jdom attributes. */
  public void copyAttrs(final org.jdom2.Element out)
  {
    // Each attribute is written only for a local value, so style-derived values stay style-driven
    // after a round trip.
    if(m_RepeatSection != null)
    {
      out.setAttribute("repeat", m_RepeatSection.booleanValue() ? "Yes" : "No");
    }
    if(m_KeepWithNext != null)
    {
      out.setAttribute("keep-with-next", m_KeepWithNext.booleanValue() ? "Yes" : "No");
    }
    
    super.copyAttrs(out);
  }
  public Object shallowCopy()
  throws InstantiationException, IllegalAccessException
  {
    // The superclass builds the copy, and this class assigns its own fields; the Group reference
    // is shared.
    final GroupHeader copy = (GroupHeader)super.shallowCopy();
    
    copy.m_RepeatSection = m_RepeatSection;
    copy.m_KeepWithNext = m_KeepWithNext;
    copy.m_Group = m_Group;
    copy.m_HeaderNo = m_HeaderNo;
    copy.m_RepeatNo = m_RepeatNo;
    return copy;
  }
  /**
   * Get section containing this element.
   * @return the group's section, or null if there is no group.
   */
  public Section getSection()
  {
    // The section is null until setGroup attaches a group.
    if(m_Group != null)
    {
      return m_Group.getSection();
    }
    return null;
  }
  /** @return m_Group */
  public Group getGroup()
  {
    return m_Group;
  }
  /**
   * Set m_Group
   * @param group
   */
  public void setGroup(final Group group)
  {
    m_Group = group;
  }
  /**
   * Get Header Number.
   * @return the header number.
   */
  public int getHeaderNo()
  {
    return m_HeaderNo;
  }
  /**
   * Set header number
   * @param headerNo
   */
  public void setHeaderNo(final int headerNo)
  {
    m_HeaderNo = headerNo;
  }
  /**
   * Get Repeat number for this group.
   * @return group repeat number.
   */
  public int getRepeatNo()
  {
    return m_RepeatNo;
  }
  /**
   * Set Repeat Number for this group.
   * @param repeatNo the repeat number.
   */
  public void setRepeatNo(final int repeatNo)
  {
    m_RepeatNo = repeatNo;
  }
  /**
   * Fills every empty local slot, inherited ones included, with its resolved default. For example,
   * with an offset of 8, slots 8 and 9 (repeat-section and keep-with-next) receive style values if
   * they were null.
   */
  public void cacheProperties()
  {
    // Cache all local and default values into local cache.
    final int count = this.getPropertyCount();
    
    for(int i = 0; i < count; ++i)
    {
      Object ret = getLocalPropertyValue(i);
      if(ret == null)
      {
        ret = getDefaultPropertyValue(i);
        setPropertyValue(i, ret);
      }
    } // for each property
  } // cacheProperties
  
  public boolean isRepeatSection()
  {
    Object pvalue = m_RepeatSection;
    if(pvalue == null)
    {
      // m_IndexOffset + 1 - 1 is local slot 0, repeat-section; a null result from the whole chain
      // makes booleanValue throw NullPointerException.
      pvalue = getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }
    return ((java.lang.Boolean)pvalue).booleanValue();
  }
  public void setRepeatSection(final boolean repeatSection)
  {
    m_RepeatSection = java.lang.Boolean.valueOf(repeatSection);
  }
  
  /**
   * Null removes the local value, so the default chain applies again.
   */
  public void setRepeatSection(java.lang.Boolean repeatSection)
  {
    m_RepeatSection = repeatSection;
  }
  
  public boolean isKeepWithNext()
  {
    Object pvalue = m_KeepWithNext;
    if(pvalue == null)
    {
      // m_IndexOffset + 2 - 1 is local slot 1, keep-with-next, matching case 1 in the switches
      // below.
      pvalue = getDefaultPropertyValue(m_IndexOffset + 2 - 1);
    }
    return ((java.lang.Boolean)pvalue).booleanValue();
  }
  public void setKeepWithNext(final boolean keepWithNext)
  {
    m_KeepWithNext = java.lang.Boolean.valueOf(keepWithNext);
  }
  
  public void setKeepWithNext(java.lang.Boolean keepWithNext)
  {
    m_KeepWithNext = keepWithNext;
  }
  
  
  
  /* ------------------------------ Propertied Element ------------------------------ */
  
  public void getPropertyNames(final java.util.Set<com.alvator.property.Name> set)
  {
    // Fill is removed after the superclass adds its names, so it is dropped whichever level
    // supplied it.
    set.addAll(java.util.Arrays.asList(m_PropertyNames));
    super.getPropertyNames(set);
    
    // Fill is hidden from the editor.
    set.remove(new com.alvator.property.Name("RawModelElement.Fill",""));
  }
  
  public int getPropertyCount()
  {
    // With a superclass count of 8, this returns 10, covering global indices 0 to 9.
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
  public static int getStaticPropertyCount()
  {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
  
  public int getPropertyIndex(final String name)
  {
    // Local names are checked first, so a name also known to the superclass resolves to this
    // class's slot.
    int idx = com.alvator.sax.BeanUtil.indexOf(name, m_PropertyNameStrings);
    if(idx < 0)
    {
      return super.getPropertyIndex(name);
    }
    idx += m_IndexOffset;
    return idx;
  }
  
  public com.alvator.property.Property getProperty(com.alvator.property.Name name)
  {
    int idx = com.alvator.sax.BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
    if(idx < 0)
    {
      return super.getProperty(name);
    }
    idx += m_IndexOffset;
    return new com.alvator.property.Property(this, idx);
  }
  
  public com.alvator.property.Name getPropertyName(int idx)
  {
    if(idx < m_IndexOffset)
    {
      return super.getPropertyName(idx);
    }
    // The local position is idx - m_IndexOffset; an index past the last local slot throws
    // ArrayIndexOutOfBoundsException.
    return m_PropertyNames[idx - m_IndexOffset];
  }
  
  public com.alvator.property.PropertyType getPropertyType(int idx)
  {
    if(idx < m_IndexOffset)
    {
      return super.getPropertyType(idx);
    }
    return m_PropertyTypes[idx - m_IndexOffset];
  }
  
  public void setPropertyValue(int idx, Object value)
  {
    if(idx < m_IndexOffset)
    {
      super.setPropertyValue(idx, value);
      return;
    }
    
    try
    {
      // After this subtraction, idx is the local slot, so error messages report 0 or 1 rather than
      // the global index.
      idx -= m_IndexOffset;
      switch(idx)
      {
        case 0:
        {
          // A non-Boolean value throws ClassCastException, which the catch below rethrows as
          // IllegalArgumentException.
          m_RepeatSection = (java.lang.Boolean)value;
        }
        break;
        case 1:
        {
          m_KeepWithNext = (java.lang.Boolean)value;
        }
        break;
        
        default:
          throw new IllegalArgumentException("No such property index: " + idx + " in "+getClass());
      } // switch
    }
    catch(Exception ex)
    {
      // This also wraps the default case's own IllegalArgumentException, adding the value and its
      // class.
      throw new IllegalArgumentException("Error setting " + idx + " with " + value + "("+(value == null ? null : value.getClass())+") : " + ex);
    }
  }
  
  public Object getPropertyValue(com.alvator.property.Name name)
  {
    final String nameString = name.getName();
    int idx = com.alvator.sax.BeanUtil.indexOf(nameString, m_PropertyNameStrings);
    if(idx < 0)
    {
      return super.getPropertyValue(name);
    }
    // The local position becomes a global index before the index-based lookup.
    return getPropertyValue(m_IndexOffset + idx);
  }
  
  /**
   * @param idx -- property index.
   * @return true if a local value is set for the given index.
   */
  public boolean isLocalPropertyValue(final int idx)
  {
    // Only the local slot counts, so a value that comes from a style reports false.
    return getLocalPropertyValue(idx) != null;
  }
  /** Get local values only. */
  protected Object getLocalPropertyValue(final int idx)
  {
    if(idx < m_IndexOffset)
    {
      return super.getLocalPropertyValue(idx);
    }
    
    switch(idx - m_IndexOffset)
    {
      case 0:
        return m_RepeatSection;
        
      case 1:
        return m_KeepWithNext;
        
      default:
        throw new IllegalArgumentException("No such property index " + idx + " in "+getClass());
    } // switch
  } // getLocalPropertyValue
  /**
   * The first non-null result wins, checked in this order: the element's own style, then the
   * parent's resolved value for inherited names, then the resource provider's style for
   * getDefaultStyle(), and last DefaultStyle.current().
   */
  protected Object getDefaultPropertyValue(final int idx)
  {
    if(idx < m_IndexOffset)
    {
      return super.getDefaultPropertyValue(idx);
    }
    Object ret = null;
    final com.alvator.property.Name name = m_PropertyNames[idx - m_IndexOffset];
    if(m_Style != null)
    {
      ret = m_Style.getValue(name);
    }
    if(ret == null)
    {
      if(com.alvator.report2.raw.StyleManager.isInherited(name))
      {
        IStyledElement parent = getParentStyledElement();
        if(parent != null)
        {
          ret = parent.getPropertyValue(name);
        }
      }
    }
    if(ret == null)
    {
      IResourceProvider rp = getResourceProvider();
      if(rp != null)
      {
        com.alvator.property.IStyle style = rp.getStyle(getDefaultStyle());
        if(style != null)
        {
          ret = style.getValue(name);
        }
      }
    }
    if(ret == null)
    {
      ret = com.alvator.property.DefaultStyle.current().getValue(name);
    }
    return ret;
  } // getDefaultPropertyValue
  /* ------------------------------------------------------------------- */
  private static String[] m_PropertyNameStrings = {
    "GroupHeader.RepeatSection".intern(),
    "Common.KeepWithNext".intern(), };
  /**
   * Entry i gives the type of name i, so both arrays must keep the same order and length.
   */
  private static String[] m_PropertyTypeStrings = { "Boolean",
    "Boolean", };
  private static int m_IndexOffset = 0;
  private static com.alvator.property.Name[] m_PropertyNames;
  private static com.alvator.property.PropertyType[] m_PropertyTypes;
  
  static
  {
    try {
      // Local slots start after TOCElementHolder's last index, so its static count must already be
      // final here.
      m_IndexOffset = TOCElementHolder.getStaticPropertyCount();
      
      int len = m_PropertyNameStrings.length;
      m_PropertyNames = new com.alvator.property.Name[len];
      m_PropertyTypes = new com.alvator.property.PropertyType[len];
      for(int i = 0; i < len; ++i)
      {
        m_PropertyNames[i] = com.alvator.sax.BeanUtil.getName(m_PropertyNameStrings[i]);
        m_PropertyTypes[i] = com.alvator.sax.BeanUtil.getType(m_PropertyTypeStrings[i]);
      }
    } catch(Throwable t) {
      // A failure is only logged, so the arrays may be left null or partly filled.
      logError("Error in property initialization", t);
    }
  }
  public static int getIndexOffset()
  {
    return m_IndexOffset;
  }
  public GroupHeader deepCopy()
  {
    // A new instance is filled through copyInto, and the Group reference stays shared.
    final GroupHeader copy = new GroupHeader();
    
    copyInto(copy);
    return copy;
  }
  protected void copyInto(final GroupHeader copy)
  {
    super.copyInto(copy);
    
    copy.m_RepeatSection = m_RepeatSection;
    copy.m_KeepWithNext = m_KeepWithNext;
    copy.m_Group = m_Group;
    copy.m_HeaderNo = m_HeaderNo;
    copy.m_RepeatNo = m_RepeatNo;
  }
}
