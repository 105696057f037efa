/*
 * Extends the FormItem model with field, label and depends attributes for a form-combo element.
 * Each copy and attribute method handles these three strings and then delegates to FormItem, so
 * the inherited state is copied and written alongside them.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class FormCombo
   extends FormItem
   implements IBean
{
   public static boolean isHidden(String methodName)
   {
      return false;
   }

   protected String m_Field;
   protected String m_Label;
   protected String m_Depends;

   public FormCombo()
   {
      super();
   }

   public String getTagName()
   { return "form-combo"; }

   public void loaded()
   {
      super.loaded();
   }

   public void dispose()
   {
   }

   /**
    * The combo's own attributes are set before FormItem's, so on the Element they come first.
    */
   public void copyAttrs(Element out)
   {
      if (m_Field != null)
      {
         out.setAttribute("field", m_Field);
      }

      if (m_Label != null)
      {
         out.setAttribute("label", m_Label);
      }

      if (m_Depends != null)
      {
         out.setAttribute("depends", m_Depends);
      }
      super.copyAttrs(out);
   }

   public Object shallowCopy()
      throws InstantiationException, IllegalAccessException
   {
      FormCombo copy = (FormCombo)super.shallowCopy();
      copy.m_Field = m_Field;
      copy.m_Label = m_Label;
      copy.m_Depends = m_Depends;
      return copy;
   }

   /* Attributes */

   /* Method for attribute: field */
   public String getField()
   {
      return m_Field;
   }

   public void setField(String field)
   {
      m_Field = field;
   }

   /* Method for attribute: label */
   public String getLabel()
   {
      return m_Label;
   }

   public void setLabel(String label)
   {
      m_Label = label;
   }

   /* Method for attribute: depends */
   public String getDepends()
   {
      return m_Depends;
   }

   public void setDepends(String depends)
   {
      m_Depends = depends;
   }

   /* End Attributes */

   /* Copies */
   public FormCombo deepCopy()
   {
      // Always builds a plain FormCombo. copyInto fills FormItem's fields before the three
      // strings.
      FormCombo copy = new FormCombo();
      copyInto(copy);
      return copy;
   }

   protected void copyInto(FormCombo copy)
   {
      super.copyInto(copy);
      copy.m_Field = m_Field;
      copy.m_Label = m_Label;
      copy.m_Depends = m_Depends;

   }
}
