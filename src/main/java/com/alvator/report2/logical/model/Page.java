/*
 * Models one page of the logical report. A page holds an optional watermark (itself a Page),
 * header, body and footer, plus an ordered list of annotations, and carries page number, page
 * count, page setup and name. loaded and dispose pass down to each non-null part and to every
 * annotation. dispose also nulls those references and the annotation list, so a disposed page must
 * not be given new annotations. deepCopy and copyInto clone the parts recursively. shallowCopy
 * adds only the four scalar and reference fields to the superclass copy.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Page
  extends LogicalModelElement
  implements IBean
{

  /**
   * Returns false for every method name, so no accessor of Page is hidden.
   */
  public static boolean isHidden( final String methodName )
  {
    return false;
  }

  public String getTagName()
  {
    return "page";
  }

  public void loaded()
  {
    super.loaded();
    if ( m_Watermark != null )
    {
      m_Watermark.loaded();
    }
    if ( m_PageHeader != null )
    {
      m_PageHeader.loaded();
    }
    if ( m_Body != null )
    {
      m_Body.loaded();
    }
    if ( m_PageFooter != null )
    {
      m_PageFooter.loaded();
    }
    // Annotations are loaded after the four parts, in list order.
    for ( Iterator it = m_Annotation.iterator(); it.hasNext(); )
    {
      ( ( IBean)it.next() ).loaded();
    }
  }

  /**
   * Each part is disposed before its reference is cleared, so a second call finds nulls and does
   * nothing.
   */
  public void dispose()
  {
    if ( m_Watermark != null )
    {
      if ( m_Watermark != null )
      {
        m_Watermark.dispose();
      }
      m_Watermark = null;
    }
    if ( m_PageHeader != null )
    {
      if ( m_PageHeader != null )
      {
        m_PageHeader.dispose();
      }
      m_PageHeader = null;
    }
    if ( m_Body != null )
    {
      if ( m_Body != null )
      {
        m_Body.dispose();
      }
      m_Body = null;
    }
    if ( m_PageFooter != null )
    {
      if ( m_PageFooter != null )
      {
        m_PageFooter.dispose();
      }
      m_PageFooter = null;
    }
    // The null check covers a list replaced through setAnnotationList with null, or a page that
    // has already been disposed.
    if ( m_Annotation != null )
    {
      for ( Iterator it = m_Annotation.iterator(); it.hasNext(); )
      {
        ( ( IBean)it.next() ).dispose();
      }
    }
    m_Annotation = null;
  }

  /**
   * The page name is written only when set, and the superclass attributes are added after the
   * page's own.
   */
  public void copyAttrs( final Element out )
  {
    out.setAttribute( "",Integer.toString( m_PageNumber ) );
    out.setAttribute( "",Integer.toString( m_PageCount ) );
    if ( m_Name != null )
    {
      out.setAttribute( "name",m_Name );
    }
    super.copyAttrs( out );
  }

  /**
   * Watermark, header, body, footer and annotations are not touched here. The copy keeps whatever
   * the superclass shallow copy gave it.
   */
  public Object shallowCopy()throws InstantiationException,
    IllegalAccessException
  {
    final Page copy = ( Page)super.shallowCopy();
    copy.m_PageNumber = m_PageNumber;
    copy.m_PageCount = m_PageCount;
    // PageSetup is shared by reference, so both pages point to the same setup object.
    copy.m_PageSetup = m_PageSetup;
    copy.m_Name = m_Name;
    return copy;
  }

  public Page getWatermark()
  {
    return m_Watermark;
  }

  public void setWatermark( final Page watermark )
  {
    m_Watermark = watermark;
  }

  /**
   * The watermark is another Page. PageSAX reads it with a nested PageSAX under the "watermark"
   * tag, so it can have its own header, body and footer.
   */
  protected Page m_Watermark;

  public PageHeader getPageHeader()
  {
    return m_PageHeader;
  }

  public void setPageHeader( final PageHeader pageHeader )
  {
    m_PageHeader = pageHeader;
  }

  protected PageHeader m_PageHeader;

  public Body getBody()
  {
    return m_Body;
  }

  public void setBody( final Body body )
  {
    m_Body = body;
  }

  protected Body m_Body;

  public PageFooter getPageFooter()
  {
    return m_PageFooter;
  }

  public void setPageFooter( final PageFooter pageFooter )
  {
    m_PageFooter = pageFooter;
  }

  protected PageFooter m_PageFooter;

  public void addAnnotation( Annotation annotation )
  {
    m_Annotation.add( annotation );
  }

  public void addAnnotation( int idx,Annotation annotation )
  {
    m_Annotation.add( idx,annotation );
  }

  public void addAllAnnotations( Collection<Annotation> collection )
  {
    m_Annotation.addAll( collection );
  }

  public int indexOfAnnotation( Annotation annotation )
  {
    return m_Annotation.indexOf( annotation );
  }

  public void removeAnnotation( Annotation annotation )
  {
    m_Annotation.remove( annotation );
  }

  public void removeAllAnnotations( Collection collection )
  {
    m_Annotation.removeAll( collection );
  }

  public void removeAllAnnotations()
  {
    m_Annotation.clear();
  }

  public Annotation getAnnotation( int idx )
  {
    return m_Annotation.get( idx );
  }

  public int getAnnotationCount()
  {
    return m_Annotation.size();
  }

  public Iterator<Annotation> getAnnotationIterator()
  {
    return m_Annotation.iterator();
  }

  /**
   * Returns the live list, so changes made through it change this page. setAnnotationList likewise
   * keeps the caller's list without copying it.
   */
  public List<Annotation> getAnnotationList()
  {
    return m_Annotation;
  }

  public void setAnnotationList( List<Annotation> list )
  {
    m_Annotation = list;
  }

  /**
   * Starts empty so addAnnotation works on a new page. dispose sets it to null.
   */
  protected List<Annotation> m_Annotation = new ArrayList<Annotation>();

  /**
   * The index of the page.
   */
  public int getPageNumber()
  {
    return m_PageNumber;
  }

  public void setPageNumber( final int pageNumber )
  {
    m_PageNumber = pageNumber;
  }

  /**
   * Transient fields such as this one are left out of Java serialization, and PageSAX does not
   * read them from XML.
   */
  protected transient int m_PageNumber;

  /**
   * The total number of pages for the document
   */
  public int getPageCount()
  {
    return m_PageCount;
  }

  public void setPageCount( final int pageCount )
  {
    m_PageCount = pageCount;
  }

  protected transient int m_PageCount;

  /**
   * The PageSetup element describing this page
   */
  public PageSetup getPageSetup()
  {
    return m_PageSetup;
  }

  public void setPageSetup( final PageSetup pageSetup )
  {
    m_PageSetup = pageSetup;
  }

  protected transient PageSetup m_PageSetup;

  public String getName()
  {
    return m_Name;
  }

  public void setName( final String name )
  {
    m_Name = name;
  }

  protected String m_Name;

  public Page deepCopy()
  {
    final Page copy = new Page();
    copyInto( copy );
    return copy;
  }

  /**
   * The superclass state is copied first and then the page's own fields. m_PageSetup stays shared,
   * while each non-null part gets its own deep copy.
   */
  protected void copyInto( final Page copy )
  {
    super.copyInto( copy );
    copy.m_PageNumber = m_PageNumber;
    copy.m_PageCount = m_PageCount;
    copy.m_PageSetup = m_PageSetup;
    copy.m_Name = m_Name;
    if ( m_Watermark != null )
    {
      copy.m_Watermark = m_Watermark.deepCopy();
    }
    if ( m_PageHeader != null )
    {
      copy.m_PageHeader = m_PageHeader.deepCopy();
    }
    if ( m_Body != null )
    {
      copy.m_Body = m_Body.deepCopy();
    }
    if ( m_PageFooter != null )
    {
      copy.m_PageFooter = m_PageFooter.deepCopy();
    }
    // A fresh list keeps the copy from sharing the source's list. Each annotation is deep-copied
    // in order, so indexes match the source.
    copy.m_Annotation = new ArrayList<Annotation>();
    for ( Annotation e:m_Annotation )
    {
      copy.addAnnotation( e.deepCopy() );
    }
  }

}
