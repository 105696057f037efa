/*
 * Fills an ExcelCubeAction from SAX events. The same object is registered with ActionSAX, so
 * inherited attribute handling writes into it as well. The first matching start tag supplies
 * content, and then the superclass reads its own attributes.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class ExcelCubeActionSAX
  extends ActionSAX
{

  
  //
  // Constructors
  //
  public ExcelCubeActionSAX()
  {
    this("excel-cube");
  }

  public ExcelCubeActionSAX(String tag)
  {
    m_Tag = tag;
    setExcelCubeAction(new ExcelCubeAction());
  }
  
  //
  // Methods
  //
  public String getTag()
  {
    return m_Tag;
  }
  
  protected void setExcelCubeAction(ExcelCubeAction obj)
  {
    m_ExcelCubeAction = obj;
    // Without this, the base class would fill a different object than the one getObject returns.
    setAction(obj);
  }
  
  public Object getObject()
  {
    return m_ExcelCubeAction;
  }

  protected void doStart(String tag, Attributes atts)
  {
    if (m_AttributesInitialized || !tag.equals(m_Tag))
    {
      // Any other tag, or a repeat once attributes are marked initialized, is left to ActionSAX.
      super.doStart(tag, atts); 
    }
    else
    {
      initAttributes(atts);
    }
  }

  protected void initAttributes(Attributes attrs)
  {
    m_ExcelCubeAction.setContent(attrs.getValue("content"));
    
    super.initAttributes(attrs);
  }

  protected void doEnd(String tag)
  {
    super.doEnd(tag);
  }

  //
  // Members
  //

  protected ExcelCubeAction   m_ExcelCubeAction;
  private String              m_Tag;

};
