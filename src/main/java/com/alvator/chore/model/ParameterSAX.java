/*
 * Reads a param element into a Parameter bean. Key and enabled come from attributes, and the
 * element's text, which SAX may split across calls, becomes the value.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParameterSAX extends BasicSAXDelegate
{
  protected Parameter m_Parameter;

  private String m_Tag;

  public ParameterSAX()
  {
    this("param");
  }

  public ParameterSAX(String tag)
  {
    m_Tag = tag;
    setParameter(new Parameter());
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setParameter(Parameter obj)
  {
    m_Parameter = obj;
  }

  public Object getObject()
  {
    return m_Parameter;
  }

  public void characters(char[] ch, int start, int length) throws SAXException
  {
    // Text inside a nested delegate goes to that delegate; otherwise each chunk is appended to the
    // value.
    if (m_Delegate != null)
    m_Delegate.characters(ch, start, length);
    else
    m_Parameter.addText(new String(ch, start, length));
  }

  protected void doStart(String localName, Attributes atts)
  {
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else
      super.doStart(localName, atts);
  }

  protected void initAttributes(Attributes atts)
  {
      // setKey trims the key, and a missing key attribute gives null.
      m_Parameter.setKey(atts.getValue("key"));

      String value = atts.getValue("enabled");
      if(value != null) {
          // Only the exact string "Yes" means enabled; "yes", "No" and "true" all give FALSE, and
          // a missing attribute leaves the flag null.
          m_Parameter.setEnabled(("Yes".equals(value)) ? Boolean.TRUE : Boolean.FALSE);
      }

    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }
}
