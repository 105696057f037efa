/*
 * Parses a form-combo element into a FormCombo. The first start tag with the configured name reads
 * field, label and depends, and then FormItem's attribute handling runs. Later tags and end events
 * go through FormItem's parser, which shares the same object through setFormItem.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class FormComboSAX
  extends FormItemSAX
{
  protected FormCombo m_FormCombo;

  private String m_Tag;

   public FormComboSAX()
   {
      this("form-combo");
   }

   public FormComboSAX(String tag)
   {
      super();
      m_Tag = tag;
      setFormCombo(new FormCombo());
   }

   public String getTag()
   {
      return m_Tag;
   }

   protected void setFormCombo(FormCombo obj)
   {
      m_FormCombo = obj;
      setFormItem(obj);
   }

   public Object getObject()
   {
      return m_FormCombo;
   }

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
    * A missing attribute sets the matching field to null.
    */
   protected void initAttributes(Attributes atts)
   {
      m_FormCombo.setField(atts.getValue("field"));
      m_FormCombo.setLabel(atts.getValue("label"));
      m_FormCombo.setDepends(atts.getValue("depends"));
      super.initAttributes(atts);
   }

   protected void doEnd(String localName)
   {
      super.doEnd(localName);
   }
}
