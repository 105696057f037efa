/*
 * Builds an SVG bean from SAX events, taking the URL, background style, background colour and
 * image resolution from the start of the element named by the tag. Other start events go to the
 * LogicalElementSAX superclass. The SVGDocument is not read here.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class SVGSAX extends LogicalElementSAX
{
  protected SVG m_SVG;
  private String m_Tag;

  public SVGSAX()
  {
    this("svg");
  }

  public SVGSAX(String tag)
  {
    m_Tag = tag;
    setSVG(new SVG());
  }

  public String getTag ()
  {
    return m_Tag;
  }

  protected void setSVG(SVG obj)
  {
    m_SVG = obj;
    setLogicalElement(obj);
  }

  public Object getObject()
  {
    return m_SVG; 
  }

  protected void doStart(String localName, Attributes atts)
  {
    if (m_AttributesInitialized || !localName.equals(m_Tag))
    {
      super.doStart(localName, atts);
    } else
    {
      initAttributes(atts);
    }
  }

  protected void initAttributes(Attributes atts)
  {
    // These three are set unconditionally, so missing attributes leave them null.
    m_SVG.setURL(atts.getValue("URL"));
    m_SVG.setBackgroundStyle(atts.getValue("Back_Style"));
    m_SVG.setBackgroundColor(atts.getValue("Back_Color"));
    String tmp = atts.getValue("Image_Resolution");
    if (null != tmp)
    {
      // Plain integers are used as they are. A value ending in pt is trimmed and multiplied by 20,
      // so 96pt becomes 1920. Other unparseable text, or an unparseable number before pt, leaves
      // 0, and only the pt case is logged.
      int value = 0;
      try
      {
        value = Integer.parseInt(tmp);
      } catch (NumberFormatException e)
      {
		if (tmp.endsWith("pt"))
		{
		  tmp = tmp.substring(0, tmp.length() -2).trim();
		  try
		  {
			value = Integer.parseInt(tmp) * 20;
		  }
		  catch (NumberFormatException e2)
		  {
			m_Log.error("Can't process ImageResolution : "+atts.getValue("Image_Resolution"));
		  }
		}
      } 
      m_SVG.setImageResolution(value);
    }
    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }

}
