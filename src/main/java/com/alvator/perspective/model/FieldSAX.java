/*
 * Reads a Field bean from SAX events. The constructor makes an empty bean, the first start tag
 * matching the configured tag sets its name, and getObject returns it.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class FieldSAX
  extends BasicSAXDelegate
{

  
  //
  // Constructors
  //
  public FieldSAX()
  {
    this("field");
  }

  public FieldSAX(String tag)
  {
    m_Tag = tag;
    setField(new Field());
  }
  
  //
  // Methods
  //
  public String getTag()
  {
    return m_Tag;
  }
  
  protected void setField(Field obj)
  {
    m_Field = obj;
  }
  
  public Object getObject()
  {
    return m_Field;
  }

  protected void doStart(String tag, Attributes atts)
  {
    // Other tags, and any start tag once attributes are marked initialized, are handed to the base
    // delegate.
    if (m_AttributesInitialized || !tag.equals(m_Tag))
    {
      super.doStart(tag, atts); 
    }
    else
    {
      initAttributes(atts);
    }
  }

  protected void initAttributes(Attributes attrs)
  {
    m_Field.setName(attrs.getValue("name"));
    
    super.initAttributes(attrs);
  }

  protected void doEnd(String tag)
  {
    super.doEnd(tag);
  }

  //
  // Members
  //

  protected Field   m_Field;
  private String    m_Tag;

};
