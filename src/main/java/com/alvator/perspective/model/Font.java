/*
 * Models a font element's attributes and turns them into a java.awt.Font on demand. Size is kept
 * in twentieths of a point (default 240, i.e. 12 pt), the style comes from the bold and italic
 * flags, and colours are kept as plain strings. The AWT font is cached; the setters for name,
 * size, bold and italic clear the cache, while the colour setters leave it alone because colours
 * do not affect it. The tag name is set from outside, because one model serves several element
 * names.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.util.StringUtil;

import org.apache.log4j.Logger;

public class Font
   implements IBean
{
   protected static void logError(String s)
   { m_Log.error(s); }

   protected static void logError(String s, Throwable t)
   { m_Log.error(s, t); }

   protected static void logInfo(String s)
   { m_Log.info(s); }

   public static boolean isHidden(String methodName)
   {
      return false;
   }

   private static Logger m_Log = Logger.getLogger(Font.class);

   /**
    * Null until setTagName is called; the two-argument output writer uses it as the element name.
    */
   private String m_TagName;

   protected boolean m_IsLoaded;

   /**
    * Built lazily by getAWTFont; null means it must be rebuilt on the next call.
    */
   private java.awt.Font m_AWTFont;
   protected String m_Name = "SansSerif";
   protected int m_Size = 240;
   protected boolean m_Bold;
   protected boolean m_Italic;
   protected String m_Foreground = "Black";
   protected String m_Background;
   protected String m_SelectionForeground;
   protected String m_SelectionBackground;

   public Font()
   {
      super();
   }

   public String getTagName()
   { return m_TagName; }

   public void setTagName(String tagName)
   { m_TagName = tagName; }

   public void loaded()
   {
      m_IsLoaded = true;
   }

   public void dispose()
   {
   }

   /**
    * Size, bold and italic are primitives, so they are always written. Bold and italic use Yes/No,
    * the values the parser recognises.
    */
   public void copyAttrs(Element out)
   {
      if (m_Name != null)
      {
         out.setAttribute("name", m_Name);
      }
      out.setAttribute("size", Integer.toString(m_Size));
      out.setAttribute("bold", m_Bold ? "Yes" : "No");
      out.setAttribute("italic", m_Italic ? "Yes" : "No");

      if (m_Foreground != null)
      {
         out.setAttribute("foreground", m_Foreground);
      }

      if (m_Background != null)
      {
         out.setAttribute("background", m_Background);
      }

      if (m_SelectionForeground != null)
      {
         out.setAttribute("selection-foreground", m_SelectionForeground);
      }

      if (m_SelectionBackground != null)
      {
         out.setAttribute("selection-background", m_SelectionBackground);
      }
   }

   /**
    * Copies the attribute fields but not the tag name or the cached AWT font, so the copy builds
    * its own font when asked.
    */
   public Object shallowCopy()
      throws InstantiationException, IllegalAccessException
   {
      Font copy = (Font)this.getClass().newInstance();
      copy.m_Name = m_Name;
      copy.m_Size = m_Size;
      copy.m_Bold = m_Bold;
      copy.m_Italic = m_Italic;
      copy.m_Foreground = m_Foreground;
      copy.m_Background = m_Background;
      copy.m_SelectionForeground = m_SelectionForeground;
      copy.m_SelectionBackground = m_SelectionBackground;
      return copy;
   }

   /**
    * An empty name falls back to SansSerif and a size of 0 falls back to 240. A 1-point font is
    * made with the style bits and then rescaled. Size 240 gives 240 / 20 = 12.0 pt, and size 210
    * gives 10.5 pt; the float division keeps half points.
    */
   public java.awt.Font getAWTFont()
   {
      if (m_AWTFont == null)
      {
         String name = m_Name;
         int size = m_Size;

         if (StringUtil.isEmpty(name))
         {
            name = "SansSerif";
         }

         if (size == 0)
         {
            size = 240;
         }

         int style = java.awt.Font.PLAIN;

         if (m_Bold)
         {
            style |= java.awt.Font.BOLD;
         }

         if (m_Italic)
         {
            style |= java.awt.Font.ITALIC;
         }

         java.awt.Font f = new java.awt.Font(name, style, 1);

         // size is held in twentieths of a point
         m_AWTFont = f.deriveFont(size / 20.f);
      }

      return m_AWTFont;
   }

   /* Attributes */

   /* Method for attribute: name */
   public String getName()
   {
      return m_Name;
   }

   /**
    * Every setter that feeds getAWTFont drops the cache, so the next call rebuilds the font with
    * the new value.
    */
   public void setName(String name)
   {
      m_Name = name;

      m_AWTFont = null;
   }

   /* Method for attribute: size */
   public int getSize()
   {
      return m_Size;
   }

   public void setSize(int size)
   {
      m_Size = size;

      m_AWTFont = null;
   }

   /* Method for attribute: bold */
   public boolean isBold()
   {
      return m_Bold;
   }

   public void setBold(boolean bold)
   {
      m_Bold = bold;

      m_AWTFont = null;
   }

   /* Method for attribute: italic */
   public boolean isItalic()
   {
      return m_Italic;
   }

   public void setItalic(boolean italic)
   {
      m_Italic = italic;

      m_AWTFont = null;
   }

   /* Method for attribute: foreground */
   public String getForeground()
   {
      return m_Foreground;
   }

   public void setForeground(String foreground)
   {
      m_Foreground = foreground;
   }

   /* Method for attribute: background */
   public String getBackground()
   {
      return m_Background;
   }

   public void setBackground(String background)
   {
      m_Background = background;
   }

   /* Method for attribute: selection-foreground */
   public String getSelectionForeground()
   {
      return m_SelectionForeground;
   }

   public void setSelectionForeground(String selectionForeground)
   {
      m_SelectionForeground = selectionForeground;
   }

   /* Method for attribute: selection-background */
   public String getSelectionBackground()
   {
      return m_SelectionBackground;
   }

   public void setSelectionBackground(String selectionBackground)
   {
      m_SelectionBackground = selectionBackground;
   }

   /* End Attributes */

   /* Copies */
   public Font deepCopy()
   {
      Font copy = new Font();
      copyInto(copy);
      return copy;
   }

   /**
    * The tag name is not copied, so a deep copy returns null from getTagName until one is set.
    */
   protected void copyInto(Font copy)
   {
      copy.m_Name = m_Name;
      copy.m_Size = m_Size;
      copy.m_Bold = m_Bold;
      copy.m_Italic = m_Italic;
      copy.m_Foreground = m_Foreground;
      copy.m_Background = m_Background;
      copy.m_SelectionForeground = m_SelectionForeground;
      copy.m_SelectionBackground = m_SelectionBackground;

   }
}
