/*
 * Reads one filter element from a SAX stream into a Filter. The first start tag matching the
 * configured tag name supplies the attributes, and character data is appended to the filter's text
 * unless a nested delegate is active. All other start and end events go to the base delegate.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FilterSAX
  extends BasicSAXDelegate
{
  protected Filter m_Filter;

  private String m_Tag;

   public FilterSAX()
   {
      this("filter");
   }

   public FilterSAX(String tag)
   {
      super();
      m_Tag = tag;
      setFilter(new Filter());
   }

   public String getTag()
   {
      return m_Tag;
   }

   protected void setFilter(Filter obj)
   {
      m_Filter = obj;
   }

   public Object getObject()
   {
      return m_Filter;
   }

   /**
    * Text inside a nested element belongs to the delegate handling it; only direct character data
    * reaches the filter.
    */
   public void characters(char[] ch, int start, int length)
      throws SAXException
   {
      if (m_Delegate != null)
      {
         m_Delegate.characters(ch, start, length);
      }
      else
      {
         m_Filter.addText(new String(ch, start, length));
      }
   }

   /**
    * Once the inherited flag is set, a repeated start tag with the same name is handed to the base
    * handler instead of re-reading attributes.
    */
   protected void doStart(String localName, Attributes atts)
   {
      if (!m_AttributesInitialized && localName.equals(m_Tag))
      {
         initAttributes(atts);
      }
      else
      {
         super.doStart(localName, atts);
      }
   }

   /**
    * A missing attribute yields null, so the matching field becomes null.
    */
   protected void initAttributes(Attributes atts)
   {
      m_Filter.setName(atts.getValue("name"));
      m_Filter.setType(atts.getValue("type"));
      m_Filter.setLegacyCondition(atts.getValue("condition"));
      super.initAttributes(atts);
   }

   protected void doEnd(String localName)
   {
      super.doEnd(localName);
   }
}
