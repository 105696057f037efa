/*
 * A reference to a stylesheet by name, exposed through the indexed property interface as a single
 * property, "StylesheetRef.Name", at index m_IndexOffset (0). A resolved FileObject is cached in
 * the transient m_File. Both setName and setPropertyValue clear that cache whenever they set the
 * name, so a resolution made for an old name is dropped. Property names and types are built once,
 * in the static initializer, from parallel string arrays through BeanUtil.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;
import com.alvator.v2.repository.FileObject;

import java.util.Arrays;
import java.util.Set;

import org.apache.log4j.Logger;

public class StylesheetRef implements IBean, PropertyImplementor
{

  private static Logger m_Log= Logger.getLogger(StylesheetRef.class);

  protected static void logError(String msg)
  {
    m_Log.error(msg);
  }

  protected static void logError(String msg, Throwable t)
  {
    m_Log.error(msg, t);
  }

  protected static void logInfo(String msg)
  {
    m_Log.info(msg);
  }

  protected boolean m_IsLoaded;

  public static boolean isHidden(String methodName)
  {
    return false;
  }

  public String getTagName()
  {
    return "stylesheet-ref";
  }

  public void loaded()
  {
    m_IsLoaded= true;
  }

  public void dispose()
  {
  }

  /**
   * Adds the "name" attribute to the JDOM element only when a name is set.
   */
  public void copyAttrs(Element out)
  {
    if( m_Name!= null )
    {
      out.setAttribute("name", m_Name);
    }
  }

  protected String m_Name;

  /**
   * Copies the cached file but not the name.
   */
  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    StylesheetRef copy= this.getClass().newInstance();
    copy.m_File= m_File;
    return copy;
  }

  /**
   * Returns the raw name, which may be null.
   */
  public String toString()
  {
    return m_Name;
  }

  public FileObject getFile()
  {
    return m_File;
  }

  public void setFile(FileObject file)
  {
    m_File= file;
  }

  protected transient FileObject m_File;

  /**
   * Fills each property that has no local value with its default. The default is null here, so
   * with no name set this writes null back through setPropertyValue and clears the cached file.
   */
  public void cacheProperties()
  {
    int count= getPropertyCount();
    for( int i= 0; i< count; i++ )
    {
      Object ret= getLocalPropertyValue(i);
      if( ret== null )
      {
        ret= getDefaultPropertyValue(i);
        setPropertyValue(i, ret);
      }
    }
  }

  public String getName()
  {
    if( m_Name!= null )
      return m_Name;
    // m_IndexOffset+1-1 is index 0. Its default is null, so an unset name returns null.
    return (String) getDefaultPropertyValue(m_IndexOffset+1-1);
  }

  public void setName(String name)
  {
    m_Name= name;
    if( m_Name!= null )
    {
      // Surrounding whitespace is removed, so " main.css " is stored as "main.css".
      m_Name= m_Name.trim();
    }
    m_File= null;
  }

  public void getPropertyNames(Set<Name> set)
  {
    set.addAll(Arrays.asList(m_PropertyNames));
  }

  public int getPropertyCount()
  {
    // With offset 0 and one name string, the count is 1.
    return m_IndexOffset+ m_PropertyNameStrings.length;
  }

  public static int getStaticPropertyCount()
  {
    return m_IndexOffset+ m_PropertyNameStrings.length;
  }

  public int getPropertyIndex(String name)
  {
    int idx= BeanUtil.indexOf(name, m_PropertyNameStrings);
    if( idx< 0 )
      throw new IllegalArgumentException("Name: "+ name
          + " not found in " + this.getClass().getName());
    // "StylesheetRef.Name" is at position 0, so the returned index is 0 + 0 = 0. An unknown name
    // throws instead.
    idx= idx+ m_IndexOffset;
    return idx;
  }

  public Property getProperty(Name name)
  {
    int idx= BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
    if( idx< 0 )
      throw new IllegalArgumentException("Name: "+ name.getName()
          + " not found in " + this.getClass().getName());
    idx= idx+ m_IndexOffset;
    return new Property(this, idx);
  }

  public Name getPropertyName(int idx)
  {
    // There is no range check, so an index outside the property range throws
    // ArrayIndexOutOfBoundsException.
    return m_PropertyNames[idx- m_IndexOffset];
  }

  public PropertyType getPropertyType(int idx)
  {
    return m_PropertyTypes[idx- m_IndexOffset];
  }

  public void setPropertyValue(int idx, Object value)
  {
    try
    {
      // From here on, idx is relative to the offset, and that relative value is what the error
      // messages report.
      idx-= m_IndexOffset;
      switch( idx )
      {
        case 0:
          m_Name= (String) value;
          if( m_Name!= null )
          {
            m_Name= m_Name.trim();
          }
          m_File= null;
          break;

        default:
          throw new IllegalArgumentException("No such property index: "
              + idx+ " in " + this.getClass());
      }
    }
    catch( Exception ex )
    {
      // Every failure is rethrown as IllegalArgumentException that reports the value and its
      // class. This includes the unknown-index exception and a ClassCastException from a
      // non-String value.
      throw new IllegalArgumentException("Error setting " + idx + " with "
          + value+ "(" + (value == null ? null : value.getClass())+ ") : " + ex);
    }
  }

  public Object getPropertyValue(Name name)
  {
    String nameString= name.getName();
    int idx= BeanUtil.indexOf(nameString, m_PropertyNameStrings);
    // An unknown name yields null here, whereas getProperty and getPropertyIndex throw.
    if( idx< 0 )
      return null;
    return getPropertyValue(m_IndexOffset+ idx);
  }

  public Object getPropertyValue(int idx)
  {
    // The local value wins; the default is used only when the local value is null.
    Object ret= getLocalPropertyValue(idx);
    if( ret== null )
    {
      ret= getDefaultPropertyValue(idx);
    }
    return ret;
  }

  public boolean isLocalPropertyValue(int idx)
  {
    return false;
  }

  public boolean isPropertyEditable(int idx)
  {
    return true;
  }

  protected Object getLocalPropertyValue(int idx)
  {
    switch( idx- m_IndexOffset )
    {
      case 0:
        return m_Name;

      default:
        throw new IllegalArgumentException("No such property index " + idx + " in " + this.getClass());
    }
  }

  protected Object getDefaultPropertyValue(int idx)
  {
    return null;
  }

  /**
   * Parallel arrays: entry i of the names goes with entry i of the types.
   */
  private static String[] m_PropertyNameStrings= { "StylesheetRef.Name".intern() };
  private static String[] m_PropertyTypeStrings= { "String" };
  private static int m_IndexOffset= 0;
  private static Name[] m_PropertyNames;
  private static PropertyType[] m_PropertyTypes;

  static
  {
    try
    {
      int len= m_PropertyNameStrings.length;
      m_PropertyNames= new Name[len];
      m_PropertyTypes= new PropertyType[len];
      for( int i= 0; i< len; i++ )
      {
        m_PropertyNames[i]= BeanUtil.getName(m_PropertyNameStrings[i]);
        m_PropertyTypes[i]= BeanUtil.getType(m_PropertyTypeStrings[i]);
      }
    }
    catch( Throwable t )
    {
      // Errors are logged rather than rethrown, so the Name and PropertyType arrays may be left
      // partly filled.
      logError("Error in property initialization", t);
    }
  }

  public static int getIndexOffset()
  {
    return m_IndexOffset;
  }

  public StylesheetRef deepCopy()
  {
    StylesheetRef copy= new StylesheetRef();
    copyInto(copy);
    return copy;
  }

  /**
   * The file reference is shared with the copy, not duplicated.
   */
  protected void copyInto(StylesheetRef copy)
  {
    copy.m_Name= m_Name;
    copy.m_File= m_File;

  }

}
