/*
 * Models a group footer chunk whose one indexed property, keep-with-next, is placed in a global
 * property index range after the indices inherited from Chunk. The static block sets m_IndexOffset
 * to Chunk's static count, so local slot 0 becomes global index m_IndexOffset. Index-based
 * accessors send any index below the offset to the superclass and handle the rest here. A null
 * keep-with-next means no local value, and reads then resolve it through getDefaultPropertyValue's
 * style chain. Table-of-contents is a plain boolean outside the indexed table, and the group link
 * and footer number are transient fields that both copy methods carry over.
 */
package com.alvator.report2.raw.model;

public class GroupFooter extends Chunk implements com.alvator.sax.IBean,com.alvator.property.PropertyImplementor
{
  /**
   * Null means no local value: isKeepWithNext then resolves a default, and copyAttrs leaves the
   * attribute out.
   */
  protected java.lang.Boolean m_KeepWithNext;
  protected transient com.alvator.report2.raw.model.Group m_Group;
  /**
   * This flag is not in the indexed property table, so cacheProperties and the index-based
   * accessors never touch it.
   */
  protected boolean m_TableOfContents;
  protected transient int m_FooterNo;
  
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
  
  /** @return Chunk tag name : group-footer */
  public String getTagName()
  {
    return "group-footer";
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
    // The attribute is written only for a local value, so a footer that takes keep-with-next from
    // a style still does so after a round trip.
    if(m_KeepWithNext != null)
    {
      out.setAttribute("keep-with-next", m_KeepWithNext.booleanValue() ? "Yes" : "No");
    }
    // Unlike keep-with-next, this attribute is written whether true or false.
    out.setAttribute("table-of-contents", m_TableOfContents ? "Yes" : "No");
    
    super.copyAttrs(out);
  }
  public Object shallowCopy()
  throws InstantiationException, IllegalAccessException
  {
    // The superclass builds the copy, and this class then assigns its own fields; the Group
    // reference is shared with the original.
    final GroupFooter copy = (GroupFooter)super.shallowCopy();
    
    copy.m_KeepWithNext = m_KeepWithNext;
    copy.m_Group = m_Group;
    copy.m_TableOfContents = m_TableOfContents;
    copy.m_FooterNo = m_FooterNo;
    return copy;
  }
  /**
   * Get section containing this element.
   * @return the group's section, or null if there is no group.
   */
  public Section getSection()
  {
    // The group is only known after setGroup, so a detached footer has no section.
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
  /** @return whether the footer is part of the table of contents. */
  public boolean isTableOfContents()
  {
    return m_TableOfContents;
  }
  /**
   * Set whether the footer is to be part of the table of contents.
   * @param tableOfContents set true to include it.
   */
  public void setTableOfContents(final boolean tableOfContents)
  {
    m_TableOfContents = tableOfContents;
  }
  /** @return the number of this footer. */
  public int getFooterNo()
  {
    return m_FooterNo;
  }
  public void setFooterNo(final int footerNo)
  {
    m_FooterNo = footerNo;
  }
  /**
   * Walks every global index from 0 to getPropertyCount() - 1, inherited ones included, and stores
   * the resolved default into each empty local slot, so later reads skip the style chain. For
   * example, with an offset of 5, slot 5 (keep-with-next) receives the style value if it was null.
   * A default that also resolves to null leaves the slot null.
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
  
  public boolean isKeepWithNext()
  {
    Object pvalue = m_KeepWithNext;
    if(pvalue == null)
    {
      // m_IndexOffset + 1 - 1 is m_IndexOffset, the first local slot, which is keep-with-next.
      pvalue = getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }
    // If the whole default chain yields null, the cast gives null and booleanValue throws
    // NullPointerException.
    return ((java.lang.Boolean)pvalue).booleanValue();
  }
  public void setKeepWithNext(final boolean keepWithNext)
  {
    m_KeepWithNext = java.lang.Boolean.valueOf(keepWithNext);
  }
  
  /**
   * Passing null removes the local value, so the default chain applies again.
   */
  public void setKeepWithNext(java.lang.Boolean keepWithNext)
  {
    m_KeepWithNext = keepWithNext;
  }
  
  
  
  /* ------------------------------ Propertied Element ------------------------------ */
  
  public void getPropertyNames(final java.util.Set<com.alvator.property.Name> set)
  {
    // The own names are added first and the superclass names after, and Fill is removed last, so
    // it is dropped whichever level supplied it.
    set.addAll(java.util.Arrays.asList(m_PropertyNames));
    super.getPropertyNames(set);
    
    // Fill is hidden from the editor.
    set.remove(new com.alvator.property.Name("RawModelElement.Fill",""));
  }
  
  public int getPropertyCount()
  {
    // If Chunk declares 5 properties, this returns 6 and keep-with-next is index 5.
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
    // The Property refers to this element by its global index.
    return new com.alvator.property.Property(this, idx);
  }
  
  public com.alvator.property.Name getPropertyName(int idx)
  {
    if(idx < m_IndexOffset)
    {
      return super.getPropertyName(idx);
    }
    // The local array position is idx - m_IndexOffset; an index at or beyond getPropertyCount()
    // throws ArrayIndexOutOfBoundsException.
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
      // After this subtraction, idx is the local slot, and the messages below report that local
      // number rather than the global one.
      idx -= m_IndexOffset;
      switch(idx)
      {
        case 0:
        {
          // A non-Boolean value throws ClassCastException here, and the catch below rethrows it as
          // IllegalArgumentException.
          m_KeepWithNext = (java.lang.Boolean)value;
        }
        break;
        
        default:
          throw new IllegalArgumentException("No such property index: " + idx + " in "+getClass());
      } // switch
    }
    catch(Exception ex)
    {
      // This also catches the default case's IllegalArgumentException and wraps it again with the
      // value and its class.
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
    // Converts the local position to the global index before the index-based lookup.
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
        return m_KeepWithNext;
        
      default:
        throw new IllegalArgumentException("No such property index " + idx + " in "+getClass());
    } // switch
  } // getLocalPropertyValue
  /**
   * The first non-null result wins, checked in this order: the element's own style, then the
   * parent's value for names StyleManager marks as inherited, then the resource provider's style
   * for getDefaultStyle(), and last DefaultStyle.current().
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
        // Only inherited names consult the parent, and they ask it by name, so the parent resolves
        // the value through its own chain.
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
    "Common.KeepWithNext".intern(), };
  /**
   * Entry i gives the type of name i in m_PropertyNameStrings, so both arrays must keep the same
   * order and length.
   */
  private static String[] m_PropertyTypeStrings = { "Boolean", };
  /**
   * Initialized to 0 here and replaced in the static block, which runs later in textual order.
   */
  private static int m_IndexOffset = 0;
  private static com.alvator.property.Name[] m_PropertyNames;
  private static com.alvator.property.PropertyType[] m_PropertyTypes;
  
