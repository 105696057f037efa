/*
 * Reads a toc element during SAX parsing and fills a TOCElementHolder from it. Its own attributes
 * are applied when the element's tag is first seen, the format and control-source children are
 * parsed by delegate handlers whose results are stored when the child closes, and every other
 * event goes to ChunkSAX.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BeanUtil;

import java.util.Locale;

import org.xml.sax.Attributes;

public class TOCElementHolderSAX
   extends ChunkSAX
{
   protected TOCElementHolder m_TOCElementHolder;

   /**
    * Registers the same object with ChunkSAX, so the inherited attributes and children land on it
    * too.
    */
   protected void setTOCElementHolder(TOCElementHolder obj)
   {
      m_TOCElementHolder = obj;
      setChunk(obj);
   }

   public Object getObject()
   {
      return m_TOCElementHolder;
   }

   protected void doStart(String localName, Attributes atts)
   {
      // Attributes are read only once, for the first start of the element's own tag.
      if ((!m_AttributesInitialized) && (localName.equals(m_Tag)))
      {
         initAttributes(atts);
      }
      else if (localName.equals("format"))
      {
         m_Delegate = new FormatSAX("format");
      }
      else if (localName.equals("control-source"))
      {
         m_Delegate = new ControlSourceSAX("control-source");
      }
      else
      {
         super.doStart(localName, atts);
      }
   }

   protected void initAttributes(Attributes atts)
   {
      // Only the exact string "Yes" gives TRUE; any other value gives FALSE, and a missing
      // attribute leaves the field unchanged.
      String tableOfContents = atts.getValue("table-of-contents");
      if (tableOfContents != null)
      {
         m_TOCElementHolder.setTableOfContents("Yes".equals(tableOfContents)
               ? Boolean.TRUE
               : Boolean.FALSE);
      }
      Locale locale = BeanUtil.buildLocale(atts.getValue("locale"));
      if (locale != null)
      {
         m_TOCElementHolder.setLocale(locale);
      }
      super.initAttributes(atts);
   }

   protected void doEnd(String localName)
   {
      // The delegate started for the matching child in doStart holds the parsed bean.
      if (localName.equals("format"))
      {
         m_TOCElementHolder.setFormat((Format) m_Delegate.getObject());
      }
      else if (localName.equals("control-source"))
      {
         m_TOCElementHolder.setControlSource((ControlSource) m_Delegate.getObject());
      }
      else
      {
         super.doEnd(localName);
      }
   }

   private String m_Tag;
}
