/*
 * Builds a Depends bean from SAX events. The constructor creates an empty bean, the first start
 * tag matching the configured tag fills its view, and getObject returns the bean.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class DependsSAX
  extends BasicSAXDelegate
{

  
  //
  // Constructors
  //
  public DependsSAX()
  {
    this("depends");
  }

  public DependsSAX(String tag)
  {
    m_Tag = tag;
    setDepends(new Depends());
  }
  
  //
  // Methods
  //
  public String getTag()
  {
    return m_Tag;
  }
  
  protected void setDepends(Depends obj)
  {
    m_Depends = obj;
  }
  
  public Object getObject()
  {
    return m_Depends;
  }

  protected void doStart(String tag, Attributes atts)
  {
    // Other tags, and start tags seen once attributes are marked initialized, go to the base
    // delegate, so only the opening matching tag is read here.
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
    m_Depends.setView(attrs.getValue("view"));
    
    super.initAttributes(attrs);
  }

  protected void doEnd(String tag)
  {
    super.doEnd(tag);
  }

  //
  // Members
  //

  protected Depends   m_Depends;
  private String      m_Tag;

};
