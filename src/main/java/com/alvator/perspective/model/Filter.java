/*
 * Holds a filter element's name, type and text, with an older condition attribute folded into the
 * text once loading finishes. A SAX delegate fills the fields and then calls loaded(), and
 * copyAttrs writes the fields to a JDOM element. equals and hashCode both use name, type and text,
 * so filters compare as values. The text field starts as an empty string, so character data
 * appended during parsing builds on it.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Filter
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

   private static Logger m_Log = Logger.getLogger(Filter.class);

   protected boolean m_IsLoaded;

   protected String m_Name;
   protected String m_Type;
   protected String m_LegacyCondition;

   public Filter()
   {
      super();
   }

   public String getTagName()
   { return "filter"; }

   /**
    * Called after the element is read. When a condition attribute was given, its value replaces
    * any accumulated text and the attribute field is cleared, so later output writes the condition
    * as element text rather than as an attribute. For example, condition="x>1" with body "abc"
    * ends with text "x>1" and a null legacy condition.
    */
   public void loaded()
   {
      m_IsLoaded = true;

      // a legacy "condition" attribute becomes the text
      if (m_LegacyCondition != null)
      {
         m_Text = m_LegacyCondition;
         m_LegacyCondition = null;
      }
   }

   public void dispose()
   {
   }

   public void copyAttrs(Element out)
   {
      if (m_Name != null)
      {
         out.setAttribute("name", m_Name);
      }

      if (m_Type != null)
      {
         out.setAttribute("type", m_Type);
      }

      if (m_LegacyCondition != null)
      {
         out.setAttribute("condition", m_LegacyCondition);
      }
   }

   /**
    * Creates an instance of the runtime class through its no-argument constructor and copies the
    * three attribute fields. The copy's text keeps its initial value, while deepCopy also copies
    * the text.
    */
   public Object shallowCopy()
      throws InstantiationException, IllegalAccessException
   {
      Filter copy = (Filter)this.getClass().newInstance();
      copy.m_Name = m_Name;
      copy.m_Type = m_Type;
      copy.m_LegacyCondition = m_LegacyCondition;
      return copy;
   }

   /**
    * The condition goes straight into the text, not the legacy attribute field, so copyAttrs does
    * not write it as an attribute.
    */
   public Filter(String name, String type, String condition)
   {
      super();
      m_Name = name;
      m_Type = type;
      m_Text = condition;
   }

   public String getCondition()
   { return m_Text; }

   public void setCondition(String condition)
   { m_Text = condition; }

   /**
    * Compares name, type and text with null-tolerant equality; the legacy condition does not take
    * part.
    */
   public boolean equals(Object anObject)
   {
      Filter f = (Filter)anObject;

      if (!equals(m_Name, f.m_Name))
         return false;

      if (!equals(m_Type, f.m_Type))
         return false;

      return equals(m_Text, f.m_Text);
   }

   /**
    * XOR of the same three fields that equals compares, each null counted as 0, so filters that
    * are equal hash equally.
    */
   public int hashCode()
   {
      int h1 = ((m_Name != null) ? m_Name.hashCode() : 0);
      int h2 = ((m_Type != null) ? m_Type.hashCode() : 0);
      int h3 = ((m_Text != null) ? m_Text.hashCode() : 0);
      return (h1 ^ h2 ^ h3);
   }

   /**
    * Two nulls are equal, and a null never equals a non-null string.
    */
   private boolean equals(String s1, String s2)
   {
     if (s1 == null)
        return s2 == null;
     return s1.equals(s2);
   }

   /* Attributes */

   /* Method for attribute: name */
   public String getName()
   {
      return m_Name;
   }

   public void setName(String name)
   {
      m_Name = name;
   }

   /* Method for attribute: type */
   public String getType()
   {
      return m_Type;
   }

   public void setType(String type)
   {
      m_Type = type;
   }

   /* Method for attribute: condition */
   public String getLegacyCondition()
   {
      return m_LegacyCondition;
   }

   public void setLegacyCondition(String legacyCondition)
   {
      m_LegacyCondition = legacyCondition;
   }

   /* End Attributes */

   /* Text */

   public void addText(String txt)
   {
      // Character data can arrive in several chunks, and each one is appended. Because m_Text
      // starts as "", this branch is only taken after the text was set to null.
      if (m_Text == null)
      {
         m_Text = txt;
      }
      else
      {
         m_Text = m_Text + txt;
      }
   }

   public void setText(String txt)
   {
      m_Text = txt;
   }

   protected String m_Text = "";

   public String getText()
   { return m_Text; }

   /* End Text */

   /* Copies */
   public Filter deepCopy()
   {
      Filter copy = new Filter();
      copyInto(copy);
      return copy;
   }

   /**
    * Copies every field that shallowCopy copies, plus the accumulated text.
    */
   protected void copyInto(Filter copy)
   {
      copy.m_Name = m_Name;
      copy.m_Type = m_Type;
      copy.m_LegacyCondition = m_LegacyCondition;

      copy.m_Text = m_Text;
   }
}
