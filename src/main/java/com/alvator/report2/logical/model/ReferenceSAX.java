/*
 * Builds a Reference bean from SAX parse events. The start of the element named by the tag fills
 * the bean's Title and RefId from its attributes, and every other start event goes to the
 * LogicalElementSAX superclass.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class ReferenceSAX extends LogicalElementSAX
{
  protected Reference m_Reference;
  private String m_Tag;

  public ReferenceSAX()
  {
    this("reference");
  }

  public ReferenceSAX(String tag)
  {
    m_Tag = tag;
    setReference(new Reference());
  }

  public String getTag ()
  {
    return m_Tag;
  }

  /**
   * Keeps this typed field and the superclass's element pointing at the same object.
   */
  protected void setReference(Reference obj)
  {
    m_Reference = obj;
    setLogicalElement(obj);
  }

  public Object getObject()
  {
    return m_Reference; 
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
    // An absent attribute yields null here, which clears the field.
    m_Reference.setTitle(atts.getValue("Title"));
    m_Reference.setRefId(atts.getValue("RefId"));
    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }

}
