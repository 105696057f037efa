/*
 * Fills a Font from a SAX start tag. Any of four element names triggers attribute reading,
 * whatever the configured tag; other events go to the base delegate. The size attribute is
 * accepted either as a plain integer in twentieths of a point or as a point value with a "pt"
 * suffix.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class FontSAX
  extends BasicSAXDelegate
{
  protected Font m_Font;

  private String m_Tag;

   public FontSAX()
   {
      this("");
   }

   public FontSAX(String tag)
   {
      super();
      m_Tag = tag;
      setFont(new Font());
   }

   public String getTag()
   {
      return m_Tag;
   }

   protected void setFont(Font obj)
   {
      m_Font = obj;
   }

   public Object getObject()
   {
      return m_Font;
   }

   /**
    * Matches on the four names alone. It checks neither m_Tag nor whether attributes were already
    * read, so each matching tag re-reads them into the same Font.
    */
   protected void doStart(String localName, Attributes atts)
   {
      if (localName.equals("font") || localName.equals("header-font") || localName.equals("col-header-font") || localName.equals("row-header-font"))
      {
         initAttributes(atts);
      }
      else
      {
         super.doStart(localName, atts);
      }
   }

   protected void initAttributes(Attributes atts)
   {
      // A missing name attribute replaces the SansSerif default with null.
      m_Font.setName(atts.getValue("name"));
      String size = atts.getValue("size");

      // Examples: "240" parses to 240. "10pt" fails the first parse, is trimmed to "10" and
      // becomes 200. "big" logs an error and leaves 0, which getAWTFont treats as 240. A missing
      // attribute leaves the current size untouched.
      if (size != null)
      {
         int i = 0;

         try
         {
            i = Integer.parseInt(size);
         }
         catch (NumberFormatException ex)
         {
            if (size.endsWith("pt")) // size given in points, e.g. 10pt
            {
               size = size.substring(0, size.length() - 2).trim();

               try
               {
                  i = Integer.parseInt(size) * 20;
               }
               catch (NumberFormatException ex2)
               {
                  m_Log.error("Can't process Size : " + atts.getValue("size"));
               }
            }
            else
            {
               m_Log.error("Can't process Size : " + size);
            }
         }

         m_Font.setSize(i);
      }

      String bold = atts.getValue("bold");

      // Any value other than exactly "Yes" sets false; a missing attribute keeps the current
      // value.
      if (bold != null)
      {
         m_Font.setBold("Yes".equals(bold));
      }

      String italic = atts.getValue("italic");

      if (italic != null)
      {
         m_Font.setItalic("Yes".equals(italic));
      }

      // Colours are set even when absent, so a missing foreground replaces the "Black" default
      // with null.
      m_Font.setForeground(atts.getValue("foreground"));
      m_Font.setBackground(atts.getValue("background"));
      m_Font.setSelectionForeground(atts.getValue("selection-foreground"));
      m_Font.setSelectionBackground(atts.getValue("selection-background"));
      super.initAttributes(atts);
   }

   protected void doEnd(String localName)
   {
      super.doEnd(localName);
   }
}