  static
  {
    try {
      // Local indices begin right after Chunk's last index, so Chunk's static count must already
      // be final when this class initializes.
      m_IndexOffset = Chunk.getStaticPropertyCount();
      
      int len = m_PropertyNameStrings.length;
      m_PropertyNames = new com.alvator.property.Name[len];
      m_PropertyTypes = new com.alvator.property.PropertyType[len];
      for(int i = 0; i < len; ++i)
      {
        m_PropertyNames[i] = com.alvator.sax.BeanUtil.getName(m_PropertyNameStrings[i]);
        m_PropertyTypes[i] = com.alvator.sax.BeanUtil.getType(m_PropertyTypeStrings[i]);
      }
    } catch(Throwable t) {
      // A failure is only logged, so the name and type arrays can be left null or partly filled.
      logError("Error in property initialization", t);
    }
  }
  public static int getIndexOffset()
  {
    return m_IndexOffset;
  }
  public GroupFooter deepCopy()
  {
    // A new instance is filled through copyInto; the Group reference is still shared with the
    // original.
    final GroupFooter copy = new GroupFooter();
    
    copyInto(copy);
    return copy;
  }
  protected void copyInto(final GroupFooter copy)
  {
    // The superclass fields are copied before this class's own fields.
    super.copyInto(copy);
    
    copy.m_KeepWithNext = m_KeepWithNext;
    copy.m_Group = m_Group;
    copy.m_TableOfContents = m_TableOfContents;
    copy.m_FooterNo = m_FooterNo;
  }
}
