/*
 * Model bean for an svg element: a URL, a background style and colour, an integer image resolution
 * and an optional parsed SVGDocument. copyAttrs exports only the text and number fields as JDOM
 * attributes. The document is transient, so Java serialization skips it, and it is never written
 * as an attribute. shallowCopy and copyInto both copy the document by reference, so an original
 * and its copy share one SVGDocument.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.w3c.dom.svg.SVGDocument;

public class SVG extends LogicalElement implements IBean
{
  static public boolean isHidden(String method) { return false; }
  protected String m_URL;
  /**
   * Held only in memory: it is not serialized and not exported by copyAttrs.
   */
  protected transient SVGDocument m_Document;
  protected String m_BackgroundStyle;
  protected String m_BackgroundColor;
  protected int m_ImageResolution;


  public SVG
  ()
  {
  }

  public String getTagName()
  {
    return "svg";
  }

  public void loaded()
  {
    super.loaded();
  }

  public void dispose()
  {
	
  }

  public void copyAttrs
  (Element out)
  {
    if (null != m_URL)
    {
      out.setAttribute("URL", m_URL);
    }
    if (null != m_BackgroundStyle)
    {
      out.setAttribute("Back_Style", m_BackgroundStyle);
    }
    if (null != m_BackgroundColor)
    {
      out.setAttribute("Back_Color", m_BackgroundColor);
    }
    // Always written, as 0 when no resolution was set, while the string attributes are skipped
    // when null.
    out.setAttribute("Image_Resolution", Integer.toString(m_ImageResolution));
    super.copyAttrs(out);
  }

  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    SVG shallow = (SVG)super.shallowCopy();
    shallow.m_URL = this.m_URL;
    shallow.m_Document = this.m_Document;
    shallow.m_BackgroundStyle = this.m_BackgroundStyle;
    shallow.m_BackgroundColor = this.m_BackgroundColor;
    shallow.m_ImageResolution = this.m_ImageResolution;
    return shallow;
  }

  public String getURL ()
  {
    return m_URL;
  }

  public void setURL (String value)
  {
    m_URL = value;
  }

  public SVGDocument getDocument ()
  {
    return m_Document;
  }

  public void setDocument (SVGDocument value)
  {
    m_Document = value;
  }

  public String getBackgroundStyle ()
  {
    return m_BackgroundStyle;
  }

  public void setBackgroundStyle (String value)
  {
    m_BackgroundStyle = value;
  }

  public String getBackgroundColor ()
  {
    return m_BackgroundColor;
  }

  public void setBackgroundColor (String value)
  {
    m_BackgroundColor = value;
  }

  public int getImageResolution ()
  {
    return m_ImageResolution;
  }

  public void setImageResolution (int value)
  {
    m_ImageResolution = value;
  }

  /**
   * Builds a new SVG through copyInto. The strings and the document object are shared with this
   * one, not duplicated.
   */
  public SVG deepCopy()
  {
    SVG copy = new SVG();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(SVG copy)
  {
    super.copyInto(copy);
    copy.m_URL = this.m_URL;
    copy.m_Document = this.m_Document;
    copy.m_BackgroundStyle = this.m_BackgroundStyle;
    copy.m_BackgroundColor = this.m_BackgroundColor;
    copy.m_ImageResolution = this.m_ImageResolution;
  }

}
