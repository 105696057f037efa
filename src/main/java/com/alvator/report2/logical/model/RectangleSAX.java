/*
 * Builds a Rectangle from SAX events. The start tag matching the handler's own tag name fills the
 * rectangle's attributes. Each nested text, rect, svg, grid, image or rtf start tag puts a
 * dedicated handler in m_Delegate, and the matching end tag takes that handler's object and
 * appends it to the rectangle's children. Tags it does not recognize go to the base handler.
 * setRectangle gives that base handler the same rectangle, so the shared attributes land on one
 * object.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class RectangleSAX extends LogicalElementSAX
{
  protected Rectangle m_Rectangle;
  private String m_Tag;

  public RectangleSAX()
  {
    this("rect");
  }

  /**
   * The tag name decides which start tag counts as this rectangle's own element. Nested children
   * are always matched by their fixed names.
   */
  public RectangleSAX(String tag)
  {
    m_Tag = tag;
    setRectangle(new Rectangle());
  }

  public String getTag() { return m_Tag; }

  /**
   * Keeps this handler and the base handler pointing at the same object. A subclass can pass a
   * Rectangle subclass here.
   */
  protected void setRectangle(Rectangle obj)
  {
    m_Rectangle = obj;
    setLogicalElement(obj);
  }

  public Object getObject() { return m_Rectangle; }

  /**
   * The own-tag branch runs only while m_AttributesInitialized is false. Once it is true, a nested
   * element with the same name, such as rect inside rect, falls through to the child branches and
   * gets its own handler.
   */
  protected void doStart(String localName, Attributes atts)
  {
    if ((!m_AttributesInitialized) && (localName.equals(m_Tag)))
    {
      initAttributes(atts);
    }
    else if (localName.equals("text")) {
        m_Delegate = new TextSAX("text");
    }
    else if (localName.equals("rect"))
    {
      m_Delegate = new RectangleSAX("rect");
    }
    else if (localName.equals("svg"))
    {
      m_Delegate = new SVGSAX("svg");
    }
    else if (localName.equals("grid"))
    {
      m_Delegate = new GridSAX("grid");
    }
    else if (localName.equals("image"))
    {
      m_Delegate = new ImageSAX("image");
    }
    else if (localName.equals("rtf"))
    {
      m_Delegate = new RTFSAX("rtf");
    }
    else super.doStart(localName, atts);
  }

  protected void initAttributes(Attributes atts)
  {
    // Absent numeric and flag attributes leave the current values in place. The string attributes
    // (Back_Color, Border_Style, Border_Color, TOC_Title) are assigned even when absent, so they
    // become null.
    String value = atts.getValue("Back_Color");
    m_Rectangle.setBackgroundColor(value);

    value = atts.getValue("Border_Style");
    m_Rectangle.setBorderStyle(value);

    // Accepts a plain integer, or a number followed by pt, which is multiplied by 20. For example,
    // "15" gives 15, while "3pt" and "3 pt" give 60 because the text is trimmed after the suffix
    // is cut. Any other text leaves 0. An error is logged only when the text ends in pt, so "3px"
    // silently becomes 0.
    value = atts.getValue("Border_Width");
    if (value != null)
    {
      int borderWidth = 0;
      try
      {
        borderWidth = Integer.parseInt(value);
      }
      catch (NumberFormatException nfex)
      {      	
          if(value.endsWith("pt"))
          {
              value = value.substring(0, value.length()-2).trim();
              try
              {
                  borderWidth = Integer.parseInt(value) * 20;
              }
              catch (NumberFormatException nfex2)
              {
                  m_Log.error("Can't process BorderWidth : " + atts.getValue("Border_Width"));
              }
          }
      }
      m_Rectangle.setBorderWidth(borderWidth);
    }

    value = atts.getValue("Border_Color");
    m_Rectangle.setBorderColor(value);

    // Only the exact text Yes turns a side on. Any other present value, including yes, turns it
    // off.
    value = atts.getValue("Left_Border");
    if (value != null) {
      m_Rectangle.setBorderLeft("Yes".equals(value));
    }

    value = atts.getValue("Top_Border");
    if (value != null) {
      m_Rectangle.setBorderTop("Yes".equals(value));
    }

    value = atts.getValue("Right_Border");
    if (value != null) {
      m_Rectangle.setBorderRight("Yes".equals(value));
    }

    value = atts.getValue("Bottom_Border");
    if (value != null) {
      m_Rectangle.setBorderBottom("Yes".equals(value));
    }

    // Border_Radius and the four paddings below follow the same integer-or-pt parsing and logging
    // as Border_Width.
    value = atts.getValue("Border_Radius");
    if (value != null)
    {
      int borderRadius = 0;
      try
      {
        borderRadius = Integer.parseInt(value);
      }
      catch (NumberFormatException nfex)
      {
          if(value.endsWith("pt"))
          {
              value = value.substring(0, value.length()-2).trim();
              try
              {
                  borderRadius = Integer.parseInt(value) * 20;
              }
              catch (NumberFormatException nfex2)
              {
                  m_Log.error("Can't process BorderRadius : " + atts.getValue("Border_Radius"));
              }
          }
      }
      m_Rectangle.setBorderRadius(borderRadius);
    }

    value = atts.getValue("padding-left");
    if (value != null)
    {
      int paddingLeft = 0;
      try
      {
        paddingLeft = Integer.parseInt(value);
      }
      catch (NumberFormatException nfex)
      {
          if(value.endsWith("pt"))
          {
              value = value.substring(0, value.length()-2).trim();
              try
              {
                  paddingLeft = Integer.parseInt(value) * 20;
              }
              catch (NumberFormatException nfex2)
              {
                  m_Log.error("Can't process PaddingLeft : " + atts.getValue("padding-left"));
              }
          }
      }
      m_Rectangle.setPaddingLeft(paddingLeft);
    }

    value = atts.getValue("padding-right");
    if (value != null)
    {
      int paddingRight = 0;
      try
      {
    	  paddingRight = Integer.parseInt(value);
      }
      catch (NumberFormatException nfex)
      {
          if(value.endsWith("pt"))
          {
              value = value.substring(0, value.length()-2).trim();
              try
              {
            	  paddingRight = Integer.parseInt(value) * 20;
              }
              catch (NumberFormatException nfex2)
              {
                  m_Log.error("Can't process PaddingRight : " + atts.getValue("padding-right"));
              }
          }
      }
      m_Rectangle.setPaddingRight(paddingRight);
    }

    value = atts.getValue("padding-top");
    if (value != null)
    {
      int paddingTop = 0;
      try
      {
    	  paddingTop = Integer.parseInt(value);
      }
      catch (NumberFormatException nfex)
      {
          if(value.endsWith("pt"))
          {
              value = value.substring(0, value.length()-2).trim();
              try
              {
            	  paddingTop = Integer.parseInt(value) * 20;
              }
              catch (NumberFormatException nfex2)
              {
                  m_Log.error("Can't process PaddingTop : " + atts.getValue("padding-top"));
              }
          }
      }
      m_Rectangle.setPaddingTop(paddingTop);
    }

    value = atts.getValue("padding-bottom");
    if (value != null)
    {
      int paddingBottom = 0;
      try
      {
    	  paddingBottom = Integer.parseInt(value);
      }
      catch (NumberFormatException nfex)
      {
          if(value.endsWith("pt"))
          {
              value = value.substring(0, value.length()-2).trim();
              try
              {
            	  paddingBottom = Integer.parseInt(value) * 20;
              }
              catch (NumberFormatException nfex2)
              {
                  m_Log.error("Can't process PaddingBottom : " + atts.getValue("padding-bottom"));
              }
          }
      }
      m_Rectangle.setPaddingBottom(paddingBottom);
    }

    // The clip and table-of-contents flags follow the same exact-Yes rule as the border sides.
    value = atts.getValue("curved-clip");
    if (value != null) {
      m_Rectangle.setCurvedClip("Yes".equals(value));
    }

    value = atts.getValue("padded-clip");
    if (value != null) {
      m_Rectangle.setPaddedClip("Yes".equals(value));
    }

    value = atts.getValue("no-clip");
    if (value != null) {
      m_Rectangle.setNoClip("Yes".equals(value));
    }

    value = atts.getValue("Table_of_Contents");
    if (value != null) {
      m_Rectangle.setTableOfContents("Yes".equals(value));
    }

    value = atts.getValue("TOC_Title");
    m_Rectangle.setTOCTitle(value);

    // Uses the same integer-or-pt parse pattern as the widths, defaulting to 0 when the text does
    // not parse.
    value = atts.getValue("TOC_Level");
    if (value != null)
    {
      int tOCLevel = 0;
      try
      {
    	  tOCLevel = Integer.parseInt(value);
      }
      catch (NumberFormatException nfex)
      {
          if(value.endsWith("pt"))
          {
              value = value.substring(0, value.length()-2).trim();
              try
              {
            	  tOCLevel = Integer.parseInt(value) * 20;
              }
              catch (NumberFormatException nfex2)
              {
                  m_Log.error("Can't process TOCLevel : " + atts.getValue("TOC_Level"));
              }
          }
      }
      m_Rectangle.setTOCLevel(tOCLevel);
    }

    super.initAttributes(atts);
  }

  /**
   * Each known child end tag casts the object from m_Delegate to the matching type and appends it.
   * Children are therefore added in the order their end tags arrive. The cast throws
   * ClassCastException if the delegate built a different type.
   */
  protected void doEnd(String localName)
  {
    if (localName.equals("text"))
    {
      Text text = (Text)m_Delegate.getObject();
      m_Rectangle.addLogicalElement(text);
    }
    else if (localName.equals("rect"))
    {
      Rectangle rect = (Rectangle)m_Delegate.getObject();
      m_Rectangle.addLogicalElement(rect);
    }
    else if (localName.equals("svg"))
    {
      SVG svg = (SVG)m_Delegate.getObject();
      m_Rectangle.addLogicalElement(svg);
    }
    else if (localName.equals("grid"))
    {
      Grid grid = (Grid)m_Delegate.getObject();
      m_Rectangle.addLogicalElement(grid);
    }
    else if (localName.equals("image"))
    {
      Image image = (Image)m_Delegate.getObject();
      m_Rectangle.addLogicalElement(image);
    }
    else if (localName.equals("rtf"))
    {
      RTF rtf = (RTF)m_Delegate.getObject();
      m_Rectangle.addLogicalElement(rtf);
    }
    else
      super.doEnd(localName);
  }
}
