/*
 * Models the page-header element of the raw report as a Chunk that declares no properties of its
 * own and hides three it inherits. Indices run as one flat range in which Chunk's indices come
 * first and own ones would begin at m_IndexOffset, read from Chunk.getStaticPropertyCount() when
 * the class loads. Every lookup by index or name tries the empty own tables before handing off to
 * Chunk, so all properties resolve to Chunk.
 */
package com.alvator.report2.raw.model;

public class PageHeader extends com.alvator.report2.raw.model.Chunk
implements com.alvator.sax.IBean,com.alvator.property.PropertyImplementor
{

  // Inherited properties that do not apply to a page header
  public static boolean isHidden( String methodName )
  {
    // These are the same three names that getPropertyNames strips out of the visible set.
    if( com.alvator.sax.BeanUtil.methodMatches(methodName,"RawElement.Growable")   ) return true;
    if( com.alvator.sax.BeanUtil.methodMatches(methodName,"RawElement.Shrinkable") ) return true;
    if( com.alvator.sax.BeanUtil.methodMatches(methodName,"RawModelElement.Fill")     ) return true;
    return false;
  }

  public String getTagName()
  {
    return  "page-header";
  }
  
  public void loaded()
  {
    super.loaded();
  } 

  public void dispose()
  {
  
  } 

  public void copyAttrs(org.jdom2.Element out)
  {
    super.copyAttrs(out);
  } 
    
  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    PageHeader copy;
        
    copy = (PageHeader) super.shallowCopy();
    return copy;
  }
    
  public void cacheProperties()
  {
    Object ret;
    int    i;
    int    count;    

    // Since there are no own properties, the count equals m_IndexOffset: with 10 inherited
    // properties the loop runs 0 to 9 and each call goes to Chunk.
    count = getPropertyCount();
    for( i = 0; i < count; i++ )
    {
      ret = getLocalPropertyValue(i);
      if( ret == null )
      {
        ret = getDefaultPropertyValue(i);
        setPropertyValue(i,ret);
      }
    }
  }
  
  public void getPropertyNames(java.util.Set<com.alvator.property.Name> set)
  {
    set.addAll(java.util.Arrays.asList(m_PropertyNames));
    super.getPropertyNames(set);
    // These removals have to come after super.getPropertyNames, which is where the inherited names
    // are added.
    set.remove(new com.alvator.property.Name("RawElement.Growable",""));
    set.remove(new com.alvator.property.Name("RawElement.Shrinkable",""));
    set.remove(new com.alvator.property.Name("RawModelElement.Fill",""));
  }

  public int getPropertyCount()
  {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
    
  /**
   * Being static lets a subclass compute its offset without an instance, the way the static block
   * here uses Chunk.
   */
  public static int getStaticPropertyCount()
  {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
    
  public int getPropertyIndex( String name )
  {
    int idx;
    
    // The own names are checked first; a match is moved into the flat range by adding
    // m_IndexOffset.
    idx = com.alvator.sax.BeanUtil.indexOf(name,m_PropertyNameStrings);
    if( idx < 0 )
    {
      return super.getPropertyIndex(name);
    }
    idx += m_IndexOffset;
    return idx;
  }

  public com.alvator.property.Property getProperty( com.alvator.property.Name name )
  {
    int idx;

    idx = com.alvator.sax.BeanUtil.indexOf(name.getName(),m_PropertyNameStrings);
    if( idx < 0 )
    {
      return super.getProperty(name);
    }
    idx += m_IndexOffset;
    return new com.alvator.property.Property(this,idx);
  }
  public com.alvator.property.Name getPropertyName( int idx )
  {
    if( idx < m_IndexOffset )
    {
      return super.getPropertyName(idx);
    }
    // m_PropertyNames holds one entry per own name and has none, so no index at or above
    // m_IndexOffset resolves to a name.
    return m_PropertyNames[ idx - m_IndexOffset];
  }
  
  public com.alvator.property.PropertyType getPropertyType( int idx ) 
  {
    if( idx < m_IndexOffset )
    {
      return super.getPropertyType(idx);
    }
    return m_PropertyTypes[idx-m_IndexOffset];
  }
  public void setPropertyValue( int idx, Object value )
  {
    if( idx < m_IndexOffset )
    {
      super.setPropertyValue(idx,value);
      return;
    }
    try
    {
      // After rebasing, the message shows the own position: with an offset of 10, index 12 appears
      // as 2.
      idx = idx - m_IndexOffset;
      switch(idx)
      {
        default:
          // The catch below turns this into another IllegalArgumentException that adds the value
          // and its class to the message.
          throw new IllegalArgumentException("No such property index: " + idx + " in "+getClass());
      }
    }
    catch( Exception ex )
    {
      throw new IllegalArgumentException("Error setting "+idx+" with " + value + "("+(value == null ? null : value.getClass())+") : " + ex);
    }
  }
  
  public Object getPropertyValue( com.alvator.property.Name name )
  {
    String nameString;
    int    idx;

    nameString = name.getName();
    idx = com.alvator.sax.BeanUtil.indexOf(nameString,m_PropertyNameStrings);
    if( idx < 0 )
    {
      return super.getPropertyValue(name);
    }
    return getPropertyValue(m_IndexOffset + idx);
  }
    
  public boolean isLocalPropertyValue( int idx )
  {
          
    // Inherited indices are answered by the superclass. No own property is ever local.
    if( idx < m_IndexOffset )
    {
      return super.isLocalPropertyValue(idx);
    }
    return false;
  }

  protected Object getLocalPropertyValue( int idx )
  {
    if( idx < m_IndexOffset )
    {
      return super.getLocalPropertyValue(idx);
    }
    // Each own index throws, yet cacheProperties never gets here because its loop ends at
    // m_IndexOffset.
    switch( idx-m_IndexOffset )
    {        
      default:
        throw new IllegalArgumentException("No such property index "+ idx  + " in " + getClass());
    }
  }

  protected Object getDefaultPropertyValue( int idx )
  {
    if( idx < m_IndexOffset )
    {
      return super.getDefaultPropertyValue(idx);
    }
    return null;
  }


  private static String[]                 m_PropertyNameStrings = new String[] {};
  private static String[]                 m_PropertyTypeStrings = new String[] {};
  
  
    
  private static int m_IndexOffset;
  private static com.alvator.property.Name[] m_PropertyNames = null;    
  private static com.alvator.property.PropertyType[] m_PropertyTypes  = null;

  static
  {
    int len,i;
    
    // The string arrays above are already set because static fields initialise in textual order;
    // any failure is only logged, so the class still loads.
    try
    {      
      m_IndexOffset = com.alvator.report2.raw.model.Chunk.getStaticPropertyCount();

      len = m_PropertyNameStrings.length;
      m_PropertyNames = new com.alvator.property.Name[len];
      m_PropertyTypes  = new com.alvator.property.PropertyType[len];
      for( i = 0; i < len; i++ )
      {
        m_PropertyNames[i] = com.alvator.sax.BeanUtil.getName(m_PropertyNameStrings[i]);
        m_PropertyTypes[i]  = com.alvator.sax.BeanUtil.getType(m_PropertyTypeStrings[i]);
      }
    }
    catch( Throwable t )
    {
      logError("Error in property initialization",t);
    }
  }

  public static int getIndexOffset()
  {
    return m_IndexOffset;
  }

  public PageHeader deepCopy()
  {
    PageHeader copy;

    // State reaches the fresh copy through copyInto, which goes on to Chunk.copyInto as this class
    // adds no instance fields.
    copy = new PageHeader();
    copyInto(copy);
    return copy;
  }

  protected void copyInto( PageHeader copy )
  {
    super.copyInto(copy);

  }


}
