/*
 * Adds a name attribute to the Holder base model for a folder element. Each copy and attribute
 * method handles the name and then hands off to Holder's version, so Holder's state travels with
 * every copy.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Folder
   extends Holder
   implements IBean
{
   public static boolean isHidden(String methodName)
   {
      return false;
   }

   protected String m_Name;

   public Folder()
   {
      super();
   }

   public String getTagName()
   { return "folder"; }

   public void loaded()
   {
      super.loaded();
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
      super.copyAttrs(out);
   }

   public Object shallowCopy()
      throws InstantiationException, IllegalAccessException
   {
      Folder copy = (Folder)super.shallowCopy();
      copy.m_Name = m_Name;
      return copy;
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

   /* End Attributes */

   /* Copies */
   public Folder deepCopy()
   {
      // Always builds a plain Folder. copyInto fills Holder's fields first and then the name.
      Folder copy = new Folder();
      copyInto(copy);
      return copy;
   }

   protected void copyInto(Folder copy)
   {
      super.copyInto(copy);
      copy.m_Name = m_Name;

   }
}
