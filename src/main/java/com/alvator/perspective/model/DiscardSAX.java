/*
 * Reads a Discard bean from SAX events. The constructor creates an empty bean, the first start tag
 * matching the configured tag fills its name, and getObject returns the bean.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class DiscardSAX
  extends BasicSAXDelegate
{

  
  //
  // Constructors
  //
  public DiscardSAX()
  {
    this("discard");
  }

  public DiscardSAX(String tag)
  {
    m_Tag = tag;
    setDiscard(new Discard());
  }
  
  //
  // Methods
  //
  public String getTag()
  {
    return m_Tag;
  }
  
  protected void setDiscard(Discard obj)
  {
    m_Discard = obj;
  }
  
  public Object getObject()
  {
    return m_Discard;
  }

  protected void doStart(String tag, Attributes atts)
  {
    // Only the opening matching tag, before attributes are marked initialized, is read here;
    // everything else goes to the base delegate.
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
    // A missing name attribute gives null, which the writer later omits.
    m_Discard.setName(attrs.getValue("name"));
    
    super.initAttributes(attrs);
  }

  protected void doEnd(String tag)
  {
    super.doEnd(tag);
  }

  //
  // Members
  //

  protected Discard   m_Discard;
  private String      m_Tag;

};
